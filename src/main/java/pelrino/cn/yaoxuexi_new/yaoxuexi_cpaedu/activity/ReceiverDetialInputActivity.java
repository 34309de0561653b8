/*
 * Collects the postal details of the person who receives a physical item: name, region, street
 * address, mobile, and an optional landline and email. Details passed in as a serialized UserInfo
 * extra fill the form first. The region is chosen from a popup, not typed. The save button copies
 * the fields into the string fields through checkPrepared, checks them and sends them with
 * CPAEduWebHelper.saveReceiverInfo. onCreate must read the extra and find the views before setData
 * fills them and setLisenters attaches the handlers.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.util.KeyboardUtil;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.model.LocationModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.CpaEventInfoModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.net.CPAEduWebHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget.SelectLocalePopupWindow;

/**
 * 【实物领取信息页】
 */
@Deprecated
public class ReceiverDetialInputActivity extends BaseActivity {
    // EXTRA
    public static final String EXTRA_MODEL = "extra_model";
    // UI 控件
    public YSBNavigationBar navigationBar;
    public Button bt_save_receiver_details;
    public TextView tx_label_receiver;
    public TextView tx_locale;
    public TextView tx_address_details;
    public TextView tx_phone;
    public EditText ed_receiver;
    public TextView tv_locale;
    public EditText ed_locale_details;
    public EditText ed_mobile;
    public EditText ed_fixline;
    public EditText ed_mail;

    // 实物接收者资料
    public CpaEventInfoModel.UserInfo userAddressInfo = null;

    // 实物领取者的各项信息
    public String name;
    public String locale;
    public String locale_detail;
    public String mobile;
    public String fixline;
    public String email;

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(ReceiverDetialInputActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_detial_input);
        getIntentData();
        initView();
        setData();
        setLisenters();

        e.a.b(ReceiverDetialInputActivity.class.getName());
    }

    // 电话号码的验证 姓名的验证 是否都已填写
    private boolean checkPrepared() {
        // Returns false with no toast if any field was not found. Otherwise it requires name,
        // region, street address and mobile. The name must pass isChineseName before the mobile is
        // checked, so a bad name hides a bad mobile. Landline and email are not checked here.
        boolean isPreparedAll = false;
        if (ed_receiver != null && tv_locale != null && ed_locale_details != null
                && ed_mobile != null && ed_fixline != null && ed_mail != null) {
            name = ed_receiver.getText().toString();
            locale = tv_locale.getText().toString();
            locale_detail = ed_locale_details.getText().toString();
            mobile = ed_mobile.getText().toString();
            fixline = ed_fixline.getText().toString();
            email = ed_mail.getText().toString();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(locale)
                    || TextUtils.isEmpty(locale_detail) || TextUtils.isEmpty(mobile)) {
                isPreparedAll = false;
                Toast.makeText(ReceiverDetialInputActivity.this, "请将标星项填写完整", Toast.LENGTH_SHORT).show();
            } else {
                String errorHint = "";
                if (RegexUtils.isChineseName(name)) {
                    if (!RegexUtils.isMobileNO(mobile)) {
                        isPreparedAll = false;
                        errorHint = "请输入正确手机号";
                        Toast.makeText(ReceiverDetialInputActivity.this, errorHint, Toast.LENGTH_SHORT).show();
                    } else {
                        isPreparedAll = true;
                    }
                } else {
                    isPreparedAll = false;
                    errorHint = "请输入正确中文名";
                    Toast.makeText(ReceiverDetialInputActivity.this, errorHint, Toast.LENGTH_SHORT).show();
                }
            }
        }
        return isPreparedAll;
    }

    private void getIntentData() {
        // The extra is read as Serializable and cast to UserInfo. When the extra is absent the
        // field stays null.
        this.userAddressInfo = (CpaEventInfoModel.UserInfo) getIntent().getSerializableExtra(ReceiverDetialInputActivity.EXTRA_MODEL);
    }

    private void initView() {
        this.navigationBar = (YSBNavigationBar) findViewById(R.id.nav);
        this.bt_save_receiver_details = (Button) findViewById(R.id.bt_save_receiver_details);
        this.tx_label_receiver = (TextView) findViewById(R.id.label_receiver);
        this.tx_locale = (TextView) findViewById(R.id.locale);
        this.tx_address_details = (TextView) findViewById(R.id.address_details);
        this.tx_phone = (TextView) findViewById(R.id.phone);
        this.ed_receiver = (EditText) findViewById(R.id.ed_receiver);
        this.tv_locale = (TextView) findViewById(R.id.ed_locale);
        this.ed_locale_details = (EditText) findViewById(R.id.ed_locale_details);
        this.ed_mobile = (EditText) findViewById(R.id.ed_mobile);
        this.ed_fixline = (EditText) findViewById(R.id.ed_fixline);
        this.ed_mail = (EditText) findViewById(R.id.ed_mail);
    }

    private void setData() {
        // Each of the four required labels gets an orange star before its layout text. These are
        // the same four fields checkPrepared requires.
        this.tx_label_receiver.setText(Html.fromHtml(
                "<font color = \"#fd5c02\">*</font>" + this.tx_label_receiver.getText().toString()));
        this.tx_locale.setText(Html.fromHtml(
                "<font color = \"#fd5c02\">*</font>" + this.tx_locale.getText().toString()));
        this.tx_address_details.setText(Html.fromHtml(
                "<font color = \"#fd5c02\">*</font>" + this.tx_address_details.getText().toString()));
        this.tx_phone.setText(Html.fromHtml(
                "<font color = \"#fd5c02\">*</font>" + this.tx_phone.getText().toString()));

        navigationBar.setTitle(getResources().getString(R.string.cpaedu_title));
        navigationBar.setDefaultColorBar();
        navigationBar.setRightVisibility(View.VISIBLE);

        // The string fields are set from the extra before the views, so they match the prefilled
        // form even before the first save.
        if (userAddressInfo != null) {
            name = userAddressInfo.receiver;
            locale = userAddressInfo.address;
            locale_detail = userAddressInfo.address2;
            mobile = userAddressInfo.phone;
            fixline = userAddressInfo.phone1;
            email = userAddressInfo.email;

            ed_receiver.setText(name);
            tv_locale.setText(locale);
            ed_locale_details.setText(locale_detail);
            ed_mobile.setText(mobile);
            ed_fixline.setText(fixline);
            ed_mail.setText(email);
        }
    }

    private void setLisenters() {
        tv_locale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, ReceiverDetialInputActivity.class);
                // The keyboard is hidden before the popup opens. The chosen text is written into
                // tv_locale, which checkPrepared then reads as the region.
                KeyboardUtil.hideKeyboard(ReceiverDetialInputActivity.this);
                SelectLocalePopupWindow popupWindow = new SelectLocalePopupWindow(ReceiverDetialInputActivity.this);
                popupWindow.setOnDismissListener(new SelectLocalePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss(String lavelText, Integer level, LocationModel model) {
                        tv_locale.setText(lavelText);
                    }
                });
                popupWindow.show();
                g.a.b(v, ReceiverDetialInputActivity.class);
            }
        });

        bt_save_receiver_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ReceiverDetialInputActivity.class);
                if (checkPrepared()) {// 所有的数据都已经输入完成
                    // Empty optional fields become "" before sending. A non-empty email must pass
                    // isMailbox, or the save stops with a toast.
                    if (TextUtils.isEmpty(fixline))
                        fixline = "";
                    if (TextUtils.isEmpty(email))
                        email = "";
                    else {
                        if (!RegexUtils.isMailbox(email)) {
                            Toast.makeText(ReceiverDetialInputActivity.this, "请输入正确邮箱地址", Toast.LENGTH_SHORT).show();
                            // g.a.b is called before this early return so the call pair matches
                            // the one at the end of the handler.
                            g.a.b(v, ReceiverDetialInputActivity.class);
                            return;
                        }
                    }
                    // The request is asynchronous. Note the argument order: email comes before the
                    // landline.
                    CPAEduWebHelper.saveReceiverInfo(name, locale, locale_detail, mobile, email, fixline, new IModelResultListener() {

                        @Override
                        public boolean onGetResultModel(NetResultModel resultModel) {
                            // Code "40001" closes the page. The server message is shown as a toast
                            // for every result that reaches this method.
                            if (resultModel.code.equals("40001"))
                                finish();
                            Toast.makeText(ReceiverDetialInputActivity.this, resultModel.message, Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        @Override
                        public void onSuccess(String code, Object model, List resultModels, String message, String jsonData) {
                        }

                        @Override
                        public void onFail(String errorCode, String message, String jsonData) {
                        }

                        @Override
                        public void onError(String message) {
                        }
                    });

                }
                g.a.b(v, ReceiverDetialInputActivity.class);
            }
        });

        // Limits typing to the digits 0 to 9 and requests the phone keypad, so characters such as
        // "+" or "-" cannot be entered.
        ed_mobile.setKeyListener(new NumberKeyListener() {

            // 只允许输入数字
            @Override
            public char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            }

            @Override
            public int getInputType() {
                // 设置数字键盘
                return InputType.TYPE_CLASS_PHONE;
            }
        });

        // The landline uses the same digits-only rule as the mobile, so a number like
        // "010-12345678" must be typed without the dash.
        ed_fixline.setKeyListener(new NumberKeyListener() {

            // 只允许输入数字
            @Override
            public char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            }

            @Override
            public int getInputType() {
                // 设置数字键盘
                return InputType.TYPE_CLASS_PHONE;
            }
        });

    }

}
