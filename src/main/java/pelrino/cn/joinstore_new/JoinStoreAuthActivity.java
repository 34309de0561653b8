/*
 * Shows the current user's store name and address and, when the launching intent's
 * EXTRA_AUTH_STATUS is true, lets the user photograph up to three licence images and submit them;
 * otherwise only a processing notice is shown. Tapping an image records which slot is being filled
 * in currentUploadIndex and opens the one shared photo popup. The popup's photo callback reads
 * that field to pick the preview view and the matching reqParam field, and stores the image there
 * as compressed Base64. Submitting sends reqParam through JoinStoreWebHelper and is allowed only
 * after the business-licence slot has been filled.
 */
package pelrino.cn.joinstore_new;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore_new.model.LicenseRequestParam;
import pelrino.cn.joinstore_new.net.JoinStoreWebHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;

public class JoinStoreAuthActivity extends BaseActivity {

	/**
	 * Boolean extra read in getIntentDatas; true shows the upload form, while false or an absent
	 * extra shows only the processing notice.
	 */
	public static final String EXTRA_AUTH_STATUS = "EXTRA_AUTH_STATUS";
	/**
	 * Slot codes stored in currentUploadIndex by the three image click listeners and matched in
	 * onGetPhoto; they only need to differ from each other and from the initial 0.
	 */
	private static final int TRAD_CERTIFICATION = 474;
	private static final int TRAD_GSP = 475;
	private static final int TRAD_PERMISSION = 476;

	private YSBNavigationBar nav;
	private TextView name;
	private ImageView img_trading_certificate;
	private ImageView img_gsp;
	private ImageView img_promission;
	private LinearLayout content;
	/**
	 * Which slot the next photo fills; the initial 0 matches no switch case, so a photo result
	 * arriving before any image tap is decoded but neither shown nor stored.
	 */
	private int currentUploadIndex = 0;
	private ImageView curentSelectedImageView;
	private boolean isProcessing = false;
	private TextView location, processing_hint, label_2_hint, hint_tv;

	private TakePhotoPopupWindow photoPopupWindow;
	private Button submit;

	/**
	 * Holds one Base64 image per slot; a later photo for the same slot overwrites the earlier one,
	 * and the whole object is sent on submit.
	 */
	private LicenseRequestParam reqParam = new LicenseRequestParam();
	/**
	 * Shared by all three image slots: the default drug picture is shown while loading, on failure
	 * and for an empty URI, and RGB_565 with in-sample scaling keeps decoded previews small.
	 */
	private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.drugdefault)
			.showImageOnFail(R.drawable.drugdefault)
			.showImageForEmptyUri(R.drawable.drugdefault)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * Set only when the business-licence slot receives a photo; it is the one condition submit
	 * checks, so the GSP and permission images are optional.
	 */
	private boolean hasBusi = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_store_auth);

		getIntentDatas();
		initViews();
		setListeners();
	}

	private void getIntentDatas() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			isProcessing = bundle.getBoolean(EXTRA_AUTH_STATUS, false);
		}
	}

	private void initViews() {
		nav = (YSBNavigationBar) findViewById(R.id.nav);
		name = (TextView) findViewById(R.id.name);
		location = (TextView) findViewById(R.id.location);
		label_2_hint = (TextView) findViewById(R.id.label_2_hint);
		processing_hint = (TextView) findViewById(R.id.processing_hint);
		content = (LinearLayout) findViewById(R.id.content);
		img_trading_certificate = (ImageView) findViewById(R.id.img_trading_certificate);
		img_gsp = (ImageView) findViewById(R.id.img_gsp);
		img_promission = (ImageView) findViewById(R.id.img_promission);
		hint_tv = (TextView) findViewById(R.id.join_store_auth_hint_tv);

		submit = (Button) findViewById(R.id.submit);
		photoPopupWindow = new TakePhotoPopupWindow(this);

		// 修改图标的尺寸
		Drawable bg = getResources().getDrawable(R.drawable.under_processing);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set first;
		// the 69 by 84 dp size is converted to pixels for this screen.
		bg.setBounds(0, 0, DensityUtil.dip2px(this, 69),
				DensityUtil.dip2px(this, 84));
		processing_hint.setCompoundDrawables(null, bg, null, null);

		// 样式
		if (!isProcessing) {
			label_2_hint.setVisibility(View.GONE);
			content.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
			processing_hint.setVisibility(View.VISIBLE);
			hint_tv.setVisibility(View.GONE);

		} else {
			label_2_hint.setVisibility(View.VISIBLE);
			content.setVisibility(View.VISIBLE);
			submit.setVisibility(View.VISIBLE);
			hint_tv.setVisibility(View.VISIBLE);
			processing_hint.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs on every onResume, so the store title and address are reread from YSBUserManager and
	 * any change made while this screen was in the background shows up.
	 */
	private void setDatas() {
		String store = YSBUserManager.getUserStoreTitle();
		String location = YSBUserManager.getUserInfo().address;
		nav.setTitle("示例应用");
		name.setText(store);

		String hint_tx = "<font color='#fd5c02'>注</font> : 《医疗机构职业许可证》仅需在【营业执照】处上传 ";

		// Html.fromHtml renders the font tag, colouring the leading marker character while the
		// rest of the note keeps the view's own style.
		hint_tv.setText(Html.fromHtml(hint_tx));

		this.location.setText(location);
	}

	@Override
	public void onResume() {
		super.onResume();
		setDatas();
	}

	private void setListeners() {
		nav.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		img_trading_certificate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The slot is recorded before the popup opens because the photo callback uses only
				// currentUploadIndex, not the tapped view, to decide where the image goes.
				currentUploadIndex = TRAD_CERTIFICATION;
				photoPopupWindow.show();
			}
		});

		img_gsp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentUploadIndex = TRAD_GSP;
				photoPopupWindow.show();
			}
		});

		img_promission.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentUploadIndex = TRAD_PERMISSION;
				photoPopupWindow.show();
			}
		});

		/*
		 * 提交证件资料
		 */
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!hasBusi) {
					showToast("您需要上传《营业执照》才能提交");
					return;
				}

				// The loading view is hidden again by onError, by onGetResultModel when it
				// receives a model, or by onBackPressed.
				showLoadingView();

				// The result is handled in onGetResultModel, and errors in onError. The other two
				// callbacks are left empty.
				JoinStoreWebHelper.submitLicenses(reqParam,
						new IModelResultListener<LicenseRequestParam>() {

							@Override
							public void onSuccess(String apiName,
									LicenseRequestParam resultModel,
									List<LicenseRequestParam> resultModelList,
									String resultString, String errorCode) {
							}

							@Override
							public void onFail(String apiName, String modelJson,
									String errorCode) {
							}

							@Override
							public void onError(String error) {
								hideLoadingView();
								showToast(error);
							}

							@Override
							public boolean onGetResultModel(HttpResultModel resultModel) {
								// A null model returns without hiding the loading view or showing
								// any message.
								if (null == resultModel) {
									return false;
								}
								// Server code 40001 closes this screen; the loading view is still
								// hidden and the message still shown afterwards, and any other
								// code leaves the screen open.
								if (!TextUtils.isEmpty(resultModel.code)
										&& resultModel.code.equals("40001")) {
									finish();
								}
								hideLoadingView();
								showToast(resultModel.message);
								return false;
							}
						});
			}
		});

		photoPopupWindow
				.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {

					@Override
					public void onGetPhoto(Object tag, String originPath,
							Bitmap copyOfOrigin) {

						// 按指定尺寸读取原图，再压缩并转为 Base64
                        Bitmap proper = ImageUtil.getOptBitmap(originPath, 1280, 640);
                        String compressImgBase64 = ImageUtil.compressAndBase64Bitmap(proper);

						switch (currentUploadIndex) {
						case TRAD_CERTIFICATION:

							ImageLoader.getInstance().displayImage(
									"file://" + originPath,
									img_trading_certificate, mOption);
							// 记录。
							reqParam.busi = compressImgBase64;
							hasBusi = true;
							break;
						case TRAD_GSP:
							ImageLoader.getInstance().displayImage(
									"file://" + originPath, img_gsp, mOption);
							reqParam.gsp = compressImgBase64;
							break;
						case TRAD_PERMISSION:
							ImageLoader.getInstance().displayImage(
									"file://" + originPath, img_promission,
									mOption);
							reqParam.drug = compressImgBase64;
							break;
						}
					}

					// Cropped results are ignored; only onGetPhoto fills the form.
					@Override
					public void onCropPhoto(Object tag, String cropPath,
							Bitmap copyOfCrop) {

					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the shared popup can process the camera or gallery results it started.
		photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the Base64 images held in reqParam; any code reaching reqParam after
		// destruction finds it null.
		reqParam = null;
	}

	@Override
	public void onBackPressed() {
		// Clears a loading view left up by a pending submit before the activity closes.
		hideLoadingView();
		super.onBackPressed();
	}
}
