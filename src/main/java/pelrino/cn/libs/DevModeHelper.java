/*
 * Lets testers switch the app between backend servers. Repeated taps reported to manyClicks
 * vibrate and set the IS_ACTIVATE flag once the count reaches seven. checkActivation then shows a
 * dialog whose buttons call turnOn or turnOff, which wipe preferences and local data, store the
 * chosen domain under IS_DEV and a label under SERVER_TYPE, and restart the process. checkDomain
 * copies IS_DEV into DOMAIN, and isLive reads it back. CLICK_TIMES and the activation flag are
 * shared by these paths and reset by 30-second countdowns and by checkDomain.
 */
package pelrino.cn.libs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.UniversalDialog;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.more.AboutUsActivity;
import pelrino.cn.libs.util.FileUtil;

/**
 * 类描述：开发模式服务器切换的帮手
 */

@Deprecated
public class DevModeHelper {

	// 开发服：0 ; 测试服：1 ; RC服：3;  自定义：2

	private static final int DEV = 0;
	/**
	 * These values are the keys turnOn switches on; any other value still clears data and restarts
	 * but writes no domain.
	 */
	private static final int INTERNAL_DEV = 1;
	private static final int DUMMY = 2;
	private static final int RC = 3;
	// 是否开启开发模式
	private static final String IS_DEV = "isDev";

	// 当前使用的域名
	public static final String DOMAIN = "domainName";

	// 是否激活开发模式(手机震动一次)
	private static final String IS_ACTIVATE = "isActivated";

	// 当前环境
	public static final String SERVER_TYPE = "SERVER_TYPE";

	// 连击次数7次开启震动
	static int CLICK_TIMES = 0;

	/**
	 * These domains are read from string resources during class initialization, so the application
	 * instance must exist before DevModeHelper is first used.
	 */
	public static final String LIVE_DOMAIN = YaoShiBangApplication.getInstance()
			.getString(R.string.current_domain);// 当前正式服的域名

	public static final String DEV_DOMAIN = YaoShiBangApplication.getInstance()
			.getString(R.string.dev_domain);// 开发服的域名

	public static final String INTERNAL_DEV_DOMAIN = YaoShiBangApplication.getInstance()
			.getString(R.string.internal_dev_domain);// 测试服的域名
	
	/**
	 * Not final: the custom-server button overwrites it with the typed address plus a trailing
	 * slash just before turnOn(DUMMY) stores it.
	 */
	public static String DUMMY_DOMAIN = YaoShiBangApplication.getInstance()
			.getString(R.string.dummy_domain);// 本地测试服的域名

	public static final String RC_DOMAIN = YaoShiBangApplication.getInstance()
			.getString(R.string.rc_domain);// RC版本的域名

	/**
	 * Resets activation, the click count and isLog, then uses a stored IS_DEV domain, if any, as
	 * DOMAIN and sets isLog true; with none stored, DOMAIN becomes LIVE_DOMAIN.
	 */
	public static void checkDomain() {

		String domainName = LIVE_DOMAIN;
		// 初始化各种开关 是否激活 设置为false 连击次数设置为0
		AppConfig.setUserDefault(IS_ACTIVATE, false);
		CLICK_TIMES = 0;
		AppConfig.setUserDefault("isLog", false);

		if (AppConfig.getUserDefault(IS_DEV, String.class) != null) {
			// 如果已经设置为rc服或测试服，会从数据库取之前选择的服务器环境
			domainName = AppConfig.getUserDefault(IS_DEV, String.class);
			AppConfig.setUserDefault("isLog", true);
		}

		AppConfig.setUserDefault(DOMAIN, domainName);

		// Only the test-server domain gets its SERVER_TYPE label written here.
		if (AppConfig.getUserDefault(DOMAIN, String.class) != null
				&& AppConfig.getUserDefault(DOMAIN, String.class).equals(
						INTERNAL_DEV_DOMAIN))
			AppConfig.setUserDefault(SERVER_TYPE, "测试服");
	}

	/**
	 * 手机震动，点击开启开发者模式
	 * 
	 * @param context
	 */
	public static void manyClicks(final Context context) {
		
		// Each call adds one; from the seventh call on, every call vibrates, shows the toast and
		// sets IS_ACTIVATE again.
		CLICK_TIMES++;
		if (CLICK_TIMES >= 7) {
			// 再次点击引发震动
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);

			long[] pattern = { 100, 400 }; // 停止 开启
			vibrator.vibrate(pattern, -1); // 不重复
			Toast.makeText(context, "dev activated", Toast.LENGTH_SHORT).show();
			// 激活本地服务
			AppConfig.setUserDefault(IS_ACTIVATE, true);
		}
		// 30秒后重置CLICK_TIMES并取消激活
		new AsyncTask<Integer, Integer, Integer>() {

			Timer timer;
			int seconds;

			protected void onPreExecute() {
				super.onPreExecute();
				timer = new Timer();
				seconds = 30;
			}

			protected Integer doInBackground(Integer... params) {
				// schedule returns at once; ticks come from the Timer thread, immediately and then
				// every 1000 ms. seconds starts at 30 and is decremented before publishing, so 29
				// down to 0 arrive, the last about 29 seconds after the first. Each call starts
				// its own countdown, and each one that reaches zero resets the count.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						publishProgress(--seconds);// 每次publishProgress
													// 都会回调onProgressUpdate()
						if (seconds == 0) {
							timer.cancel();
						}
					}
				}, 0, 1000);

				return null;
			}

			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				if (values[0] == 0) {
					// 倒计时结束 取消激活状态
					CLICK_TIMES = 0;
					AppConfig.setUserDefault(IS_ACTIVATE, false);
				}
			};

			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
			}

		}.execute();

	}

	/**
	 * Opens AboutUsActivity only while the activation flag is set; otherwise the call does
	 * nothing.
	 */
	public static void goToAboutUs(Context context) {
		if (AppConfig.getUserDefault(IS_ACTIVATE, boolean.class))
			context.startActivity(new Intent(context, AboutUsActivity.class));
	}

	/**
	 * 开发者模式已激活时弹出服务器切换对话框
	 */
	public static void checkActivation(final Context context) {

		// Without activation no dialog appears; with it, the click count starts again from zero.
		if (!AppConfig.getUserDefault(IS_ACTIVATE, boolean.class))
			return;

		CLICK_TIMES = 0;
		final UniversalDialog dialog = new UniversalDialog(context);
		dialog.setTitle("欢迎进入YOSBOND测试模式");

		final EditText et = new EditText(context);
		et.setHint("请输入假接口的ip尾数");
		// The field is prefilled with an address prefix for the tester to complete; the text as
		// typed, plus '/', becomes the custom domain.
		et.setText("http://192.168.0.");
		dialog.ll_buttonBar_vertical.addView(et);
		
		dialog.addButtonVertical("自定义接口", 1,
				new UniversalDialog.OnClickListener() {
			
					@Override
					public void onClick(UniversalDialog dialog, View clickedview) {
						// Only a fully empty field is rejected; the untouched prefix passes.
						if(et.getText().toString().isEmpty()){
							Toast.makeText(context, "请输入你的ip尾数", Toast.LENGTH_SHORT).show();
							return;
						}
						// 本地服
						DUMMY_DOMAIN = et.getText().toString()+"/";
						turnOn(DUMMY);
					}
				});
		dialog.addButtonVertical("开发服", 1,
				new UniversalDialog.OnClickListener() {

					@Override
					public void onClick(UniversalDialog dialog, View clickedview) {
						// 开发服
						turnOn(DEV);
					}
				});

		dialog.addButtonVertical("测试服", 1,
				new UniversalDialog.OnClickListener() {

					@Override
					public void onClick(UniversalDialog dialog, View clickedview) {
						// 测试服
						turnOn(INTERNAL_DEV);
					}
				});

		dialog.addButtonVertical("RC服", 1,
				new UniversalDialog.OnClickListener() {

					@Override
					public void onClick(UniversalDialog dialog, View clickedview) {
						// rc服
						turnOn(RC);
					}
				});

		dialog.addButtonVertical("正式服", 1,
				new UniversalDialog.OnClickListener() {

					@Override
					public void onClick(UniversalDialog dialog, View clickedview) {
						// 关闭开发者模式
						turnOff();
					}
				});

		dialog.show();
		// 30秒倒计时，结束后关闭对话框
		new AsyncTask<Integer, Integer, Integer>() {

			Timer timer;
			int seconds;

			protected void onPreExecute() {
				super.onPreExecute();
				timer = new Timer();
				seconds = 30;
			}

			protected Integer doInBackground(Integer... params) {
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						publishProgress(--seconds);// 每次publishProgress
													// 都会回调onProgressUpdate()
						if (seconds == 0) {
							timer.cancel();
						}
					}
				}, 0, 1000);

				return null;
			}

			// Each tick rewrites the countdown message; at 0 the dialog closes and the click count
			// resets, and a dialog already closed by the user cancels the task.
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				// 对话框已关闭则取消任务
				if (!dialog.isShowing()) {
					this.cancel(true);
				}

				dialog.setContent("您已激活YOSBOND测试模式，本手机将于" + values[0]
						+ "秒后自爆，请迅速撤离！");
				if (values[0] == 0) {
					dialog.dismiss();
					CLICK_TIMES = 0;
				}
			};

			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
			}

		}.execute(0, 0, 0);
	}

	private Button setButton(final Context context, final int strResourceId,
			String text) {
		Button button = new Button(context);
		button.setText("text");
		button.setTextColor(context.getResources()
				.getColor(R.color.white));
		button.setBackgroundResource(R.drawable.bt_dialog_orange);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				turnOn(strResourceId);
			}
		});
		return button;
	}

	/**
	 * 打开开发者模式会重启APP
	 * 
	 * @param strResourceId
	 */
	public static void turnOn(int strResourceId) {
		// Clearing runs first, so the IS_DEV and SERVER_TYPE values written next are not removed
		// by it.
		clearData();
		switch (strResourceId) {
		case DEV:
			AppConfig.setUserDefault(IS_DEV, DEV_DOMAIN);
			AppConfig.setUserDefault(SERVER_TYPE, "开发服");
			break;
		case INTERNAL_DEV:
			AppConfig.setUserDefault(IS_DEV, INTERNAL_DEV_DOMAIN);
			AppConfig.setUserDefault(SERVER_TYPE, "测试服");
			break;
		case RC:
			AppConfig.setUserDefault(IS_DEV, RC_DOMAIN);
			AppConfig.setUserDefault(SERVER_TYPE, "RC服");
			break;
		case DUMMY:
			AppConfig.setUserDefault(IS_DEV, DUMMY_DOMAIN);
			AppConfig.setUserDefault(SERVER_TYPE, "自定义口");
			break;
		}
		restartApp();
	}

	/**
	 * 关闭开发者模式会重启APP
	 */
	public static void turnOff() {
		clearData();
		// Storing LIVE_DOMAIN in IS_DEV instead of leaving it unset means checkDomain still finds
		// a value and turns isLog on.
		AppConfig.setUserDefault(IS_DEV, LIVE_DOMAIN);
		AppConfig.setUserDefault(SERVER_TYPE, "");
		restartApp();
	}

	/**
	 * 重启APP
	 */
	private static void restartApp() {
		// Starts this package's launch intent from the application, then System.exit ends the
		// current process, so static fields such as CLICK_TIMES and DUMMY_DOMAIN start over.
		Intent intent = YaoShiBangApplication.getInstance().getBaseContext()
				.getPackageManager()
				.getLaunchIntentForPackage(YaoShiBangApplication.getInstance().getBaseContext().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		YaoShiBangApplication.getInstance().startActivity(intent);
		System.exit(0);
	}

	/**
	 * 清空偏好设置配置与数据库内容
	 */
	private static void clearData() {
		// Removes every entry in the YSB_Config preferences, deletes the launch_ad file and
		// reinitializes the database through AppConfig.
		SharedPreferences.Editor editor = YaoShiBangApplication.getInstance().getSharedPreferences(
				"YSB_Config", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		FileUtil.deleteContextFile(YaoShiBangApplication.getInstance()
				.getBaseContext(), "launch_ad");
		AppConfig.initDatabase();
	}

	/**
	 * 是否为正式服
	 */
	public static boolean isLive() {
		// With no IS_DEV stored the app counts as live; otherwise live means DOMAIN equals
		// LIVE_DOMAIN, as after turnOff followed by checkDomain.
		boolean isLive = AppConfig.getUserDefault(IS_DEV, String.class) != null ? AppConfig
				.getUserDefault(DOMAIN, String.class).equals(
						LIVE_DOMAIN)
				: false;

		return AppConfig.getUserDefault(IS_DEV, String.class) != null ? isLive
				: true;
	}
}
