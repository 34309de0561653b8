/*
 * Shows the outcome of a manual repayment, reading the success flag, a reason text and a
 * source-page code from the launching intent. onCreate reads the intent first, then looks up the
 * views, fills them from the result, and finally wires the confirm button. The navigation back
 * button and the system back key both unwind to BlankNoteAcitivty. The confirm button instead uses
 * the source-page code to pick which earlier screen to return to.
 */
package pelrino.cn.personcenter.blanknote.payment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.TITApplication;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.activity.BlankNoteAcitivty;
import pelrino.cn.personcenter.blanknote.activity.PaymentDetailActivity;

/**
* 手动还款结果页
*/
public class ManualRepayResultActivity extends BaseActivity {
    //是否还款成功,成功true,失败false
    public static final String REPAY_RESULT = "repay_result";
    //失败的原因
    public static final String REPAY_REASON = "repay_reason";

    //标题
    public YSBNavigationBar navigationBar;
    //图标
    public ImageView ivIcon;
    //还款状态
    public TextView tvState;
    //文字提示
    public TextView tvTip1;
    //文字提示
    public TextView tvTip2;
    //确定按钮
    public Button btnOk;

    //还款结果
    public boolean result;
    //失败原因
    public String reason;

    //来源页面
    public int pageFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(ManualRepayResultActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_repay_result);
        // Must run before fillData, which reads result and reason; initView must also precede
        // fillData and setListener because both dereference the view fields set there.
        getIntentData();
        initView();
        fillData();
        setListener();
        e.a.b(ManualRepayResultActivity.class.getName());
    }


    private void initView(){
        navigationBar=(YSBNavigationBar)findViewById(R.id.navigation_bar);
        ivIcon=(ImageView)findViewById(R.id.iv_repay_state_icon);
        tvState=(TextView)findViewById(R.id.tv_repay_state_text);
        tvTip1=(TextView)findViewById(R.id.tv_result_tips_1);
        tvTip2=(TextView)findViewById(R.id.tv_result_tips_2);
        btnOk=(Button)findViewById(R.id.btn_confirm);

        navigationBar.setTitle(getString(R.string.blanknote_manual_repay));
        navigationBar.setDefaultColorBar();
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the confirm button, this ignores pageFrom and always unwinds to the
                // blank-note home screen.
                TITApplication.mInstance.finishToActivity(BlankNoteAcitivty.class);
            }
        });
    }

    private void setListener(){
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 6010 is the code ManualRepaymentActivity passes to enterRepaymentType and also
                // the default from getIntentData, so it returns to the bill list; 6011 returns to
                // the payment detail page; any other value leaves the button doing nothing.
                switch (pageFrom){
                    case 6010:
                        TITApplication.mInstance.finishToActivity(ManualRepaymentActivity.class);
                        break;
                    case 6011:
                        TITApplication.mInstance.finishToActivity(PaymentDetailActivity.class);
                        break;
                }
            }
        });
    }

    private void fillData(){
        // Only the failure branch swaps the icon, so success keeps whatever image the layout
        // declares.
        if(result){
            tvState.setTextColor(Color.parseColor("#09bb07"));
            tvState.setText("\u8fd8\u6b3e\u7533\u8bf7\u6210\u529f!");
            tvTip1.setTextColor(Color.BLACK);
        }else {
            ivIcon.setImageResource(R.drawable.blanknote_repay_fail);
            tvState.setTextColor(Color.parseColor("#f43530"));
            tvState.setText("\u8fd8\u6b3e\u5931\u8d25!");
            tvTip1.setTextColor(getResources().getColor(R.color._333333));
        }
        // The reason text is shown in both outcomes, below the state line.
        tvTip1.setText(reason);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this page first; finishToActivity then closes the remaining
        // pages above the blank-note screen.
        super.onBackPressed();
        TITApplication.mInstance.finishToActivity(BlankNoteAcitivty.class);
    }

    public void getIntentData(){
        try{
            // Missing extras fall back to defaults: a caller that sets only REPAY_REASON gets the
            // success screen and a pageFrom of 6010.
            result=getIntent().getBooleanExtra(REPAY_RESULT,true);
            reason=getIntent().getStringExtra(REPAY_REASON);
            pageFrom=getIntent().getIntExtra("PAGE_FROM",6010);
        }catch (Exception ex){
            // finish() does not end onCreate, so the later setup steps still run with whatever
            // field values were set before the exception.
            showToast("\u8fd8\u6b3e\u5931\u8d25");
            finish();
        }
    }
}
