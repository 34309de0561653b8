/*
 * Shows the categories under one classification, which is passed in as a serialized
 * CMMarketAllClassifyModel extra, in a list indexed by a side bar. If the extra is missing,
 * onCreate shows a toast and finishes before setting any layout. Otherwise it fills the header
 * from the model, wires the list and side bar, and requests categories for the model's
 * classify_id. On success, the adapter's notifyDataSetChanged override rebuilds the member-name
 * lists and a map from each group name to its first row. The side bar then gets the sorted first
 * characters of the group names. The adapter also acts as a SectionIndexer whose section numbers
 * are character values.
 */
package pelrino.cn.yaocaigou.more.cmmarket.activity;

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

import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.SideBar;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.more.cmmarket.model.CMMarketAllClassifyModel;
import pelrino.cn.yaocaigou.more.cmmarket.model.CMMarketCategoryModel;
import pelrino.cn.yaocaigou.more.cmmarket.net.CMMarketWebHelper;
import pelrino.cn.yaocaigou.more.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.more.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.more.cmmarket.widget.CMFourColumnClassifyLayout;
import pelrino.cn.yaocaigou.more.cmmarket.widget.CMNavigationBar;

/**
 * 某一分类下的类别列表
 */
public class CMMarketCategoryActivity extends BaseActivity {
    /**
     * The key CMMarketAllClassifyActivity uses when it starts this screen from a row's check-all
     * area.
     */
    public static final String EXTRA_CLASSIFY_MODEL = "classifyModel";

    public CMNavigationBar cmNavigationBar;
    public ImageView iv_icon;
    public TextView tv_categoryName;
    public ListView lv_category;
    public SideBar sideBar;
    public TextView tv_cursor;

    public CategoryAdapter adapter;
    public List<CMMarketCategoryModel> categoryModelList;

    /**
     * Non-null once onCreate passes its check. set and refresh read its classify_logo, groupName
     * and classify_id.
     */
    public CMMarketAllClassifyModel classifyModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(CMMarketCategoryActivity.class.getName());
        super.onCreate(savedInstanceState);

        // If the extra is absent, classifyModel stays null, and the check below ends the activity.
        if (getIntent().hasExtra(EXTRA_CLASSIFY_MODEL)) {
            classifyModel = (CMMarketAllClassifyModel) getIntent().getSerializableExtra(EXTRA_CLASSIFY_MODEL);
        }
        if (classifyModel == null) {
            showToast("参数错误");
            // Returning before setContentView means init, set and refresh never run, so every view
            // field stays null. The closing e.a.b call is repeated here because the method exits
            // early.
            finish();
            e.a.b(CMMarketCategoryActivity.class.getName());
            return;
        }

        setContentView(R.layout.cmmarket_category_activity);

        init();
        set();

        refresh();
        e.a.b(CMMarketCategoryActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(CMMarketCategoryActivity.class.getName());
        super.onResume();
        // Checked for null because cmNavigationBar is only assigned in init, which the early-exit
        // path in onCreate skips.
        if (cmNavigationBar != null) {
            cmNavigationBar.updateCartCursorNet();
        }
        e.a.f(CMMarketCategoryActivity.class.getName());
    }

    private void init() {
        cmNavigationBar = (CMNavigationBar) findViewById(R.id.cmmarket_category_activity_navigationbar);
        iv_icon = (ImageView) findViewById(R.id.cmmarket_category_activity_iv_icon);
        tv_categoryName = (TextView) findViewById(R.id.cmmarket_category_activity_tv_category_name);
        lv_category = (ListView) findViewById(R.id.cmmarket_category_activity_lv);
        sideBar = (SideBar) findViewById(R.id.cmmarket_category_activity_sb);
        tv_cursor = (TextView) findViewById(R.id.cmmarket_category_activity_tv_cursor);

        categoryModelList = new ArrayList<>();
        adapter = new CategoryAdapter(this, categoryModelList);
    }

    private void set() {
        ImageLoaderHelper.displayImage(classifyModel.classify_logo, iv_icon);
        StringUtils.appendAndSetText(StringUtils.newBuilder(""), classifyModel.groupName, tv_categoryName);
        lv_category.setAdapter(adapter);

        // The side bar is given the cursor text view and the list. Its character set arrives
        // later, in the success callback of refresh.
        sideBar.setTextView(tv_cursor);
        sideBar.setListView(lv_category);
        sideBar.setCharColor(0xfffd5c02);
        cmNavigationBar.setSearchParamModel(new CMSearchParamModel());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CMFourColumnClassifyLayout.resetValues();
    }

    private void refresh() {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        // Requests only the categories belonging to the passed classification.
        CMMarketWebHelper.getCategory(classifyModel.classify_id, new IModelResultListener<CMMarketCategoryModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String eventName, CMMarketCategoryModel singleModel, List<CMMarketCategoryModel> list, String msg, String result) {
                LoadingDialogManager.mInstance.dismissDialog();
                categoryModelList.clear();
                // Replaces the rows rather than appending to them, so a repeated refresh does not
                // duplicate groups.
                categoryModelList.addAll(list);
                adapter.notifyDataSetChanged();

                // Must come after notifyDataSetChanged, because getGroupSet reads keyPositionMap,
                // which that call rebuilds. With no named groups, getGroupSet returns null.
                sideBar.setCharSet(adapter.getGroupSet());
            }

            @Override
            public void onFail(String eventName, String msg, String result) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(msg);
            }

            @Override
            public void onError(String err_msg) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(err_msg);
            }
        });
    }

    /**
     * 分组列表
     */
    private class CategoryAdapter extends BaseAdapter implements SectionIndexer{
        public Context mContext;
        public List<CMMarketCategoryModel> data;
        public List<List<String>> dataStringList;
        /**
         * Maps each non-null groupName to the index of the first row that has that name.
         */
        public Map<String, Integer> keyPositionMap;  //用于存放字母索引位置的集合  "A":2

        public CategoryAdapter(Context mContext, List<CMMarketCategoryModel> data) {
            this.mContext = mContext;
            this.data = data;
            this.dataStringList = new ArrayList<>();
            this.keyPositionMap = new HashMap<>();

            // Both structures are built from the still-empty list here, and are rebuilt on each
            // notifyDataSetChanged.
            getDataStringList();
            initKeyPositionMap();
        }

        /**
         * Builds the same position-aligned structure as in the all-classify list. A null model or
         * a null members list gives an empty list, and a null member is skipped.
         */
        private void getDataStringList() {
            dataStringList.clear();
            if (data == null || data.size() == 0) {
                return;
            }

            for (int i = 0; i < data.size(); i++) {
                CMMarketCategoryModel categoryModel = data.get(i);
                if (categoryModel == null || categoryModel.members == null) {
                    dataStringList.add(new ArrayList<String>());
                    continue;
                }

                List<String> textList = new ArrayList<>();
                for (CMMarketCategoryModel.MemberInfo memberInfo : categoryModel.members) {
                    if (memberInfo == null) {
                        continue;
                    }

                    textList.add(memberInfo.commonName);
                }

                dataStringList.add(textList);
            }
        }

        /**
         * Only the first occurrence of each name is kept. For example, group names ["A", "A", "B"]
         * give {"A": 0, "B": 2}. Null models and null group names are skipped, but their positions
         * still count.
         */
        private void initKeyPositionMap() {
            keyPositionMap.clear();
            if (data == null || data.size() == 0) {
                return;
            }

            for (int i = 0; i < data.size(); i++) {
                CMMarketCategoryModel categoryModel = data.get(i);
                if (categoryModel == null) {
                    continue;
                }

                String key = categoryModel.groupName;
                if (key == null) {
                    continue;
                }

                if (!keyPositionMap.containsKey(key)) {
                    keyPositionMap.put(key, i);
                }
            }
        }

        @Override
        public int getCount() {
            return (data == null) ? 0 : data.size();
        }

        /**
         * Takes the first character of each key and sorts the characters. For example, keys {"B",
         * "A", "Ab"} give [A, A, B], so keys that share a first character produce repeated
         * characters.
         */
        public char[] getGroupSet() {
            if (keyPositionMap == null || keyPositionMap.size() == 0) {
            	return null;
            }

            String[] strSet = keyPositionMap.keySet().toArray(new String[1]);
            int len = strSet.length;
            char[] charSet = new char[len];
            int i = 0;
            for (String str: strSet) {
                char c = str.charAt(0);
                charSet[i] = c;
                i ++;
            }
            Arrays.sort(charSet);
            return charSet;
        }

        @Override
        public Object getItem(int position) {
            return (data == null) ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The section number is read as a char and matched to the first character of each
         * groupName key; the earliest position wins, and -1 means no group starts with it.
         */
        @Override
        public int getPositionForSection(int section) {
            // HashMap iteration order is unspecified, so every matching entry is compared and the
            // smallest position is kept, rather than returning the first match.
            int result = -1;
            for (Map.Entry<String, Integer> entry : keyPositionMap.entrySet()) {
                if (entry.getKey().length() > 0 && entry.getKey().charAt(0) == section
                        && (result == -1 || entry.getValue() < result)) {
                    result = entry.getValue();
                }
            }
            return result;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the first character of the trimmed group name as an int, so "  Bx" gives
            // 'B'. A null group name gives 0.
            CMMarketCategoryModel categoryModel = (CMMarketCategoryModel) getItem(position);
            String key = categoryModel.groupName;
            if (key != null) {
                return key.trim().charAt(0);
            } else {
                return 0;
            }
        }

        @Override
        public Object[] getSections() {
            // The sections are identified by character values in the two methods above, not by
            // this array, so it is left empty.
            return new Object[0];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cmmarket_category_cell, null);
                convertView.setTag(viewHolder);

                // Despite the id, this view shows the row's groupName.
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.cmmarket_category_cell_tv_index);

                viewHolder.classifyLayout = (CMFourColumnClassifyLayout) convertView.findViewById(R.id.cmmarket_category_cell_content);
            }
            CMMarketCategoryModel categoryModel = (CMMarketCategoryModel) getItem(position);
            StringUtils.appendAndSetText(StringUtils.newBuilder(""), categoryModel.groupName, viewHolder.tv_name);
            // As in the all-classify list, dataStringList and data line up by position; an entry
            // or members list that is null gets an empty list.
            viewHolder.classifyLayout.setTextList(dataStringList.get(position), data.get(position).groupName);
            // Tapping a name starts a search with the text as both searchkey and commonName, then
            // re-notifies the adapter, which rebuilds the name lists and the key map before the
            // rows redraw.
            viewHolder.classifyLayout.setOnTextClickListener(new CMFourColumnClassifyLayout.OnTextClickListener() {
                @Override
                public void onTextClickListener(TextView textView, int position, String text) {
                    CMSearchParamModel searchParamModel = new CMSearchParamModel();
                    searchParamModel.searchkey = text;
                    searchParamModel.commonName = text;
                    CMSearchManager.enterSearchResult(CMMarketCategoryActivity.this, searchParamModel);

                    CategoryAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Both derived structures are rebuilt before super notifies observers. This keeps the
            // rows and any later getGroupSet or getPositionForSection call consistent with the
            // current data.
            getDataStringList();
            initKeyPositionMap();
            super.notifyDataSetChanged();
        }

        class ViewHolder {
            public TextView tv_name; //分组名

            public CMFourColumnClassifyLayout classifyLayout;
        }
    }
}
