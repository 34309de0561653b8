/*
 * Runs the first step of adding a drug store: the user attaches a license photo, which is
 * uploaded, and picks the store's location, then the edited store goes back to the caller. The
 * city, the store and a type flag arrive as intent extras in onCreate. A tap on the image opens a
 * photo popup whose result is uploaded and written into customerStore. The locate button opens
 * LocateStoreActivity, and onActivityResult copies the returned coordinates into the same store.
 * The next button checks both fields and finishes with result code 5, while the back routes finish
 * with RESULT_CANCELED.
 */
package pelrino.cn.joinstore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.model.CityList;
import pelrino.cn.joinstore.model.Locate;
import pelrino.cn.joinstore.model.StoreList;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;

/**
 * 新药店加入页面1：上传药店执照，定位
 */
public class LicenseActivity extends BaseActivity {

	/**
	 * Tag sent with every license upload so the server can tell what the image is for.
	 */
	public static final String JOINSTORE_LICENSE_PIC = "JOINSTORE_LICENSE_PIC";

	/**
	 * Request code for LocateStoreActivity, matched again in onActivityResult.
	 */
	public static final int REQUEST_LOCATE = 9394;
	
	public static final String EXTRA_CHOSE_CITY = "choseCity";
	public static final String EXTRA_CUSTOMER_STORE = "customerStore";
	public static final String RESULT_CUSTOMER_STORE = "resultStore";

	public YSBNavigationBar mNavigationBar;
	public ImageView iv_license;
	public Button btn_locate, btn_next;
	public TakePhotoPopupWindow takePhotoPopupWindow;
	/**
	 * Value 0 shows the join-store title and tip, and any other value shows the business-license
	 * wording; it is also sent back in the result.
	 */
	public int type;
	public TextView tv_license_tips;
	

	public CityList.City city;
	public StoreList.Store customerStore;
	
	/**
	 * Full path of the latest photo from the popup, also copied to customerStore.localPath.
	 */
	public String licensePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    String className = LicenseActivity.class.getName();
        e.a.a(className);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinstore_license);
		// initView must run before setView, which uses the views, and initData must run before it
		// too, since type picks the texts; any exception is only logged, leaving the screen partly
		// set up.
		try {
			initView();
			initData();
			setView();

		} catch (Exception e) {
			logErr(e);
		}
		String className1 = LicenseActivity.class.getName();
        e.a.b(className1);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();

		// Missing extras leave city or customerStore null, and the click handlers that use them
		// would then throw.
		city = (CityList.City) bundle.getSerializable(EXTRA_CHOSE_CITY);
		customerStore = (StoreList.Store) bundle.getSerializable(EXTRA_CUSTOMER_STORE);
		type = bundle.getInt("type", 0);
	}

	private void initView() {
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_license_navigation_bar);
		iv_license = (ImageView) findViewById(R.id.joinstore_license_iv_license);
		btn_locate = (Button) findViewById(R.id.joinstore_license_btn_locate);
		btn_next = (Button) findViewById(R.id.joinstore_license_btn_next);
		tv_license_tips = (TextView)findViewById(R.id.joinstore_license_tv_license_tip);

	}

	private void setView() {
		if (type == 0) {
			mNavigationBar.setTitle("加入药店");
			tv_license_tips.setText("*点击示例图片上传一张药店执照，以便获得更多的订单资源。");
		} else {
			mNavigationBar.setTitle("上传营业执照");
			tv_license_tips.setText("*点击示例图片上传一张营业执照，以便获得更多的订单资源。");
		}
		mNavigationBar.changeStyle(2);
		mNavigationBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, LicenseActivity.class);
				setResult(RESULT_CANCELED);
				finish();
				g.a.b(v, LicenseActivity.class);
			}
		});

		iv_license.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				g.a.a(v, LicenseActivity.class);
				// A new popup is made on each tap and kept in the field so onActivityResult can
				// hand camera or gallery results to it.
				takePhotoPopupWindow = new TakePhotoPopupWindow(LicenseActivity.this);
				takePhotoPopupWindow.setResultSize(v.getWidth(), v.getHeight());
				takePhotoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {

					@Override
					public void onCropPhoto(Object tag, String fullPath, Bitmap thumbBitmap) {

					}

					@Override
					public void onGetPhoto(Object tag, String fullPath, Bitmap thumbBitmap) {
						licensePath = fullPath;
						customerStore.localPath = licensePath;
						// localPath is set even with no thumbnail, but an upload only happens when
						// one exists.
						if ( thumbBitmap != null ){
							String imageBase64Code = TakePhotoPopupWindow.getYSBImageBase64Code(fullPath);
							showLoadingView();
							DrugStoreCertWebHelper.uploadImage(imageBase64Code, JOINSTORE_LICENSE_PIC, new IModelResultListener<ImageUrls>() {
								
								@Override
								public void onSuccess(String message, ImageUrls resultModel,
										List<ImageUrls> allResultModels, String nextKey, String resultString) {
									// dbUrl becomes licenseImagePath, the field the next button
									// checks; imageUrl is kept too and shown in the tapped view.
									customerStore.licenseImagePath = resultModel.dbUrl;
									String imageUrl = resultModel.imageUrl;
									customerStore.licenseImageUrl = imageUrl;
									ImageLoaderHelper.displayImage(imageUrl,(ImageView)v);
								}
								
								@Override
								public boolean onGetResultModel(NetResultModel model) {
									// The loading view is hidden here once a result model comes
									// back, and true is returned to the helper.
									hideLoadingView();
									return true;
								}
								
								@Override
								public void onFail(String model, String message, String resultString) {
									showToast(message);
								}

								@Override
								public void onError(String model) {
									// An error also hides the loading view before asking the user
									// to retry.
									hideLoadingView();
									showToast("图片上传失败，请重试");
									
								}
							});
						}
					}
				});
				takePhotoPopupWindow.show();
				g.a.b(v, LicenseActivity.class);
			}
		});

		btn_locate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, LicenseActivity.class);
				Intent intent = new Intent(LicenseActivity.this, LocateStoreActivity.class);
				intent.putExtra("cityName", city.cityname);
				intent.putExtra("storeTitle", customerStore.storetitle);
				startActivityForResult(intent, REQUEST_LOCATE);
				g.a.b(v, LicenseActivity.class);
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, LicenseActivity.class);
				// The license is checked first, so with neither set only the license toast
				// appears.
				if (customerStore.licenseImagePath == null) {
					showToast("请选择营业执照图片");
					g.a.b(v, LicenseActivity.class);
					return;
				} 
				// A store counts as unlocated only when both values are zero; for example, lon 0
				// with lat 30 passes.
				if ((customerStore.lon == 0 && customerStore.lat == 0 ) ){
					showToast("请选择药店的定位地址");
					g.a.b(v, LicenseActivity.class);
					return;
				}
				
				Intent intent = new Intent();
				intent.putExtra(RESULT_CUSTOMER_STORE, customerStore);
				intent.putExtra("type", type);
				// Custom result code 5, not RESULT_OK, is what the caller has to test for.
				setResult(5, intent);
				finish();
				g.a.b(v, LicenseActivity.class);
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The popup gets every result first; the locate result is then handled separately below.
		if (takePhotoPopupWindow != null) {
			takePhotoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == REQUEST_LOCATE) {
			// LocateStoreActivity reports success with 5; any other code leaves the coordinates
			// and button text as they were.
			if (resultCode == 5) {
				Locate locate = (Locate) data.getSerializableExtra("resultLocate");
				customerStore.lon = locate.lng;
				customerStore.lat = locate.lat;
				customerStore.isAutoLocate = locate.isAutoLocate;
				btn_locate.setText("定位成功");

			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like the navigation bar's left button, giving the caller RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	
}
