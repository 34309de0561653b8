/*
 * Shows a confirmation screen after feedback is sent: it sets up a titled navigation bar with its
 * left area hidden, and its single button closes the screen.
 */
package pelrino.cn.yaocaigou.component.aftersale.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvilio.method.g;
import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;

public class SubmitSucessActivity extends BaseActivity {
	public YSBNavigationBar nav_aftersale_submit_success;
	public Button button_ok;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        e.a.a(SubmitSucessActivity.class.getName());
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_sucess);
		// The button is looked up before setListener runs, because the listener is attached to
		// this field.
		button_ok = (Button) findViewById(R.id.ok);
		initHeaderView();
		setListener();
		e.a.b(SubmitSucessActivity.class.getName());
	}

	private void initHeaderView() {
		nav_aftersale_submit_success = (YSBNavigationBar) findViewById(R.id.nav_aftersale_submit_success);
		nav_aftersale_submit_success.setTitle("投诉建议");
		nav_aftersale_submit_success.setDefaultColorBar();
		nav_aftersale_submit_success.setLeftLayoutInvisible();
	}
	
	private void setListener() {
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, SubmitSucessActivity.class);
				// Finishing removes this screen from the back stack without setting any result for
				// the caller.
				SubmitSucessActivity.this.finish();
				g.a.b(v, SubmitSucessActivity.class);
			}
		});
	}
}
