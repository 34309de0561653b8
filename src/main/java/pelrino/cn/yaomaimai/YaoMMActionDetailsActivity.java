/*
 * Shows the details of one scan campaign, with every value read from the launching Intent's
 * extras, and offers scanning, sharing and an optional supplier link. onCreate sets the layout,
 * sizes views from the screen width, wires the click handlers and then fills the views. That order
 * matters because each step uses fields set by the one before it. Scanning and the supplier link
 * check login first and start it with a request code, and onActivityResult continues those flows.
 * Sharing fetches a share link for this event's id before opening the share board.
 */
package pelrino.cn.yaomaimai;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.home.net.HomeWebHelper;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaomaimai.scan.ActivityScanCodeV3;

//活动详情
public class YaoMMActionDetailsActivity extends BaseActivity {
	public YSBNavigationBar ysbNavigationBar;
	public TextView tv_drugname, tvShaoTitle, tv_scangain, tv_completeGain,
			tvPack, tvJoinedDrugStore, tvScanTimes, tvShowTimes, tv_activity_provider;
	public ImageView ivDetailsScan, iv_share;
	public RelativeLayout rl_drugheader;
	public ImageView iv_drugIcon;
	public TextView event_time;

	public static final String TAG = "YaoMMActionDetailsActivity";
	public LinearLayout ll_providerlink;
	public DisplayMetrics dm;// 用来获取机器屏幕像素
	/**
	 * Both are read once in initViews. screenW drives every proportional size set there.
	 */
	public int screenW, screenH;
	/**
	 * Request code for the login started from the supplier link. A successful login then finishes
	 * this screen in onActivityResult.
	 */
	public static final int GO_PARENT_PAGE_AFTER_LOGIN = 9999;

	public String eventid;
	public String drugIcon;
	public String subsidized1;
	public String subsidized2;
	public String cnname;
	public String scanTimes;
	public String showTimes;
	public String drugstore;
	public String pack;
	public String tags;
	public String content;

	public String providerMsg;//供应商信息；
	public String providerId;
	/**
	 * Campaign start and end in seconds. They are multiplied by 1000 before formatting.
	 */
	public long stime, etime;
	public int type;//为1时显示供应商入口

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(YaoMMActionDetailsActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaomaimai_main_action_details);
		// initViews must follow setContentView, and both onClickListener and getData need the view
		// fields it assigns.
		initViews();
		onClickListener();
		getData();
		e.a.b(YaoMMActionDetailsActivity.class.getName());

	}

	@Override
	public void onResume() {
		e.a.e(YaoMMActionDetailsActivity.class.getName());
		super.onResume();
		e.a.f(YaoMMActionDetailsActivity.class.getName());

	}

	private void getData() {
		Intent intent = getIntent();
		// getExtras returns null when the Intent has no extras, so this screen must be launched
		// with them. The bundle reads and the getStringExtra reads see the same values.
		Bundle bundle = intent.getExtras();
		eventid = bundle.getString("eventid");
		subsidized1 = intent.getStringExtra("subsidized1");
		drugIcon = intent.getStringExtra("drugicon");
		scanTimes = bundle.getString("saomacount");//扫码次数
		pack = bundle.getString("pack");
		drugstore = bundle.getString("drugstore");//参与药店
		showTimes = bundle.getString("sales");
		cnname = bundle.getString("cnname");
		subsidized2 = bundle.getString("subsidized2");
		tags = bundle.getString("tags");
		content = bundle.getString("content");

		providerMsg = bundle.getString("providerMsg");
		providerId = bundle.getString("providerId");
		// A missing long or int key reads as 0. Without type the supplier row is hidden, and
		// without times both dates show the epoch.
		stime = bundle.getLong("stime");
		etime = bundle.getLong("etime");
		type = bundle.getInt("type");

		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.drugdefault)
					.showImageOnFail(R.drawable.drugdefault)
					.showImageForEmptyUri(R.drawable.drugdefault)
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.build(); // 创建配置过得DisplayImageOption对象

			// A failure while building options or starting the load is caught, and the text setup
			// below still runs.
			ImageLoader.getInstance().displayImage(drugIcon, iv_drugIcon,
					options);
		} catch (Exception e) {
		}

		tv_drugname.setText(cnname);
		// Each value is placed inside an orange font tag and rendered as HTML. A null extra
		// appears as the word null.
		tvPack.setText(Html.fromHtml("药品规格：<font color='#fd5c02'>"+ pack +"</font> "));
		tvJoinedDrugStore.setText(Html.fromHtml("参与药店：<font color='#fd5c02'>"+ drugstore +"</font> "));
		tvScanTimes.setText(Html.fromHtml("扫码次数：<font color='#fd5c02'>"+ scanTimes +"</font> "));
		tvShowTimes.setText(Html.fromHtml("扫码奖励：<font color='#fd5c02'>"+ subsidized1 +"元/盒</font> "));

		if(type == 1){
			ll_providerlink.setVisibility(View.VISIBLE);
			// A null or empty supplier message leaves the text blank.
			tv_activity_provider.setText(TextUtils.isEmpty(providerMsg) ? "" : providerMsg);

			// The arrow appears only in the cases where a click would try to open the store:
			// logged in and a non-empty providerId.
			if(YSBAuthManager.isLogin()&&!TextUtils.isEmpty(providerId)){
				tv_activity_provider.setCompoundDrawablesWithIntrinsicBounds(null,
						null, getResources().getDrawable(R.drawable.arrow), null);
			}else{
				tv_activity_provider.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
			}

        } else {
            ll_providerlink.setVisibility(View.GONE);
        }

		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		// Date takes milliseconds, so the seconds are multiplied by 1000. Both ends use yyyy/MM/dd
		// in the device's default time zone.
		event_time.setText("活动时间："+ df.format(new Date(stime*1000)) + "-"+ df.format(new Date(etime*1000)));
		tvShaoTitle.setText(tags);
		// content comes from the extras and is rendered as HTML as it stands.
		tv_scangain.setText(Html.fromHtml(content));
		// subsidized2 is the second reward. It is shown per box alongside the per-scan reward
		// above.
		tv_completeGain.setText(Html.fromHtml("出售本药品，进入 “晒单成交” 晒出您的销售小票，再奖：" +
				"<font color='#ff6a19'>"+subsidized2+"元/盒</font> 。"));
	}

	public void initViews() {
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
		ysbNavigationBar.changeStyle(2);
		ysbNavigationBar.setTitle("活动详情");

		tv_drugname = (TextView) findViewById(R.id.textView_drugname);
		tvShaoTitle = (TextView) findViewById(R.id.tvShaoTitle);
		tv_scangain = (TextView) findViewById(R.id.textView5);
		ivDetailsScan = (ImageView) findViewById(R.id.iv_action_details_scan);
		iv_share = (ImageView) findViewById(R.id.iv_action_details_share);
		tv_completeGain = (TextView) findViewById(R.id.tv_order_item_unit);
		rl_drugheader = (RelativeLayout) findViewById(R.id.rl__action_details_drugheader);
		iv_drugIcon = (ImageView) findViewById(R.id.iv_drugicon);
		tvPack = (TextView) findViewById(R.id.tv_pack);
		tvJoinedDrugStore = (TextView) findViewById(R.id.tv_joined_drugs);
		tvScanTimes = (TextView) findViewById(R.id.tv_scantimes);
		tvShowTimes = (TextView) findViewById(R.id.tv_showtimes);
		ll_providerlink = (LinearLayout) findViewById(R.id.ll_providerlink);
		tv_activity_provider = (TextView) findViewById(R.id.tv_activity_provider);
		event_time = (TextView) findViewById(R.id.event_time);

		dm = new DisplayMetrics();
		// The default display's metrics give the pixel width that every size below is scaled from.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rl_drugheader.getLayoutParams();
		// Header height keeps a 476:1129 ratio to the screen width. For screenW 1080 it is
		// 1080*476/1129 = 455 after integer division.
		params1.height = screenW * 476 / 1129;
		rl_drugheader.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) iv_drugIcon.getLayoutParams();// 布局
		// The icon is 640 by 400 on a 1129-wide design, with 240 margins on each side. At width
		// 1080 that gives 612 by 382 with 229 margins, 1070 in total. Multiplying before dividing
		// keeps the truncation to a single step.
		params2.height = 400 * screenW / 1129;
		params2.width = 640 * screenW / 1129;
		params2.setMargins(240 * screenW / 1129, 0, 240 * screenW / 1129, 0);
		iv_drugIcon.setLayoutParams(params2);

		// 扫码
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) ivDetailsScan.getLayoutParams();// 布局
		// The scan and share buttons scale from a 640-wide design instead. The scan button is
		// square: 60*1080/640 = 101 pixels on a 1080 screen.
		params3.width = 60 * screenW / 640;
		params3.height = params3.width;
		params3.setMargins(130 * screenW / 640, 20 * screenW / 640,
				130 * screenW / 640, 18 * screenW / 640);
		ivDetailsScan.setLayoutParams(params3);

		// 分享
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) iv_share.getLayoutParams();// 布局
		// The share icon keeps a 40 by 60 shape, which is 67 by 101 at width 1080.
		params4.width = 40 * screenW / 640;
		params4.height = 60 * screenW / 640;
		params4.setMargins(0, 20 * screenW / 640, 140 * screenW / 640,
				18 * screenW / 640);
		iv_share.setLayoutParams(params4);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result ends here for every request code, so a cancelled login or store join
		// changes nothing.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		// After a login with no store yet, the join flow starts. With a store and an unchanged
		// city, nothing more happens. With a changed city, control falls through into the 9008
		// case, whose check then passes and finishes with the city change.
		case 9001:
			if(!JoinStoreHelper.isAddStore()){
				JoinStoreHelper.addStore(this);
				break;
			}
			if(!JoinStoreHelper.isCityChange())
				break;
		case 9008:// 加入药店
			// After the join-store flow, only a changed city leads further, to
			// finishWithCityChange.
			if(!JoinStoreHelper.isCityChange())
				break;
			JoinStoreHelper.finishWithCityChange(this);
			break;
		case GO_PARENT_PAGE_AFTER_LOGIN:
			// A login started from the supplier link closes this screen instead of opening the
			// store.
			if(YSBAuthManager.isLogin()){
				finish();
			}
			break;
		}
	}

	public void onClickListener() {
		// 加载
		initLoadingView(rl_drugheader, new loadingViewListener() {
			@Override
			public void exceptionCatch(Exception e) {
			}
			@Override
			public void timeout() {
			}
			@Override
			public void cancelClick() {
			}
			@Override
			public void backgroundClick() {
			}
		});
		ivDetailsScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YaoMMActionDetailsActivity.class);
				// This is the same gate as the list rows' status button: login with 9001, then
				// store membership with 9008, then the scan ban, and only then the scan screen.
				if(!YSBAuthManager.isLogin()){
					YSBAuthManager.enterLogin(YaoMMActionDetailsActivity.this, 9001);
					// Every early return repeats g.a.b so that the g.a.a above is matched on all
					// paths.
					g.a.b(v, YaoMMActionDetailsActivity.class);
					return;
				}else{
					if(!JoinStoreHelper.isAddStore()){
						JoinStoreHelper.addStore(YaoMMActionDetailsActivity.this, getResources().getString(R.string.hint_join_shop_scan),
								9008);
						g.a.b(v, YaoMMActionDetailsActivity.class);
						return;
					}
				}

				if (YSBUserManager.getUserInfo().saomaforbidden == 1) {
					final UniversalDialog notificationDialog = new UniversalDialog(YaoMMActionDetailsActivity.this);
					notificationDialog.setTitle("温馨提示");
					notificationDialog
							.setContent(""
									+ YSBUserManager.getUserInfo().forbidden_msg);
					notificationDialog.addButton("知道了", 1, new UniversalDialog.OnClickListener() {
						@Override
						public void onClick(UniversalDialog dialog,
								View contentView) {
							dialog.dismiss();
						}
					});
					notificationDialog.show();
					g.a.b(v, YaoMMActionDetailsActivity.class);
					return;
				}
				Intent intent = new Intent(YaoMMActionDetailsActivity.this, ActivityScanCodeV3.class);
				startActivity(intent);
				g.a.b(v, YaoMMActionDetailsActivity.class);
			}
		});

		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				g.a.a(arg0, YaoMMActionDetailsActivity.class);
				// Rapid repeat taps are dropped before any login check or network request.
				if(FastClickDetectUtil.isFastClick()){
					g.a.b(arg0, YaoMMActionDetailsActivity.class);
					return;
				}
				if(!YSBAuthManager.isLogin()){
					// Unlike the scan and supplier buttons, this login call passes no request
					// code.
					YSBAuthManager.enterLogin(YaoMMActionDetailsActivity.this);
					g.a.b(arg0, YaoMMActionDetailsActivity.class);
					return;
				}
				// eventid must be a numeric string. Integer.valueOf rejects null or non-digit text
				// before any request is made.
				HomeWebHelper.getShareDetail(3, Integer.valueOf(eventid), 0, 0,
						new IModelResultListener<ShareUrlModel>() {

					@Override
					public boolean onGetResultModel(NetResultModel model) {
						// Dismisses the loading dialog whenever a result model arrives, and hands
						// true back to the caller.
						LoadingDialogManager.mInstance.dismissDialog();
						return true;
					}

					@Override
					public void onError(String responseString) {
					}

					@Override
					public void onSuccess(String _id, ShareUrlModel item,
							List<ShareUrlModel> list, String jsonResult,String appMessage) {
						// The ShareUrlModel returned by the server goes straight to the share
						// board.
						UMShareHelper.showShareBoard(YaoMMActionDetailsActivity.this, item);
					}

					@Override
					public void onFail(String errorCode, String appMsg, String responseString) {
						// Failure code 40020 sends the user to login. Any other failure shows the
						// server's appMsg as a toast.
						if(errorCode.equals("40020")){
							YSBAuthManager.enterLogin(YaoMMActionDetailsActivity.this);
						}else{
							showToast(appMsg);
						}
					}
				});
				g.a.b(arg0, YaoMMActionDetailsActivity.class);
			}
		});

		tv_activity_provider.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, YaoMMActionDetailsActivity.class);
				if(!YSBAuthManager.isLogin()){
					// Uses GO_PARENT_PAGE_AFTER_LOGIN, so a successful login finishes this screen
					// instead of opening the store.
					YSBAuthManager.enterLogin(YaoMMActionDetailsActivity.this, GO_PARENT_PAGE_AFTER_LOGIN);
					g.a.b(v, YaoMMActionDetailsActivity.class);
					return;
				}
				// An empty id does nothing. A non-numeric id fails parseInt and is only logged, so
				// no store opens.
				if(!TextUtils.isEmpty(providerId)){
					try {
						int id = Integer.parseInt(providerId);

						BusinessStoreManager.startBusinessStore(YaoMMActionDetailsActivity.this, id);
					} catch (Exception e) {
						Log.e("yaomaimaiactiondetials", e.toString());
					}
				}
				g.a.b(v, YaoMMActionDetailsActivity.class);
			}
		});
	}

}
