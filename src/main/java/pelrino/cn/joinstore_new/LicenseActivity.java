/*
 * Collects a business-licence photo and a map location for a store passed in by the caller, then
 * returns the filled store with result code 5. The caller supplies the chosen city and the store
 * through intent extras. The city name and store title are handed on to LocateStoreActivity, whose
 * code-5 result supplies longitude, latitude and the auto-locate flag. The next button returns
 * only once both a licence image and a non-zero location exist, while back and the navigation
 * button return RESULT_CANCELED.
 */
package pelrino.cn.joinstore_new;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore_new.model.CityList;
import pelrino.cn.joinstore_new.model.Locate;
import pelrino.cn.joinstore_new.model.StoreList;
import pelrino.cn.libs.TakePhotoPopupWindow;

public class LicenseActivity extends BaseActivity {

	/**
	 * Extra keys read in initData, plus the key under which the finished store is returned;
	 * REQUEST_LOCATE tags the location request so its result can be told apart from the popup's.
	 */
	public static final String EXTRA_CHOSE_CITY = "choseCity";
	public static final String EXTRA_CUSTOMER_STORE = "customerStore";
	public static final String RESULT_CUSTOMER_STORE = "resultStore";
	public static final int REQUEST_LOCATE = 9394;

	YSBNavigationBar mNavigationBar;
	ImageView iv_license;
	Button btn_locate;
	Button btn_next;
	CityList.City city;
	StoreList.Store customerStore;
	String licensePath;
	TakePhotoPopupWindow takePhotoPopupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinstore_license);

		// Any exception during setup, such as from a null extras bundle, is only logged, and the
		// screen stays open partly initialised.
		try {

			initView();
			initData();
			setView();
		} catch (Exception e) {
			logErr(e);
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The popup exists only after the licence image has been tapped once, hence the null
		// check.
		if (takePhotoPopupWindow != null) {
			takePhotoPopupWindow.runWhenOnActivityResult(requestCode,
					resultCode, data);
		}
		// Only code 5 from the location screen updates the store; any other code leaves the stored
		// coordinates unchanged.
		if (requestCode == REQUEST_LOCATE && resultCode == 5) {
			Locate resultLocate = (Locate) data
					.getSerializableExtra("resultLocate");
			customerStore.lon = resultLocate.lng;
			customerStore.lat = resultLocate.lat;
			customerStore.isAutoLocate = resultLocate.isAutoLocate;
			btn_locate.setText("定位成功");
		}
	}

	private void initView() {
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_license_navigation_bar);
		iv_license = (ImageView) findViewById(R.id.joinstore_license_iv_license);
		btn_locate = (Button) findViewById(R.id.joinstore_license_btn_locate);
		btn_next = (Button) findViewById(R.id.joinstore_license_btn_next);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		city = (CityList.City) bundle.getSerializable(EXTRA_CHOSE_CITY);
		customerStore = (StoreList.Store) bundle.getSerializable(EXTRA_CUSTOMER_STORE);
	}

	private void setView() {

		mNavigationBar.setTitle("加入药店");

		mNavigationBar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		iv_license.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// A new popup is built on every tap, replacing any earlier one, and is sized to
				// the tapped view's current width and height.
				takePhotoPopupWindow = new TakePhotoPopupWindow(
						LicenseActivity.this);
				takePhotoPopupWindow
						.setResultSize(v.getWidth(), v.getHeight());
				takePhotoPopupWindow
						.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {

							@Override
							public void onGetPhoto(Object tag,
									String originPath, Bitmap copyOfOrigin) {
								// licensePath is updated even without a bitmap, but the next
								// button checks only customerStore.licenseImagePath, which is set
								// only when a bitmap arrived.
								licensePath = originPath;
								if (copyOfOrigin != null) {
									ImageView iv_license = (ImageView) v;
									iv_license.setImageBitmap(copyOfOrigin);
									customerStore.licenseImagePath = originPath;
								}
							}

							@Override
							public void onCropPhoto(Object tag,
									String cropPath, Bitmap copyOfCrop) {
							}
						});
				takePhotoPopupWindow.show();
			}
		});
		btn_locate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent locateStoreIntent = new Intent(LicenseActivity.this,
						LocateStoreActivity.class);
				locateStoreIntent.putExtra(
						"cityName",
						city.cityname);
				locateStoreIntent.putExtra(
						"storeTitle", customerStore.storetitle);
				startActivityForResult(locateStoreIntent, REQUEST_LOCATE);
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order, licence first and then location; both coordinates at 0
				// counts as no location, so lon 0 with lat 31 still passes.
				if (customerStore.licenseImagePath == null) {
					showToast("请选择营业执照图片");
				} else if (customerStore.lon == 0 && customerStore.lat == 0) {
					showToast("请选择药店的定位地址");
				} else {
					Intent intent = new Intent();
					intent.putExtra(RESULT_CUSTOMER_STORE, customerStore);
					// Uses the same code 5 that this screen itself accepts from
					// LocateStoreActivity.
					setResult(5, intent);
					finish();
				}
			}
		});
	}
}
