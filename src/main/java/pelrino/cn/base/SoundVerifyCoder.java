/*
 * Composite widget for requesting a verification code delivered by phone call. Clicking the code
 * layout checks the number set through setCoder, hides the trigger text, starts a 30-second
 * countdown task and asks VerifyWebHelper for a call with the stored type. A failure or error
 * callback shows the trigger again and cancels the countdown; the countdown reaching zero restores
 * the trigger as well. setCoder must run before a click, since the click reads Tel and type.
 */
package pelrino.cn.base;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelrino.cn.R;
import pelrino.cn.libs.util.AddressInfoHelper;
import pelrino.cn.verfication.net.VerifyWebHelper;

public class SoundVerifyCoder extends RelativeLayout {
	public Context context;
	public LinearLayout code_layout;
	public TextView tv_code;
	public TextView tv_hintMessage;
	public TextView tv_verify_code_state;
	public String Tel;
	public String type;
    public AsyncTask<Integer, Integer, Integer> mAsyncTask;
    
	public SoundVerifyCoder(Context c) {
		super(c);
		context = c;
		this.initViews();
		this.setViews();
	}

	public SoundVerifyCoder(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		this.initViews();
		this.setViews();
	}

	private void initViews() {
		// Inflating with this as the root attaches the layout to this view and returns it, so rl
		// is this widget.
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.soundverifycoder, this);
		code_layout = (LinearLayout) rl
				.findViewById(R.id.security_get_code_layout);
		tv_code = (TextView) rl.findViewById(R.id.security_get_code_iv);
		tv_hintMessage = (TextView) rl.findViewById(R.id.hintMessage);
		tv_verify_code_state = (TextView) rl.findViewById(R.id.tv_verify_code_state);
		
		// setFlags replaces the paint's whole flag set with underline only, which is why
		// anti-aliasing is switched back on next.
		tv_code.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_code.getPaint().setAntiAlias(true);// 抗锯齿
	}
	
	private void setViews() {
		// 点击获取验证码按钮
		code_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, SoundVerifyCoder.class);
				String getPhoneNumber = Tel;
				// Concatenating with "" turns a null Tel into the text "null", so without a
				// setCoder call the check sees that string; if a null number still passed, isEmpty
				// below would throw and the catch shows the empty-number message.
				if( !AddressInfoHelper.checkValidation( 1, "" + getPhoneNumber) ) {
					Toast.makeText(context, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				} else {
					try {
						if (getPhoneNumber.isEmpty()) {
							Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
						} else {
							tv_code.setVisibility(View.INVISIBLE);
							tv_verify_code_state.setVisibility(View.INVISIBLE);
							// Started before the request so that mAsyncTask is already set when
							// onFail or onError cancel it.
							time();
							VerifyWebHelper.getSoundVerifyCode(getPhoneNumber, type,
									new IModelResultListener() {
										@Override
										public void onSuccess(String code,
												Object model,
												List modelList,
												String message,
												String responseString) {
										}

										@Override
										public void onFail(String code,
												String message,
												String responseString) {
											tv_verify_code_state.setVisibility(View.VISIBLE);
											tv_code.setVisibility(View.VISIBLE);
											tv_hintMessage.setVisibility(View.GONE);
											// After cancel(true), publishProgress no longer posts
											// updates, so the countdown text stops changing.
											mAsyncTask.cancel(true);
										}

										@Override
										public void onError(String error) {
											tv_verify_code_state.setVisibility(View.VISIBLE);
											tv_code.setVisibility(View.VISIBLE);
											tv_hintMessage.setVisibility(View.GONE);
											mAsyncTask.cancel(true);
											Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
										}

										@Override
										public boolean onGetResultModel(
												final NetResultModel resultModel) {
											// Shows the server message carried by the result model
											// as a toast.
											Toast.makeText(context, resultModel.message, Toast.LENGTH_SHORT).show();
											return true;
										}
									});
						}
					} catch (Exception e) {
						e.getStackTrace();
						Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					}
				}
				g.a.b(v, SoundVerifyCoder.class);
			}
		});
	}
	
	private void time() {
        mAsyncTask = new AsyncTask<Integer, Integer, Integer>() {
            public Timer timer;
            public int seconds;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                tv_code.setVisibility(View.INVISIBLE);
                tv_verify_code_state.setVisibility(View.INVISIBLE);
                tv_hintMessage.setVisibility(View.VISIBLE);
                timer = new Timer();
                seconds = 30;
            }

            @Override
            public Integer doInBackground(Integer... params) {
                // The timer fires at once and then every 1000 ms, while doInBackground returns
                // straight away, so the countdown lives on in the Timer thread. The pre-decrement
                // means the first tick publishes 29 and the thirtieth, about 29 s later, publishes
                // 0 and cancels the timer.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        publishProgress(--seconds);
                        if (seconds == 0) {
                            timer.cancel();
                        }
                    }
                }, 0, 1000); // 执行任务
                return null;
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                tv_hintMessage.setText("请留意来电并接听(" + values[0] + "s)");
                // Re-hides the trigger on every tick, then at 0 restores it and removes the hint.
                tv_code.setVisibility(View.INVISIBLE);
				tv_verify_code_state.setVisibility(View.INVISIBLE);
                if (values[0] == 0) {
                    tv_verify_code_state.setVisibility(View.VISIBLE);
                    tv_code.setVisibility(View.VISIBLE);
                    tv_hintMessage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPostExecute(Integer result) {
                super.onPostExecute(result);
            }
        };
        // The arguments are not read by doInBackground.
        mAsyncTask.execute(0, 0, 0);
    }
	
	public void setCoder(String tel, String type) {
		this.Tel = tel;
		this.type = type;
		
	}
}
