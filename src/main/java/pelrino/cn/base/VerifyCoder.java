/*
 * A compound view for requesting and entering a verification code. It inflates
 * R.layout.verifycoder into itself. Clicking the send button checks the phone number given through
 * setCoder, starts a 30-second countdown on the button and asks VerifyWebHelper to send a code.
 * The countdown runs in an AsyncTask whose Timer thread publishes one tick per second to the UI
 * thread, and a network failure restores the button and cancels that task. setCoder must be called
 * before the button is clicked.
 */
package pelrino.cn.base;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelrino.cn.R;
import pelrino.cn.libs.util.AddressInfoHelper;
import pelrino.cn.verfication.net.VerifyWebHelper;

public class VerifyCoder extends LinearLayout
{

	public EditText et_input;
	public LinearLayout code_layout;
	public Button iv_code;
	public TextView tv_hintMessage;
	public TextView tv_verify_code_state;
	public String type;

	/**
	 * Phone number read by the click handler; it stays null until setCoder runs.
	 */
	public String Tel;

	public EditText et_password;

	/**
	 * Countdown task, replaced on each send; the network callbacks cancel it so that no further
	 * countdown updates reach the button.
	 */
	public AsyncTask<Integer, Integer, Integer> mAsyncTask;

	public Context context;

	public VerifyCoder(Context context)
	{
		super(context);
		this.context = context;
		initViews();
		setViews();
	}

	public VerifyCoder(Context context, AttributeSet set)
	{
		super(context, set);
		this.context = context;
		initViews();
		setViews();
	}

	private void initViews()
	{
		// Passing this as the root attaches the layout's views to the LinearLayout, so the lookups
		// below search the inflated content.
		View conView = LayoutInflater.from(context).inflate(R.layout.verifycoder, this);
		code_layout = (LinearLayout) conView.findViewById(R.id.security_get_code_layout);
		et_input = (EditText) conView.findViewById(R.id.security_verification_code);
		iv_code = (Button) conView.findViewById(R.id.security_get_code_iv);
		tv_hintMessage = (TextView) conView.findViewById(R.id.hintMessage);
		tv_verify_code_state = (TextView) conView.findViewById(R.id.tv_verify_code_state);
	}

	private void setViews()
	{
		iv_code.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				g.a.a(v, VerifyCoder.class);
				// Repeated taps within the fast-click window are dropped before any validation or
				// request.
				if (FastClickDetectUtil.isFastClick())
				{
					g.a.b(v, VerifyCoder.class);
					return;
				}
				// 验证手机号
				String phoneStr = Tel;
				// Concatenating "" turns a null Tel into the text "null" for validation instead of
				// throwing.
				boolean result = AddressInfoHelper.checkValidation(1,
						phoneStr + "");
				if(et_password!=null){
				    et_password.clearFocus();
				}
				if (!result)
				{
					Toast.makeText(context, "请输入正确手机号", Toast.LENGTH_SHORT).show();
					g.a.b(v, VerifyCoder.class);
					return;
				}

				try
				{
					// If a null Tel still reaches this point, isEmpty throws and the catch below
					// shows the same empty-number toast.
					if (!phoneStr.isEmpty())
					{
						// 点击之后，按键不可用，设置定时
						time();
						// The countdown starts before the request, so the button is already
						// disabled while the request is pending.
						VerifyWebHelper.sendVerificationCode(phoneStr, type,
								new IModelResultListener()
								{

									@Override
									public void onFail(String method, String message,
											String orgjson)
									{
										// Restores the button's idle look and cancels the
										// countdown, because publishProgress posts nothing once
										// the task is cancelled.
										iv_code.setEnabled(true);
										iv_code.setBackgroundDrawable(getResources().getDrawable(
												R.drawable.bg_code_normal));
										iv_code.setText("获取验证码");
										tv_hintMessage.setVisibility(View.GONE);
										mAsyncTask.cancel(true);
									}

									@Override
									public boolean onGetResultModel(NetResultModel resultModel)
									{
										Toast.makeText(context, resultModel.message,
												Toast.LENGTH_SHORT).show();
										return true;
									}

									@Override
									public void onSuccess(String method, Object result,
											List resultlist, String message, String orgjson)
									{
									}

									@Override
									public void onError(String msg)
									{
										iv_code.setEnabled(true);
										iv_code.setBackgroundDrawable(getResources().getDrawable(
												R.drawable.bg_code_normal));
										iv_code.setText("获取验证码");
										tv_hintMessage.setVisibility(View.GONE);
										mAsyncTask.cancel(true);
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									}
								});
					}
					else
					{
						Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					e.getStackTrace();
					Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				}
				g.a.b(v, VerifyCoder.class);
			}
		});

	}

	private void time()
	{
		// onPreExecute and onProgressUpdate run on the UI thread, while the TimerTask runs on the
		// Timer's own thread and reaches the button only through publishProgress.
		mAsyncTask = new AsyncTask<Integer, Integer, Integer>()
		{
			public int seconds;
			public Timer timer;

			@Override
			public void onPreExecute()
			{
				super.onPreExecute();
				iv_code.setEnabled(false);
				iv_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_code_enable));
				iv_code.setText("30秒后再发送");
				timer = new Timer();
				seconds = 30;
			}

			@Override
			public Integer doInBackground(Integer... params)
			{
				// doInBackground only schedules the timer and returns at once. The first tick
				// fires with no delay, so the label goes from 30 to 29 immediately; after 30 ticks
				// seconds reaches 0 and the timer cancels itself.
				timer.schedule(new TimerTask()
				{

					@Override
					public void run()
					{
						publishProgress(--seconds);
						if (seconds == 0)
							timer.cancel();
					}
				}, 0, 1000);
				return null;
			}

			@Override
			public void onProgressUpdate(Integer... values)
			{
				super.onProgressUpdate(values);
				iv_code.setText(values[0] + "秒后再发送");
				// The update with value 0 is the last one, and it returns the button to its
				// enabled idle state.
				if (values[0] == 0)
				{
					iv_code.setEnabled(true);
					iv_code.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_code_normal));
					iv_code.setText("获取验证码");
				}
			}

			@Override
			public void onPostExecute(Integer result)
			{
				super.onPostExecute(result);
			}
		}.execute(0, 0, 0);
	}

	/**
	 * Returns the text as typed, without trimming; the result is empty when nothing has been
	 * entered.
	 */
	public String getInputVerifyCode()
	{
		return et_input.getText().toString();
	}

	public void setCodeChangeListener(TextWatcher listener)
	{
		// Adds rather than replaces, so each call registers one more watcher.
		et_input.addTextChangedListener(listener);
	}

	public void setCodeStateShow(boolean show)
	{

		tv_verify_code_state.setVisibility(show ? VISIBLE : GONE);
	}

	public void setCoder(String phoneNumber, String type)
	{
		Tel = phoneNumber;
		this.type = type;
	}

	public void setInputLoseFocus(EditText register_user)
	{
		this.et_password = register_user;
	}

	public void setRepayStyle()
	{
		// Removes the input's background and padding; with weight 1, the input takes the width
		// that the fixed-size button leaves free.
		et_input.setBackgroundDrawable(null);
		et_input.setPadding(0, 0, 0, 0);
		et_input.setGravity(Gravity.CENTER_VERTICAL);
		et_input.setTextSize(14);
		et_input.setHintTextColor(getResources().getColor(R.color._999999));
		et_input.setHint(getContext().getString(R.string.text_please_input_verification_code));
		LayoutParams et_layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		et_layoutParams.weight = 1;
		et_layoutParams.rightMargin = 0;
		et_input.setLayoutParams(et_layoutParams);

		// The button gets a fixed 88 x 30 dp size, converted to pixels for the current screen.
		LayoutParams btn_layoutParams = new LayoutParams(DensityUtil.dip2px(getContext(), 88), DensityUtil.dip2px(getContext(), 30));
		iv_code.setLayoutParams(btn_layoutParams);
		iv_code.setTextSize(13);
	}
}
