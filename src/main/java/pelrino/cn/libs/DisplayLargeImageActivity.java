package pelrino.cn.libs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图浏览：左右滑动查看多张图片，可缩放，点击图片退出。
 * 参数：src 图片地址列表（网络地址或本地路径），index 初始位置，showNavigationBar 是否显示导航条，bSave 是否可保存到相册。
 */
public class DisplayLargeImageActivity extends BaseActivity {

	public static final String EXTRA_SRC = "src";
	public static final String EXTRA_INDEX = "index";
	public static final String EXTRA_SHOW_NAVIGATION_BAR = "showNavigationBar";
	public static final String EXTRA_SAVE = "bSave";

	public List<String> images = new ArrayList<>();
	public ViewPager viewPager;
	public TextView tvIndicator;
	public YSBNavigationBar navigationBar;
	private final List<PhotoView> pages = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> src = getIntent().getStringArrayListExtra(EXTRA_SRC);
		if (src != null) {
			images.addAll(src);
		}
		int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
		boolean showNavigationBar = getIntent().getBooleanExtra(EXTRA_SHOW_NAVIGATION_BAR, false);
		boolean canSave = getIntent().getBooleanExtra(EXTRA_SAVE, false);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		if (showNavigationBar) {
			navigationBar = new YSBNavigationBar(this);
			navigationBar.setTitle("查看图片");
			navigationBar.setLeftListener(v -> finish());
			if (canSave) {
				navigationBar.enableRightTextView("保存", v -> saveCurrentImage());
			}
			root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		FrameLayout content = new FrameLayout(this);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		viewPager = new ViewPager(this);
		content.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tvIndicator = new TextView(this);
		tvIndicator.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		indicatorLp.bottomMargin = DensityUtil.dip2px(this, 20);
		content.addView(tvIndicator, indicatorLp);
		setContentView(root);

		final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		for (String image : images) {
			PhotoView photoView = new PhotoView(this);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(toUri(image), photoView, options);
			pages.add(photoView);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = pages.get(position);
				container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		if (index >= 0 && index < pages.size()) {
			viewPager.setCurrentItem(index);
		}
		showIndicator(viewPager.getCurrentItem());
	}

	/**
	 * 本地路径转为 file:// 地址，网络地址原样
	 */
	private static String toUri(String image) {
		if (image == null) {
			return null;
		}
		if (image.startsWith("/")) {
			return "file://" + image;
		}
		return image;
	}

	private void showIndicator(int position) {
		tvIndicator.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
		tvIndicator.setText((position + 1) + "/" + pages.size());
	}

	/**
	 * 把当前图片保存到相册目录
	 */
	private void saveCurrentImage() {
		int position = viewPager.getCurrentItem();
		if (position < 0 || position >= pages.size()) {
			return;
		}
		Drawable drawable = pages.get(position).getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			showToast("图片未加载完成");
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		String path = new File(dir, "ysb_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		showToast(ImageUtil.saveImageToPath(bitmap, path) ? "已保存到相册" : "保存失败");
	}
}
