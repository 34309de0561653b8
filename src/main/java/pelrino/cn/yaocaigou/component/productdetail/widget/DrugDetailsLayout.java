/*
 * Shows a drug product's detail block and decides what tapping it opens. The constructors inflate
 * the layout and look up the row views. setData(helper) then shows or hides the tips line and
 * branches on business_type. Type 1 replaces the standard rows with one HTML text and links the
 * whole view to tcmWebUrl. Any other type links to a web page or the product info screen,
 * depending on isGlobal, and fills the rows through the private setData. Each row whose value is
 * missing shows "---" and has its parent row hidden.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.util.YCGProductDetailHelper;

/**
 * 药品详情View
 *
 */
public class DrugDetailsLayout extends LinearLayout
{
    /**
     * Assigned by setData before the null check, so it can hold null. The click listeners use the
     * helper passed to setData, not this field.
     */
    public YCGProductDetailHelper helper;
    
    /*
     * 药品名—商品名称
     * 药品包装—商品规格
     * 药品生产—生产商
     */
    public TextView tv_medicine_name;
    public TextView tv_medicine_package;
    public TextView tv_medicine_production;
    
    // 药品标准内容
    public TextView tv_approval;
    public TextView medium_num;
    public TextView whole_pack;
    public TextView deadline;
    public TextView production_sn;
    public TextView created_date;
 
    public TextView promote_price;

    public ImageView                    iv_title_left;
    public TextView                     tv_title;
    public ImageView                    iv_title_arrow;
    public View                         divider_title_below;
    
	// 提示
    public TextView tv_producthint;

    /**
     * Holds the standard drug rows. For business_type 1 its children are removed and replaced by a
     * single HTML text view.
     */
    public LinearLayout         ll_drug_info;
    
    public DrugDetailsLayout(Context context)
    {
        super(context);
        initLayout();
    }
    
    public DrugDetailsLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout();
    }
    
    public DrugDetailsLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayout();
    }
    
    public void initLayout()
    {
        // Inflates the details layout into this view and returns the ll_drug_info container. Every
        // findViewById below depends on this inflation having run first.
        ll_drug_info = (LinearLayout) StringUtils.inflateAndFind(this, R.layout.yaocaigou_drug_details, this, R.id.ll_drug_info);

        tv_medicine_name = (TextView) findViewById(R.id.yaocaigou_promotion_medicine_name_text);
        tv_medicine_package = (TextView) findViewById(R.id.yaocaigou_promotion_medicine_package_text);
        tv_medicine_production = (TextView) findViewById(R.id.yaocaigou_promotion_medicine_production_text);
        tv_approval = (TextView) findViewById(R.id.yaocaigou_promotion_approval_text);

        tv_producthint = (TextView) findViewById(R.id.tv_producthint);
        // 标准字段
        medium_num = (TextView) findViewById(R.id.medium_num);
        whole_pack = (TextView) findViewById(R.id.whole_pack);
        deadline = (TextView) findViewById(R.id.deadline);
        production_sn = (TextView) findViewById(R.id.production_sn);
        created_date = (TextView) findViewById(R.id.created_date);
        promote_price = (TextView) findViewById(R.id.promote_price);
        

        iv_title_left = (ImageView) findViewById(R.id.iv_yaocaigou_promotion_medicine_production_title_left);
        tv_title = (TextView) findViewById(R.id.tv_yaocaigou_promotion_medicine_production_title);
        iv_title_arrow = (ImageView) findViewById(R.id.iv_yaocaigou_promotion_medicine_production_title_arrow);
        divider_title_below = findViewById(R.id.divider_yaocaigou_promotion_medicine_production_title_below);
    }
    
    /**
     * Public entry point. A null helper returns right after being stored, leaving the views and
     * click listener unchanged. Otherwise it fills the tips line, sets a click listener and,
     * except for business_type 1, fills the rows.
     */
    public void setData(final YCGProductDetailHelper ycgProductDetailHelper) {
		this.helper = ycgProductDetailHelper;
		if (helper == null) {
			return;
		}
		
		// The tips line is shown only when productDetailTips is non-empty. Null and "" both hide
		// it.
		boolean isShowTips = !TextUtils.isEmpty(ycgProductDetailHelper.getProductDetail().productDetailTips);
		if (isShowTips) {
			tv_producthint.setText(ycgProductDetailHelper.getProductDetail().productDetailTips);
			tv_producthint.setVisibility(View.VISIBLE);
		} else {
			tv_producthint.setVisibility(View.GONE);
		}

		// business_type 1 shows tcmInfo as HTML in place of the standard rows. Tapping anywhere on
		// the view opens tcmWebUrl in a web view.
		if (ycgProductDetailHelper.getProductDetail().business_type == 1) {
			// Removes the inflated rows, so the row fields still point at views no longer inside
			// this container.
			ll_drug_info.removeAllViews();

			TextView tv = new TextView(getContext());
			tv.setTextColor(getResources().getColor(R.color.text_profit));
			tv.setTextSize(13);
			tv.setText(Html.fromHtml(ycgProductDetailHelper.getProductDetail().tcmInfo));
			ll_drug_info.addView(tv);

			// Sets 10dp margins on the left, top and right, with none at the bottom, on the
			// container's existing LinearLayout params object.
			LayoutParams layoutParams = (LayoutParams) ll_drug_info.getLayoutParams();
			layoutParams.setMargins(DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 10), 0);

			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					WebViewManager
							.enterWebView(getContext(), ycgProductDetailHelper.getProductDetail().tcmWebUrl, false);
				}
			});
			// Skips filling the standard rows, which are no longer in the container.
			return;
		} else {
			setOnClickListener(new OnClickListener() 
		    {   
		        @Override
		        public void onClick(View v)
		        {
		        	// The listener reads isGlobal when tapped, not when it is set. A value of 1
		        	// opens tcmWebUrl, and any other value opens the product info screen for this
		        	// detail.
		        	if (ycgProductDetailHelper.getProductDetail().isGlobal == 1) {
						WebViewManager.enterWebView(getContext(),
								ycgProductDetailHelper.getProductDetail().tcmWebUrl, false);
					} else {
						YCGProductDetailManager.enterProductInfoActivity(getContext(), ycgProductDetailHelper.getProductDetail());
					}
		        }
		    });
		}
		// Passes the nested druginfo, which may be null, together with the whole product detail.
		setData(ycgProductDetailHelper.getProductDetail().druginfo, ycgProductDetailHelper.getProductDetail());
	}

    /**
     * Fills one row per field. Each missing value sets "---" and hides the TextView's parent, so
     * every row is expected to sit in its own parent view. Name, package and manufacturer come
     * from druginfo; the other rows come from productDetail.
     */
    private void setData(ProductDetail.DrugInfo ycgProductDetailInfo, ProductDetail productDetail) {
		if (ycgProductDetailInfo != null && !TextUtils.isEmpty(ycgProductDetailInfo.drugname)) {
			StringUtils.appendAndSetText(StringUtils.newBuilder(""), ycgProductDetailInfo.drugname, tv_medicine_name);
		} else {
			tv_medicine_name.setText("---");
			((View) tv_medicine_name.getParent()).setVisibility(View.GONE);
		}

		if (ycgProductDetailInfo != null && !TextUtils.isEmpty(ycgProductDetailInfo.specification)) {
			StringUtils.appendAndSetText(StringUtils.newBuilder(""), ycgProductDetailInfo.specification, tv_medicine_package);
		} else {
			tv_medicine_package.setText("---");
			((View) tv_medicine_package.getParent()).setVisibility(View.GONE);
		}

		if (ycgProductDetailInfo != null && !TextUtils.isEmpty(ycgProductDetailInfo.manufacturer)) {
			tv_medicine_production.setText(ycgProductDetailInfo.manufacturer);
		} else {
			tv_medicine_production.setText("---");
			((View) tv_medicine_production.getParent()).setVisibility(View.GONE);
		}
		
		// The first three rows are handled even when productDetail is null; the rest need it.
		if (productDetail == null) return;

		if (ycgProductDetailInfo != null && !TextUtils.isEmpty(ycgProductDetailInfo.approval)) {    
            StringUtils.appendAndSetText(StringUtils.newBuilder(""), ycgProductDetailInfo.approval, tv_approval);
        }else {   
            tv_approval.setText("---");
            ((View) tv_approval.getParent()).setVisibility(View.GONE);
        }
        
        // 中包装  
        if(!TextUtils.isEmpty(productDetail.midPack)) {
            medium_num.setText(productDetail.midPack);
            // midPack must parse as a float. Truncating to int hides fractions below one: "0.5"
            // becomes 0 and hides the row, while "1.5" becomes 1 and keeps it.
            if((int)Float.parseFloat(productDetail.midPack) == 0){
                ((View) medium_num.getParent()).setVisibility(View.GONE);
            }
        }else{ 
            medium_num.setText("---");
            ((View) medium_num.getParent()).setVisibility(View.GONE);
        }
        
        // 整件
        if(!TextUtils.isEmpty(productDetail.wholePack)){
            whole_pack.setText(productDetail.wholePack);
            // Same truncation rule as midPack, applied to wholePack.
            if((int)Float.parseFloat(productDetail.wholePack) == 0){
                ((View) whole_pack.getParent()).setVisibility(View.GONE);
            }
        }else{
            whole_pack.setText("---");
            ((View) whole_pack.getParent()).setVisibility(View.GONE);
        }
        
        // 有效期
        if(!TextUtils.isEmpty(productDetail.expireDate)){
            deadline.setText(productDetail.expireDate);
        }else{
            deadline.setText("---");
            ((View) deadline.getParent()).setVisibility(View.GONE);
        }
        
        // 批号
        if(!TextUtils.isEmpty(productDetail.batchId)){
            production_sn.setText(productDetail.batchId);
        }else{
            production_sn.setText("---");
            ((View) production_sn.getParent()).setVisibility(View.GONE);
        }
        
        // The production date row also needs druginfo to be non-null, although the date itself
        // comes from productDetail.
        if(ycgProductDetailInfo != null && !TextUtils.isEmpty(productDetail.prodDate)){
            created_date.setText(productDetail.prodDate);
        }else{
            created_date.setText("---");
            ((View) created_date.getParent()).setVisibility(View.GONE);
        }
        
        if(!TextUtils.isEmpty(productDetail.recommended_price)){
            // Shows the currency symbol, a space and the formatted price. The zero check below
            // uses the raw string, so only a price that parses to zero hides the row.
            promote_price.setText(getResources().getString(R.string.symbol_of_RMB)+" "+
            		DecimalUtil.formatMoney(productDetail.recommended_price));
            if(Float.parseFloat(productDetail.recommended_price) == 0){
                ((View) promote_price.getParent()).setVisibility(View.GONE);
            }
        }else{
            promote_price.setText("---");
            ((View) promote_price.getParent()).setVisibility(View.GONE);
        }
    }
}
