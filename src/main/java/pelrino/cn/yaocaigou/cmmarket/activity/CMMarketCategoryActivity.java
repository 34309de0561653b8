/*
 * Shows the categories of one classification, which arrives as a serialized model in the intent;
 * without it the screen shows an error toast and finishes. The header shows the model's logo and
 * name, and the list loads the categories fetched for its classify_id. On success the shared list
 * is refilled and the adapter rebuilds two things: the member names for each row, and a map from
 * each group name to a row index. The side bar then receives the sorted first characters of those
 * group names. The adapter's SectionIndexer turns a character code into a list position so the
 * side bar can scroll the list.
 */
package pelrino.cn.yaocaigou.cmmarket.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.SideBar;
import pelrino.cn.crowdfunding.net.ImageLoaderHelper;
import pelrino.cn.yaocaigou.cmmarket.model.CMMarketAllClassifyModel;
import pelrino.cn.yaocaigou.cmmarket.model.CMMarketCategoryModel;
import pelrino.cn.yaocaigou.cmmarket.net.CMMarketWebHelper;
import pelrino.cn.yaocaigou.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.cmmarket.widget.CMFourColumnClassifyLayout;
import pelrino.cn.yaocaigou.cmmarket.widget.CMNavigationBar;

public class CMMarketCategoryActivity extends BaseActivity {

    /**
     * CMMarketAllClassifyActivity uses this same key when it puts the model into the intent.
     */
    public static final String EXTRA_CLASSIFY_MODEL = "classifyModel";

    CMNavigationBar cmNavigationBar;
    ImageView iv_icon;
    TextView tv_categoryName;
    ListView lv_category;
    SideBar sideBar;
    TextView tv_cursor;
    List<CMMarketCategoryModel> categoryModelList;
    CMMarketAllClassifyModel classifyModel;
    CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing, classifyModel stays null and the null check below ends the
        // screen.
        if (getIntent().hasExtra(EXTRA_CLASSIFY_MODEL)) {
            classifyModel = (CMMarketAllClassifyModel) getIntent().getSerializableExtra(EXTRA_CLASSIFY_MODEL);
        }

        if (classifyModel == null) {
            showToast("参数错误");
            finish();
            // Returning before setContentView and init means set and refresh never touch a null
            // model; cmNavigationBar also stays null, which the check in onResume handles.
            return;
        }

        setContentView(R.layout.cmmarket_category_activity);

        init();
        set();
        refresh();
    }

    private void init() {

        cmNavigationBar = (CMNavigationBar) findViewById(R.id.cmmarket_category_activity_navigationbar);
        iv_icon = (ImageView) findViewById(R.id.cmmarket_category_activity_iv_icon);
        tv_categoryName = (TextView) findViewById(R.id.cmmarket_category_activity_tv_category_name);
        lv_category = (ListView) findViewById(R.id.cmmarket_category_activity_lv);
        sideBar = (SideBar) findViewById(R.id.cmmarket_category_activity_sb);
        tv_cursor = (TextView) findViewById(R.id.cmmarket_category_activity_tv_cursor);
        categoryModelList = new ArrayList<>();
        adapter = new CategoryAdapter(CMMarketCategoryActivity.this, categoryModelList);

    }

    private void set() {

        ImageLoaderHelper.displayImage(classifyModel.classify_logo, iv_icon);
        tv_categoryName.setText("" + classifyModel.groupName);
        lv_category.setAdapter(adapter);
        sideBar.setTextView(tv_cursor);
        sideBar.setListView(lv_category);
        // An ARGB value with alpha FF, so the side bar characters are drawn fully opaque.
        sideBar.setCharColor(0xFFFD5C02);
        cmNavigationBar.setSearchParamModel(new CMSearchParamModel());

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cmNavigationBar != null) {
            cmNavigationBar.updateCartCursor();
        }
    }

    private void refresh() {

        LoadingDialogManager.getInstance().showLoadingDialog(CMMarketCategoryActivity.this);
        // The category request uses the id of the classification passed in through the intent.
        CMMarketWebHelper.getCategory(classifyModel.classify_id, new IModelResultListener<CMMarketCategoryModel>() {
            @Override
            public boolean onGetResultModel(HttpResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String responseString, CMMarketCategoryModel explain, List<CMMarketCategoryModel> models, String totalCount, String encrypt) {
                LoadingDialogManager.getInstance().dismissDialog();

                categoryModelList.clear();
                categoryModelList.addAll(models);
                adapter.notifyDataSetChanged();

                // This must come after notifyDataSetChanged, because that call refills
                // keyPositionMap, which getGroupSet reads; with no groups it passes null.
                sideBar.setCharSet(adapter.getGroupSet());
            }

            @Override
            public void onFail(String responseString, String errorMsg, String errorCode) {
                LoadingDialogManager.getInstance().dismissDialog();
                showToast(errorMsg);
            }

            @Override
            public void onError(String errorString) {
                LoadingDialogManager.getInstance().dismissDialog();
                showToast(errorString);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CMFourColumnClassifyLayout.resetValues();
    }

    private class CategoryAdapter extends BaseAdapter implements SectionIndexer {
        private Context mContext;
        private List<CMMarketCategoryModel> data;
        private List<List<String>> dataStringList;
        /**
         * Maps a group name to a row index; it is built in initKeyPositionMap and read by
         * getGroupSet and getPositionForSection.
         */
        private Map<String ,Integer> keyPositionMap;

        CategoryAdapter(Context context, List<CMMarketCategoryModel> data) {
            mContext = context;
            this.data = data;
            this.dataStringList = new ArrayList<>();
            this.keyPositionMap = new HashMap<>();

            getDataStringList();
            initKeyPositionMap();
        }

        /**
         * One entry per model so indexes match rows: a model without members gets an empty list,
         * null members skipped.
         */
        private void getDataStringList() {
            if (data == null || data.size() == 0) {
                dataStringList.clear();
            } else {
                dataStringList.clear();
                for (int i = 0; i < data.size(); i ++) {
                    CMMarketCategoryModel currentModel = data.get(i);
                    List<String> currentList = new ArrayList<>();
                    if (currentModel != null && currentModel.members != null) {
                        for (CMMarketCategoryModel.MemberInfo currentMember : currentModel.members) {
                            if (currentMember == null) continue;
                            currentList.add(currentMember.commonName);
                        }
                    }
                    dataStringList.add(currentList);
                }
            }
        }

        /**
         * A name already in the map keeps the index it has, and null models and null names are
         * skipped. Example: with an empty map, rows named A, A, B give A→0 and B→2.
         */
        private void initKeyPositionMap() {
            if (data == null || data.size() == 0) {
                this.keyPositionMap.clear();
            } else {
                for (int i = 0; i < data.size(); i ++) {
                    CMMarketCategoryModel currentModel = data.get(i);
                    if (currentModel == null) continue;
                    String currentGroupName = currentModel.groupName;
                    if (currentGroupName != null && !keyPositionMap.containsKey(currentGroupName)) {
                        keyPositionMap.put(currentGroupName, i);
                    }
                }
            }
        }

        /**
         * Takes the first character of each key and sorts them in ascending order. Example: keys
         * "C", "A", "Bx" give ['A', 'B', 'C'], and keys "Ab" and "Ac" give ['A', 'A'].
         */
        public char[] getGroupSet() {
            if (keyPositionMap == null || keyPositionMap.size() == 0) {
                return null;
            } else {
                String[] stringSet = keyPositionMap.keySet().toArray(new String[1]);
                char[] charSet = new char[stringSet.length];
                int index = 0;
                for (String currentStr : stringSet) {
                    charSet[index] = currentStr.charAt(0);
                    index ++;
                }

                // The keys come out of a HashMap in no fixed order, so the characters are sorted
                // before they reach the side bar.
                Arrays.sort(charSet);
                return charSet;
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // The names and the map are rebuilt before super, so the redraw and the later
            // getGroupSet call see the refilled data.
            getDataStringList();
            initKeyPositionMap();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return data != null ? data.get(arg0) : null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cmmarket_category_cell, null);
                convertView.setTag(holder);

                holder.tv_name = (TextView) convertView.findViewById(R.id.cmmarket_category_cell_tv_index);
                holder.classifyLayout = (CMFourColumnClassifyLayout) convertView.findViewById(R.id.cmmarket_category_cell_content);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CMMarketCategoryModel model = (CMMarketCategoryModel) getItem(position);
            holder.tv_name.setText("" + model.groupName);
            // The group name is passed where the classification screen passes an id string.
            holder.classifyLayout.setTextList(dataStringList.get(position), data.get(position).groupName);
            // The listener is replaced on each bind and runs the same search as the classification
            // screen: the tapped name becomes both searchkey and commonName.
            holder.classifyLayout.setOnTextClickListener(new CMFourColumnClassifyLayout.OnTextClickListener() {
                @Override
                public void onTextClickListener(TextView textView, int id, String name) {
                    CMSearchParamModel searchParamModel = new CMSearchParamModel();
                    searchParamModel.searchkey = name;
                    searchParamModel.commonName = name;
                    CMSearchManager.enterSearchResult(CMMarketCategoryActivity.this, searchParamModel);

                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int section) {
            // The section is a character code matched against each group name's first character.
            // Example: 65 matches names starting with "A"; the earliest position wins.
            int result = -1;
            for (Map.Entry<String, Integer> entry : keyPositionMap.entrySet()) {
                String key = entry.getKey();
                // Keys that do not match leave the result at -1, which is returned when no group
                // starts with the given character.
                if (key.length() > 0 && key.charAt(0) == section
                        && (result == -1 || entry.getValue() < result)) {
                    result = entry.getValue();
                }
            }
            return result;
        }

        @Override
        public int getSectionForPosition(int position) {
            CMMarketCategoryModel model = (CMMarketCategoryModel) getItem(position);
            String str = model.groupName;
            if (str != null) {
                return str.trim().charAt(0);
            } else {
                return 0;
            }
        }

        class ViewHolder {
            TextView tv_name;
            CMFourColumnClassifyLayout classifyLayout;
        }

    }
}
