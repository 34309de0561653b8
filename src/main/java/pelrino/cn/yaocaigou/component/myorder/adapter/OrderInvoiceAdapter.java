/*
 * Shows a list of image URLs, one ImageView per row, loaded through Universal Image Loader.
 * getView calls createView to get a row with a ViewHolder in its tag, then calls setView to start
 * the asynchronous load of that position's URL. Every row shares one options object that caches
 * images in memory and on disk.
 */
package pelrino.cn.yaocaigou.component.myorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import unnamed.StringUtils;

import pelrino.cn.R;

/**
 * 查看发票适配器
 */
public class OrderInvoiceAdapter extends ArrayAdapter<String>{
	/**
	 * One instance serves all rows. Memory and disk caching let a URL shown earlier be shown again
	 * without downloading it a second time.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
	public OrderInvoiceAdapter(Context context) {
		super(context, R.layout.yaocaigou_myorde_invoice_listitem);
	}
	
	/**属性 */
	class ViewHolder {
		/**
		 * Filled once, when the row is inflated in createView.
		 */
		public ImageView img_invoice;
	}
	
	/**
	 * A recycled view is returned unchanged. A holder is made only for a freshly inflated row, so
	 * every row from this method has a ViewHolder in its tag.
	 */
	private View createView(View convertView){
		ViewHolder holderTemp;
		if(convertView == null){
			convertView = StringUtils.inflate(this, R.layout.yaocaigou_myorde_invoice_listitem, null);
			holderTemp = new ViewHolder();
			holderTemp.img_invoice = (ImageView) convertView.findViewById(R.id.img_invoice);
			convertView.setTag(holderTemp);
		}
		return convertView;
	}
	
	private void setView(ViewHolder holdertemp,String url){
		// For a null or empty URL nothing is loaded, and the ImageView keeps whatever it last
		// showed.
		if(TextUtils.isEmpty(url)){return ;}
		// Loading runs in the background and the image goes into the view when ready. All four
		// callbacks are empty, so a start, failure, success or cancel needs no further handling
		// here.
		ImageLoader.getInstance().displayImage(url, holdertemp.img_invoice, options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = createView(convertView);
		// getItem returns the URL string at this position, and the holder comes from the tag that
		// createView guarantees.
		setView((ViewHolder)convertView.getTag(),getItem(position));
		return convertView;
	}

}
