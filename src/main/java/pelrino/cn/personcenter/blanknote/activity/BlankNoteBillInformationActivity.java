/*
 * Shows the details of one blank-note loan bill. onCreate reads the loan id from the launching
 * intent and, only when it is not -1, binds the views through ViewHolder and requests the bill
 * from the server. When the bill arrives, setView fills the text fields, loads the bill's order
 * list into Bills_PartAdapter, and wires the repayment-record and contract actions from the
 * model's hasWithhold flag and capitalType. Three info icons each fetch a system-config text by
 * key through setDialogHint and show it in a one-button dialog. The loanId field is shared by the
 * bill request, the repayment-record click and the contract link request.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.common.JsonHelper;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.more.ysb_bn.BlankNotePaymentHelper;

import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.payment.net.YSBBlankNotePaymentWebHelper;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.adapter.Bills_PartAdapter;
import pelrino.cn.personcenter.blanknote.model.BlankNoteBillInfoModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.personcenter.blanknote.widget.BlankNoteContractSharePopupWindow;
import pelrino.cn.personcenter.blanknote.widget.LineBreakTextView;

public class BlankNoteBillInformationActivity extends BaseActivity
{
    /**
     * Set once in getIntentParams; the repayment-record and type-4 contract clicks read this field
     * when tapped, so it must not change after onCreate.
     */
    public int loanId; //借条序列号
    /**
     * Null until init runs, so no code reached when loanId is -1 may touch it.
     */
    public ViewHolder mHolder;
    /**
     * Created in init and refilled by setView each time a bill arrives.
     */
    public Bills_PartAdapter adapter;//导入账单适配器

    /**
     * Callers must put an int under this key; a value of another type reads back as the -1 default
     * and closes the screen.
     */
    public static final String LOANID = "LOANID";//借款单单号


    /**
     * super.onCreate and setContentView run before init because ViewHolder finds its views in the
     * inflated layout, and init runs before fillData because fillData sets listeners on mHolder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        String clazz = BlankNoteBillInformationActivity.class.getName();
        e.a.a(clazz);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank_note_bill_information);
        getIntentParams();
        if (loanId != -1)
        {
            init();
            fillData();
        }


        clazz = BlankNoteBillInformationActivity.class.getName();
        e.a.b(clazz);

    }

    /**
     * Starts the bill request and attaches the three rule-icon listeners at once; the listeners do
     * not wait for the response, so the icons work even when the bill request fails.
     */
    private void fillData()
    {
        showLoadingView();
        BlankNoteWebHelper.getBlankNoteBillInfo(loanId, new IModelResultListener<BlankNoteBillInfoModel>()
        {

            // Hides the loading view for responses that reach the result-model stage; onSuccess
            // and onFail do not hide it themselves.
            @Override
            public boolean onGetResultModel(NetResultModel resultModel)
            {
                hideLoadingView();
                return true;
            }

            // Errors leave the screen with its layout defaults. No result model arrives then, so
            // the loading view is hidden here.
            @Override
            public void onError(String errString)
            {
                hideLoadingView();
                showToast(errString);
            }

            @Override
            public void onFail(String failString, String message, String cancelText)
            {
                showToast(message);

            }

            @Override
            public void onSuccess(String successString, BlankNoteBillInfoModel model, List<BlankNoteBillInfoModel> collection,
                                  String message, String cancelText)
            {
                // The model goes straight to setView, whose try block catches any exception while
                // filling, including one from a null model.
                setView(model);
            }
        });

        //借款规则
        mHolder.iv_CREDIT_PAY_BEGIN_DATE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, BlankNoteBillInformationActivity.class);
                // Each icon passes its own config key; setDialogHint uses the same string to
                // request the config and to read the text back out of the returned map.
                setDialogHint("CREDIT_PAY_BEGIN_DATE");
                g.a.b(view, BlankNoteBillInformationActivity.class);
            }
        });
        //还款规则
        mHolder.iv_CREDIT_PAY_PAY_DATE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, BlankNoteBillInformationActivity.class);
                setDialogHint("CREDIT_PAY_PAY_DATE");
                g.a.b(view, BlankNoteBillInformationActivity.class);
            }
        });
        //违约金规则
        mHolder.iv_CREDIT_PAY_LATE_CHARGE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, BlankNoteBillInformationActivity.class);
                setDialogHint("CREDIT_PAY_LATE_CHARGE");
                g.a.b(view, BlankNoteBillInformationActivity.class);
            }
        });

    }

    private void getIntentParams()
    {
        // A missing LOANID extra arrives as -1. finish() only schedules closing, so onCreate
        // skips init() and fillData() when loanId is -1.
        loanId = getIntent().getIntExtra(LOANID, -1);
        if (loanId == -1)
        {
            finish();
        }

    }

    private void init()
    {

        mHolder = new ViewHolder(BlankNoteBillInformationActivity.this);
        mHolder.navigationBar.setTitle("账单详情");
        mHolder.navigationBar.setDefaultColorBar();
        // Attached to the list only in setView, once data has arrived.
        adapter = new Bills_PartAdapter(this);

    }

    // loads the system config text for the given key and shows it in a dialog
    private void setDialogHint(final String param)
    {
        // The loading view is hidden in onError and at the end of onGetResultModel, whichever path
        // the response takes.
        showLoadingView();
        GetSysConfHelper.getSysConf(param, null, new IModelResultListener<BaseModel>()
        {

            @Override
            public void onError(String errString) {
                hideLoadingView();
                showToast(errString);
            }

            @Override
            public void onFail(String failString, String errorMessage, String cancelText) {

            }

            @Override
            public void onSuccess(String successString, BaseModel model, List<BaseModel> collection, String errorMessage, String cancelText) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel)
            {
                // All handling happens here, and the onSuccess and onFail callbacks above
                // are left empty. The false return sets this listener apart from the true returned
                // by the bill request listener.
                String conf;
                // Only the code "40001" leads to a dialog; for any other code nothing is shown and
                // the loading view is still hidden below.
                if (resultModel.code.equals("40001"))
                {
                    // resultModel.data must be a Map keyed by config name for this cast and the
                    // lookup below.
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = (Map<String, Object>) resultModel.data;
                    // The key is the requested param, so a tap on the pay-date icon reads the
                    // CREDIT_PAY_PAY_DATE entry; its value is expected to be a String.
                    conf = (String) JsonHelper.getValueByName(map,param );
                    // When isStringNotEmpty rejects the text, no dialog appears and the tap only
                    // flashes the loading view.
                    if(CommonUtil.isStringNotEmpty(conf)) {
                        UniversalDialog ud = new UniversalDialog(BlankNoteBillInformationActivity.this);
                        // The title bar is hidden so the dialog holds just the config text and a
                        // single dismiss button.
                        ud.setTitleBarVisibility(false);
                        ud.setContent(conf);
                        ud.addButton("我知道了", 1, new UniversalDialog.OnClickListener() {
                            @Override
                            public void onClick(UniversalDialog ud, View v) {
                                ud.dismiss();
                            }
                        });
                        ud.show();
                    }
                }
                // Runs whether or not the dialog was shown.
                hideLoadingView();
                return false;
            }
        });
    }

    @Deprecated
    private void setListener()
    {
    }



    //数据
    private void setView(BlankNoteBillInfoModel blankNoteBillInfoModel)
    {

        // An exception at any step stops the remaining steps; views filled before it keep their
        // new values and the rest keep layout defaults.
        try
        {
            // Loan id and order time are formatted into string resources, while the status message
            // is set as received.
            mHolder.loanId.setText(getString(R.string.blanknote_detail_loan_id, blankNoteBillInfoModel.loanId));
            mHolder.orderDate.setText(getString(R.string.blanknote_detail_order_time, blankNoteBillInfoModel.orderTime));
            mHolder.tvStatus.setText(blankNoteBillInfoModel.statusMsg);
            // Prefixing "" hands setText a String whatever formatMoney returns; realAmount is
            // shown twice, here and in realBorrowV2.
            mHolder.realPay.setText("" + DecimalUtil.formatMoney(blankNoteBillInfoModel.applyAmount));
            mHolder.realBorrow.setText("" + DecimalUtil.formatMoney(blankNoteBillInfoModel.realAmount));
            mHolder.tvBeginTime.setText(blankNoteBillInfoModel.beginTime);
            mHolder.tvEndTime.setText(blankNoteBillInfoModel.endTime);
            // Appending "" turns each value into a String; a bare int given to setText would be
            // read as a resource id.
            mHolder.tvInterestDay.setText(blankNoteBillInfoModel.interestDay + "");
            mHolder.tvOverDay.setText(blankNoteBillInfoModel.overDay + "");
            mHolder.tvInterest.setText(blankNoteBillInfoModel.interest + "");
            mHolder.tvCharge.setText(blankNoteBillInfoModel.charge + "");
            mHolder.realBorrowV2.setText("" + DecimalUtil.formatMoney(blankNoteBillInfoModel.realAmount));
            mHolder.realInterest.setText("" + DecimalUtil.formatMoney(blankNoteBillInfoModel.intAmt));

            // Clearing before addAll makes a repeated setView replace the rows instead of
            // appending to them.
            adapter.clear();
            adapter.addAll(blankNoteBillInfoModel.creditpayOrdersDTOList);
            // The adapter is attached only after its contents are set, and notifyDataSetChanged
            // then redraws the list with the new rows.
            mHolder.bill_listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            //还款记录
            if(!blankNoteBillInfoModel.hasWithhold) {
                // Without a withholding record the button is grayed with the outline drawable from
                // ViewHolder and gets no click listener here.
                mHolder.tvRecord.setTextColor(getResources().getColor(R.color._999999));
                mHolder.tvRecord.setBackgroundDrawable(mHolder.grayBg);
            } else {
                mHolder.tvRecord.setOnClickListener(v -> {
                    // Returns early when isFastClick is true, so that tap has no effect.
                    if (FastClickDetectUtil.isFastClick()) return;
                    // A new BlankNoteManager is made on each tap and is given this activity and
                    // the field loanId, not a value from the model.
                    BlankNoteManager manager = new BlankNoteManager();
                    manager.checkRepayRecord(this, loanId);
                });
            }

            //合同
            mHolder.tvLoanContract.setVisibility(View.VISIBLE);
            // The contract link is always made visible, but only capitalType 3, 6 and 4 attach a
            // click handler; any other type, for example 5, reaches default and leaves a visible
            // link with no listener set here.
            switch (blankNoteBillInfoModel.capitalType) {
                case 3:
                case 6:
                    mHolder.tvLoanContract.setOnClickListener(v ->{
                        // The shared helper gets its web helper and loading manager on every tap,
                        // right before the proof page opens with the model's sn rather than
                        // loanId.
                        BlankNotePaymentHelper.mInstance.setPaymentWebHelper(new YSBBlankNotePaymentWebHelper());
                        BlankNotePaymentHelper.mInstance.setLoadingDialogManager(LoadingDialogManager.mInstance);
                        BlankNotePaymentHelper.enterFXCreditLoanProofPage(this, blankNoteBillInfoModel.sn);
                    });
                    break;
                case 4:
                    mHolder.tvLoanContract.setOnClickListener(v ->{
                        // Type 4 first fetches a share URL by loanId, and only on success opens
                        // the contract share popup.
                        showLoadingView();
                        BlankNoteWebHelper.getBqCreditLoanProofForwardUrl(loanId, new IModelResultListener<ShareUrlModel>(){
                            @Override
                            public boolean onGetResultModel(NetResultModel resultModel)
                            {
                                hideLoadingView();
                                return true;
                            }

                            @Override
                            public void onError(String errString)
                            {
                                // Errors hide the loading view and are only logged; unlike the
                                // fail path, the user gets no toast.
                                hideLoadingView();
                                LogUtil.LogMsg(BlankNoteBillInformationActivity.class, errString);
                            }

                            @Override
                            public void onFail(String failString, String message, String cancelText)
                            {
                                showToast(message);
                            }

                            @Override
                            public void onSuccess(String successString, ShareUrlModel model, List<ShareUrlModel> collection, String message, String cancelText)
                            {
                                // The popup is built from the returned ShareUrlModel and shown
                                // over this activity.
                                new BlankNoteContractSharePopupWindow(BlankNoteBillInformationActivity.this, model).show();
                            }
                        });
                    });
                    break;
                default:
                    break;
            }

        }
        catch (Exception ex)
        {
            // The failure is only printed, so the user sees a partly filled screen with no
            // message.
            ex.printStackTrace();
        }


    }

    /**
     * An inner class so the field initializer can call getResources; it resolves each view once
     * from the activity passed in, which must already have its content view set.
     */
    class ViewHolder
    {
        /**
         * Radius 5, white fill and a stroke of width 2 in the same _999999 color that setView
         * gives the text of the record button when there is no withholding record.
         */
        public ShapeDrawable grayBg = new ShapeDrawable.ShapeDrawableBuilder()
                .setCornerRadius(5)
                .setColor(Color.WHITE)
                .setStrokeColor(getResources().getColor(R.color._999999))
                .setStrokeWidth(2).build();
        public YSBNavigationBar navigationBar;
        public TextView orderDate;
        public TextView tvStatus;
        public TextView realPay;
        public TextView realBorrow;
        public LinearLayout llContent;

        public TextView realBorrowV2;
        public TextView realInterest;

        public LineBreakTextView loanId;

        public NoScrollListView bill_listview;
        //还款记录
        public TextView tvRecord;
        //借款合同
        public TextView tvLoanContract;
        public TextView tvBeginTime;
        public TextView tvEndTime;
        public TextView tvInterestDay;
        public TextView tvOverDay;
        public TextView tvInterest;
        public TextView tvCharge;
        public ImageView iv_CREDIT_PAY_BEGIN_DATE;
        public ImageView iv_CREDIT_PAY_PAY_DATE;
        public ImageView iv_CREDIT_PAY_LATE_CHARGE;

        /**
         * findViewById returns null for an id missing from the inflated layout, and that null
         * would only fail later when setView or fillData uses the field.
         */
        public ViewHolder(Activity activity)
        {
            navigationBar = (YSBNavigationBar) activity.findViewById(R.id.blank_note_info_nav);
            orderDate = (TextView) activity.findViewById(R.id.bill_note_info_order_date);
            tvStatus = (TextView) activity.findViewById(R.id.bill_note_info_status);
            realPay = (TextView) activity.findViewById(R.id.bill_note_info_real_pay);
            realBorrow = (TextView) activity.findViewById(R.id.bill_note_info_real_borrow);
            llContent = (LinearLayout) activity.findViewById(R.id.blank_note_info_content);

            realBorrowV2 = (TextView) activity.findViewById(R.id.blank_note_info_real_borrow_v2);
            realInterest = (TextView) activity.findViewById(R.id.blank_note_info_real_interest);
            loanId = (LineBreakTextView) activity.findViewById(R.id.bill_note_info_loan_id);
            //导入账单
            bill_listview = (NoScrollListView) activity.findViewById(R.id.bill_listview);
            //还款记录
            tvRecord = (TextView) activity.findViewById(R.id.tv_record);
            //借款合同
            tvLoanContract = (TextView)activity.findViewById(R.id.blank_note_info_loan_contract);

            tvBeginTime = (TextView)activity.findViewById(R.id.blank_note_info_begin_time);
            tvEndTime = (TextView)activity.findViewById(R.id.blank_note_info_end_time);
            tvInterestDay = (TextView)activity.findViewById(R.id.blank_note_info_interestDay);
            tvOverDay = (TextView)activity.findViewById(R.id.blank_note_info_overDay);
            tvInterest = (TextView)activity.findViewById(R.id.blank_note_info_interest);
            tvCharge = (TextView)activity.findViewById(R.id.blank_note_info_charge);
            iv_CREDIT_PAY_BEGIN_DATE = (ImageView)activity.findViewById(R.id.iv_CREDIT_PAY_BEGIN_DATE);
            iv_CREDIT_PAY_PAY_DATE = (ImageView)activity.findViewById(R.id.iv_CREDIT_PAY_PAY_DATE);
            iv_CREDIT_PAY_LATE_CHARGE = (ImageView)activity.findViewById(R.id.iv_CREDIT_PAY_LATE_CHARGE);
        }
    }
}
