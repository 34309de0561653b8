/*
 * Shows a product's bottom-price rule as an image above a note, inflated into this layout when it
 * is built. setViews fills both from ProductDetail.bottomprice and changes nothing when that block
 * is null.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

public class ProductDetailFixedPriceRule extends LinearLayout {
	
	public Context context;
	public LinearLayout parent;
	public ImageView image_iv;
	public TextView desc_tv;
	
	public ProductDetailFixedPriceRule(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public ProductDetailFixedPriceRule(Context context,AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init(){
		// Inflating with this as root and attaching returns the root, so parent is this view
		// itself.
		parent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.yaocaigou_fixed_price_rule, this);
		image_iv = (ImageView) parent.findViewById(R.id.yaocaigou_fixed_price_image);
		desc_tv = (TextView) parent.findViewById(R.id.yaocaigou_fixed_price_note);
	}
	
	public void setViews(ProductDetail data){
		ProductDetail.BottomPrice bottomPrice = data.bottomprice;
		if(bottomPrice != null){
			// load image
			try {
				// An empty URL skips loading and leaves the image as the layout defines it. A null
				// URL throws here, and the catch below then hides the image.
				if(!bottomPrice.bottomprice_url.equals("")){
					// The drugdefault drawable shows while loading, on failure and for an empty
					// URI, and results are cached in memory and on disk.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.drugdefault) //加载图片时的图片
			     	.showImageOnFail(R.drawable.drugdefault) //加载失败图片
			     	.showImageForEmptyUri(R.drawable.drugdefault)
			     	.cacheInMemory(true)
			     	.cacheOnDisk(true)
			     	.build(); //创建配置过得DisplayImageOption对象
					ImageLoader.getInstance().displayImage(bottomPrice.bottomprice_url,image_iv, options);
				}
			} catch (Exception e) {
				e.getStackTrace();
				// Any exception hides only the image; the note below is still set.
				image_iv.setVisibility(View.GONE);
			}
			// set desc text
			desc_tv.setText(bottomPrice.note);
		}
	}
}
