/*
 * Shows a paged list of blank-note bills that can be filtered by type. onCreate first reads the
 * intent model, then builds the ViewHolder and a BillsAdapter with a page size of 5, then
 * registers listeners, and finally calls fillDatas. fillDatas starts the list load and,
 * separately, fetches a help system-config entry. Each page request goes through loadList, which
 * works out the page number from how many rows the adapter already holds and sends the current
 * sortType. Picking a filter in the popup sets sortType from the label, restyles the filter text,
 * clears the adapter and starts loading again from page 1.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.personcenter.blanknote.adapter.BillsAdapter;
import pelrino.cn.personcenter.blanknote.model.BlankNoteBillListModel;
import pelrino.cn.personcenter.blanknote.model.MyBlankNoteResponseModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.personcenter.blanknote.widget.BillDetailFilterPopupWindow;

public class BlankNoteBillDetailsActivity extends BaseActivity {
    public ViewHolder mHolder;
    /**
     * This is read from the "model_key" extra and is null when the caller did not supply one.
     */
    public MyBlankNoteResponseModel intent_model;
    public BillsAdapter adapter;
    public BillDetailFilterPopupWindow billDetailFilterPopupWindow;
    /**
     * This stays null until the system-config request succeeds, and it remains null if that
     * request fails or errors.
     */
    public BaseSysConfigModel blankNoteBillHelpModel;
    /**
     * The int field starts at 0, the value of the first filter option. The filter popup can only
     * set it to 0, 3, 4 or 7, and it is sent with every page request.
     */
    public int sortType;// 筛选类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(BlankNoteBillDetailsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank_note_bill_details);
        // The order matters. initView must run before initListener because both use mHolder and
        // the popup window. Listeners must be registered before fillDatas calls startLoad, so the
        // page listener is in place when loading begins.
        getIntentParam();
        initView();
        initListener();
        fillDatas();
        e.a.b(BlankNoteBillDetailsActivity.class.getName());
    }

    private void fillDatas() {
        // The list load and the system-config request below are independent of each other. Neither
        // one waits for the other.
        mHolder.billList.startLoad();
        GetSysConfHelper.getSysConf("CREDITPAY_LOAD_DETAIL_HELP_URL", BaseSysConfigModel.class,
                new IModelResultListener<BaseSysConfigModel>() {

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String apiName, BaseSysConfigModel requestModel,
                            List<BaseSysConfigModel> listData,
                            String jsonString, String message) {
                        blankNoteBillHelpModel = requestModel;

                    }

                    @Override
                    public void onFail(String apiName, String message, String stateCode) {
                        // A failure shows the server message as a toast, while an error is ignored
                        // silently.
                        showToast(message);

                    }

                    @Override
                    public void onError(String apiName) {

                    }
                });
    }

    private void initListener() {
        mHolder.billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, BlankNoteBillDetailsActivity.class);
                g.a.d(view, BlankNoteBillDetailsActivity.class);
            }
        });

        // loadList is the only code path that fetches bill pages. Both the first load and every
        // reload after a filter change come through this listener.
        mHolder.billList.setOnPageListener(new IPageList.OnPageListener() {

            @Override
            public void onLoadMoreItems() {
                loadList();
            }
        });

        mHolder.tv_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BlankNoteBillDetailsActivity.class);
                // The item listener is set again on every tap of the filter text, each time after
                // show.
                billDetailFilterPopupWindow.show();
                billDetailFilterPopupWindow.setOnItemClickListen(new BillDetailFilterPopupWindow.OnItemClickListen() {

                    @Override
                    public void onclick(String mnu) {
                        // An empty label is ignored completely. The popup stays open, and neither
                        // sortType nor the list changes.
                        if (CommonUtil.isStringNotEmpty(mnu)) {
                            // Options are matched by comparing the label with localized string
                            // resources, so the popup labels must be exactly these strings. A
                            // non-empty label that matches none of them keeps the old sortType but
                            // still dismisses the popup and reloads the list.
                            if (mnu.equals(getString(R.string.text_bill_detail_type_0))) {
                                // Type 0 gets the neutral style: color 333333 with the normal
                                // icon. Types 3, 4 and 7 all get color fd5c02 with the selected
                                // icon.
                                sortType = 0;
                                mHolder.tv_filter.setText(mnu);
                                StringUtils.setTextColorRes(
                                        BlankNoteBillDetailsActivity.this, R.color._333333,
                                        mHolder.tv_filter);
                                mHolder.tv_filter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        null,
                                        null,
                                        getResources().getDrawable(
                                                R.drawable.img_blank_note_bill_detail_filter_normal),
                                        null);
                            } else if (mnu.equals(getString(R.string.text_bill_detail_type_3))) {
                                sortType = 3;
                                mHolder.tv_filter.setText(mnu);
                                StringUtils.setTextColorRes(
                                        BlankNoteBillDetailsActivity.this, R.color._fd5c02,
                                        mHolder.tv_filter);
                                mHolder.tv_filter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        null,
                                        null,
                                        getResources().getDrawable(
                                                R.drawable.img_blank_note_bill_detail_filter_select),
                                        null);
                            } else if (mnu.equals(getString(R.string.text_bill_detail_type_4))) {
                                sortType = 4;
                                mHolder.tv_filter.setText(mnu);
                                StringUtils.setTextColorRes(
                                        BlankNoteBillDetailsActivity.this, R.color._fd5c02,
                                        mHolder.tv_filter);
                                mHolder.tv_filter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        null,
                                        null,
                                        getResources().getDrawable(
                                                R.drawable.img_blank_note_bill_detail_filter_select),
                                        null);
                            } else if (mnu.equals(getString(R.string.text_bill_detail_type_7))) {
                                sortType = 7;
                                mHolder.tv_filter.setText(mnu);
                                StringUtils.setTextColorRes(
                                        BlankNoteBillDetailsActivity.this, R.color._fd5c02,
                                        mHolder.tv_filter);
                                mHolder.tv_filter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        null,
                                        null,
                                        getResources().getDrawable(
                                                R.drawable.img_blank_note_bill_detail_filter_select),
                                        null);
                            }
                            // Clearing the adapter before startLoad resets the page index in
                            // loadList. With 0 rows, 0 / 5 + 1 gives page 1 for the new filter.
                            billDetailFilterPopupWindow.dismiss();
                            adapter.clear();
                            mHolder.billList.startLoad();
                        }
                    }
                });
                g.a.b(v, BlankNoteBillDetailsActivity.class);
            }
        });
    }

    private void initView() {
        mHolder = new ViewHolder(this);
        mHolder.mNavigationBar.setTitle("账单明细");
        mHolder.mNavigationBar.setRightVisibility(View.VISIBLE);
        mHolder.mNavigationBar.setDefaultColorBar();
        mHolder.billList.setEmptyTips("暂无白条账单");
        // The same page size sets how many rows each request asks for, which page number loadList
        // computes, and how the total page count is derived.
        mHolder.billList.setPageSize(5);
        adapter = new BillsAdapter(this);
        mHolder.billList.setAdapter(adapter);
        billDetailFilterPopupWindow = new BillDetailFilterPopupWindow(this);
    }

    private void loadList() {
        // The page number uses integer division on the current row count. For example, 10 rows
        // gives 10 / 5 + 1 = 3, and 7 rows gives 7 / 5 + 1 = 2.
        BlankNoteWebHelper.getBlankNoteBillDetailsList(adapter.getCount() / mHolder.billList.getPageSize() + 1,
                mHolder.billList.getPageSize(), sortType,
                new IModelResultListener<BlankNoteBillListModel>() {

                    @Override
                    public void onSuccess(String apiName, BlankNoteBillListModel requestModel,
                            List<BlankNoteBillListModel> listData, String jsonString, String message) {
                        // The float division keeps the remainder so the last partial page is
                        // counted. For example, totalNum 12 with page size 5 gives ceil(2.4) = 3
                        // pages.
                        mHolder.billList
                                .setTotalPage((int) Math.ceil((float) requestModel.totalNum
                                        / mHolder.billList.getPageSize()));

                        adapter.addAll(requestModel.singleBillInfoDTOList);
                        // This passes true only when the page came back full, such as 5 of 5 rows,
                        // and false for a short page, such as 2 rows.
                        mHolder.billList.finishLoading(mHolder.billList.getPageSize() == requestModel.singleBillInfoDTOList
                                .size());
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        return true;
                    }

                    @Override
                    public void onFail(String apiName, String message, String stateCode) {
                        // A failed request passes true here, the same value as a full page, and
                        // then shows the server message.
                        mHolder.billList.finishLoading(true);
                        showToast(message);
                    }

                    @Override
                    public void onError(String apiName) {
                        mHolder.billList.finishLoading(true);
                    }
                });
    }

    /**
     * The views are looked up once, when the holder is built. It must be constructed after
     * setContentView, or every lookup returns null.
     */
    class ViewHolder {
        public YSBNavigationBar mNavigationBar;
        public TextView tv_filter;
        public YSBPageListView billList;

        public ViewHolder(Activity activity) {
            mNavigationBar = (YSBNavigationBar) activity
                    .findViewById(R.id.nav_blank_note_bill_detail);
            tv_filter = (TextView) activity
                    .findViewById(R.id.tv_blank_note_bill_detail_filter);
            billList = (YSBPageListView) activity.findViewById(R.id.lv_bill_list);
        }
    }

    @SuppressWarnings("deprecation")
    public void getIntentParam() {
        // 取得传过来的model
        intent_model = (MyBlankNoteResponseModel) getIntent().getSerializableExtra("model_key");
    }
}
