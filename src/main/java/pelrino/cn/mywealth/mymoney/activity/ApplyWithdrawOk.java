/*
 * Confirms a submitted withdrawal: it shows the transaction number from the intent extra
 * "transactionnumber" in an orange span, and its button unwinds the activity stack back to
 * MyMoneyActivity.
 */
package pelrino.cn.mywealth.mymoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.mywealth.mymoney.MyMoneyActivity;

public class ApplyWithdrawOk extends BaseActivity {
	
	TextView barginNumber;
	Button btnOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_withdraw_ok_activity);
		
		ImageButton headerBack = (ImageButton) findViewById(R.id.headerBack);
		// The back button is hidden and its listener does nothing, so the confirm button is the
		// on-screen way out of this page.
		headerBack.setVisibility(View.INVISIBLE);
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		barginNumber = (TextView) findViewById(R.id.tv_barginNumber);
		btnOk = (Button) findViewById(R.id.btn_ok);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finishToActivity on the application singleton is given MyMoneyActivity.class as
				// the screen to return to.
				YaoShiBangApplication.getInstance().finishToActivity(MyMoneyActivity.class);
			}
		});
		
		String barginNumberStr = getIntent().getStringExtra("transactionnumber");
		
		// If the extra is missing, string concatenation puts the text null inside the orange span.
		barginNumber.setText(Html.fromHtml("交易号：" + "<font color=\"#ff5900\">" + barginNumberStr + "</font>"));

	}

	@Override
	public Intent getIntent() {
		return super.getIntent();
	}

	
}
