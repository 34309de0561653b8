/*
 * Shows a name and ID-number form, checks the input locally, then posts the pair to the server and
 * reports back to the caller through setResult. onCreate runs a fixed sequence: read the status
 * extra, bind the views, fill in data and apply the status layout, then attach listeners.
 * changeStatus works on views that initView binds. The agreement URL arrives asynchronously from
 * system config and stays empty until then, so a tap before it loads does nothing. lastInputName,
 * lastInputIdno and verifyFailed together block sending the same pair again after a failed check.
 */
package pelrino.cn.yaocaigou.component.identityverify.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.identityverify.net.IdentityVerifyWebHelper;

/**
 * Closes with CHECK_SUECCES when the server reports status 3 and with CANCAEL_BALANCE when the
 * user declines; otherwise it stays open for another attempt.
 */
public class IdentityVerifyActivity extends BaseActivity {
    public YSBNavigationBar mNavigationBar;
    public LinearLayout llStatusContainer;
    public TextView tvStatus;
    public TextView tvMessage;
    public LinearLayout llCertInfo;
    public TextView tvPhone;
    public EditText etName;
    public EditText etId;
    public TextView tvSubmit;
    public TextView tvNotUseBalance;
    public TextView tvAgreement;

    public static final String INTENT_PARAM = "INTENT_PARAM";//入参

    /**
     * changeStatus has layouts for 0 and 1 only; any other value leaves the layout as inflated.
     */
    public int status;// 0 正常状态 1 验证中
    /**
     * Set by the system config callback and empty until that succeeds; the agreement click ignores
     * it while it is empty.
     */
    public String linkUrl = "";
    /**
     * Name and ID number from the latest submission; with verifyFailed they stop an identical
     * retry after a rejection.
     */
    public String lastInputName = "";
    public String lastInputIdno = "";
    /**
     * Set on code 40001 with status 4, or on code 40003, and never reset, so once any check fails
     * the identical-input rule stays active for the rest of the screen's life.
     */
    public boolean verifyFailed = false;

    /**
     * Request code used by IdentityVerifyManager; CHECK_SUECCES and CANCAEL_BALANCE are sent back
     * as result codes, not request codes.
     */
    public static final int REQUEST_CODE = 10001;
    public static final int CHECK_SUECCES = 10002;//验证成功
    public static final int CANCAEL_BALANCE = 10003;//不使用余额

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(IdentityVerifyActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ycg_componet_identity_verify_activity);
        this.getIntentModel();
        this.initView();
        this.setData();
        this.setListener();
        e.a.b(IdentityVerifyActivity.class.getName());
    }

    /**
     * 从intent获取身份验证状态
     */
    private void getIntentModel() {
        // Defaults to 0, the plain form, when the caller passed no extra.
        this.status = getIntent().getIntExtra(INTENT_PARAM, 0);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.identity_cert_navigation_bar);
        llStatusContainer = (LinearLayout) findViewById(R.id.ll_identity_cert_container);
        tvStatus = (TextView) findViewById(R.id.identity_cert_status);
        tvMessage = (TextView) findViewById(R.id.indentity_cert_message);
        llCertInfo = (LinearLayout) findViewById(R.id.ll_identity_cert_info);
        tvPhone = (TextView) findViewById(R.id.identity_cert_phone_number);
        etName = (EditText) findViewById(R.id.identity_cert_name);
        etId = (EditText) findViewById(R.id.identity_cert_id);
        tvSubmit = (TextView) findViewById(R.id.indentity_cert_submit);
        tvNotUseBalance = (TextView) findViewById(R.id.indentity_cert_not_use_balance);
        tvAgreement = (TextView) findViewById(R.id.identity_cert_agreement);

        mNavigationBar.setDefaultColorBar();
        mNavigationBar.setTitle("身份验证");
    }

    /**
     * 给控件赋值
     */
    private void setData() {
        // onError does nothing, so on a network error linkUrl stays empty and the agreement link
        // stays inert.
        GetSysConfHelper.getSysConf("YSB_USER_AUTHENTICATION_CONTRACT", BaseSysConfigModel.class,
                new IModelResultListener<BaseSysConfigModel>() {
                    @Override
                    public void onError(String url) {

                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel rModel) {
                        return true;
                    }

                    @Override
                    public void onFail(String code, String message, String detail) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String code, BaseSysConfigModel model, List<BaseSysConfigModel> modelList, String message, String detail) {
                        linkUrl = model.get("YSB_USER_AUTHENTICATION_CONTRACT",String.class);
                    }
                });

        tvPhone.setText(YSBUserManager.getUserPhone());
        // Example: status 1 hides the form and the submit button and makes the not-use-balance
        // button the only action.
        changeStatus(status);
    }

    /**
     * 注册监听器
     */
    private void setListener() {
        tvAgreement.setOnClickListener(v -> {
            // Ignores repeated taps that come within FastClickDetectUtil's window, so the web page
            // is not opened twice.
            if (FastClickDetectUtil.isFastClick()) {
                return;
            }
            //启用服务协议页面
            if (!TextUtils.isEmpty(linkUrl)) {
                WebViewManager.enterWebView(IdentityVerifyActivity.this, linkUrl, false);
            }
        });

        tvSubmit.setOnClickListener(v -> submit());

        // Declining needs no request: it returns CANCAEL_BALANCE and closes the screen.
        tvNotUseBalance.setOnClickListener(v -> {
            setResult(CANCAEL_BALANCE);
            finish();
        });
    }

    /**
     * Checks run in order. The name must pass isChineseName. The ID number must pass isIDCardNoV2.
     * After a failed check, the pair must differ from the last one sent. The first check that
     * fails shows its toast and stops the submit.
     */
    private void submit() {
        String name = etName.getText().toString();
        String idno = etId.getText().toString();
        if (!RegexUtils.isChineseName(name)) {
            showToast("请输入真实姓名(2到12个汉字)");
            return;
        }
        if (!RegexUtils.isIDCardNoV2(idno)) {
            showToast("请输入正确的身份证号");
            return;
        }
        // Example: after a rejection for name A and ID X, sending A and X again is blocked
        // locally; changing either field sends a new request.
        if (verifyFailed && lastInputName.equals(name) && lastInputIdno.equals(idno)) {
            showToast("请修改信息后再次提交");
            return;
        }

        // Hides any earlier failure banner; it comes back only if this request returns status 4.
        llStatusContainer.setVisibility(View.GONE);
        // Recorded before the request goes out, so the later comparison uses what was actually
        // sent.
        lastInputName = name;
        lastInputIdno = idno;
        showLoadingView();
        IdentityVerifyWebHelper.applyTwoMetaCheck(idno, name, new IResultListener() {
            @Override
            public void onResult(CoreFuncReturn rlt) {
                // The loading view is hidden for every result; when rlt.isOK is false a generic
                // message is shown.
                hideLoadingView();
                if (rlt.isOK) {
                    NetResultModel rModel = new NetResultModel<Integer>();
                    // The raw JSON in rlt.tag is parsed here, and its message is shown as a toast
                    // for every parsed response, whatever the code.
                    rModel.setModelByJson((String) rlt.tag);
                    showToast(rModel.message);
                    // Only code 40001 carries a status in data. Status 3 closes with
                    // CHECK_SUECCES. Status 4 shows the failure banner and marks the input as
                    // failed. Other values leave the form open.
                    if (rModel.code.equals("40001")) {
                        int status = (int) rModel.data;
                        switch (status) {
                            case 3:
                                setResult(CHECK_SUECCES);
                                finish();
                                return;
                            case 4:
                                tvStatus.setText(getString(R.string.identity_certification_failed));
                                llStatusContainer.setVisibility(View.VISIBLE);
                                verifyFailed = true;
                                break;
                            default:
                                break;
                        }
                    } else if (rModel.code.equals("40003")) {
                        // Marks the input as failed without showing the banner, so only the
                        // identical-input rule changes.
                        verifyFailed = true;
                    }
                } else {
                    showToast("验证失败，请稍后重试");
                }
            }
        });

    }

    /**
     * 状态控制 (0 正常状态 1 验证中)
     *
     * @param status
     */
    private void changeStatus(int status) {
        // Case 1 turns the screen into a waiting view. The message, form and submit button are
        // hidden, and the status text says verification is in progress. The not-use-balance button
        // gets the filled background, white text and new margins.
        switch (status) {
            case 0:
                llStatusContainer.setVisibility(View.GONE);
                break;
            case 1://验证中
                tvMessage.setVisibility(View.GONE);
                llCertInfo.setVisibility(View.GONE);
                llStatusContainer.setVisibility(View.VISIBLE);
                tvStatus.setText(getString(R.string.identity_certification_now));
                tvSubmit.setVisibility(View.GONE);
                tvNotUseBalance.setBackgroundResource(R.drawable.bg_solid_fe5c02_corner_5dp);
                StringUtils.setTextColorRes(this, R.color.white, tvNotUseBalance);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvNotUseBalance.getLayoutParams();
                // Left, top and right margins of 15, 50 and 15 dp are converted to pixels; the
                // bottom margin is 0.
                params.setMargins(AppConfig.dip2px(this, 15), AppConfig.dip2px(this, 50), AppConfig.dip2px(this, 15), 0);
                break;
        }
    }

}
