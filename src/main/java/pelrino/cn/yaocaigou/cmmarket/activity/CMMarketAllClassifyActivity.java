/*
 * Shows every classification group loaded from the network as one list row, with an icon, a name,
 * an optional "check all" link and a four-column grid of member names. onCreate binds the views,
 * attaches the adapter to a list the activity owns, and then requests the data. When the request
 * succeeds, that list is refilled in place and the adapter rebuilds its name lists before
 * redrawing. Tapping a name opens search results, and tapping "check all" opens
 * CMMarketCategoryActivity with the row's model. onDestroy calls the static
 * CMFourColumnClassifyLayout.resetValues().
 */
package pelrino.cn.yaocaigou.cmmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.crowdfunding.net.ImageLoaderHelper;
import pelrino.cn.yaocaigou.cmmarket.model.CMMarketAllClassifyModel;
import pelrino.cn.yaocaigou.cmmarket.net.CMMarketWebHelper;
import pelrino.cn.yaocaigou.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.cmmarket.widget.CMFourColumnClassifyLayout;
import pelrino.cn.yaocaigou.cmmarket.widget.CMNavigationBar;

public class CMMarketAllClassifyActivity extends BaseActivity {

    CMNavigationBar cmNavigationBar;
    ListView lv_classify;
    /**
     * The adapter holds this same list object, so refresh clears and refills it in place;
     * assigning a new list here would leave the adapter drawing the old one.
     */
    List<CMMarketAllClassifyModel> classifyModelList;
    ClassifyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmmarket_all_classify_activity);

        // Order matters: init creates the views and the adapter, set attaches the adapter, and
        // refresh runs last because its callbacks use the adapter.
        init();
        set();
        refresh();
    }

    private void init() {

        cmNavigationBar = (CMNavigationBar) findViewById(R.id.cmmarket_all_classify_activity_navigationbar);
        lv_classify = (ListView) findViewById(R.id.cmmarket_all_classify_activity_lv);
        classifyModelList = new ArrayList<>();
        adapter = new ClassifyAdapter(CMMarketAllClassifyActivity.this, classifyModelList);

    }

    private void set() {

        lv_classify.setAdapter(adapter);
        cmNavigationBar.setSearchParamModel(new CMSearchParamModel());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates the cart indicator each time the screen comes back to the foreground, for
        // example after returning from search results.
        if (cmNavigationBar != null) {
            cmNavigationBar.updateCartCursor();
        }
    }

    private void refresh() {

        // Each of onSuccess, onFail and onError dismisses this dialog, so every outcome of the
        // request closes it.
        LoadingDialogManager.getInstance().showLoadingDialog(CMMarketAllClassifyActivity.this);
        CMMarketWebHelper.getAllClassify(new IModelResultListener<CMMarketAllClassifyModel>() {
            @Override
            public boolean onGetResultModel(HttpResultModel resultModel) {
                // Returns true for every result model without looking at it.
                return true;
            }

            @Override
            public void onSuccess(String responseString, CMMarketAllClassifyModel explain, List<CMMarketAllClassifyModel> models, String totalCount, String encrypt) {
                LoadingDialogManager.getInstance().dismissDialog();

                classifyModelList.clear();
                classifyModelList.addAll(models);
                // Goes through the adapter's override, which rebuilds the per-row name lists from
                // the refilled data before the rows are redrawn.
                adapter.notifyDataSetChanged();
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
        // CategoryActivity makes the same static call in its onDestroy.
        CMFourColumnClassifyLayout.resetValues();
    }

    /**
     * Keeps the activity's model list by reference and a parallel dataStringList, so index i of
     * each list describes row i.
     */
    private class ClassifyAdapter extends BaseAdapter {
        private Context mContext;
        private List<CMMarketAllClassifyModel> data;
        private List<List<String>> dataStringList;

        ClassifyAdapter(Context context, List<CMMarketAllClassifyModel> data) {
            this.mContext = context;
            this.data = data;
            this.dataStringList = new ArrayList<>();

            // At construction the shared list is still empty, so this yields no entries; the real
            // build happens in notifyDataSetChanged after data arrives.
            setDataStringList();
        }

        /**
         * Adds one entry per model, empty when its members list is null. Within a row, null members are
         * dropped, so a row with members [a, null, b] yields two names.
         */
        private void setDataStringList() {
            // Clearing on null or empty data removes names left over from an earlier load.
            if (data == null || data.size() == 0) {
                this.dataStringList.clear();
            } else {
                dataStringList.clear();
                for (int i = 0; i < data.size(); i ++) {
                    CMMarketAllClassifyModel currentModel = data.get(i);
                    if (currentModel != null && currentModel.members != null) {
                        List<String> currentList = new ArrayList<>();
                        for (int j = 0; j < currentModel.members.size(); j ++) {
                            CMMarketAllClassifyModel.MemberInfo currentMember = currentModel.members.get(j);
                            if (currentMember != null) {
                                currentList.add(currentMember.commonName);
                            }
                        }
                        dataStringList.add(currentList);
                    } else {
                        dataStringList.add(new ArrayList<String>());
                    }

                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // The names are rebuilt before super runs, so getView calls set off by the redraw read
            // lists that match the current data.
            setDataStringList();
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
            // A new cell inflates the layout and stores its holder in the tag; a recycled cell
            // gets the holder back from the tag, so the view lookups happen only once per cell.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cmmarket_all_classify_cell, null);
                convertView.setTag(holder);

                holder.iv_icon = (ImageView) convertView.findViewById(R.id.cmmarket_all_classify_cell_iv_icon);
                holder.tv_categoryName = (TextView) convertView.findViewById(R.id.cmmarket_all_classify_cell_tv_name);
                holder.tv_all = (TextView) convertView.findViewById(R.id.cmmarket_all_classify_cell_tv_check_all);
                holder.ll_all = (LinearLayout) convertView.findViewById(R.id.cmmarket_all_classify_cell_ll_check_all);
                holder.classifyLayout = (CMFourColumnClassifyLayout) convertView.findViewById(R.id.cmmarket_all_classify_cell_content);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Declared final so the click listener below can capture this row's model.
            final CMMarketAllClassifyModel classifyModel = (CMMarketAllClassifyModel) getItem(position);

            // A classify_id of 0 hides "check all" and removes its listener, so a recycled cell
            // does not keep the previous row's click action.
            if (classifyModel.classify_id == 0) {
                holder.tv_all.setVisibility(View.GONE);
                holder.ll_all.setOnClickListener(null);
            } else {
                holder.tv_all.setVisibility(View.VISIBLE);
                holder.ll_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, CMMarketCategoryActivity.class);
                        // CMMarketCategoryActivity reads this with getSerializableExtra and
                        // finishes if the result is null.
                        i.putExtra(CMMarketCategoryActivity.EXTRA_CLASSIFY_MODEL, classifyModel);
                        mContext.startActivity(i);
                    }
                });
            }

            ImageLoaderHelper.displayImage(classifyModel.classify_logo, holder.iv_icon);
            // Concatenating with an empty string turns a null groupName into the text "null"
            // instead of throwing.
            holder.tv_categoryName.setText("" + classifyModel.groupName);

            // The second argument is the id as a string, so id 12 is passed as "12"; the category
            // screen passes the group name in this slot.
            holder.classifyLayout.setTextList(dataStringList.get(position), String.valueOf(data.get(position).classify_id));
            // The listener is replaced on every bind, so a recycled grid reports clicks for its
            // current row. The tapped name is used as both searchkey and commonName.
            holder.classifyLayout.setOnTextClickListener(new CMFourColumnClassifyLayout.OnTextClickListener() {
                @Override
                public void onTextClickListener(TextView textView, int id, String name) {
                    CMSearchParamModel searchParamModel = new CMSearchParamModel();
                    searchParamModel.searchkey = name;
                    searchParamModel.commonName = name;
                    CMSearchManager.enterSearchResult(CMMarketAllClassifyActivity.this, searchParamModel);

                    // This rebuilds the name lists and redraws every row after the search screen
                    // has been launched.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_categoryName;
            TextView tv_all;
            LinearLayout ll_all;
            CMFourColumnClassifyLayout classifyLayout;
        }

    }
}
