/*
 * Lets the user request one month's credit statement by email. onCreate binds the views, then
 * attaches listeners, then reads the month from the launching intent; the later two steps both use
 * the bound views, so this order matters. Submit requires a non-empty address that passes
 * RegexUtils.isMailbox, then sends the email and month through
 * BlankNoteWebHelper.sendNormalCreditPayBill. The screen closes after a successful send, or at
 * once if no month was passed.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;

/**
 * 白条账单收件邮箱页面
 */

public class StatementActivity extends BaseActivity{

    /**
     * Intent extra key for the statement month; a caller that leaves it out or passes an empty
     * string gets a toast and the screen closes right after opening.
     */
    public static final String STATEMENT_MONTH = "STATEMENT_MONTH";

    public YSBNavigationBar nav;
    public TextView tvMonth;
    public EditText etEmail;
    public Button btnSubmit;

    /**
     * Month string from the intent, set only in getIntentData and sent unchanged with the email.
     */
    public String month;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(StatementActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_note_statement_activity);
        setViews();
        setListener();
        getIntentData();
        e.a.b(StatementActivity.class.getName());
    }

    private void getIntentData(){
        if(getIntent()!= null && !TextUtils.isEmpty(getIntent().getStringExtra(STATEMENT_MONTH))){
            month = getIntent().getStringExtra(STATEMENT_MONTH);
            // The first four characters are shown as the year and the rest as the month, e.g.
            // "202403" becomes "2024年03月".
            tvMonth.setText(String.format("%s年%s月",month.substring(0,4),month.substring(4)));
        }else{
            showToast("账单月份出错");
            finish();
        }
    }

    private void setListener(){
        nav.setTitle("白条对账单");
        nav.setDefaultColorBar();
        nav.setLeftListener(view -> {
            finish();
        });
        // An empty field shows the address prompt string and a malformed address shows a format
        // toast; only input passing both checks starts a request.
        btnSubmit.setOnClickListener(view -> {
           String email = etEmail.getText().toString();
            if(TextUtils.isEmpty(email)){
                showToast(getString(R.string.blanknote_statement_email_address));
            }else{
                if(RegexUtils.isMailbox(email)){
                    // The loading view is hidden in onGetResultModel, or in onError when the
                    // request ends in a network error.
                    showLoadingView();
                    BlankNoteWebHelper.sendNormalCreditPayBill(email, month, new IModelResultListener<NetResultModel>() {
                        @Override
                        public void onError(String s) {
                            hideLoadingView();
                            showToast(s);
                        }

                        @Override
                        public void onFail(String s, String s1, String s2) {
                            // The server message is shown but the screen stays open, unlike
                            // onSuccess, so the user can edit the address and submit again.
                            showToast(s1);
                        }

                        @Override
                        public boolean onGetResultModel(NetResultModel netResultModel) {
                            hideLoadingView();
                            return true;
                        }

                        @Override
                        public void onSuccess(String s, NetResultModel netResultModel, List<NetResultModel> list, String s1, String s2) {
                            showToast(s1);
                            finish();
                        }
                    });
                }else{
                    showToast("邮箱格式不准确");
                }
            }
        });
    }

    private void setViews(){
        nav = findViewById(R.id.blank_note_statement_nav);
        tvMonth = findViewById(R.id.blank_note_statement_month_tv);
        etEmail = findViewById(R.id.blank_note_statement_mail_et);
        btnSubmit = findViewById(R.id.blank_note_statement_submit_btn);
    }

}
