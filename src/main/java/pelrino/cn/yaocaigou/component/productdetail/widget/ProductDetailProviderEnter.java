/*
 * Provider entry card on the product detail page. init inflates the layout and binds its views.
 * set then fills the logo, name and HTML sold text, and turns the whole card into a button that
 * opens the provider's store and tracks the click. It also shows or hides the flagship badge and
 * the two rating grades, and rebuilds the advantage tag labels.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.widgets.AutoCutLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

/**
 * 商家入口<br>
 * 商品详情页使用
 */
public class ProductDetailProviderEnter extends LinearLayout{

	public AutoCutLayout ll_product_detail_business_labels;
	public Button btn_enter;
	public ImageView iv_business_store_info_title_flag_shop, image_brand;
	public TextView text_brand, text_inWare_sold, tv_store_global_scope, tv_user_evaluation;
	public LabelIconTextView lt_store_global_scope_level, lt_user_evaluation_level;
	public View divider_product_detail_business_labels;

	public ProductDetailProviderEnter(Context context) {
		super(context);
		init();
	}
	public ProductDetailProviderEnter(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProductDetailProviderEnter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		// All lookups below come from this inflated layout, so it must exist before set is called.
		LinearLayout view = (LinearLayout) StringUtils.inflate(this, R.layout.yaocaigou_product_detail_provider_enter, this);

		image_brand = (ImageView) view.findViewById(R.id.image_brand);

		text_brand = (TextView) view.findViewById(R.id.text_brand);

		text_inWare_sold = (TextView) view.findViewById(R.id.text_inWare_sold);

		btn_enter = (Button) view.findViewById(R.id.btn_enter);

		iv_business_store_info_title_flag_shop = (ImageView) view.findViewById(R.id.iv_product_detail_business_store_info_title_flag_shop);
		tv_store_global_scope = (TextView) view.findViewById(R.id.tv_product_detail_store_global_scope);
		lt_store_global_scope_level = (LabelIconTextView) view.findViewById(R.id.lt_product_detail_store_global_scope_level);
		tv_user_evaluation = (TextView) view.findViewById(R.id.tv_product_detail_user_evaluation);
		lt_user_evaluation_level = (LabelIconTextView) view.findViewById(R.id.lt_product_detail_user_evaluation_level);
		ll_product_detail_business_labels = (AutoCutLayout) view.findViewById(R.id.ll_product_detail_business_labels);
		divider_product_detail_business_labels = view.findViewById(R.id.divider_product_detail_business_labels);
	}

	/**
	 * Every call replaces the click listener and rebuilds the tags, so it can be called again with
	 * new data.
	 */
	public void set(final ProductDetail productDetail){
		ImageLoaderHelper.displayImage(productDetail.providerlogo, image_brand, R.drawable.default_image);
		text_brand.setText(productDetail.providername);
		// The sold text is parsed as HTML, so markup in it shows as styling rather than raw tags.
		text_inWare_sold.setText(Html.fromHtml(productDetail.provider_inware_sold2));
		// The listener captures this productDetail, so a tap uses the data from the latest set
		// call.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, ProductDetailProviderEnter.class);
				// Opens the provider's store by providerid with this view's context, and then
				// records the click.
				BusinessStoreManager.startBusinessStore(getContext(), productDetail.providerid);
				//商家click
				YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
						.addProperties("wholesaleId", Integer.valueOf(productDetail.wholesaleid))
						.addProperties("wholesaleDrugName", productDetail.wholesalename)
						.addProperties("providerId", productDetail.providerid)
						.addProperties("source", "")
						.setAction("")
						.setCategory("providerClick")
						.build());
				g.a.b(v, ProductDetailProviderEnter.class);
			}
		});

		//炸图
		if(productDetail.isFlagShipStore){//炸图
			iv_business_store_info_title_flag_shop.setVisibility(VISIBLE);
		} else {//非炸图
			iv_business_store_info_title_flag_shop.setVisibility(GONE);
		}
		//店铺综合体验评分文案
		tv_store_global_scope.setText(getContext().getString(R.string.text_global_evaluation, productDetail.unitedAssess));
		//店铺综合体验评分等级
		if (CommonUtil.isStringNotEmpty(productDetail.unitedAssessGrade)) {
			lt_store_global_scope_level.setBgColor(productDetail.unitedAssessGradeColor);
			lt_store_global_scope_level.setText(productDetail.unitedAssessGrade);
			lt_store_global_scope_level.setVisibility(VISIBLE);
		} else {
			lt_store_global_scope_level.setVisibility(GONE);
		}
		//用户评价文案
		tv_user_evaluation.setText(getContext().getString(R.string.text_user_evaluation, productDetail.userAssess));
		//用户评价评分等级
		if (CommonUtil.isStringNotEmpty(productDetail.userAssessGrade)) {
			lt_user_evaluation_level.setBgColor(productDetail.userAssessGradeColor);
			lt_user_evaluation_level.setText(productDetail.userAssessGrade);
			lt_user_evaluation_level.setVisibility(VISIBLE);
		} else {
			lt_user_evaluation_level.setVisibility(GONE);
		}
		//设置商家优势标签
		setBusinessLabel(productDetail);
	}
	/**
	 * Clears the old labels first, so repeated set calls do not stack duplicate tags.
	 */
	private void setBusinessLabel(ProductDetail productDetail) {
		ll_product_detail_business_labels.removeAllViews();
		ll_product_detail_business_labels.setChildGapWidth(10);
		List<String> excellentTags = productDetail.excellentTags;
		if (CollectionUtil.isCollectionNotEmpty(excellentTags)) {
			// One rounded label is built per tag, in list order, with fixed colours and 12 text
			// size, and the layout spaces them with a gap of 10.
			for(int i = 0; i < excellentTags.size(); i++) {
				LabelIconTextView labelView = new LabelIconTextView(getContext());
				// Horizontal padding is 5 dp converted to pixels, while the vertical padding of 2
				// is applied as raw pixels.
				labelView.setPadding(DensityUtil.dip2px(getContext(), 5), 2, DensityUtil.dip2px(getContext(), 5), 2);
				labelView.setGravity(Gravity.CENTER);
				labelView.setBgColor(getContext().getResources().getColor(R.color._ffecda));
				labelView.setText(excellentTags.get(i));
				labelView.setTextSize(12);
				labelView.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
				labelView.setCornerSize(DensityUtil.dip2px(getContext(), 2));
				labelView.setHollow(0);
				ll_product_detail_business_labels.addView(labelView);
			}
		} else {
			// With no tags, both the tag row and its divider are removed from the layout.
			ll_product_detail_business_labels.setVisibility(GONE);
			divider_product_detail_business_labels.setVisibility(GONE);
		}
	}
}
