/*
 * Shows a provider's profile page. It reads the provider id from the launching intent and keeps
 * the content hidden until YaoshitongWebHelper.getProviderInfo returns, then fills the title bar,
 * logo, description, business scope, delivery policy and QR code. Tapping follow toggles the favor
 * state on the server and then reloads the whole page. Tapping enter or the QR row opens other
 * store screens, and the switch stores a per-provider do-not-disturb flag through ChatDBHelper.
 * The loaded model is kept in providerInfoNetModel so the listeners can read its name, logo and QR
 * code.
 */
package pelrino.cn.yaoshitong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaoshitong.model.ProviderInfoNetModel;
import pelrino.cn.yaoshitong.net.YaoshitongWebHelper;
import pelrino.cn.yaoshitong.util.ChatDBHelper;

/**
 * 资料页 -- 商家信息
 *
 */
public class StoreIntroductionActivity extends BaseActivity {

	public static final String INTENT_KEY_PROVIDERID = "providerid";

	public ViewHolder viewHolder;

	/**
	 * Starts as an empty model rather than null, so the switch and QR listeners can read fields
	 * before the load finishes; it is replaced by the server item on success.
	 */
	public ProviderInfoNetModel providerInfoNetModel = new ProviderInfoNetModel();
	/**
	 * Read once from the intent in getIntentData; stays 0 when the extra is absent.
	 */
	public int providerid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String className = StoreIntroductionActivity.class.getName();
		e.a.a(className);
		super.onCreate(savedInstanceState);
		// Runs before setView and fillData because both use providerid, to read the local notify
		// flag and to request the profile.
		getIntentData();
		setContentView(R.layout.message_store_introduction);

		// The holder must exist before setView, initListener and fillData, which all reach views
		// through it.
		viewHolder = new ViewHolder(this);

		setView();

		// Listeners are attached after setView so the initial setChecked call on the switch does
		// not trigger a database write.
		initListener();

		fillData();

		String name = StoreIntroductionActivity.class.getName();
		e.a.b(name);
	}

	/**
	 * 加载数据
	 */
	private void fillData() {
		// The loading view is hidden again in onFail, onError and onSuccess.
		showLoadingView();
		YaoshitongWebHelper.getProviderInfo(providerid, new IModelResultListener<ProviderInfoNetModel>() {

			@Override
			public boolean onGetResultModel(NetResultModel result) {
				return true;
			}

			@Override
			public void onFail(String state, String message, String responseString) {
				showToast(message);
				hideLoadingView();
			}

			@Override
			public void onError(String errorMessage) {
				hideLoadingView();
			}

			@Override
			public void onSuccess(String info, ProviderInfoNetModel item,
					List<ProviderInfoNetModel> items, String message,
					String responseString) {
				// Storing the item lets the follow, QR and switch listeners use the loaded name,
				// logo and QR code.
				providerInfoNetModel = item;
				viewHolder.nav_message_store_introduction.setTitle(item.full_name);
				ImageLoaderHelper.displayImage(item.allLogoUrl, viewHolder.iv_logo, R.drawable.msg_im_store_logo_default);
				viewHolder.tv_title.setText(item.full_name);
				viewHolder.tv_description.setText(item.description);
				// The business scope list is joined into one string by CommonUtil.listToString
				// with '/' as the separator.
				viewHolder.tv_business.setText(CommonUtil.listToString(item.business_scope, '/'));
				viewHolder.tv_delivery.setText(item.delivery_policy);
				ImageLoaderHelper.displayImage(item.qrCode,viewHolder.iv_QRCode);
				// Records the current favor value as the follow button's tag, which the follow
				// click handler reads to decide which state to send.
				showFollow(item.favor);
				// When partnerType is 3, the follow and enter-store row is hidden.
				if(providerInfoNetModel.partnerType == 3){
					viewHolder.ll_store_action.setVisibility(View.GONE);
				}
				// The content becomes visible only after a successful load; on failure or error it
				// stays hidden as setView left it.
				viewHolder.ll_root.setVisibility(View.VISIBLE);
				hideLoadingView();
			}
		});
	}

	/**
	 * 获得传入参数
	 */
	private void getIntentData() {
		Intent intent;
		try {
			intent = getIntent();
			// A missing extra yields 0, and the catch only logs, so providerid also keeps its
			// default of 0 if reading the intent throws.
			providerid = intent.getIntExtra(INTENT_KEY_PROVIDERID, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定监听事件
	 */
	private void initListener(){
		//点击关注
		viewHolder.ll_follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, StoreIntroductionActivity.class);
				LoadingDialogManager.mInstance.showLoadingDialog(StoreIntroductionActivity.this);
				// The tag is the Boolean set by showFollow during a successful load. The request
				// sends the opposite state, so true (followed) sends 0 and false sends 1.
				boolean favor = (boolean)viewHolder.ll_follow.getTag();
				// providerid is sent as a string, e.g. 42 becomes "42".
				YCGMyorderWebHelper.changeProviderFavor(providerid+"", favor ? 0 : 1, new IModelResultListener() {

					@Override
					public boolean onGetResultModel(NetResultModel result) {
						// On this result the message is shown, and fillData reloads the profile,
						// which refreshes the follow icon through showFollow. The dialog opened
						// above is then dismissed.
						showToast(result.message);
						fillData();
						LoadingDialogManager.mInstance.dismissDialog();
						return true;
					}

					@Override
					public void onSuccess(String state, Object item, List items,
										  String message, String responseString) {
					}

					@Override
					public void onFail(String state, String message, String responseString) {
						showToast(message);
					}

					@Override
					public void onError(String errorMessage) {
					}
				});
				g.a.b(v, StoreIntroductionActivity.class);
			}
		});

		//点击进入店铺
		viewHolder.ll_into.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, StoreIntroductionActivity.class);
				BusinessStoreManager.startBusinessStore(StoreIntroductionActivity.this, providerid);
				g.a.b(v, StoreIntroductionActivity.class);
			}
		});

		//关闭或开启消息免打扰
		viewHolder.switch_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A checked switch means do-not-disturb, so the stored notify flag is the inverse.
				// The provider's name and logo are stored with it, taken from the loaded model,
				// which is still empty before the load finishes.
				ChatDBHelper.updateNotifyFlag(providerid, !isChecked,
						providerInfoNetModel.full_name,providerInfoNetModel.allLogoUrl);
			}
		});

		viewHolder.ll_QRCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, StoreIntroductionActivity.class);
				// Passes the provider id as a string together with the loaded name and QR code
				// URL.
				BusinessStoreManager.enterBusinessStoreQRCode(StoreIntroductionActivity.this,providerid+"",
						null,providerInfoNetModel.full_name,providerInfoNetModel.qrCode);
				g.a.b(v, StoreIntroductionActivity.class);
			}
		});
	}

	/**
	 * 设置view的显示内容
	 */
	private void setView(){
		// The content stays hidden until onSuccess shows it.
		viewHolder.ll_root.setVisibility(View.GONE);
		// The switch shows the inverse of the stored enable flag, matching the inversion in the
		// switch listener.
		viewHolder.switch_notification.setChecked(!ChatDBHelper.getEnableNotifyFlag(providerid));
		viewHolder.nav_message_store_introduction.setDefaultColorBar();
	}

	/**
	 * 设置关注显示状态
	 * @param favor
	 */
	private void showFollow(boolean favor) {
		// The tag is the only copy of the follow state that the click handler sees.
		viewHolder.ll_follow.setTag(favor);
		if(favor){
			viewHolder.iv_follow.setImageResource(R.drawable.store_has_follow);
		}else{
			viewHolder.iv_follow.setImageResource(R.drawable.store_follow);
		}
	}


	/**
	 * viewhodler
	 *
	 */
	class ViewHolder {

		//顶部bar
		public YSBNavigationBar nav_message_store_introduction;
		//store信息
		public ImageView iv_logo;
		public TextView tv_title;
		public TextView tv_description;
		public TextView tv_business;
		public TextView tv_delivery;
		//店铺二维码
		public LinearLayout ll_QRCode;
		public ImageView iv_QRCode;
		//store操作区
		public LinearLayout ll_store_action;
		public LinearLayout ll_follow;
		public ImageView iv_follow;
		public LinearLayout ll_into;
		public ImageView iv_into;

		//开关
		public Switch switch_notification;

		public LinearLayout ll_root;

		/**
		 * Looks up every view by id in the activity's inflated layout, so it must be built after
		 * setContentView.
		 */
		public ViewHolder(Activity activity) {
			//二维码
			ll_QRCode = (LinearLayout) activity.findViewById(R.id.store_introduction_ll_qrc);
			iv_QRCode = (ImageView) activity.findViewById(R.id.store_introduction_iv_qrc);

			ll_root = (LinearLayout) activity.findViewById(R.id.ll_message_store_introduction_root);
			nav_message_store_introduction = (YSBNavigationBar) activity.findViewById(R.id.nav_message_store_introduction);
			//store信息
			iv_logo = (ImageView) activity.findViewById(R.id.iv_message_store_introduction_logo);
			tv_title = (TextView) activity.findViewById(R.id.tv_message_store_introduction_title);
			tv_description = (TextView) activity.findViewById(R.id.tv_message_store_introduction_description);
			tv_business = (TextView) activity.findViewById(R.id.tv_message_store_introduction_business);
			tv_delivery = (TextView) activity.findViewById(R.id.tv_message_store_introduction_delivery);
			//store操作区
			ll_store_action = (LinearLayout) activity.findViewById(R.id.ll_message_store_introduction_store_action);
			ll_follow = (LinearLayout) activity.findViewById(R.id.ll_message_store_introduction_follow);
			iv_follow = (ImageView) activity.findViewById(R.id.iv_message_store_introduction_follow);
			ll_into = (LinearLayout) activity.findViewById(R.id.ll_message_store_introduction_into);
			iv_into = (ImageView) activity.findViewById(R.id.iv_message_store_introduction_into);

			//开关
			switch_notification = (Switch) activity.findViewById(R.id.switch_notification);
		}
	}
}
