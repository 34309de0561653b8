/*
 * Lets the signed-in user edit their profile (real name, nickname, sex and avatar) and opens other
 * screens for the store, position, phone binding, password and certifications. onCreate binds the
 * views and wires every listener once. onResume refills the fields from YSBUserManager each time,
 * so changes made in those other screens show on return. A cropped avatar is previewed at once,
 * stored in a temp file and uploaded as base64; only the upload's success callback sets headUrl
 * and isChangeProfile, which commit and the change checks then read. commit validates the fields,
 * sends them through PersonWebHelper and then syncs user info, while the back key goes through
 * checkDataChange and onDestroy removes the temp avatar file.
 */
package pelrino.cn.personcenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.JsonHelper;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.joinstore.activity.JoinStoreActivity;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.util.FileUtil;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.PersoncenterManager;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.personcenter.widget.CpaInfoToast;
import pelrino.cn.personcenter.widget.ExitEditHintDialog;

/**
 * The screen's state is the edit fields plus a few strings and flags that the dialogs and network
 * callbacks read and write on this instance.
 */
public class PersonCenterMyDataActivity extends BaseActivity {
	public RoundedImageView iv_profile;
	public EditText et_name;
	public EditText et_nickname;
	public RadioButton rb_male;
	public RadioButton rb_female;
	public YSBNavigationBar ysbNavigationBar;

	public RelativeLayout rl_real_name_authentication;
	public RelativeLayout rl_profile;
	public RelativeLayout rl_drugstore;
	public RelativeLayout rl_position;
	public RelativeLayout rl_connect_phone;
	public RelativeLayout rl_reset_password;
	public RelativeLayout rl_pharmaceutist_authentication;
	public TextView tv_drugstore;
	public TextView tv_position;
	public TextView tv_connect_phone;
	public static final String Tag = "个人中心";
	/**
	 * Built in setViews so that loading, an empty URL and a failed load all show the default
	 * profile drawable, cached in memory and on disk.
	 */
	public DisplayImageOptions mOptions;
	public MyHandler myHandler;
	public TakePhotoPopupWindow photoPopupWindow;
	/**
	 * Filled by getData from the stored store title; an empty value hides the position row, and
	 * the value is passed to PositionSelectDialog as the store name.
	 */
	public String storetitle = "";
	/**
	 * getData sets this to the user ID as a string, and it is sent as the store id in the position
	 * change request.
	 */
	public String drugstoreid = "";
	/**
	 * Follows the getData mapping, where position "1" gives 1 and "0" gives 0; it preselects the
	 * radio button in PositionSelectDialog and is updated after a successful change. Any other
	 * position leaves it at its earlier value, which is 0 the first time.
	 */
	public int initial_position;//初始化 药店职位
	public ScrollView scrollView;
	public View rl_position_divide;
	public LinearLayout ll_information_pharmacists;
	public TextView tv_pharmacist_name, tv_certificate, tv_organization;

	/**
	 * Request code for JoinStoreActivity; onActivityResult does not branch on it, and the store
	 * text is refreshed by getData in onResume instead.
	 */
	public static final int RQ_JOIN_STORE = 10001;
	/**
	 * Set true only by a successful avatar upload; while true, checkIsChanged and checkDataChange
	 * report an edit even if the text fields are unchanged.
	 */
	public boolean isChangeProfile = false;
	/**
	 * Stays empty until an upload succeeds; commit sends it as the avatar URL and refuses to save
	 * while isChangeProfile is true but this is empty.
	 */
	public String headUrl = "";
	public String orignal_name, orignal_nickname;
	public boolean orignal_isMan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(PersonCenterMyDataActivity.class.getName());
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personcenter_my_data);
		// initViews must run first, because setViews dereferences every view it binds.
		initViews();
		setViews();
		e.a.b(PersonCenterMyDataActivity.class.getName());
	}

	@Override
	public void onResume() {
		e.a.e(PersonCenterMyDataActivity.class.getName());
		super.onResume();
		// Refilled on every resume, not only on create, so any unsaved text typed before leaving
		// the screen is replaced by the stored values.
		getData();
		e.a.f(PersonCenterMyDataActivity.class.getName());
	}

	/**
	 * Binds every view field by id; nothing else in this class assigns them.
	 */
	private void initViews() {
		ysbNavigationBar = (YSBNavigationBar) this
				.findViewById(R.id.ysbNavigationBar);
		scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		rl_profile = (RelativeLayout) this.findViewById(R.id.rl_profile);
		iv_profile = (RoundedImageView) this.findViewById(R.id.iv_profile);
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_nickname = (EditText) this.findViewById(R.id.et_nickname);
		rl_real_name_authentication = (RelativeLayout) this
				.findViewById(R.id.rl_real_name_authentication);
		rl_pharmaceutist_authentication = (RelativeLayout) this.findViewById(R.id.rl_pharmaceutist_authentication);
		rb_male = (RadioButton) this.findViewById(R.id.personal_center_rb_male);
		rb_female = (RadioButton) this.findViewById(R.id.personal_center_rb_female);
		rl_drugstore = (RelativeLayout) this.findViewById(R.id.rl_drugstore);
		tv_drugstore = (TextView) this.findViewById(R.id.tv_drugstore);
		rl_position = (RelativeLayout) this.findViewById(R.id.rl_position);
		tv_position = (TextView) this.findViewById(R.id.tv_position);
		rl_position_divide = this.findViewById(R.id.rl_position_divide);
		rl_connect_phone = (RelativeLayout) this.findViewById(R.id.rl_connect_phone);
		tv_connect_phone = (TextView) this.findViewById(R.id.tv_connect_phone);
		rl_reset_password = (RelativeLayout) this.findViewById(R.id.rl_reset_password);
		ll_information_pharmacists = (LinearLayout) findViewById(R.id.ll_information_pharmacists);
		tv_pharmacist_name = (TextView) findViewById(R.id.tv_pharmacist_name);
		tv_certificate = (TextView) findViewById(R.id.tv_certificate);
		tv_organization = (TextView) findViewById(R.id.tv_organization);
		// Forced visible here, but getData decides the final visibility from cpaUname.
		ll_information_pharmacists.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置控件方法
	 */
	public void setViews() {
		// Must exist before any listener calls sendMSG, or the message post would fail on a null
		// handler.
		myHandler = new MyHandler(this);
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.person_default_profile)
				.showImageForEmptyUri(R.drawable.person_default_profile)
				.showImageOnFail(R.drawable.person_default_profile)
				.cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Shows the stored head URL; a cropped photo later replaces it directly with
		// setImageBitmap.
		ImageLoader.getInstance().displayImage(
				YSBUserManager.getUserHeadUrl(), iv_profile,
				mOptions);
		ysbNavigationBar.setTitle("个人资料修改");
		ysbNavigationBar.setRightText("保存");
		ysbNavigationBar.changeStyle(2);
		// This button finishes at once, without the unsaved-edit check that the back key runs
		// through checkDataChange.
		ysbNavigationBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				finish();
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});

		ysbNavigationBar.setRightVisibility(View.VISIBLE);
		ysbNavigationBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				// Taps that come too quickly after an earlier one are dropped, so commit does not
				// send two requests; the closing call before return matches the normal path.
				if (FastClickDetectUtil.isFastClick()) {
					g.a.b(v, PersonCenterMyDataActivity.class);
					return;
				}
				commit();
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});


		// 头像
		rl_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				// Posts HIDING_KEYBOARD (0) so that MyHandler hides the soft keyboard before the
				// photo popup opens.
				sendMSG(0);
				// The popup and its result listener are created on the first tap only and reused
				// afterwards.
				if (photoPopupWindow == null) {
					photoPopupWindow = new TakePhotoPopupWindow(PersonCenterMyDataActivity.this);

					// Crop and output are both 150 by 150, so the uploaded avatar is that small
					// bitmap.
					photoPopupWindow.setCropSize(150, 150);
					photoPopupWindow.setResultSize(150,150);
					photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
						@Override
						public void onGetPhoto(Object sender, String imagePath, Bitmap bitmap) {
						}

						@Override
						public void onCropPhoto(Object sender, String imagePath, Bitmap bitmap) {
							// A cancelled or failed crop gives no bitmap, and then the preview,
							// the temp file and the upload state stay as they were.
							if (bitmap == null)
								return;

							// 保存图片到本地
							ImageUtil.saveImageToPath(bitmap, AppConfig.imagePath + YSBUserManager.getUserID() + "_headerImage_temp.jpg");

							// 设置到界面
							iv_profile.setImageBitmap(bitmap);

							// The upload runs asynchronously: the preview changes now, but commit
							// sees the new avatar only after onSuccess sets headUrl and
							// isChangeProfile.
							upLoadImage(ImageUtil.compressAndBase64Bitmap(bitmap));
						}
					});
				}
				photoPopupWindow.show();
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});

		// 实名认证
		rl_real_name_authentication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				if (FastClickDetectUtil.isFastClick()) {
					g.a.b(v, PersonCenterMyDataActivity.class);
					return;
				}
				// The activity itself is passed as well as the context so that the manager can
				// start the screen from this activity.
				PersoncenterManager.enterRealVerityActivityWithRequest(v.getContext(), PersonCenterMyDataActivity.this);
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});

		// 药师认证
		rl_pharmaceutist_authentication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				if (FastClickDetectUtil.isFastClick()) {
					g.a.b(v, PersonCenterMyDataActivity.class);
					return;
				}
				PersoncenterManager.enterPharmaceutistAuthActivity(v.getContext());
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});

		// 设置药店
		rl_drugstore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				Intent intent = new Intent(PersonCenterMyDataActivity.this, JoinStoreActivity.class);
				startActivityForResult(intent, RQ_JOIN_STORE);
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});

		//设置职位
		rl_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				// A new dialog is built on each tap, so it reads the current storetitle,
				// drugstoreid and initial_position.
				new PositionSelectDialog(PersonCenterMyDataActivity.this, storetitle,drugstoreid)
						.show();
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});

		//修改绑定手机号
		rl_connect_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				Intent intent;
				// A non-empty stored phone opens the unbind screen and an empty one opens the bind
				// screen.
				if (!YSBUserManager.getUserPhone().equals("")) {
					intent = new Intent();
					intent.setClass(PersonCenterMyDataActivity.this, PhoneUnbindActivity.class);
				} else {
					intent = new Intent();
					intent.setClass(PersonCenterMyDataActivity.this, PhoneBindActivity.class);
				}

				startActivity(intent);
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});

		//修改登录密码
		rl_reset_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				Intent intent = new Intent(PersonCenterMyDataActivity.this, ResetPasswordActivity.class);
				startActivity(intent);
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});

		((View) tv_pharmacist_name.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				new CpaInfoToast(PersonCenterMyDataActivity.this).show();
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});

		((View) tv_certificate.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				new CpaInfoToast(PersonCenterMyDataActivity.this).show();
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});

		((View) tv_organization.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PersonCenterMyDataActivity.class);
				new CpaInfoToast(PersonCenterMyDataActivity.this).show();
				g.a.b(v, PersonCenterMyDataActivity.class);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the popup, whatever its request code; the popup is null
		// until the avatar row has been tapped once.
		if (photoPopupWindow != null)
			photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 发消息给Handler（隐藏软键盘）
	 * @param what
	 */
	public void sendMSG(int what) {
		// The message is queued, so the keyboard is hidden on a later pass of the handler's
		// looper, not inside this call.
		Message msg = new Message();
		msg.what = what;
		myHandler.sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		// This must stay the same path expression used in onCropPhoto, or the temp avatar file
		// would be left behind.
		String tempPath = AppConfig.imagePath + YSBUserManager.getUserID() + "_headerImage_temp.jpg";
		if (StringUtils.fileExists(tempPath))
			FileUtil.delete(tempPath);

		super.onDestroy();
	}

	/**
	 * It holds the activity only weakly so that queued messages do not keep a finished activity
	 * alive; when the reference is cleared, the message is ignored.
	 */
	private static class MyHandler extends Handler {
		public WeakReference<PersonCenterMyDataActivity> mActivity;

		public MyHandler(PersonCenterMyDataActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PersonCenterMyDataActivity instance = mActivity.get();
			if (instance != null) {
				// Only HIDING_KEYBOARD is acted on; any other what value passes straight to the
				// base handler.
				if (msg.what == PersonCenterMyDataActivity.HIDING_KEYBOARD) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) instance
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden through the window tokens of several views on this
					// screen.
					imm.hideSoftInputFromWindow(
							instance.et_nickname.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(
							instance.tv_drugstore.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(
							instance.tv_position.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(
							instance.et_nickname.getWindowToken(), 0);
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * This is the value that the avatar row's sendMSG(0) call sends.
	 */
	public static final int HIDING_KEYBOARD = 0;

	/**
	 * Inner, non-static class, so it reads and updates the activity's initial_position and
	 * tv_position and calls its showToast.
	 */
	public class PositionSelectDialog extends Dialog {

		public RadioButton rb_shop_assistant;
		public RadioButton rb_shop_manager;
		public Button btn;
		public Button btnCancel;
		/**
		 * Set when confirm is tapped; if neither radio button is checked, it keeps its earlier
		 * value, which starts at 0.
		 */
		public int position;

		public PositionSelectDialog(Context context, final String storename, final String storeid) {
			super(context, R.style.Theme_TranslucentDlg);
			this.setContentView(R.layout.personal_center_mydialog);
			rb_shop_assistant = (RadioButton) this.findViewById(R.id.rb_shop_assistant);
			rb_shop_manager = (RadioButton) this.findViewById(R.id.rb_shop_manager);
			btn = (Button) this.findViewById(R.id.btn);
			btnCancel = (Button) this.findViewById(R.id.btn_cancel);

			//初始化 药店职位
			(initial_position == 0 ? rb_shop_assistant : rb_shop_manager).setChecked(true);

			// Cancel closes the dialog without sending any request.
			btnCancel.setOnClickListener(v -> dismiss());
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					g.a.a(v, PersonCenterMyDataActivity.class);
					// 0 means shop assistant and 1 means shop manager, the same mapping getData
					// uses for the stored position.
					if (rb_shop_assistant.isChecked()) {
						position = 0;
					}
					if (rb_shop_manager.isChecked()) {
						position = 1;
					}

					// The position goes out as a string, for example "1" for manager, together
					// with the store name and id captured when the dialog was built.
					PersonWebHelper.changePosition("1", position + "", storename, storeid, new IResultListener() {

						@Override
						public void onResult(CoreFuncReturn cfr) {
							// When the request itself fails, no toast is shown, but the dialog is
							// still dismissed below.
							if (cfr.isOK) {
								DBModel_httprequest res = new DBModel_httprequest();
								res.setModelByJson(cfr.tag + "");
								// "40001" is the same success code that commit checks; the
								// "success" field then picks the case: 0 updated, 1 failed, any
								// other value means the store already has a manager, whose name is
								// added to the toast.
								if (res.code.equals("40001")) {
									Map v = (Map) res.data;
									int result = (Integer) JsonHelper.getValueByName(v, "success");
									if (result == 0) {
										showToast(getString(R.string.text_drugstore_change_success));
										if (position == 0) {
											tv_position.setText(getString(R.string.text_shop_assistant));
											initial_position = 0;
										} else {
											tv_position.setText(getString(R.string.text_shop_manager));
											initial_position = 1;
										}
										tv_position.setTextColor(getResources().getColor(R.color.T3));

										// Keeps the cached user info in step, so the next getData
										// in onResume shows the same position.
										YSBUserManager.getUserInfo().position = String.valueOf(position);
									} else if (result == 1) {
										showToast(getString(R.string.text_drugstore_change_fail));
									} else {
										showToast(getString(R.string.text_drugstore_have_manager) + JsonHelper.getValueByName(v, "storemanagername"));
									}
								} else {
									showToast(getString(R.string.text_drugstore_change_fail));
								}
							}

							// Runs on every path, so the dialog closes whatever the outcome.
							dismiss();
						}
					});
					g.a.b(v, PersonCenterMyDataActivity.class);
				}
			});
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getData() {
		// Any exception is only printed, and the fields not yet reached keep their earlier
		// contents.
		try {
			int verifyState = YSBUserManager.getVerifyState();
			// The name field is locked when the verify state is 100 or at least 120, for example
			// 130; nothing in this class re-enables it.
			if (verifyState >= 120 || verifyState == 100) {
				et_name.setEnabled(false);
				et_name.setFocusable(false);
			}
			//真实姓名
			String realName = YSBUserManager.getRealName();
			// A stored literal "null" is treated the same as an empty name.
			if (TextUtils.isEmpty(realName) || realName.equals("null")) {
				et_name.setText("");
			} else {
				et_name.setText(realName);
				orignal_name = realName;
			}
			//昵称
			et_nickname.setText(YSBUserManager.getUserName());
			orignal_nickname = YSBUserManager.getUserName();
			//性别
			orignal_isMan = YSBUserManager.getSexIsMan();
			(YSBUserManager.getSexIsMan() ? rb_male : rb_female).setChecked(true);

			//药店
			storetitle = YSBUserManager.getUserStoreTitle();
			// With no store title, the position row and its divider are hidden, since a position
			// needs a store.
			if (storetitle.equals("")) {
				rl_position.setVisibility(View.GONE);
				rl_position_divide.setVisibility(View.GONE);
			} else {
				rl_position.setVisibility(View.VISIBLE);
				rl_position_divide.setVisibility(View.VISIBLE);
			}

			// Recomputed on each resume from the user ID.
			drugstoreid = YSBUserManager.getUserID() + "";

			//1店长 0助理
			if (YSBUserManager.getUserInfo().position.equals("1")) {
				initial_position = 1;
				tv_position.setText(getString(R.string.text_shop_manager));
				tv_position.setTextColor(getResources().getColor(R.color.T3));
			} else if (YSBUserManager.getUserInfo().position.equals("0")) {
				initial_position = 0;
				tv_position.setText(getString(R.string.text_shop_assistant));
				tv_position.setTextColor(getResources().getColor(R.color.T3));
			} else {
				tv_position.setText(getString(R.string.text_click_choose));
				tv_position.setTextColor(getResources().getColor(R.color.textType1));
			}

			//是否绑定药店
			if (JoinStoreHelper.isAddStore()) {
				tv_drugstore.setText(storetitle);
				tv_drugstore.setTextColor(getResources().getColor(R.color.T3));

			} else {
				tv_drugstore.setText(getResources().getString(R.string.text_not_join_drugstore));
				tv_drugstore.setTextColor(getResources().getColor(R.color.textType1));
			}

			//是否绑定手机
			String phone = YSBUserManager.getUserPhone();
			// An empty phone shows the not-connected text in the lighter colour, matching the
			// bind/unbind choice in the phone row listener.
			if (phone.equals("")) {
				tv_connect_phone.setText(getString(R.string.text_not_connect_phone));
				tv_connect_phone.setTextColor(getResources().getColor(R.color.textType1));
			} else {
				tv_connect_phone.setText(phone);
				tv_connect_phone.setTextColor(getResources().getColor(R.color.T3));
			}

			// The pharmacist block is shown only when a pharmacist name is stored; the certificate
			// and area are then shown as stored.
			boolean value = CommonUtil.isStringNotEmpty(YSBUserManager.getUserInfo().cpaUname);
			if (value) {
				ll_information_pharmacists.setVisibility(View.VISIBLE);
				tv_pharmacist_name.setText(YSBUserManager.getUserInfo().cpaUname);
				tv_certificate.setText(YSBUserManager.getUserInfo().cpaCertno);
				tv_organization.setText(YSBUserManager.getUserInfo().cpaArea);
			} else {
				ll_information_pharmacists.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure shows a hint and returns; for example, a
	 * valid name and nickname with the same sex and no new avatar stop at the no-change hint
	 * before any request is sent.
	 */
	private void commit() {

		//真实性名，昵称
		String name = StringUtils.getText(et_name);
		String nickname = StringUtils.getText(et_nickname);

		//性别
		String sex = rb_male.isChecked() ? "male" : "female";

		if (name.isEmpty()) {
			showHintMsg(getString(R.string.text_name_cannot_edit), null);
			return;
		}

		if (nickname.isEmpty()) {
			showHintMsg(getString(R.string.text_nickname_cannot_edit), null);
			return;
		}

		// Reached only after both emptiness checks, so a format failure always means a non-empty
		// name.
		if (!RegexUtils.isChineseName(name)){
			showHintMsg(getString(R.string.text_input_real_name),null);
			return;
		}

		if (isChangeProfile && headUrl.equals("")) {
			showHintMsg("图片上传失败,请重新上传", null);
			return;
		}

		// Compared against YSBUserManager's current values, not against the orignal_ fields filled
		// in getData.
		if (!checkIsChanged()) {
			showHintMsg("本次没有修改变动", null);
			return;
		}

		// The loading dialog is closed in the sync callback or in the failure branch below.
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		PersonWebHelper.updateUserInfo(name, nickname, sex, headUrl, new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn cfr) {
				if (cfr.isOK) {
					String tag = (String) cfr.tag;
					DBModel_httprequest res = new DBModel_httprequest();
					res.setModelByJson(tag);
					hideLoadingView();
					// Only the "40001" code counts as an accepted save; only then is the user info
					// synced.
					if (res.code.equals("40001")) {
						// Cleared only once the save is accepted, so a rejected save keeps the avatar change flag.
						isChangeProfile = false;
						//同步用户信息
						YSBAuthManager.syncUserInfo(new YSBAuthManager.OnGetUserInfoListener() {
							@Override
							public void onGetUserInfo(boolean success) {
								// Runs whether the sync reported success or not, so the success
								// hint is shown either way.
								LoadingDialogManager.mInstance.dismissDialog();
								showHintMsg("资料修改成功", null);
							}
						});
					}
				} else {
					// A failed request closes the loading dialog and shows the retry hint with its
					// own button text.
					LoadingDialogManager.mInstance.dismissDialog();
					showHintMsg("资料修改失败，请重试", "知道了");
				}
			}
		});
	}

	/**
	 * It compares the raw field text with the stored values; for example, a stored real name of
	 * "null" is shown as empty text, so it counts as a change.
	 */
	private boolean checkIsChanged() {
		if (!et_name.getText().toString().equals(YSBUserManager.getRealName()) ||
				!et_nickname.getText().toString().equals(YSBUserManager.getUserName()) ||
				YSBUserManager.getSexIsMan() != rb_male.isChecked() || isChangeProfile) {
			return true;
		}

		return false;
	}

	/**
	 * Shows a dialog with one button and no title; a null or empty confirmText gives the default
	 * "好的" label, and the button only dismisses the dialog.
	 */
	private void showHintMsg(String msg, String confirmText) {
		UniversalDialog dialog = new UniversalDialog(this);
		dialog.setTitleBarVisibility(false);
		dialog.setContent(msg);
		dialog.setContentTextPosition(2);
		dialog.addButton(TextUtils.isEmpty(confirmText) ? "好的" : confirmText, 1,
				(dialog1, v) -> dialog1.dismiss());
		dialog.show();
	}

	/**
	 * Uploads the base64 avatar as HEAD_IMG; on fail or error, only a toast is shown, and headUrl
	 * and isChangeProfile keep their earlier values.
	 */
	private void upLoadImage(String base64) {
		DrugStoreCertWebHelper.uploadImage(base64, "HEAD_IMG",
				new IModelResultListener<ImageUrls>() {
					@Override
					public void onSuccess(String postCode, ImageUrls model, List<ImageUrls> modelList,
										  String code, String msg) {
						// dbUrl is the value later sent by commit as the avatar.
						headUrl = model.dbUrl;
						isChangeProfile = true;
					}

					@Override
					public void onFail(String postCode, String code, String msg) {
						showToast("图片上传失败");
					}

					@Override
					public void onError(String msg) {
						showToast("图片上传失败");
					}

					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so checkDataChange alone decides whether the activity
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkDataChange();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called on the back key in place of the default handling. It finishes directly when nothing was
	 * edited; otherwise it shows the unsaved-data dialog, and only its left button finishes.
	 */
	private void checkDataChange() {
		// An exception here is swallowed, and the activity then stays open with no dialog.
		try {
			// The sex test catches a switch in either direction.
			if (et_name.getText().toString().equals(YSBUserManager.getRealName()) &&
					et_nickname.getText().toString().equals(YSBUserManager.getUserName()) &&
					YSBUserManager.getSexIsMan() == rb_male.isChecked() &&
					!isChangeProfile)
				finish();
			else {
				// The right button does nothing here, so the user stays on the screen with their
				// edits.
				ExitEditHintDialog dialog = new ExitEditHintDialog(PersonCenterMyDataActivity.this, new ExitEditHintDialog.OnDismissListen() {
					@Override
					public void onLeftClick() {
						finish();
					}

					@Override
					public void onRightClick() {
					}
				});
				// The content text is set before showDialog so that the dialog opens with the
				// unsaved-data message.
				dialog.contentText(getString(R.string.text_not_save_data));
				dialog.showDialog();
			}
		} catch (Exception e) {
		}
	}
}
