/*
 * Lets the signed-in user view and edit their profile (name, nickname, sex and avatar) and opens
 * related screens for the store, position, linked phone, password and pharmacist info. onCreate
 * binds the views and wires the listeners. onResume refills every field from YSBUserManager, so
 * values changed on other screens show on return. A picked avatar is saved to a temp file, shown,
 * base64-encoded and uploaded; on success the server URL goes into headUrl and isChangeProfile is
 * set, and commit sends both with the text fields. The back key compares the form with the stored
 * user before closing, and onDestroy deletes the temp avatar file.
 */
package pelrino.cn.personcenter;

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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltetor.common.JsonHelper;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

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
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.personcenter.widget.CpaInfoToast;
import pelrino.cn.personcenter.widget.ExitEditHintDialog;

/**
 * 个人中心“我的资料”
 * 
 */
public class PersonCenterMyDataActivity extends BaseActivity {

	private RelativeLayout rl_connect_phone; // 关联手机
	private TextView tv_connect_phone; // 关联的手机号
	private ScrollView scrollView;
	private RelativeLayout rl_profile; // 头像

	private RoundedImageView iv_profile; // 头像
	public EditText et_name; // 姓名
	public EditText et_nickname; // 昵称

	public RadioButton rb_male; // 男
	public RadioButton rb_female; // 女
	// 个人信息
	private RelativeLayout rl_reset_password; // 修改密码
	private LinearLayout ll_information_pharmacists; // 执业药师信息
	// 店铺
	private RelativeLayout rl_drugstore; // 点铺
	private TextView tv_drugstore; // 店铺
	private RelativeLayout rl_position; // 职位
	private TextView tv_position; // 职位
	private View rl_position_divide;

	private TextView tv_pharmacist_name; // 执业药师名字
	private TextView tv_certificate; // 证号
	private TextView tv_organization; // 所属机构

	/**
	 * Position code loaded from the user info, 1 for manager and 0 for assistant. The position
	 * dialog uses it to pre-check its radio buttons and updates it after a successful change. It
	 * stays at its default 0 when the stored position is neither value.
	 */
	private int initial_position;
	/**
	 * Request code for the join-store screen. onActivityResult only forwards results to the photo
	 * popup and does not check this code; store changes reach the UI through getData in onResume.
	 */
	private static final int RQ_JOIN_STORE = 10001; // 加入店铺的的requestcode
	private String storetitle = ""; // 当前药店名称
	/**
	 * Filled from YSBUserManager.getUserID() in getData and passed as-is to the position change
	 * request.
	 */
	private String drugstoreid = ""; // 当前药店id

	public final static String Tag = "个人中心";
	public static final int HIDING_KEYBOARD = 0;
	/**
	 * Created in setViews on the main thread, so queued messages run on the UI thread, where
	 * touching the input method and views is allowed.
	 */
	private MyHandler myHandler; // 绑定创建一个handler静态对象
	private DisplayImageOptions mOptions;
	TakePhotoPopupWindow photoPopupWindow;

	private YSBNavigationBar ysbNavigationBar;

	/**
	 * Posts the given code to myHandler rather than acting directly, so the work runs in a later
	 * turn of the main loop. Only HIDING_KEYBOARD is handled; any other code is ignored.
	 */
	public void sendMSG(int index) {
		Message msg = new Message();
		msg.what = index;
		myHandler.sendMessage(msg);
	}

	/**
	 * Holds the activity only through a WeakReference, so a pending message does not keep a
	 * destroyed activity in memory. If the activity has been collected, the message is dropped.
	 */
	static class MyHandler extends Handler {
		private WeakReference<PersonCenterMyDataActivity> mActivity;

		public MyHandler(PersonCenterMyDataActivity activity) {
			mActivity = new WeakReference<PersonCenterMyDataActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PersonCenterMyDataActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case HIDING_KEYBOARD:
					// Hides the soft keyboard by passing the window tokens of several fields. Each
					// call is harmless when the keyboard is not shown for that window.
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.et_nickname.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(activity.tv_drugstore.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(activity.tv_position.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(activity.et_nickname.getWindowToken(), 0);
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

	// 按返回键时检查资料是否有未保存的修改
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The unsaved-change check replaces the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the activity only closes if checkDataChange
			// calls finish, either directly or from the dialog's left button.
			checkDataChange();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 资料未修改则直接关闭，否则弹出未保存提示dialog
	 *
	 */
	private void checkDataChange() {
		try {
			// sex is true when female is checked, so the form's sex is unchanged exactly when
			// getSexIsMan() differs from it. For example, a stored male (true) with male checked
			// gives sex false, and true != false passes.
			boolean sex = rb_female.isChecked();
			// Closes silently only if name, nickname and sex all match the stored user and no
			// avatar was uploaded. Text is compared untrimmed, so an added trailing space counts
			// as a change.
			if (et_name.getText().toString().equals(YSBUserManager.getRealName()) && et_nickname.getText().toString().equals(YSBUserManager.getUserName()) && YSBUserManager.getSexIsMan() != sex && !isChangeProfile) {
				finish();
			} else {
				ExitEditHintDialog dialog = new ExitEditHintDialog(PersonCenterMyDataActivity.this, new ExitEditHintDialog.OnDismissListen() {
					@Override
					public void onLeftClick() {
						finish();
					}

					// The right button only dismisses the dialog, leaving the user on the form to
					// keep editing.
					@Override
					public void onRightClick() {

					}
				});
				dialog.contentText(getString(R.string.text_not_save_data));
				dialog.showDialog();

			}
		} catch (Exception e) {
		}
	}


	/**
	 * Validates the form and then sends name, nickname, sex and headUrl in one update request.
	 * headUrl stays "" unless an avatar upload has succeeded.
	 */
	private void commit() {
		String mName = et_name.getText().toString().trim();
		String mNickName = et_nickname.getText().toString().trim();
		String mSex = rb_male.isChecked() ? "male" : "female";

		// Checks run in order and stop at the first failure, showing one toast: empty name, empty
		// nickname, non-Chinese name, then an avatar flagged as changed with no URL.
		if (mName.isEmpty()) {
			showToast(getString(R.string.text_name_cannot_edit));
		} else if (mNickName.isEmpty()) {
			showToast(getString(R.string.text_nickname_cannot_edit));
		} else if (!RegexUtils.isChineseName(mName)) {
			showToast(getString(R.string.text_input_real_name));
		} else if (isChangeProfile && headUrl.equals("")) {
			showToast("图片上传失败,请重新上传");
		} else {
			LoadingDialogManager.getInstance().showLoadingDialog(PersonCenterMyDataActivity.this);
			PersonWebHelper.updateUserInfo(mName, mNickName, mSex, headUrl, new IResultListener() {
				@Override
				public void onResult(CoreFuncReturn cfr) {
					if (cfr.isOK) {
						String json = (String) cfr.tag;
						DBModel_httprequest<Map<String, Object>> requestResult = new DBModel_httprequest<>();
						requestResult.setModelByJson(json);

						hideLoadingView();
						// The server message is shown for every reply that arrives, whatever its
						// code.
						Toast.makeText(PersonCenterMyDataActivity.this, requestResult.message, Toast.LENGTH_SHORT).show();
						// Only code "40001" counts as success. On any other code the loading view
						// has already been hidden and the screen stays open.
						if (requestResult.code.equals("40001")) {
							// 更新成功后重新同步一次用户信息
							YSBAuthManager.syncUserInfo(new YSBAuthManager.OnGetUserInfoListener() {

								@Override
								public void onGetUserInfo(boolean isSuccess) {
									// Closes whether or not the resync succeeded. The loading
									// dialog is dismissed only here, after the sync returns.
									PersonCenterMyDataActivity.this.finish();
									LoadingDialogManager.getInstance().dismissDialog();
								}
							});
						}
					} else {
						// Transport failure: the dialog is removed and the error text from the
						// call result is shown.
						LoadingDialogManager.getInstance().dismissDialog();
						Toast.makeText(PersonCenterMyDataActivity.this, cfr.msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	// 获取数据
	private void getData() {
		try {
			int state;
			// Locks the real name for a verify state of 100 or any value of 120 and above. For
			// example, 130 and 100 lock it, while 110 leaves it editable.
			if ((state = YSBUserManager.getVerifyState()) >= 120 || state == 100) {
				et_name.setEnabled(false);
				et_name.setFocusable(false);
			}

			String name = YSBUserManager.getRealName();
			// Treats both an empty value and the literal text "null" as no name, leaving the field
			// blank.
			if (!TextUtils.isEmpty(name) && !name.equals("null")) {
				et_name.setText(name);
			} else {
				et_name.setText("");
			}
			et_nickname.setText(YSBUserManager.getUserName());
			if (YSBUserManager.getSexIsMan()) {
				rb_male.setChecked(true);
			} else {
				rb_female.setChecked(true);
			}

			storetitle = YSBUserManager.getUserStoreTitle();

			// Without a store title the position row and its divider are hidden, since a position
			// only applies inside a store.
			if (storetitle.equals("")) {
				rl_position.setVisibility(View.GONE);
				rl_position_divide.setVisibility(View.GONE);
			} else {
				rl_position.setVisibility(View.VISIBLE);
				rl_position_divide.setVisibility(View.VISIBLE);
			}
			drugstoreid = YSBUserManager.getUserID() + "";

			// Maps the stored position text to a label and colour. "1" gives manager and "0" gives
			// assistant, and both also set initial_position. Any other value shows the choose
			// prompt in the hint colour.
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
			if (JoinStoreHelper.isAddStore()) {
				tv_drugstore.setText(storetitle);
				tv_drugstore.setTextColor(getResources().getColor(R.color.T3));
			} else {
				tv_drugstore.setText(getResources().getString(R.string.text_not_join_drugstore));
				tv_drugstore.setTextColor(getResources().getColor(R.color.textType1));
			}

			String phone = YSBUserManager.getUserPhone();
			if (phone.equals("")) {
				tv_connect_phone.setText(getString(R.string.text_not_connect_phone));
				tv_connect_phone.setTextColor(getResources().getColor(R.color.textType1));
			} else {
				tv_connect_phone.setText(phone);
				tv_connect_phone.setTextColor(getResources().getColor(R.color.T3));
			}

			// The pharmacist block shows only when a pharmacist name is stored. Otherwise it is
			// hidden, overriding the VISIBLE set in initViews.
			if (CommonUtil.isStringNotEmpty(YSBUserManager.getUserInfo().cpaUname)) {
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

	// 初始化View控件
	private void initViews() {
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		rl_profile = (RelativeLayout) findViewById(R.id.rl_profile);
		iv_profile = (RoundedImageView) findViewById(R.id.iv_profile);
		et_name = (EditText) findViewById(R.id.et_name);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		rb_male = (RadioButton) findViewById(R.id.personal_center_rb_male);
		rb_female = (RadioButton) findViewById(R.id.personal_center_rb_female);
		rl_drugstore = (RelativeLayout) findViewById(R.id.rl_drugstore);
		tv_drugstore = (TextView) findViewById(R.id.tv_drugstore);
		rl_position = (RelativeLayout) findViewById(R.id.rl_position);
		tv_position = (TextView) findViewById(R.id.tv_position);
		rl_position_divide = findViewById(R.id.rl_position_divide);
		rl_connect_phone = (RelativeLayout) findViewById(R.id.rl_connect_phone);
		tv_connect_phone = (TextView) findViewById(R.id.tv_connect_phone);
		rl_reset_password = (RelativeLayout) findViewById(R.id.rl_reset_password);
		ll_information_pharmacists = (LinearLayout) findViewById(R.id.ll_information_pharmacists);
		tv_pharmacist_name = (TextView) findViewById(R.id.tv_pharmacist_name);
		tv_certificate = (TextView) findViewById(R.id.tv_certificate);
		tv_organization = (TextView) findViewById(R.id.tv_organization);

		// Shown by default; getData decides the final visibility on each resume.
		ll_information_pharmacists.setVisibility(View.VISIBLE);
	}

	/**
	 * Must run after initViews, because it dereferences the bound views. It builds the avatar
	 * image options, configures the navigation bar and attaches all click listeners.
	 */
	public void setViews() {
		myHandler = new MyHandler(this);
		// person_default_profile covers the loading, empty-URL and failed states, so the avatar
		// never shows blank. RGB_565 drops alpha to halve bitmap memory.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.person_default_profile) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.person_default_profile) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.person_default_profile) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 此属性消耗内存最低
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); // 构建完成

		// 设置用户头像

		ImageLoader.getInstance().displayImage(YSBUserManager.getUserHeadUrl(), iv_profile, mOptions);

		ysbNavigationBar.setTitle("个人资料修改");
		ysbNavigationBar.setRightText("保存");
		ysbNavigationBar.changeStyle(2);
		ysbNavigationBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes directly, without the unsaved-change check that the hardware back key
				// runs.
				finish();
			}
		});

		ysbNavigationBar.setRightVisibility(View.VISIBLE);
		ysbNavigationBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				commit();
			}
		});

		// 上传头像
		rl_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendMSG(HIDING_KEYBOARD);
				// The popup is built lazily on first tap and reused, so the listener and the
				// 150x150 crop and result sizes are set only once.
				if (photoPopupWindow == null) {
					photoPopupWindow = new TakePhotoPopupWindow(PersonCenterMyDataActivity.this);
					photoPopupWindow.setCropSize(150, 150);
					photoPopupWindow.setResultSize(150, 150);
					photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
						@Override
						public void onGetPhoto(Object arg0, String filePath, Bitmap photoBitmap) {
							if (photoBitmap != null) {
								// Writes the picked image to a per-user temp path, userId +
								// "_headerImage_temp.jpg", which onDestroy deletes. The compressed
								// base64 text, not this file, is what gets uploaded.
								ImageUtil.saveImageToPath(photoBitmap, AppConfig.imagePath + YSBUserManager.getUserID() + "_headerImage_temp.jpg");
								iv_profile.setImageBitmap(photoBitmap);

								String uriImage = ImageUtil.compressAndBase64Bitmap(photoBitmap);
								upLoadImage(uriImage);
							}
						}

						@Override
						public void onCropPhoto(Object arg0, String filePath, Bitmap photoBitmap) {
							// Same handling as onGetPhoto, applied when the popup delivers a
							// cropped image.
							if (photoBitmap != null) {
								ImageUtil.saveImageToPath(photoBitmap, AppConfig.imagePath + YSBUserManager.getUserID() + "_headerImage_temp.jpg");
								iv_profile.setImageBitmap(photoBitmap);
								String uriImage = ImageUtil.compressAndBase64Bitmap(photoBitmap);
								upLoadImage(uriImage);
							}
						}
					});
				}
				photoPopupWindow.show();
			}
		});

		// 加入店铺
		rl_drugstore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonCenterMyDataActivity.this, JoinStoreActivity.class);
				startActivityForResult(intent, RQ_JOIN_STORE);
			}
		});

		// 设置职位
		rl_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new dialog each tap; it reads initial_position at construction, so it reflects
				// the latest successful change.
				PositionSelectDialog postionDialog = new PositionSelectDialog(PersonCenterMyDataActivity.this, storetitle, drugstoreid);
				postionDialog.show();
			}
		});

		rl_connect_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A non-empty stored phone opens the linked-phone screen; an empty one opens the
				// code-based linking screen.
				if (!YSBUserManager.getUserPhone().equals("")) {
					Intent intent = new Intent();
					intent.setClass(PersonCenterMyDataActivity.this, PersonConnectCellPhoneActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(PersonCenterMyDataActivity.this, PersonConnectCellPhoneCodeActivity.class);
					startActivity(intent);
				}
			}
		});
		rl_reset_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonCenterMyDataActivity.this, ResetPasswordActivity.class);
				startActivity(intent);
			}
		});

		((View) tv_pharmacist_name.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				new CpaInfoToast(PersonCenterMyDataActivity.this).show();
			}
		});
		((View) tv_certificate.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new CpaInfoToast(PersonCenterMyDataActivity.this).show();
			}
		});
		((View) tv_organization.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				new CpaInfoToast(PersonCenterMyDataActivity.this).show();
			}
		});

	}

	/**
	 * Inner class, so it reads and writes the activity's initial_position and tv_position
	 * directly. The constructor builds the whole dialog, and the confirm button sends the change
	 * request.
	 */
	public class PositionSelectDialog extends Dialog {
		RadioButton rb_shop_assistant;
		RadioButton rb_shop_manager;
		Button btn;
		Button btnCancel;

		int position;

		public PositionSelectDialog(Context context, final String storetitle, final String drugstoreid) {
			super(context, R.style.Theme_TranslucentDlg);
			setContentView(R.layout.personal_center_mydialog);
			rb_shop_assistant = (RadioButton) findViewById(R.id.rb_shop_assistant);
			rb_shop_manager = (RadioButton) findViewById(R.id.rb_shop_manager);
			btn = (Button) findViewById(R.id.btn);
			btnCancel = (Button) findViewById(R.id.btn_cancel);

			if (initial_position == 0) {
				rb_shop_assistant.setChecked(true);
			} else {
				rb_shop_manager.setChecked(true);
			}

			btnCancel.setOnClickListener(view -> {
				dismiss();
			});

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// position keeps its previous value, starting at 0, if neither radio button is
					// checked.
					if (rb_shop_assistant.isChecked()) {
						position = 0;
					}
					if (rb_shop_manager.isChecked()) {
						position = 1;
					}

					// Sends the chosen position as text, "0" or "1", with the store title and id
					// captured when the dialog was built.
					PersonWebHelper.changePosition("1", position + "", storetitle, drugstoreid, new IResultListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onResult(CoreFuncReturn cfr) {
							if (cfr.isOK) {
								DBModel_httprequest<Map<String, Object>> requestResult = new DBModel_httprequest<Map<String, Object>>();
								requestResult.setModelByJson(cfr.tag + "");
								if (requestResult.code.equals("40001")) {
									Map<String, Object> json = (Map<String, Object>) requestResult.data;
									// The success field decides the outcome: 0 means changed, 1
									// means failed, and any other value means the store already
									// has a manager, whose name is appended to the toast.
									int flag = (Integer) JsonHelper.getValueByName(json, "success");
									if (flag == 0) {
										showToast(getString(R.string.text_drugstore_change_success));
										if (position == 0) {
											tv_position.setText(getString(R.string.text_shop_assistant));
											initial_position = 0;
										} else {
											tv_position.setText(getString(R.string.text_shop_manager));
											initial_position = 1;
										}
										tv_position.setTextColor(getResources().getColor(R.color.T3));
										// Writes the new position into the cached user info, so
										// getData shows it on later resumes without a server sync.
										YSBUserManager.getUserInfo().position = String.valueOf(position);

										dismiss();
									} else if (flag == 1) {
										showToast(getString(R.string.text_drugstore_change_fail));
										dismiss();
									} else {
										// 店铺已有店长
										showToast(getString(R.string.text_drugstore_have_manager) + JsonHelper.getValueByName(json, "storemanagername"));
										dismiss();
									}
								} else {
									showToast(getString(R.string.text_drugstore_change_fail));
									dismiss();
								}
							} else {
								// Transport failure just closes the dialog, with no message to the
								// user.
								dismiss();
							}
						}
					});

				}
			});
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the photo popup, which needs it to finish a camera or
		// gallery pick. Before the first avatar tap the popup is null and results are ignored.
		if (photoPopupWindow != null) photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Becomes true only after a successful upload and is never reset, so the back check treats the
	 * form as changed from then on.
	 */
	private boolean isChangeProfile = false;
	private String headUrl = "";

	/**
	 * Uploads the base64 image as a head image. On success headUrl takes the returned database URL
	 * and the avatar is flagged as changed. Failure and error only show a toast and leave the
	 * earlier headUrl as it was.
	 */
	private void upLoadImage(String path) {

		DrugStoreCertWebHelper.uploadImage(path, "HEAD_IMG", new IModelResultListener<ImageUrls>() {

			@Override
			public void onSuccess(String resultTag, ImageUrls model, List<ImageUrls> models, String message, String misc) {
				headUrl = model.dbUrl;
				isChangeProfile = true;
			}

			@Override
			public void onFail(String arg0, String arg1, String arg2) {
				showToast("图片上传失败");
			}

			@Override
			public boolean onGetResultModel(NetResultModel arg0) {
				return true;
			}

			@Override
			public void onError(String arg0) {
				showToast("图片上传失败");
			}
		});
	}

	/**
	 * 重写onCreat
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenter_my_data);
		// initViews must run first, because setViews uses the views it binds.
		initViews();
		setViews();
	}

	/**
	 * 重写onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every resume, not only the first, so results from the join-store, phone and
		// password screens appear immediately.
		getData();
	}

	/**
	 * 重写onDestroy，删除头像临时图片
	 */
	@Override
	public void onDestroy() {
		// Rebuilds the same temp path the photo callbacks write, using the current user id, and
		// deletes the file only if it exists.
		String path = AppConfig.imagePath + YSBUserManager.getUserID() + "_headerImage_temp.jpg";
		File file = new File(path);
		if (file.exists()) {
			FileUtil.delete(path);
		}
		super.onDestroy();
	}
}
