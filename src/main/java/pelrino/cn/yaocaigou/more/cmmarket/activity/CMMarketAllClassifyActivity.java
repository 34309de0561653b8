/*
 * Shows every market classification as a scrolling list. onCreate inflates the layout, finds the
 * views, binds an adapter to a list it shares with this activity, and then requests all
 * classifications from CMMarketWebHelper. The success callback refills that shared list and calls
 * the adapter's notifyDataSetChanged override, which rebuilds each row's member-name list before
 * the rows redraw. Each row shows an icon, a group name and a grid of member common names that
 * start a search. Rows with a nonzero classify_id also show a check-all area that opens
 * CMMarketCategoryActivity for that model.
 */
package pelrino.cn.yaocaigou.more.cmmarket.activity;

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

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.more.cmmarket.model.CMMarketAllClassifyModel;
import pelrino.cn.yaocaigou.more.cmmarket.net.CMMarketWebHelper;
import pelrino.cn.yaocaigou.more.cmmarket.search.CMSearchManager;
import pelrino.cn.yaocaigou.more.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.more.cmmarket.widget.CMFourColumnClassifyLayout;
import pelrino.cn.yaocaigou.more.cmmarket.widget.CMNavigationBar;

/**
 * 全部分类
 */
public class CMMarketAllClassifyActivity extends BaseActivity {
    public CMNavigationBar cmNavigationBar;
    public ListView lv_classify;

    public ClassifyAdapter adapter;
    /**
     * The adapter holds this same list instance as its data, so clearing and refilling it in
     * refresh's success callback changes what the list shows without creating a new adapter.
     */
    public List<CMMarketAllClassifyModel> classifyModelList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(CMMarketAllClassifyActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmmarket_all_classify_activity);

        // init must run before set, because set uses lv_classify, adapter and cmNavigationBar.
        // refresh runs after both, because its callback writes to classifyModelList and notifies
        // adapter.
        init();
        set();

        refresh();


        e.a.b(CMMarketAllClassifyActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(CMMarketAllClassifyActivity.class.getName());
        super.onResume();
        // Guards against cmNavigationBar being null, for example if init has not run.
        if (cmNavigationBar != null) {
            cmNavigationBar.updateCartCursorNet();
        }
        e.a.f(CMMarketAllClassifyActivity.class.getName());
    }

    private void init() {
        cmNavigationBar = (CMNavigationBar) findViewById(R.id.cmmarket_all_classify_activity_navigationbar);
        lv_classify = (ListView) findViewById(R.id.cmmarket_all_classify_activity_lv);

        classifyModelList = new ArrayList<>();
        adapter = new ClassifyAdapter(this, classifyModelList);
    }

    private void set() {
        lv_classify.setAdapter(adapter);
        cmNavigationBar.setSearchParamModel(new CMSearchParamModel());
    }

    private void refresh() {
        // The loading dialog shown here is dismissed in each of the three outcome callbacks
        // (onSuccess, onFail and onError), but not in onGetResultModel.
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        CMMarketWebHelper.getAllClassify(new IModelResultListener<CMMarketAllClassifyModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String eventName, CMMarketAllClassifyModel singleModel, List<CMMarketAllClassifyModel> list, String msg, String result) {
                LoadingDialogManager.mInstance.dismissDialog();

                // Clearing before addAll replaces the rows instead of appending to them, so a
                // repeated refresh does not duplicate classifications.
                classifyModelList.clear();
                classifyModelList.addAll(list);

                // Goes through the adapter's override, so dataStringList is rebuilt from the new
                // data before the ListView redraws.
                adapter.notifyDataSetChanged();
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // CMMarketCategoryActivity makes the same static resetValues call in its own onDestroy.
        CMFourColumnClassifyLayout.resetValues();
    }

    /**
     * 分类列表
     */
    private class ClassifyAdapter extends BaseAdapter {
        public Context mContext;
        public List<CMMarketAllClassifyModel> data;
        /**
         * Holds one list of member commonName strings per entry in data, at the same index.
         * setDataStringList rebuilds it whenever notifyDataSetChanged is called.
         */
        public List<List<String>> dataStringList;

        public ClassifyAdapter(Context mContext, List<CMMarketAllClassifyModel> data) {
            this.mContext = mContext;
            this.data = data;
            this.dataStringList = new ArrayList<>();
            // Runs while data is still empty, so dataStringList starts empty; it is filled on the
            // first notifyDataSetChanged after refresh succeeds.
            setDataStringList();
        }

        /**
         * Keeps one entry per data position even when the data is bad. For example, models [m1
         * with members {A, null, B}, m2 with members null] give [[A, B], []]. A null member is
         * skipped, but a null model or a null members list still adds an empty list, so that the
         * positions stay aligned.
         */
        private void setDataStringList() {
            dataStringList.clear();
            if (data == null || data.size() == 0) {
                return;
            }

            for (int i = 0; i < data.size(); i++) {
                CMMarketAllClassifyModel classifyModel = data.get(i);
                if (classifyModel == null || classifyModel.members == null) {
                    dataStringList.add(new ArrayList<String>());
                    continue;
                }

                List<String> textList = new ArrayList<>();
                for (int j = 0; j < classifyModel.members.size(); j++) {
                    CMMarketAllClassifyModel.MemberInfo memberInfo = classifyModel.members.get(j);
                    if (memberInfo == null) {
                        continue;
                    }

                    textList.add(memberInfo.commonName);
                }

                dataStringList.add(textList);
            }
        }

        @Override
        public int getCount() {
            return (data == null) ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return (data == null) ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row carries its ViewHolder as a tag, set when the row was first inflated
            // below, so the child views are not looked up again.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cmmarket_all_classify_cell, null);
                convertView.setTag(viewHolder);

                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.cmmarket_all_classify_cell_iv_icon);
                viewHolder.tv_categoryName = (TextView) convertView.findViewById(R.id.cmmarket_all_classify_cell_tv_name);
                viewHolder.tv_all = (TextView) convertView.findViewById(R.id.cmmarket_all_classify_cell_tv_check_all);
                viewHolder.ll_all = (LinearLayout) convertView.findViewById(R.id.cmmarket_all_classify_cell_ll_check_all);

                viewHolder.classifyLayout = (CMFourColumnClassifyLayout) convertView.findViewById(R.id.cmmarket_all_classify_cell_content);
            }

            final CMMarketAllClassifyModel classifyModel = (CMMarketAllClassifyModel) getItem(position);
            // Clearing the listener explicitly matters for a classify_id of 0, because a recycled
            // row may still hold a listener left from an earlier position with a nonzero id.
            if (classifyModel.classify_id == 0) {
                viewHolder.tv_all.setVisibility(View.GONE);
                viewHolder.ll_all.setOnClickListener(null);
            } else {
                viewHolder.tv_all.setVisibility(View.VISIBLE);
                viewHolder.ll_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, CMMarketAllClassifyActivity.class);
                        Intent intent = new Intent(mContext, CMMarketCategoryActivity.class);
                        // CMMarketCategoryActivity reads this extra with getSerializableExtra. If
                        // the extra is missing, it shows a toast and finishes.
                        intent.putExtra(CMMarketCategoryActivity.EXTRA_CLASSIFY_MODEL, classifyModel);
                        mContext.startActivity(intent);
                        g.a.b(v, CMMarketAllClassifyActivity.class);
                    }
                });
            }

            ImageLoaderHelper.displayImage(classifyModel.classify_logo, viewHolder.iv_icon);
            StringUtils.appendAndSetText(StringUtils.newBuilder(""), classifyModel.groupName, viewHolder.tv_categoryName);
            // dataStringList is indexed by the same position as data; an entry that is null or has
            // null members gets an empty list.
            viewHolder.classifyLayout.setTextList(dataStringList.get(position), String.valueOf(data.get(position).classify_id));
            // The listener is set again on every bind, so a recycled row never keeps a listener
            // from another position. The tapped text becomes both searchkey and commonName for the
            // search screen, and then the adapter is re-notified, which rebuilds dataStringList
            // and redraws the rows.
            viewHolder.classifyLayout.setOnTextClickListener(new CMFourColumnClassifyLayout.OnTextClickListener() {
                @Override
                public void onTextClickListener(TextView textView, int position, String text) {
                    CMSearchParamModel searchParamModel = new CMSearchParamModel();
                    searchParamModel.searchkey = text;
                    searchParamModel.commonName = text;
                    CMSearchManager.enterSearchResult(CMMarketAllClassifyActivity.this, searchParamModel);

                    ClassifyAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Rebuilds the per-row name lists before super notifies observers, so getView never
            // indexes lists built from older data.
            setDataStringList();
            super.notifyDataSetChanged();
        }

        /**
         * One instance is created per inflated row and stored as that row's tag.
         */
        class ViewHolder {
            public ImageView iv_icon;          //分类icon
            public TextView tv_categoryName;   //分类名
            public TextView tv_all;
            public LinearLayout ll_all;

            public CMFourColumnClassifyLayout classifyLayout;
        }
    }
}
