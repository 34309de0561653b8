/*
 * Extends the product-detail activity with view fields for country and delivery, tax fee, sold
 * count and a round image, plus image options showing transparent color while loading, on failure
 * and for empty URIs, cached in memory and on disk.
 */
package pelrino.cn.yaocaigou.component.productdetail.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import pelrino.cn.R;

public class YCGGlobalProductDetailActivity extends YCGProductDetailActivity {
	private TextView tv_countryname_deliveryInfo, tv_taxfee;
	private TextView tv_already_saleNum;
	private ImageView round_img_count;
	

    DisplayImageOptions mOption_country = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.transparent)
            .showImageOnFail(R.color.transparent)
            .showImageForEmptyUri(R.color.transparent)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

}
