/*
 * Shows a store's core certificate details, fetched from the server, and sends the user to the
 * certificate modify screen or the full certificate list. onCreate runs initView to bind the
 * views, then setView to read the launch flag and attach click handlers, then setData to start the
 * request. The request's success callback stores the reply in mLocalModelData and draws it with
 * refreshView. The click handlers and onActivityResult read that shared model, and
 * onActivityResult also edits it in place. When isfromDialogEnter is set, both back paths lead to
 * the home activity.
 */
package pelrino.cn.joinstore.storepermission.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.home.HomeManager;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.joinstore.storepermission.adapter.LicenseUpdateAdapter;
import pelrino.cn.joinstore.storepermission.model.LicenseCertModel;
import pelrino.cn.joinstore.storepermission.model.LicenseExceedUpdateModel;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.util.PhoneUtil;

/*
 * 类说明:
 * 显示门店的核心证件信息
 */
public class LicenseExceedUpdateActivity extends BaseActivity {

	public YSBNavigationBar nav_bar;
	public TextView tv_store_name;
	public TextView tv_store_verify;
	public TextView tv_store_address;
	public RelativeLayout rl_all_licenses;
	public TextView tv_note;
	public TextView tv_under_auth;
	public NoScrollGridView NSGrid_licenses;
	public Button btn_go_mortify;

	public TextView tv_phone;
	public ImageView iv_phone_call;
	/**
	 * Holds the last reply from the server. Click handlers read auditStatus, picDealFlag and
	 * repPhone from it. onActivityResult rewrites auditStatus in place so the screen can be
	 * redrawn without a new request.
	 */
	public LicenseExceedUpdateModel mLocalModelData;
	/**
	 * Set from the EXTRA_DIALOG_ENTER_SOURCE intent extra in setView, which defaults to false.
	 * When true, the nav-bar back button and the hardware back key both call
	 * HomeManager.finishToHomeActivity instead of just closing this screen.
	 */
	public Boolean isfromDialogEnter = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(LicenseExceedUpdateActivity.class.getName());

		super.onCreate(savedInstanceState);
		// initView has to run first because setView attaches listeners to the views it looks up.
		// setData only starts the request; the views are filled later from its callback.
		initView();
		setView();
		setData();

		e.a.b(LicenseExceedUpdateActivity.class.getName());

	}

	private void initView() {
		setContentView(R.layout.activity_license_exceed_update);

		nav_bar = (YSBNavigationBar) findViewById(R.id.nav_license_exceed_update_bar);
		tv_store_name = (TextView) findViewById(R.id.tv_license_exceed_update_store_name);
		tv_store_address = (TextView) findViewById(R.id.tv_license_exceed_update_store_address);
		rl_all_licenses = (RelativeLayout) findViewById(R.id.rl_license_exceed_update_all_licenses);
		tv_note = (TextView) findViewById(R.id.tv_license_exceed_update_note);
		tv_under_auth = (TextView) findViewById(R.id.tv_license_exceed_update_under_auth);
		NSGrid_licenses = (NoScrollGridView) findViewById(R.id.NSGrid_license_exceed_update_licenses);
		btn_go_mortify = (Button) findViewById(R.id.btn_license_exceed_update_go_mortify);

		tv_phone = (TextView) findViewById(R.id.tv_license_exceed_update_phone);
		tv_store_verify = (TextView) findViewById(R.id.tv_license_exceed_update_store_verify);

		iv_phone_call = (ImageView) findViewById(R.id.iv_license_exceed_update_phone_call);
	}

	/**
	 * Copies one model onto the views. A null model leaves the screen as it was. Null text fields
	 * are shown as empty so that no stale text from an earlier model stays visible.
	 */
	private void refreshView(LicenseExceedUpdateModel model) {
		if (null == model)
			return;
		if (null == model.pharmacyName) {
			tv_store_name.setText("");
		} else {
			tv_store_name.setText(model.pharmacyName);
		}

		if (model.storeVerify) {
			tv_store_verify.setVisibility(View.VISIBLE);
		} else {
			tv_store_verify.setVisibility(View.GONE);
		}

		if (null == model.pharmacyAddress) {
			tv_store_address.setText("");
		} else {
			tv_store_address.setText(model.pharmacyAddress);
		}

		// The contact line needs both a name and a phone. If either is null, the text is cleared
		// and the call icon is hidden.
		if (null == model.repName || null == model.repPhone) {
			tv_phone.setText("");
			iv_phone_call.setVisibility(View.GONE);
		} else {
			StringUtils.setText(new StringBuilder().append(model.repName).append(" "), model.repPhone, tv_phone);
			iv_phone_call.setVisibility(View.VISIBLE);
		}

		if (null == model.topTip) {
			tv_note.setVisibility(View.GONE);
		} else {
			tv_note.setVisibility(View.VISIBLE);
			tv_note.setText(model.topTip);
		}

		// A picDealFlag of exactly 1 styles the note with the _f43530 text color on a _fde5e4
		// background. Any other value, including 0, uses _999999 on _f5f5f5.
		if (model.picDealFlag == 1) {
			StringUtils.setTextColor(this, R.color._f43530, tv_note);
			tv_note.setBackgroundColor(getResources().getColor(R.color._fde5e4));
		} else {
			StringUtils.setTextColor(this, R.color._999999, tv_note);
			tv_note.setBackgroundColor(getResources().getColor(R.color._f5f5f5));
		}

		// auditStatus 0 is treated as pending: the under-review label is shown and the modify
		// button gets the gray style. Any other value, such as the 2 set after a cancel, hides the
		// label and restores the orange style. The button stays clickable either way, and its
		// handler checks the same status.
		if (model.auditStatus == 0) {
			tv_under_auth.setVisibility(View.VISIBLE);
			btn_go_mortify.setBackgroundResource(R.drawable.bg_corner_gray_dbdbdb);
			btn_go_mortify.setTextColor(getResources().getColor(R.color._ededed));
		} else {
			tv_under_auth.setVisibility(View.GONE);
			btn_go_mortify.setBackgroundResource(R.drawable.bg_click_orange_gray);
			btn_go_mortify.setTextColor(getResources().getColor(R.color._ffffff));
		}
		// Replaces the grid's adapter with one built from the new list.
		refreshLicense(model.allCerts);
	}

	private void setData() {
		// The loading view is hidden in onGetResultModel for any reply, or in onError.
		showLoadingView();
		DrugStoreCertWebHelper.getCoreCertsInfo(new IModelResultListener<LicenseExceedUpdateModel>() {
			@Override
			public void onSuccess(String message, LicenseExceedUpdateModel model,
					List<LicenseExceedUpdateModel> models, String responseString, String rawJSONString) {
				// The model is stored before drawing so that later clicks and results act on the
				// same object the screen shows.
				mLocalModelData = model;
				refreshView(mLocalModelData);
			}

			@Override
			public void onFail(String message, String statusTitle, String statusDetail) {
				// On failure only the status title is shown, and any model from an earlier load is
				// kept.
				showToast(statusTitle);
			}

			@Override
			public boolean onGetResultModel(NetResultModel result) {
				// Called for every reply, success or failure, so the loading view started in
				// setData is hidden here; a request that fails without a reply hides it in onError.
				hideLoadingView();
				return true;
			}

			@Override
			public void onError(String exceptionString) {
				hideLoadingView();
				showToast(exceptionString);
			}

		});
	}

	private void setView() {
		isfromDialogEnter = getIntent().getBooleanExtra("EXTRA_DIALOG_ENTER_SOURCE", false);

		if (isfromDialogEnter) {
			nav_bar.setLeftListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					g.a.a(v, LicenseExceedUpdateActivity.class);
					HomeManager.finishToHomeActivity();
					g.a.b(v, LicenseExceedUpdateActivity.class);
				}
			});
		}

		btn_go_mortify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, LicenseExceedUpdateActivity.class);
				// With a pending application the modify screen is not opened directly. A dialog
				// explains why and offers a dismiss button and a button that opens the modify
				// screen with a null model instead of the current one.
				if (mLocalModelData.auditStatus == 0) {
					final UniversalDialogV2 dialog = new UniversalDialogV2(LicenseExceedUpdateActivity.this);
					dialog.setTitleVisible(false);
					dialog.setContentText("您有待审核的核心证件，暂不能继续提交修改申请。如您确实需要修改，请先点击查看该申请，在申请页面取消该申请后再进行修改。");

					dialog.addButton("知道了", 0, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							g.a.a(v, LicenseExceedUpdateActivity.class);
							dialog.dismiss();
							g.a.b(v, LicenseExceedUpdateActivity.class);
						}
					});
					dialog.addButton("去申请页面", 2, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							g.a.a(v, LicenseExceedUpdateActivity.class);
							JoinStoreHelper.enterLicenseExceedModifyActivity(LicenseExceedUpdateActivity.this, null, mLocalModelData.picDealFlag , mLocalModelData.auditStatus);
							dialog.dismiss();
							g.a.b(v, LicenseExceedUpdateActivity.class);
						}
					});

					dialog.show();
				} else{
					// With no pending application, the current model goes to the modify screen
					// along with its flag and status.
					JoinStoreHelper.enterLicenseExceedModifyActivity(LicenseExceedUpdateActivity.this, mLocalModelData, mLocalModelData.picDealFlag ,mLocalModelData.auditStatus);
				}
				g.a.b(v, LicenseExceedUpdateActivity.class);
			}
		});

		tv_under_auth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, LicenseExceedUpdateActivity.class);
				// Tapping the under-review label opens the modify screen the same way as the
				// dialog's second button, with a null model.
				JoinStoreHelper.enterLicenseExceedModifyActivity(LicenseExceedUpdateActivity.this, null, mLocalModelData.picDealFlag, mLocalModelData.auditStatus);
				g.a.b(v, LicenseExceedUpdateActivity.class);
			}
		});

		rl_all_licenses.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, LicenseExceedUpdateActivity.class);
				Intent intent = new Intent(LicenseExceedUpdateActivity.this, CertificateActivity.class);
				intent.putExtra("KEY_STORE_ID", YSBUserManager.getUserStoreId());
				// Request code 14877 is matched in onActivityResult to pass the list screen's
				// result on.
				startActivityForResult(intent, 14877);
				g.a.b(v, LicenseExceedUpdateActivity.class);
			}
		});

		iv_phone_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, LicenseExceedUpdateActivity.class);
				String phoneNumber = mLocalModelData.repPhone;
				if (null != phoneNumber) {
					PhoneUtil.openCallDial(LicenseExceedUpdateActivity.this, phoneNumber);
				}
				g.a.b(v, LicenseExceedUpdateActivity.class);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results from the modify screen update the local model, so a cancel or a submit redraws
		// without a new request.
		if (requestCode == LicenseExceedModifyActivity.REQUEST_FOR_MODIFY) {
			switch (resultCode) {
			case LicenseExceedModifyActivity.RESULT_WITH_NO_CHANGE:
				break;
			case LicenseExceedModifyActivity.RESULT_WITH_CANCEL:
				// After a cancel the status becomes 2, so refreshView hides the under-review label
				// and restores the button style.
				mLocalModelData.auditStatus = 2;
				refreshView(mLocalModelData);
				break;
			case LicenseExceedModifyActivity.RESULT_WITH_SUBMIT:
				// After a submit the status becomes 0, which brings back the pending look.
				mLocalModelData.auditStatus = 0;
				refreshView(mLocalModelData);
				break;
			case LicenseExceedModifyActivity.RESULT_WITH_ERROR:
				// An error result reloads everything from the server, replacing mLocalModelData.
				setData();
				break;
			default:
				break;
			}
		} else if (requestCode == 14877) {
			if (resultCode == RESULT_OK) {
				// An OK from the certificate list is passed on to whoever started this screen.
				setResult(RESULT_OK);
			}
		}
	}

	//从新refresh药店名下的证件列表
	public void refreshLicense(List<LicenseCertModel> allCerts) {
		// A fresh adapter is built on each call rather than updating the old one, so the grid
		// always reflects the list given.
		LicenseUpdateAdapter adapterLog = new LicenseUpdateAdapter(this, allCerts);
		NSGrid_licenses.setAdapter(adapterLog);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the back key is intercepted, and only when the screen was opened with the
			// dialog flag. Every other key, and back without the flag, keeps the default handling.
			if (isfromDialogEnter) {
				HomeManager.finishToHomeActivity();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
