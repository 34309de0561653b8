/*
 * A tile that shows a drug picture above its price. Every constructor builds the image-loading
 * options and then inflates the tile layout into this view, finds the image and price views, and
 * sizes the image from the screen width. init(url, price) loads the picture through the shared
 * ImageLoader with those options and writes the price with a currency symbol.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;

/*
 * 显示药品图片和价格的布局
 */
public class BusinessDrugItemLinearLayout extends LinearLayout {

	
	public ImageView ivDrug;
	public TextView tvDrugPrice;
	/**
	 * Shows drugdefault while loading, for an empty URI and on failure. Caches in memory and on
	 * disk, waits 300 ms before loading and decodes as RGB_565.
	 */
	public DisplayImageOptions mOptionsDrug;

	public BusinessDrugItemLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public BusinessDrugItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public BusinessDrugItemLinearLayout(Context context) {
		super(context);
		initLayout();
	}
	
	private void drawView() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;

		// The cast needs the image's parent in the inflated layout to be a LinearLayout.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ivDrug.getLayoutParams();
		// Width is 200/640 and height 150/640 of the screen width, a 4:3 box; on a 1080 px screen,
		// integer division gives 337 by 253.
		llp.width = screenWidth * 200 / 640;
		llp.height = screenWidth * 150 / 640;
		ivDrug.setLayoutParams(llp);
	}

	private void initLayout() {
		
		mOptionsDrug = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.drugdefault)
				.showImageForEmptyUri(R.drawable.drugdefault)
				.showImageOnFail(R.drawable.drugdefault).cacheInMemory(true)
				.cacheOnDisk(true).delayBeforeLoading(300)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		

		initView();
	}

	private void initView() {
		LinearLayout llHomeBusiness = (LinearLayout) StringUtils.inflate(this,
				R.layout.yaocaigou_business_drug_item_layout, BusinessDrugItemLinearLayout.this);

		ivDrug = (ImageView) llHomeBusiness.findViewById(R.id.ivDrug);
		tvDrugPrice = (TextView) llHomeBusiness.findViewById(R.id.tvDrugPrice);

		drawView();
	}

	public void init(String url,double price) {

		ImageLoader.getInstance().displayImage(url, ivDrug, mOptionsDrug);
		// The amount is formatted by DecimalUtil.formatMoney and prefixed with the symbol from
		// getRmbSymbol.
		tvDrugPrice.setText(DecimalUtil.getRmbSymbol(this.getContext()) + DecimalUtil.formatMoney(price));
	}
}
