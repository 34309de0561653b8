/*
 * Shows the auto-repay screen for a MyBlankNoteResponseModel that arrives in the intent under
 * EXTRA_MODEL. onCreate reads that model before it binds any views, because the dashboard and the
 * illustration text both depend on it. When a model is present, the dashboard shows the pay day
 * and two money amounts formatted by DecimalUtil. When there is no model, the dashboard is hidden.
 * Two underlined links lead away from this screen: the record link opens
 * BlankNoteAutoPayRecordActivity, and the protocol link opens the model's withHoldUrl in a web
 * view.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.utils.FastClickDetectUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.model.MyBlankNoteResponseModel;
import pelrino.cn.personcenter.blanknote.widget.BNRepaymentLayout;
import pelrino.cn.webview.WebViewManager;

@Instrumented
public class BlankNoteAutorepayActivityActivity extends Activity {

    /**
     * Callers must put a serializable MyBlankNoteResponseModel under this key. initFromIntent
     * reads it back with the same key.
     */
    public static final String EXTRA_MODEL = "EXTRA_BN_MODEL";

	public YSBNavigationBar navBNManualrepay;
	public BNRepaymentLayout autoRepayDashboard;
	public TextView tvAutoPayIllustration;
	public TextView tvBlanknoteAutoRepayRecord;
    public TextView tvBlanknoteAutoRepayProtocol;
    /**
     * This is null when the extra is absent or is not a MyBlankNoteResponseModel. Every later use
     * checks it for null first.
     */
    public MyBlankNoteResponseModel model;
	
	
	@Override
	public void finish() {
		super.finish();
		e.a.j(BlankNoteAutorepayActivityActivity.class.getName());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(BlankNoteAutorepayActivityActivity.class.getName());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank_note_autorepay_activity);

        // This must run before the branches below, which read model to decide whether the
        // dashboard is visible and which illustration text to show.
        initFromIntent();

        navBNManualrepay = (YSBNavigationBar) findViewById(R.id.navBNManualrepay);
		autoRepayDashboard = (BNRepaymentLayout) findViewById(R.id.auto_repay_dashboard);
		tvBlanknoteAutoRepayRecord = (TextView) findViewById(R.id.tv_blanknote_auto_repay_record);
		tvAutoPayIllustration = (TextView) findViewById(R.id.tv_auto_pay_illustration);
			
		tvBlanknoteAutoRepayProtocol = (TextView) findViewById(R.id.tv_blanknote_auto_repay_protocol);
        // Paint.setFlags replaces every flag with the underline flag, which also clears
        // anti-aliasing. That is why anti-aliasing is turned back on in the next line.
        tvBlanknoteAutoRepayProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvBlanknoteAutoRepayProtocol.getPaint().setAntiAlias(true);


		if(model!=null){
			autoRepayDashboard.setVisibility(View.VISIBLE);
			// Concatenating with an empty string turns payDay into text; for example, a pay day of
			// 15 becomes "15". Both amounts pass through DecimalUtil.formatMoney before display.
			autoRepayDashboard.setBillPanel(model.payDay + "", DecimalUtil.formatMoney(model.thisAmount), DecimalUtil.formatMoney(model.totalAmount));
		}else{
			autoRepayDashboard.setVisibility(View.GONE);
		}


		// 设置navigationBar
		navBNManualrepay.setTitle(getString(R.string.blanknote_auto_repay));
		navBNManualrepay.setDefaultColorBar();

		// The built-in illustration string is used when there is no model or when withHoldNote is
		// empty.
		if(model!=null && !TextUtils.isEmpty(model.withHoldNote))
			tvAutoPayIllustration.setText(model.withHoldNote);
		else
			tvAutoPayIllustration.setText(getString(R.string.blanknote_auto_repay_illustration));
		
		navBNManualrepay.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, BlankNoteAutorepayActivityActivity.class);
				BlankNoteAutorepayActivityActivity.this.finish();
				g.a.b(v, BlankNoteAutorepayActivityActivity.class);
			}
		});
		
        tvBlanknoteAutoRepayRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BlankNoteAutorepayActivityActivity.class);
                // isFastClick filters out quick repeat taps, so a double tap does not start the
                // record screen twice.
                if (!FastClickDetectUtil.isFastClick())
                    StringUtils.startActivity(BlankNoteAutorepayActivityActivity.this,
                        BlankNoteAutoPayRecordActivity.class);
                g.a.b(v, BlankNoteAutorepayActivityActivity.class);
            }
        });
       
        tvBlanknoteAutoRepayProtocol.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                g.a.a(v, BlankNoteAutorepayActivityActivity.class);

                // With no model or an empty withHoldUrl, tapping the protocol link does nothing.
                if(model!=null && !TextUtils.isEmpty(model.withHoldUrl ))
                    WebViewManager.enterWebView(BlankNoteAutorepayActivityActivity.this,
                        model.withHoldUrl, false);
                g.a.b(v, BlankNoteAutorepayActivityActivity.class);
            }
        });
        
		e.a.b(BlankNoteAutorepayActivityActivity.class.getName());
		
	}
	@Override
	public void onPause() {
		e.a.g(BlankNoteAutorepayActivityActivity.class.getName());
		super.onPause();
		e.a.h(BlankNoteAutorepayActivityActivity.class.getName());
		
	}

	@Override
	public void onRestart() {
		e.a.i(BlankNoteAutorepayActivityActivity.class.getName());
		super.onRestart();
		
	}

	@Override
	public void onResume() {
		e.a.e(BlankNoteAutorepayActivityActivity.class.getName());
		super.onResume();
		e.a.f(BlankNoteAutorepayActivityActivity.class.getName());
		
	}

	@Override
	public void onStart() {
		e.a.c(BlankNoteAutorepayActivityActivity.class.getName());
		super.onStart();
		e.a.d(BlankNoteAutorepayActivityActivity.class.getName());
		
	}

	@Override
	public void onStop() {
		
		super.onStop();
		c agent = e.a;
		
	}
	
	/**
	   * 读取传输过来的参数
	   */
	private void initFromIntent() {
	    try {
	        // getSerializableExtra returns null when the key is missing. A cast failure is caught
	        // and printed, which leaves model null instead of crashing onCreate.
	        model = (MyBlankNoteResponseModel) getIntent().getSerializableExtra(EXTRA_MODEL);

	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
