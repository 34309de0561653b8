/*
 * Builds a password reset screen whose old, new and confirm fields, tip text, back button and
 * confirm button are sized from the screen width. onCreate inflates the layout, then InitView
 * reads the display metrics and scales each view's layout params against a 640-unit-wide design.
 * setListener wires the back button to finish. Any touch the activity itself receives posts a
 * message to a handler, which hides the soft keyboard from all three password fields.
 */
package pelrino.cn.home.more;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.libs.AnimationMethod;

public class ResetPasswordActivity extends BaseActivity {

	/**
	 * 功能描述：密码重置
	 */
	private ImageButton headerBack;
	private RelativeLayout headerLayout;
	/**
	 * Filled by InitView from the default display; screenW drives every size InitView sets.
	 */
	public int screenW, screenH;
	public DisplayMetrics dm;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText affirmPassword;
	private TextView tvPasswordTips;
	private Button confirmResetBtn;
	private AnimationMethod animationTools;

	/**
	 * Message code that UIHandle treats as a request to hide the soft keyboard; sendMSG posts it
	 * on each touch.
	 */
	private final int HIDING_KEYBOARD = 0;

	private void setListener() {
		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		confirmResetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Must run after setContentView, since findViewById only finds views in the inflated layout.
	 * It must also run before setListener, which uses headerBack and confirmResetBtn.
	 */
	void InitView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;

		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		headerBack = (ImageButton) findViewById(R.id.headerBack);
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		affirmPassword = (EditText) findViewById(R.id.affirmPassword);
		tvPasswordTips = (TextView) findViewById(R.id.tvPasswordTips);
		confirmResetBtn = (Button) findViewById(R.id.confirmResetBtn);

		/**
		 * screenW-页面宽度
		 */
		// headerLayout
		RelativeLayout.LayoutParams hL = (RelativeLayout.LayoutParams) headerLayout
				.getLayoutParams();
		hL.width = screenW; // 规范内尺寸w
		// Integer arithmetic runs left to right and truncates at each division: with screenW 640,
		// 640*31/875 is 22, times 145 is 3190, and /38 gives a height of 83 pixels.
		hL.height = screenW * 31 / 875 * 145 / 38;
		headerLayout.setLayoutParams(hL);

		// headerBack
		RelativeLayout.LayoutParams hB = (RelativeLayout.LayoutParams) headerBack
				.getLayoutParams();
		// Scales a 162-unit width on the 640-unit design, and the height keeps the 162:63 ratio;
		// for example, screenW 1080 gives width 273 and height 106.
		hB.width = screenW * 162 / 640; // 规范内尺寸w
		hB.height = hB.width * 63 / 162;
		// The top margin centres the back button vertically in the header: at screenW 640, (83 -
		// 63) / 2 is 10.
		hB.setMargins(0, (hL.height - hB.height) / 2, 0, 0);
		headerBack.setLayoutParams(hB);

		// oldPassword
		RelativeLayout.LayoutParams oP = (RelativeLayout.LayoutParams) oldPassword
				.getLayoutParams();
		// Each input is 460 design units wide with a 460:66 aspect. At screenW 640 that is 460 by
		// 66 pixels, and the 90-unit side margins make 90 + 460 + 90 = 640, so the field is
		// centred.
		oP.width = screenW * 460 / 640; // 规范内尺寸w
		oP.height = oP.width * 66 / 460;
		// The 116-unit top margin is the gap below the header; the later fields use 70, 26 and 90
		// units to set the form's vertical spacing.
		oP.setMargins(screenW * 90 / 640, screenW * 116 / 640, screenW * 90
				/ 640, 0);
		oldPassword.setLayoutParams(oP);

		// newPassword
		RelativeLayout.LayoutParams nP = (RelativeLayout.LayoutParams) newPassword
				.getLayoutParams();
		nP.width = screenW * 460 / 640; // 规范内尺寸w
		nP.height = nP.width * 66 / 460;
		nP.setMargins(screenW * 90 / 640, screenW * 70 / 640, screenW
				* 90 / 640, 0);
		newPassword.setLayoutParams(nP);

		// affirmPassword
		RelativeLayout.LayoutParams aP = (RelativeLayout.LayoutParams) affirmPassword
				.getLayoutParams();
		aP.width = screenW * 460 / 640; // 规范内尺寸w
		aP.height = aP.width * 66 / 460;
		aP.setMargins(screenW * 90 / 640, screenW * 26 / 640, screenW
				* 90 / 640, 0);
		affirmPassword.setLayoutParams(aP);
		
		// tvPasswordTips
		RelativeLayout.LayoutParams tv = (RelativeLayout.LayoutParams) tvPasswordTips
				.getLayoutParams();
		// Only margins are set for the tip text, so its width and height stay as the layout
		// declares them.
		tv.setMargins(screenW * 90 / 640, screenW * 10 / 640, 0, 0);
		tvPasswordTips.setLayoutParams(tv);
		
		// confirmResetBtn
		RelativeLayout.LayoutParams cR = (RelativeLayout.LayoutParams) confirmResetBtn
				.getLayoutParams();
		cR.width = screenW * 460 / 640; // 规范内尺寸w
		cR.height = cR.width * 66 / 460;
		cR.setMargins(screenW * 90 / 640, screenW * 90 / 640, screenW
				* 90 / 640, 0);
		confirmResetBtn.setLayoutParams(cR);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_resetpassword);

		InitView();
		setListener();
		
	}

	/**
	 * 点击屏幕处理点击事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks the event consumed; the keyboard is hidden through the handler
		// rather than directly here.
		sendMSG(HIDING_KEYBOARD);
		return true;
	}

	/**
	 * 发送数据到UIhandle
	 */
	public void sendMSG(int i) {
		Message msg = new Message();
		msg.what = i;
		// sendMessage queues the message, so the hiding runs on a later pass of the handler's
		// looper, not inside onTouchEvent.
		UIHandle.sendMessage(msg);
	}

	private final Handler UIHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDING_KEYBOARD:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard against each password field's window token, whichever of them
				// opened it.
				imm.hideSoftInputFromWindow(oldPassword.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(affirmPassword.getWindowToken(), 0);
				break;
			default:
				break;
			}
		}
	};
}
