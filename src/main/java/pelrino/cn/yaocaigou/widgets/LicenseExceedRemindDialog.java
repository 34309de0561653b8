/*
 * A modal reminder that lists certificate tips and cannot be closed by the back key or by touching
 * outside it. The constructor inflates and sizes the layout, then set() requests the tip content
 * through CaiGouWebHelper and wires the buttons. On success it fills the top tip and appends one
 * card per certificate tip to the container; on a failure or error it adds nothing. Both buttons
 * record the current time under a key built from the store id and user id before dismissing. OK
 * also opens the licence update screen.
 */
package pelrino.cn.yaocaigou.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.Calendar;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.mediwiki.search.util.UIUtils;
import pelrino.cn.yaocaigou.model.CoreCertsLackTipOutModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

public class LicenseExceedRemindDialog extends Dialog {
    public Context mContext;
    public LinearLayout ll_dialog;
    public Button ok_button;
    public Button cancel_button;
    public LinearLayout ll_container;
    public TextView tv_top_tip;

    /**
     * isCancelable only decides whether the cancel button is shown; the back key and outside
     * touches stay disabled either way.
     */
    public LicenseExceedRemindDialog(Context context, boolean isCancelable) {
        super(context, R.style.Theme_TranslucentDlg);
        mContext = context;
        init(isCancelable);
        set();
    }

    /**
     * Left empty so the back key cannot close the dialog; the user has to tap a button.
     */
    @Override
    public void onBackPressed() {
        //禁止返回退出弹框
    }

    private void init(boolean isCancelable) {
        setContentView(R.layout.dialog_license_exceed_remind);
        this.setCanceledOnTouchOutside(false);
        ll_dialog = (LinearLayout) findViewById(R.id.license_exceed_remind_dialog);
        ok_button = (Button) findViewById(R.id.btn_license_exceed_ok);
        cancel_button = (Button) findViewById(R.id.btn_license_exceed_cancel);
        tv_top_tip = (TextView) findViewById(R.id.tv_license_exceed_remind_dialog_top_tip);
        ll_container = (LinearLayout) findViewById(R.id.ll_license_exceed_remind_container);

        ViewGroup.LayoutParams params = ll_dialog.getLayoutParams();
        //设置宽度为屏幕宽度减去50dp
        params.width = mContext.getResources().getDisplayMetrics().widthPixels - UIUtils.dip2px(50);
        ll_dialog.setLayoutParams(params);

        if(!isCancelable){
            cancel_button.setVisibility(View.GONE);
        }
    }

    private void set() {
        // The dialog's content depends on this callback. onFail and onError do nothing, so on
        // those paths the top tip and container keep what the layout inflated.
        CaiGouWebHelper.getCoreCertsLackTip(new IModelResultListener<CoreCertsLackTipOutModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel m) {
                return true;
            }

            @Override
            public void onSuccess(String resultCode, CoreCertsLackTipOutModel m, List<CoreCertsLackTipOutModel> ms, String message, String jsonString) {
                if (m == null)
                    return;

                // A null or empty topTip sets the text to empty.
                if (m.topTip != null && !m.topTip.isEmpty())
                    tv_top_tip.setText(m.topTip);
                else tv_top_tip.setText("");

                //遍历证件缺失提示item列表，动态添加提示item
                for (CoreCertsLackTipOutModel.CertLackTip item : m.certsTip) {
                    // Each tip becomes a card with a title that has a bullet drawable on its left
                    // and a coloured tip line below it. Cards are added after whatever the
                    // container already holds, spaced 15dp apart.
                    LinearLayout ll_item = new LinearLayout(mContext);
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    itemParams.setMargins(0, UIUtils.dip2px(15), 0, 0);
                    itemParams.gravity = Gravity.CENTER;
                    ll_item.setLayoutParams(itemParams);
                    ll_item.setPadding(UIUtils.dip2px(6), UIUtils.dip2px(10), UIUtils.dip2px(6), UIUtils.dip2px(10));
                    ll_item.setOrientation(LinearLayout.VERTICAL);
                    ll_item.setBackgroundResource(R.drawable.bg_fffaf3_corner_5dp);

                    TextView tv_cert_title = new TextView(mContext);
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv_cert_title.setLayoutParams(titleParams);
                    tv_cert_title.setTextSize(14);
                    tv_cert_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_solid_black_circle, 0, 0, 0);
                    tv_cert_title.setTextColor(mContext.getResources().getColor(R.color._333333));
                    // The leading spaces separate the title text from the bullet drawable on its
                    // left.
                    tv_cert_title.setText("  " + item.certTitle);
                    ll_item.addView(tv_cert_title);

                    TextView tv_cert_tip = new TextView(mContext);
                    LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tipParams.setMargins(0, UIUtils.dip2px(8), 0, 0);
                    tv_cert_tip.setLayoutParams(tipParams);
                    tv_cert_tip.setTextSize(12);
                    StringUtils.setTextColorRes(mContext, R.color._f43530, tv_cert_tip);
                    tv_cert_tip.setText(item.tips);
                    ll_item.addView(tv_cert_tip);
                    ll_container.addView(ll_item);
                }
            }

            @Override
            public void onFail(String resultCode, String resultMeg, String jsonString) {

            }

            @Override
            public void onError(String netErrorMsg) {

            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录当前点击跳转至证照上传页面的时间戳
                Long currentTime = Calendar.getInstance().getTimeInMillis();
                StringBuilder builder = new StringBuilder();
                // The key is per store and user: store 12 and user 34 give
                // license_remind_lastTime_12_34. Both buttons write this same key, so it holds the
                // time of the latest choice, whichever button was tapped.
                builder.append("license_remind_lastTime_").append(YSBUserManager.getUserStoreId()).append("_").append(YSBUserManager.getUserID());
                AppConfig.setUserDefault(builder.toString(), currentTime);

                //跳转证照上传
                JoinStoreHelper.enterLicenseExceedUpdateActivity(mContext, true);

                // When the dialog is hosted by LicenseExceedRemindTransparentActivity, this
                // dismissal also finishes that activity.
                dismiss();
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录当前点击稍后再说的时间戳
                Long currentTime = Calendar.getInstance().getTimeInMillis();
                StringBuilder builder = new StringBuilder();
                builder.append("license_remind_lastTime_").append(YSBUserManager.getUserStoreId()).append("_").append(YSBUserManager.getUserID());
                AppConfig.setUserDefault(builder.toString(), currentTime);

                // Same timestamp write as OK, but without navigation.
                dismiss();
            }
        });
    }
}
