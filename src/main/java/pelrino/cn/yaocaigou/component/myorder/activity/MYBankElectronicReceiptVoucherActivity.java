/*
 * Shows the electronic receipt records of one order and runs, for each record, the next step its
 * status allows. onCreate reads a non-zero order id from the intent or finishes at once; it then
 * looks up the views, binds the adapter and loads the records into dataList, which the adapter
 * shares. Each row's button maps transactionStatus to apply, query or view. Apply and query
 * overwrite that row's model in place and redraw, and view opens the record's PDF. The navigation
 * bar's right button fetches a share URL for the order and sends it to WeChat or QQ.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.pdf.PDFViewManager;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.libs.widget.SharePopupWindow;
import pelrino.cn.yaocaigou.component.myorder.model.MYBankElectronicReceiptModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;

public class MYBankElectronicReceiptVoucherActivity extends BaseActivity {
    /**
     * Callers must put a non-zero int under this key, because 0, which is also the default when
     * the key is absent, makes onCreate close the screen.
     */
    public static final String EXTRA_ORDER_ID = "orderId";

    public YSBNavigationBar mNavigationBar;
    public ListView lv_records;

    public int mOrderId;
    /**
     * The same list object is handed to RecordAdapter, so refresh must clear and refill it, not
     * reassign it, or the adapter would keep showing the old list.
     */
    public List<MYBankElectronicReceiptModel> dataList;
    public RecordAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MYBankElectronicReceiptVoucherActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yaocaigou_mybank_electronic_receipt_voucher_activity);

        // An id of 0 is treated as missing: the screen shows a toast, finishes and returns before
        // any view is set up.
        mOrderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
        if (mOrderId == 0) {
            showToast("获取订单号失败");
            finish();

            e.a.b(MYBankElectronicReceiptVoucherActivity.class.getName());
            return;
        }

        // The order matters: init creates the views and adapter that set binds, and refresh then
        // fills the adapter's list.
        init();
        set();
        refresh();

        e.a.b(MYBankElectronicReceiptVoucherActivity.class.getName());
    }

    private void init() {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.mybank_electronic_receipt_voucher_nav);
        lv_records = (ListView) findViewById(R.id.mybank_electronic_receipt_voucher_lv_records);

        dataList = new ArrayList<>();
        mAdapter = new RecordAdapter(this, dataList);
    }

    private void set() {
        // The right button opens the share picker, and the chosen index goes to share.
        mNavigationBar.setRightListener(view -> shareElectronicReceipt());
        mNavigationBar.setTitleMarqueeEnable(true);
        mNavigationBar.setMiddleWeight(6);
        lv_records.setAdapter(mAdapter);
    }

    /**
     * 分享电子回单方法
     */
    private void shareElectronicReceipt() {
        // Email is turned off in the picker, so only the positions that share handles are
        // expected.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.isNeedEmail(false);
        sharePopupWindow.show();
        sharePopupWindow.setOnSelectShareListener(position -> share(position));
    }

    /**
     * position 0 微信  position 1 QQ
     */
    private void share(int position) {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        // A share URL is fetched for this order on every share and is not cached.
        YCGMyorderWebHelper.forwardMYBankElectronicReceipt(mOrderId, new IModelResultListener<ShareUrlModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String error) {
                showToast(error);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                // The second string argument is shown as the failure text.
                showToast(s1);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onSuccess(String s, ShareUrlModel shareUrlModel, List<ShareUrlModel> list, String s1, String s2) {
                LoadingDialogManager.mInstance.dismissDialog();
                // Any position other than 0 or 1 only closes the loading dialog and shares
                // nothing.
                switch (position) {
                    case 0: //微信
                        UMShareHelper.shareUrl(MYBankElectronicReceiptVoucherActivity.this, SHARE_MEDIA.WEIXIN, shareUrlModel, null).share();
                        break;

                    case 1: //QQ
                        UMShareHelper.shareUrl(MYBankElectronicReceiptVoucherActivity.this, SHARE_MEDIA.QQ, shareUrlModel, null).share();
                        break;
                }
            }
        });
    }

    /**
     * 刷新列表
     */
    private void refresh() {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        YCGMyorderWebHelper.getMYBankElectronicReceiptList(mOrderId, new IModelResultListener<MYBankElectronicReceiptModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String error) {
                showToast(error);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                showToast(s1);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onSuccess(String s, MYBankElectronicReceiptModel modelSingle, List<MYBankElectronicReceiptModel> list, String s1, String s2) {
                // The list is refilled in place so the adapter, which holds the same list, sees
                // the new rows.
                dataList.clear();
                dataList.addAll(list);
                mAdapter.notifyDataSetChanged();
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }

    /**
     * 申请电子回单
     */
    private void applyElectronicReceipt(MYBankElectronicReceiptModel model) {
        // A null model returns at once, with no loading dialog and no request.
        if (model == null) {
            return;
        }

        LoadingDialogManager.mInstance.showLoadingDialog(this);
        YCGMyorderWebHelper.applyMYBankElectronicReceipt(model.outTradeNo, model.tradeNo, new IModelResultListener<MYBankElectronicReceiptModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String error) {
                showToast(error);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                showToast(s1);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onSuccess(String s, MYBankElectronicReceiptModel modelSingle, List<MYBankElectronicReceiptModel> list, String s1, String s2) {
                // The row's own object is updated, so notifyDataSetChanged redraws that row with
                // its new status and button text.
                model.copyFrom(modelSingle);
                mAdapter.notifyDataSetChanged();

                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }

    /**
     * 查询电子回单
     */
    private void queryElectronicReceipt(MYBankElectronicReceiptModel model) {
        if (model == null) {
            return;
        }

        LoadingDialogManager.mInstance.showLoadingDialog(this);
        // A query sends the backOrderNo as well as both trade numbers, while apply sends only the
        // two trade numbers.
        YCGMyorderWebHelper.queryMYBankElectronicReceipt(model.backOrderNo, model.outTradeNo, model.tradeNo, new IModelResultListener<MYBankElectronicReceiptModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String error) {
                showToast(error);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                showToast(s1);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onSuccess(String s, MYBankElectronicReceiptModel modelSingle, List<MYBankElectronicReceiptModel> list, String s1, String s2) {
                model.copyFrom(modelSingle);
                mAdapter.notifyDataSetChanged();

                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }

    /**
     * 查看电子回单
     */
    private void showElectronicReceipt(MYBankElectronicReceiptModel model) {
        if (model == null) {
            return;
        }

        // The PDF opens from the record's download URL under a fixed title.
        PDFViewManager.load(this, model.pdfDownloadUrl, "查看电子回单凭证");
    }

    /**
     * 数据列表适配器
     */
    class RecordAdapter extends BaseAdapter {
        public Context mContext;
        /**
         * This is the activity's dataList object, not a copy, and it changes whenever refresh
         * runs.
         */
        public List<MYBankElectronicReceiptModel> dataList;

        public RecordAdapter(Context context, List<MYBankElectronicReceiptModel> dataList) {
            this.mContext = context;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return dataList != null ? dataList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id, so ids do not follow a record after refresh.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // A recycled row reuses the ViewHolder stored in its tag, which saves repeating the
            // findViewById lookups.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_mybank_electronic_receipt_voucher_records_cell, null);
                holder = new ViewHolder(view);

                view.setTag(holder);
            }

            // The model is captured by the click listener below, and the listener is reset on
            // every bind so a recycled row never acts on the record it showed before.
            final MYBankElectronicReceiptModel model = (MYBankElectronicReceiptModel)getItem(i);
            holder.tv_id.setText(model.outTradeNo);
            holder.tv_status.setText(model.getStatusString());
            holder.btn_operate.setText(model.getOperationButtonString());
            holder.btn_operate.setOnClickListener(clickedView -> {
                // 00回单申请待处理  01申请成功待查询  02回单成功待查看  03回单失败待查看
                int operation;
                // The status string becomes an operation number: for example "01" gives 2, a
                // query; "03" gives 4, a new apply; and any other string gives -1.
                switch (model.transactionStatus) {
                    case "00":
                        operation = 1;
                        break;

                    case "01":
                        operation = 2;
                        break;

                    case "02":
                        operation = 3;
                        break;

                    case "03":
                        operation = 4;
                        break;

                    default:
                        operation = -1;
                        break;
                }

                switch (operation) {
                    case 1: //申请电子回单
                    case 4: // 申请电子回单
                        applyElectronicReceipt(model);
                        break;

                    case 2: // 查询电子回单
                        queryElectronicReceipt(model);
                        break;

                    case 3: //查看电子回单凭证
                        showElectronicReceipt(model);
                        break;

                    // Unknown statuses (-1) fall back to applying, the same action as 1 and 4.
                    default:
                        applyElectronicReceipt(model);
                        break;
                }
            });

            return view;
        }

        /**
         * Holds the three row views found when the cell is inflated, so rebinding only sets their
         * text and listener.
         */
        class ViewHolder {
            public TextView tv_id;
            public TextView tv_status;
            public Button btn_operate;

            public ViewHolder(View view) {
                tv_id = (TextView) view.findViewById(R.id.mybank_electronic_receipt_voucher_records_cell_tv_id);
                tv_status = (TextView) view.findViewById(R.id.mybank_electronic_receipt_voucher_records_cell_tv_status);
                btn_operate = (Button) view.findViewById(R.id.mybank_electronic_receipt_voucher_records_cell_btn_operate);
            }
        }
    }
}
