/*
 * Shows one product's drug details. The product arrives as a serialized DrugInfo in the launching
 * intent, and a single-tab pager hosts ProductInfoFragment for it. An overlay pager shows the
 * product's report images, and its save button downloads the current image. onCreate runs five
 * steps in order: read the intent, create the handler, find and size the views, attach listeners,
 * then fill the adapters. Download callbacks do not touch the UI directly; they post a Message to
 * downloadResultHandler, which shows the save path or the error as a toast on the thread that ran
 * onCreate.
 */
package pelrino.cn.yaocaigou.component.productdetail.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;
import com.eltetor.web.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.productdetail.fragment.ProductInfoFragment;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

public class YCGProductDedtailProductInfoActivity extends BaseActivity {

	public YSBNavigationBar nav_ycg_drug_info;
	public LinearLayout ll_bigImageLayout;
	public ViewPager vp_bigImage;
	public Button btn_save;

	// drug info
	public PagerSlidingTabStrip tabTitle;
	public ViewPager drugViewPager;
	public MyPagerAdapter drugFragmentAdapter;
	public ProductInfoFragment framgentDrugInfo;
	public ImagePagerAdapter imageAdapter;
	public int screenWidth;

	/**
	 * Starts as an empty DrugInfo and is replaced by the "drugInfo" intent extra; if reading the
	 * extra throws, this default stays.
	 */
	public ProductDetail.DrugInfo drugInfo = new ProductDetail.DrugInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(YCGProductDedtailProductInfoActivity.class
				.getName());
		super.onCreate(savedInstanceState);
		// Must run before setView, which reads the report list and the product name from drugInfo.
		getDataFromParentActivity();
		// Created before the save listener exists, so every download callback has a handler to
		// post to.
		initHandler();
		initView();
		setListener();
		setView();
		e.a.b(YCGProductDedtailProductInfoActivity.class
				.getName());
	}

	private void getDataFromParentActivity() {
		try {
			drugInfo = (ProductDetail.DrugInfo) this.getIntent().getSerializableExtra(
					"drugInfo");
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	// 图片下载结果
	public final int DOWN_OK = 1;
	public final int DOWN_FAIL = 0;
	public Handler downloadResultHandler;

	private void initHandler() {
		// Uses the Looper of the thread calling initHandler (the main thread in onCreate), so
		// download results, whatever thread reports them, are shown as toasts there.
		downloadResultHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_OK:
					YCGProductDedtailProductInfoActivity.this.showToast("图片保存成功，路径为："
							+ msg.obj.toString());
					break;
				case DOWN_FAIL:
					YCGProductDedtailProductInfoActivity.this.showToast("图片保存失败，原因为："
							+ msg.obj.toString());
					break;
				}
				return true;
			}
		});
	}

	public Handler downloadResultHandler2;
	
	private void initLoadingView() {
		// Loading view over the whole window: a timeout, a cancel or a caught exception each hide
		// it, and a background tap leaves it as is.
		initLoadingView(getWindow().getDecorView(),
				new loadingViewListener() {

					@Override
					public void backgroundClick() {
					}

					@Override
					public void timeout() {
						hideLoadingView();
					}

					@Override
					public void cancelClick() {
						hideLoadingView();
					}

					@Override
					public void exceptionCatch(Exception e) {
						hideLoadingView();
					}
				});
	}

	public void initView() {
		setContentView(R.layout.yaocaigou_drug_info_activity);

		nav_ycg_drug_info = (YSBNavigationBar) findViewById(R.id.nav_ycg_drug_info);
		nav_ycg_drug_info.setTitle("商品名");
		nav_ycg_drug_info.setDefaultColorBar();

		ll_bigImageLayout = (LinearLayout) findViewById(R.id.drug_test_report_ll_big_img);
		vp_bigImage = (ViewPager) findViewById(R.id.drug_test_report_vp_big_img);
		btn_save = (Button) findViewById(R.id.drug_test_report_btn_save);

		// vp_bigImage

		int margin;
		margin = StringUtils.scaleSize(20, 640);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vp_bigImage
				.getLayoutParams();

		// Bottom margin is 2m - m/4 with integer division; for m = 30 that gives a top of 60 and a
		// bottom of 60 - 7 = 53.
		layoutParams.setMargins(margin, margin * 2, margin, margin * 2 - margin
				/ 4);

		layoutParams = (LinearLayout.LayoutParams) btn_save.getLayoutParams();
		layoutParams.setMargins(margin, 0, margin, margin);

		tabTitle = (PagerSlidingTabStrip) findViewById(R.id.tabTitle);

		drugViewPager = (ViewPager) findViewById(R.id.vPager_drug_info);

		screenWidth = AppConfig.getScreenWidth();

		layoutParams = (LinearLayout.LayoutParams) tabTitle.getLayoutParams();
		// Tab strip height keeps a 90:640 ratio to screen width; a 720 px wide screen gives 64800
		// / 640 = 101 px.
		layoutParams.height = screenWidth * 90 / 640;

		tabTitle.setLayoutParams(layoutParams);
		tabTitle.setTextSize(16);
	}

	public void setListener() {
		initLoadingView();

		// Back first closes the image overlay when it is showing, and leaves the activity only
		// when the overlay is already gone.
		nav_ycg_drug_info
				.setLeftListener((v) -> {
					g.a.a(v, YCGProductDedtailProductInfoActivity.class);
					if (ll_bigImageLayout.getVisibility() == View.GONE) {
						finish();
					} else {
						ll_bigImageLayout.setVisibility(View.GONE);
					}
					g.a.b(v, YCGProductDedtailProductInfoActivity.class);
				});

		// Giving the overlay a click listener makes it clickable, so taps on it are taken by the
		// overlay rather than passed to views beneath.
		ll_bigImageLayout.setOnClickListener((v) -> {
			g.a.a(v, YCGProductDedtailProductInfoActivity.class);
			g.a.b(v, YCGProductDedtailProductInfoActivity.class);
		});

		btn_save.setOnClickListener((v) -> {
			g.a.a(v, YCGProductDedtailProductInfoActivity.class);
			HttpHelper helper = new HttpHelper();

			// 将需要下载的图片url推入
			int index = vp_bigImage.getCurrentItem();
			ProductDetail.drugReports reports = imageAdapter.data.get(index);

			helper.simpleDownload(reports.url, AppConfig.imgPath,
					reports.title + ".jpg",
					new HttpHelper.onDownloadStatueListener() {
						@Override
						public void onDownloadFinished(String savePath) {
							Message msg = new Message();
							msg.what = DOWN_OK;
							msg.obj = savePath;
							downloadResultHandler.sendMessage(msg);
						}

						@Override
						public void onDownloading(int downloadedSize, int totalSize) {

						}

						@Override
						public void onDownloadError(String errorMessage) {
							Message msg = new Message();
							msg.what = DOWN_FAIL;
							msg.obj = errorMessage;
							downloadResultHandler.sendMessage(msg);
						}
					});

			g.a.b(v, YCGProductDedtailProductInfoActivity.class);
		});

	}

	private void setView() {

		drugFragmentAdapter = new MyPagerAdapter(getSupportFragmentManager());
		drugViewPager.setAdapter(drugFragmentAdapter);

		imageAdapter = new ImagePagerAdapter();

		// Reports are copied into the adapter before it is attached, so the pager's first getCount
		// already sees every page.
		for (ProductDetail.drugReports reports : drugInfo.drugreports) {
			imageAdapter.data.add(reports);
		}
		vp_bigImage.setAdapter(imageAdapter);

		// Bound after drugViewPager has its adapter, since the strip builds its tabs from that
		// adapter's page titles.
		tabTitle.setViewPager(drugViewPager);
		// set name
		nav_ycg_drug_info.setTitle(drugInfo.drugname);

	}

	/**
	 * Builds one zoomable PhotoView per report page; tapping the photo hides the overlay.
	 * destroyItem removes the same view that instantiateItem returned, which is why
	 * isViewFromObject compares by identity.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		public List<ProductDetail.drugReports> data = new ArrayList<ProductDetail.drugReports>();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup view, int position) {
			PhotoView photoView = new PhotoView(view.getContext());
			ImageLoaderHelper.displayImage(data.get(position).url, photoView);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					ll_bigImageLayout.setVisibility(View.GONE);
				}
			});
			view.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * A single "商品信息" tab. getItem creates the fragment once and keeps it in framgentDrugInfo, so
	 * later calls return the same instance.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public final String[] TITLES = new String[] { "商品信息" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				if (framgentDrugInfo == null) {
					framgentDrugInfo = ProductInfoFragment
							.getInstance(drugInfo);
				}
				return framgentDrugInfo;
			default:
				return null;
			}
		}

	}
}
