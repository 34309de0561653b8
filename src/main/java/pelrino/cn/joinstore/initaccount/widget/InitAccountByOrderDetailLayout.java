/*
 * Builds an order-detail card that explains how to open an account with one provider. Each
 * constructor inflates the layout into this view and keeps references to its children. set then
 * fills them from an OpenAcctInfoModel: it shows or hides the second tip and two buttons, splits
 * the first tip text, and labels the process row. It also wires three rows to navigation: the
 * process web page through InitAccountManager, certificate submission for the current store, and
 * the mail form for the provider. set must come after construction, and each call overwrites the
 * texts, visibilities and listeners it touches.
 */
package pelrino.cn.joinstore.initaccount.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.joinstore.initaccount.InitAccountManager;
import pelrino.cn.joinstore.initaccount.model.OpenAcctInfoModel;
import pelrino.cn.yaocaigou.YCGManager;

public class InitAccountByOrderDetailLayout extends LinearLayout{

    public TextView tv_init_account__mail_tip1;
    public RelativeLayout rl_init_account_my_certificate_info;
    public TextView btn_init_account_my_certificate_info;
    public LinearLayout ll_init_account;
    public TextView tv_init_account_tip1;
    public TextView tv_init_account_tip2;
    public RelativeLayout rl_init_account_mail;
    public TextView btn_init_account_mail;
    public RelativeLayout rl_init_account_check_detail;
    public TextView tv_init_account_check_detail;
    public TextView btn_init_account_check_detail;

    public InitAccountByOrderDetailLayout(Context context) {
        super(context);
        init();
    }

    public InitAccountByOrderDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InitAccountByOrderDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    private void init(){
        // Passing this as parent attaches the inflated children to this LinearLayout and returns
        // this view, so the lookups below search the inflated tree.
        View root = View.inflate(getContext(), R.layout.yaocaigou_order_detail_init_account_layout, this);
        ll_init_account = (LinearLayout) root.findViewById(R.id.ll_init_account);
        rl_init_account_my_certificate_info = (RelativeLayout) root.findViewById(R.id.rl_init_account_my_certificate_info);
        btn_init_account_my_certificate_info = (TextView) root.findViewById(R.id.btn_init_account_my_certificate_info);
        tv_init_account_tip1 = (TextView) root.findViewById(R.id.tv_init_account_tip1);
        tv_init_account_tip2 = (TextView) root.findViewById(R.id.tv_init_account_tip2);
        rl_init_account_mail = (RelativeLayout) root.findViewById(R.id.rl_init_account_mail);
        tv_init_account__mail_tip1 = (TextView) root.findViewById(R.id.tv_init_account__mail_tip1);
        btn_init_account_mail = (TextView) root.findViewById(R.id.btn_init_account_mail);
        rl_init_account_check_detail = (RelativeLayout) root.findViewById(R.id.rl_init_account_check_detail);
        tv_init_account_check_detail = (TextView) root.findViewById(R.id.tv_init_account_check_detail);
        btn_init_account_check_detail = (TextView) root.findViewById(R.id.btn_init_account_check_detail);
    }

    /**
     * Every step sits in one try block, so an exception in any step skips the steps after it,
     * including the click listeners at the end, and is only printed.
     */
    public void set(final OpenAcctInfoModel model){
        try {
            // When wa2 fails the non-empty check, the view is made GONE so it takes no space
            // rather than showing a blank line.
            if (CommonUtil.isStringNotEmpty(model.wa2)){
                tv_init_account_tip2.setVisibility(VISIBLE);
                tv_init_account_tip2.setText(model.wa2);
            }else {
                tv_init_account_tip2.setVisibility(GONE);
            }


            // The certificate row itself stays visible; only its button is hidden. Disabling the
            // row stops taps from reaching the click listener set below.
            if (model.showQualificationBtn){
                rl_init_account_my_certificate_info.setEnabled(true);
                btn_init_account_my_certificate_info.setVisibility(View.VISIBLE);
            }else {
                btn_init_account_my_certificate_info.setVisibility(View.GONE);
                rl_init_account_my_certificate_info.setEnabled(false);
            }

            // Unlike the certificate row, the whole mail row is hidden and disabled when uploads
            // are off.
            if (model.showUploadBtn){
                rl_init_account_mail.setVisibility(VISIBLE);
                btn_init_account_mail.setVisibility(VISIBLE);
                rl_init_account_mail.setEnabled(true);
            }else {
                rl_init_account_mail.setVisibility(View.GONE);
                btn_init_account_mail.setVisibility(View.GONE);
                rl_init_account_mail.setEnabled(false);
            }

            // wa1 holds one or two segments split by ';'. With no separator, all of it goes to
            // tip1. A null wa1 throws here, and the rest of set is skipped.
            if (!model.wa1.contains(";")){
                tv_init_account_tip1.setText(model.wa1);
            }else {
                // Limit 2 splits at the first ';' only: "a;b;c" gives tip1 "a" and the mail tip
                // "b;c", while "a;" keeps an empty second part, so strings[1] always exists.
                String[] strings = model.wa1.split(";",2);
                tv_init_account_tip1.setText(strings[0]);
                tv_init_account__mail_tip1.setText(strings[1]);
            }

            tv_init_account_check_detail.setText(model.providerName+getContext().getString(R.string.text_init_account_process));
            // The lambdas capture this call's model, so taps use the providerId passed to the
            // latest set call, since each call replaces the listeners.
            rl_init_account_check_detail.setOnClickListener(view -> InitAccountManager.enterInitAccountWebActivity(getContext(),model.providerId));
            // The store id is read from YSBUserManager at tap time, not taken from the model.
            rl_init_account_my_certificate_info.setOnClickListener(view -> YCGManager.enterCertificateSubmit(getContext(), YSBUserManager.getUserStoreId()));
            rl_init_account_mail.setOnClickListener(view -> YCGManager.enterMailCertForm(getContext(), model.providerId));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
