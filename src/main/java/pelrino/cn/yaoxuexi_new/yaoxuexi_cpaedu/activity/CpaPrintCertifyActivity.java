/*
 * Shows a preview of a credit proof for one event id taken from the launching intent, and lets the
 * user email it and apply for an invoice. onCreate reads the id, binds views through ViewHolder,
 * wires listeners and then calls fillData, which starts both the proof request and the invoice
 * status request. The proof response fills the text fields, a progress ring of completed over
 * total periods, and a list of sample images that also feeds the full-screen SlideBannerDialog.
 * Tapping the ring opens a confirm dialog that emails the proof, but only once current reaches
 * total. The invoice status decides whether the invoice row is hidden, shown but inert, or opens
 * GetInvoiceDialog, whose callback fetches the status again.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.FlexibleFrameLayout;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.advertisement.adbanner.SlideBannerDialog;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.CirqueScaleTextView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.GetInvoiceStatesModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.SendProofModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.net.CPAEduWebHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget.CpaPrintCertifyConfirmDialog;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget.GetInvoiceDialog;

/**
 * 打印证明 预览页
 */
public class CpaPrintCertifyActivity extends BaseActivity {

    /**
     * Intent extra key. A missing extra gives event id 0, and that 0 is then sent to the server
     * unchanged.
     */
    public static final String INTENT_KEY_CPA_EVENT_ID = "cpa_event_id";
    /**
     * Invoice type value checked in setInvoiceDetail. When the type equals it, the tax number row
     * is hidden.
     */
    public static final String PERSON = "个人";
    /**
     * Read once in getIntentData and reused by both getProofMsg and sendProofToEmail.
     */
    public int cpaEventid;
    /**
     * Non-null from construction, so the ring click handler can read current and total before any
     * proof response arrives. Each non-null success replaces it.
     */
    public SendProofModel sendProofModel = new SendProofModel();
    /**
     * Stays null until the first proof success, which is why the list item click handler checks it
     * before handing it to the banner dialog.
     */
    public List<AdListDetailModel> certs;
    public ViewHolder viewHolder;
    public ExampleAdapter exampleAdapter;
    /**
     * Created in initView. It is released on every dismiss and again in onDestroy, and
     * re-initialised on each list item click before it is shown.
     */
    public SlideBannerDialog slideBannerDialog;
    public FlexibleFrameLayout ffl;
    public View ffl_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(CpaPrintCertifyActivity.class.getName());
        // getIntentData runs before fillData uses the id. initView must run after setContentView
        // and before initListener and fillData, because both of those dereference viewHolder, ffl,
        // exampleAdapter and slideBannerDialog.
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.cpaedu_print_certify);
        initView();
        initListener();
        setView();
        fillData();
        e.a.b(CpaPrintCertifyActivity.class.getName());
    }

    private void fillData() {
        // The loading view is hidden only in onGetResultModel. onFail just shows a toast and
        // onError does nothing.
        showLoadingView();

        CPAEduWebHelper.getProofMsg(cpaEventid, new IModelResultListener<SendProofModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel result) {
                hideLoadingView();
                return true;
            }

            @Override
            public void onFail(String errCode, String result, String head) {
                showToast(result);
            }

            @Override
            public void onError(String errString) {
            }

            @Override
            public void onSuccess(String whereFrom, SendProofModel resultModel, List<SendProofModel> listModel, String result, String head) {
                if (resultModel == null)
                    return;
                // Kept so that the ring click handler compares against the counts from the latest
                // response.
                sendProofModel = resultModel;
                viewHolder.tv_epaedu_print_certify_name.setText(resultModel.name);
                viewHolder.tv_epaedu_print_certify_time.setText(resultModel.time);
                viewHolder.tv_primer_type.setText(resultModel.major);
                viewHolder.tv_primer_SN.setText(resultModel.certno);

                // For example, current 3 and total 10 render as "已完成学时：3/10", with the 3 in the
                // font colour.
                viewHolder.tv_epaedu_print_certify_period.setText(Html.fromHtml(StringUtils.toBuilder("已完成学时：<font color='#fe5c03'>")
                        .append(resultModel.current).append("</font>/").append(resultModel.total).toString()));

                TextView tv_epaedu_print_certify_tips = viewHolder.tv_epaedu_print_certify_tips;
                StringBuilder builder = StringUtils.toBuilder("温馨提示：学满");
                StringUtils.setTipsText(builder, resultModel.total, "个课时之后可以领取学分证明", tv_epaedu_print_certify_tips);

                // The ring is recoloured under the same condition the click handler uses to allow
                // sending, so the colour signals that the proof can be requested.
                if (resultModel.current >= resultModel.total) {
                    CirqueScaleTextView cstv_epaedu_print_certify_get = viewHolder.cstv_epaedu_print_certify_get;
                    StringUtils.setProgressColor(CpaPrintCertifyActivity.this, R.color._fc950f, cstv_epaedu_print_certify_get);
                }
                // Fraction of periods done, e.g. 3 of 10 gives 0.3. A total of 0 leaves the ring at 0.
                viewHolder.cstv_epaedu_print_certify_get.setPercent(resultModel.total > 0 ? (float) resultModel.current / resultModel.total : 0);

                // The content panel, hidden in initView, appears only after a non-null proof
                // response.
                viewHolder.ll_epaedu_print_certify.setVisibility(View.VISIBLE);

                // Each URL becomes one list row, drawn by ExampleAdapter.getView.
                exampleAdapter.addAll(resultModel.imgUrl);

                // The same URLs are wrapped in models that carry only imgUrl, in the same order.
                // This keeps banner page indexes equal to the list positions passed to
                // setCurrentItem.
                certs = new ArrayList<AdListDetailModel>();
                for (String image_url : resultModel.imgUrl) {
                    AdListDetailModel adModel = new AdListDetailModel();
                    adModel.imgUrl = image_url;
                    certs.add(adModel);
                }
                slideBannerDialog.setData(certs);
            }
        });

        // Started right after the proof request without waiting for it, so the two responses may
        // arrive in either order.
        getInvoiceStatus();

    }

    private void getIntentData() {
        try {
            // Any exception is printed and the id stays at its default of 0.
            cpaEventid = getIntent().getIntExtra(INTENT_KEY_CPA_EVENT_ID, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取增值发票状态
    private void getInvoiceStatus() {
        // No loading view is shown here. Failure and error leave the invoice row as it was, which
        // after setView means hidden.
        CPAEduWebHelper.getInvoiceStatus(new IModelResultListener<GetInvoiceStatesModel>() {
            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onFail(String errCode, String result, String head) {
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String whereFrom, final GetInvoiceStatesModel resultModel, List<GetInvoiceStatesModel> listModel, String result, String head) {
                // A null model (success without data) leaves the invoice views as they were, as in
                // fillData; Html.fromHtml renders msg as markup.
                if (resultModel == null)
                    return;
                viewHolder.tv_replacement_ticket_hint.setText(Html.fromHtml(resultModel.msg));
                viewHolder.setInvoiceDetail(resultModel.invoiceFlag, resultModel.invoiceTitle, resultModel.taxNo);
                // Status 4 hides the row. Status 3 shows it with no click action. Any other value
                // makes the row open GetInvoiceDialog.
                if (resultModel.status == 4) {//隐藏增值发票视图
                    viewHolder.ll_replacement_ticket.setVisibility(View.GONE);
                } else {
                    viewHolder.ll_replacement_ticket.setVisibility(View.VISIBLE);
                    if (resultModel.status == 3) {//不可点击
                        // Passing null removes any listener attached by an earlier refresh, so a
                        // row that turns to status 3 stops opening the dialog.
                        viewHolder.ll_replacement_ticket.setOnClickListener(null);
                    } else {//可点击 可申请增值发票
                        viewHolder.ll_replacement_ticket.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                g.a.a(view, CpaPrintCertifyActivity.class);
                                // The dialog receives the email and status from this response,
                                // captured as final. Its callback fetches the status again so the
                                // row reflects the new state.
                                GetInvoiceDialog getInvoiceDialog = new GetInvoiceDialog(CpaPrintCertifyActivity.this, resultModel.email, resultModel.status, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        g.a.a(v, CpaPrintCertifyActivity.class);
                                        getInvoiceStatus();
                                        g.a.b(v, CpaPrintCertifyActivity.class);
                                    }
                                });
                                getInvoiceDialog.show();
                                g.a.b(view, CpaPrintCertifyActivity.class);
                            }
                        });
                    }
                }
            }
        });
    }

    private void initListener() {
        // Flexing starts enabled because the list starts at its top. The scroll listener below
        // switches it as the list moves.
        ffl.setFlexible(true);
        ffl.setFlexView(ffl_view);

        viewHolder.lv_epaedu_print_certify.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == 0) {
                    // scrollState 0 is SCROLL_STATE_IDLE. The frame may flex only when the first
                    // row is shown with its top exactly at 0; a list with no visible rows counts as at
                    // the top.
                    View first = view.getChildAt(0);
                    ffl.setFlexible(view.getFirstVisiblePosition() == 0 && (first == null || first.getTop() == 0));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        viewHolder.cstv_epaedu_print_certify_get.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, CpaPrintCertifyActivity.class);
                // While completed periods are below total, the click does nothing further.
                if (sendProofModel.current < sendProofModel.total) {
                    g.a.b(v, CpaPrintCertifyActivity.class);
                    return;
                }
                // A new confirm dialog is made on each click. It passes itself and the entered
                // email to sendCertifyByEmail, so that dialog can be closed once the server
                // answers.
                final CpaPrintCertifyConfirmDialog dialog = new CpaPrintCertifyConfirmDialog(CpaPrintCertifyActivity.this);
                dialog.setOnSendListener(new CpaPrintCertifyConfirmDialog.SendListener() {
                    @Override
                    public void onSendEmail(Dialog dialogs, String email) {
                        sendCertifyByEmail(dialogs, email);
                    }
                });
                dialog.show();
                g.a.b(v, CpaPrintCertifyActivity.class);
            }
        });

        viewHolder.lv_epaedu_print_certify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                g.a.c(view, CpaPrintCertifyActivity.class);
                // The dialog must be initialised again on each click because the dismiss listener
                // releases it. The data is set before setCurrentItem so the position exists.
                slideBannerDialog.initDialog();
                if (certs != null) {
                    slideBannerDialog.setData(certs);
                }
                slideBannerDialog.setCurrentItem(position);
                slideBannerDialog.getWindow().setWindowAnimations(R.style.Animation);
                slideBannerDialog.show();
                g.a.d(view, CpaPrintCertifyActivity.class);
            }
        });

        slideBannerDialog.setOnDissmissListener(new SlideBannerDialog.OnDissmissListener() {

            @Override
            public void ondismiss() {
                // Releasing on every dismiss is what makes the initDialog call in the item click
                // handler necessary.
                slideBannerDialog.release();
            }
        });

    }

    private void initView() {

        viewHolder = new ViewHolder(this);
        exampleAdapter = new ExampleAdapter(this);
        viewHolder.lv_epaedu_print_certify.setAdapter(exampleAdapter);
        // Hidden until the first proof success makes it visible.
        viewHolder.ll_epaedu_print_certify.setVisibility(View.GONE);
        this.slideBannerDialog = new SlideBannerDialog(this);
        ffl = (FlexibleFrameLayout) findViewById(R.id.ffl_invoicer);
        ffl_view = findViewById(R.id.ll_toppanel);
    }

    private void setView() {
        viewHolder.nav_epaedu_print_certify.setTitle(getResources().getString(R.string.cpaedu_title));
        viewHolder.nav_epaedu_print_certify.changeStyle(2);
        // The invoice row stays hidden until an invoice status response other than 4 shows it.
        viewHolder.ll_replacement_ticket.setVisibility(View.GONE);
    }

    private void sendCertifyByEmail(final Dialog dialogs, final String email) {
        // A shared loading dialog is used here instead of the activity's loading view.
        // onGetResultModel dismisses it, shows the server message, closes the confirm dialog and
        // returns false. The other callbacks are empty.
        LoadingDialogManager.mInstance.showLoadingDialog(CpaPrintCertifyActivity.this);
        CPAEduWebHelper.sendProofToEmail(cpaEventid, email, new IModelResultListener<BaseModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel result) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(result.message);
                dialogs.dismiss();
                return false;
            }

            @Override
            public void onFail(String errCode, String result, String head) {
            }

            @Override
            public void onError(String errString) {
            }

            @Override
            public void onSuccess(String whereFrom, BaseModel resultModel, List<BaseModel> listModel, String result, String head) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release runs here after super.onDestroy, and it may already have run from the dismiss
        // listener.
        slideBannerDialog.release();
    }

    /**
     * The first group of views is looked up through the passed activity and the rest through the
     * enclosing activity's findViewById. The activity passes itself, so both lookups search the
     * same layout.
     */
    class ViewHolder {
        public YSBNavigationBar nav_epaedu_print_certify;

        public LinearLayout ll_epaedu_print_certify;
        public TextView tv_epaedu_print_certify_name;
        public TextView tv_epaedu_print_certify_time;
        public TextView tv_epaedu_print_certify_period;
        public TextView tv_epaedu_print_certify_tips;
        public CirqueScaleTextView cstv_epaedu_print_certify_get;

        public ListView lv_epaedu_print_certify;

        public LinearLayout ll_replacement_ticket;
        public TextView tv_replacement_ticket_hint;

        public TextView tv_primer_type;
        public TextView tv_primer_SN;

        public LinearLayout ll_invoice_info;
        public TextView tv_type;  //个人/非个人
        public TextView tv_title; //抬头
        public TextView tv_sn;    //税号

        public ViewHolder(Activity parent) {
            nav_epaedu_print_certify = (YSBNavigationBar) parent.findViewById(R.id.nav_epaedu_print_certify);

            ll_epaedu_print_certify = (LinearLayout) parent.findViewById(R.id.ll_epaedu_print_certify);
            tv_epaedu_print_certify_name = (TextView) parent.findViewById(R.id.tv_epaedu_print_certify_name);
            tv_epaedu_print_certify_time = (TextView) parent.findViewById(R.id.tv_epaedu_print_certify_time);
            tv_epaedu_print_certify_period = (TextView) parent.findViewById(R.id.tv_epaedu_print_certify_period);
            tv_epaedu_print_certify_tips = (TextView) parent.findViewById(R.id.tv_epaedu_print_certify_tips);
            cstv_epaedu_print_certify_get = (CirqueScaleTextView) parent.findViewById(R.id.cstv_epaedu_print_certify_get);

            lv_epaedu_print_certify = (ListView) parent.findViewById(R.id.lv_epaedu_print_certify);

            ll_replacement_ticket = (LinearLayout) findViewById(R.id.ll_replacement_ticket);
            tv_replacement_ticket_hint = (TextView) findViewById(R.id.tv_replacement_ticket_hint);

            tv_primer_type = (TextView) findViewById(R.id.tv_primer_type);
            tv_primer_SN = (TextView) findViewById(R.id.tv_primer_SN);

            ll_invoice_info = (LinearLayout) findViewById(R.id.ll_invoice_info);
            tv_type = (TextView) findViewById(R.id.tv_type);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_sn = (TextView) findViewById(R.id.tv_sn);

            // The invoice details stay hidden until setInvoiceDetail gets both a type and a title.
            ll_invoice_info.setVisibility(View.GONE);
        }

        /**
         * Shows the invoice block only when both type and title are non-empty. Because of that
         * early return, the later empty checks on type and title never hide their rows, and type
         * is never null when equals is called.
         */
        public void setInvoiceDetail(String type, String title, String sn) {
            boolean showInvoiceDetail = false;
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(title)) {
                showInvoiceDetail = true;
            }

            if (!showInvoiceDetail) {
                ll_invoice_info.setVisibility(View.GONE);
                return;
            }

            ll_invoice_info.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(type)) {
                ((View) tv_type.getParent()).setVisibility(View.GONE);
            } else {
                tv_type.setText(type);
            }

            if (TextUtils.isEmpty(title)) {
                ((View) tv_title.getParent()).setVisibility(View.GONE);
            } else {
                tv_title.setText(title);
            }

            // For example, a type equal to PERSON with tax number "123" hides the tax row, while
            // any other type with a non-empty tax number shows it.
            if (type.equals(PERSON) || TextUtils.isEmpty(sn)) {
                ((View) tv_sn.getParent()).setVisibility(View.GONE);
            } else {
                tv_sn.setText(sn);
            }
        }

    }

    /**
     * Rows show one image each, and getItem returns that row's URL. The item layout id passed to
     * super is also inflated directly in getView.
     */
    class ExampleAdapter extends ArrayAdapter<String> {

        public ExampleAdapter(Context context) {
            super(context, R.layout.cpaedu_print_certify_example_item);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView itemImg = null;

            if (null == convertView) {
                convertView = StringUtils.inflateView(this, R.layout.cpaedu_print_certify_example_item, null);
                // The ImageView is stored as the row's tag, so recycled rows reuse it without
                // another findViewById.
                convertView.setTag((ImageView) convertView.findViewById(R.id.iv_cpaedu_print_certify_example_item));
            }
            itemImg = (ImageView) convertView.getTag();

            // Loads the image for this position's URL into either a new or a recycled row.
            ImageLoaderHelper.displayImage(getItem(position), itemImg);

            return convertView;
        }

    }
}
