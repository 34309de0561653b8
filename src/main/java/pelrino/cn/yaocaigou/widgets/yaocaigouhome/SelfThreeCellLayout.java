/*
 * Fills one of three side-by-side product cells from a ProviderItem. init inflates the cell layout
 * into this view, keeps references to its image and text children, and gives the discount label a
 * rounded, outlined background. set(data, position) picks the coupon artwork by the cell's
 * position and decides which logo badge shows from the item's wholesaleType and discount text. It
 * then loads the logo and copies the name, price, store and coupon fields into their text views.
 * Each constructor calls init, so the views are bound before set can use them.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.model.HomeRecommendListModel;

public class SelfThreeCellLayout extends LinearLayout {

    public ImageView iv_logo_seckill;
    public ImageView iv_logo;
    public TextView tv_logo_discount;
    public TextView tv_name;
    public TextView tv_price;
    public TextView tv_store_name;

    public ImageView iv_coupon;
    public TextView tv_coupon_money;
    public TextView tv_coupon_unit;
    public TextView tv_coupon_describe;
    /**
     * Built once per instance with a corner radius of 10 and a one-pixel-wide outline, and used
     * only by tv_logo_discount. Field initialisers run before each constructor body, so the
     * drawable exists by the time init assigns it.
     */
    public final ShapeDrawable bgDiscount = StringUtils.withCornerRadius(this, 10.0F, StringUtils.withSolidColor(this, R.color._ccffffff, StringUtils.newShapeDrawable(0).setStrokeColor(getResources().getColor(R.color._fd5d05)).setStrokeWidth(1)));

    public SelfThreeCellLayout(Context context) {
        super(context);
        init();
    }

    public SelfThreeCellLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelfThreeCellLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so v is this view and the lookups below search its new children.
        View v = View.inflate(getContext(), R.layout.ycg_home_self_recommmend_list_three_cell_layout, this);
        this.iv_logo_seckill = v.findViewById(R.id.iv_ycg_home_self_recommend_list_three_cell_logo_seckill);
        this.iv_logo = v.findViewById(R.id.iv_ycg_home_self_recommend_list_three_cell_logo);
        this.tv_logo_discount = v.findViewById(R.id.tv_ycg_home_self_recommend_list_three_cell_logo_discount);
        this.tv_name = v.findViewById(R.id.tv_ycg_home_self_recommend_list_three_cell_name);
        this.tv_price = v.findViewById(R.id.tv_ycg_home_self_recommend_list_three_cell_price);
        this.tv_store_name = v.findViewById(R.id.tv_ycg_home_self_recommend_list_three_cell_store_name);

        this.iv_coupon = v.findViewById(R.id.iv_ycg_home_self_recommend_list_three_cell_coupon);
        this.tv_coupon_money = v.findViewById(R.id.tv_ycg_home_self_recommend_list_three_cell_coupon_money);
        this.tv_coupon_unit = v.findViewById(R.id.tv_ycg_home_self_recommend_list_three_cell_coupon_unit);
        this.tv_coupon_describe = v.findViewById(R.id.tv_ycg_home_self_recommend_list_three_cell_coupon_describe);

        this.tv_logo_discount.setBackground(bgDiscount);
    }

    public void set(final HomeRecommendListModel.ProviderItem data, int position){
        // Position picks the coupon image. 0 gets the left piece, 1 the middle piece, and any
        // other value, including 2 or a negative, the right piece. The visibility set here for 0
        // and 1 is overwritten by the wholesaleType block below on every call.
        if (position == 0){
            this.iv_logo_seckill.setVisibility(View.VISIBLE);
            this.tv_logo_discount.setVisibility(View.GONE);

            this.iv_coupon.setImageDrawable(getResources().getDrawable(R.drawable.img_ycg_self_recommend_three_coupon_left));
        }else if (position == 1){
            this.iv_logo_seckill.setVisibility(View.GONE);
            this.tv_logo_discount.setVisibility(View.VISIBLE);

            this.iv_coupon.setImageDrawable(getResources().getDrawable(R.drawable.img_ycg_self_recommend_three_coupon_middle));
        }else {
            this.iv_coupon.setImageDrawable(getResources().getDrawable(R.drawable.img_ycg_self_recommend_three_coupon_right));
        }

        // wholesaleType 2 shows the seckill logo and hides the discount label with INVISIBLE,
        // which keeps its space. Any other type hides the seckill logo and shows disPriceStr only
        // when CommonUtil reports it non-empty, otherwise the label is GONE. For example, type 1
        // with an empty disPriceStr shows neither badge.
        if (data.wholesaleType == 2){
            this.iv_logo_seckill.setVisibility(VISIBLE);
            this.tv_logo_discount.setVisibility(INVISIBLE);
        }else{
            this.iv_logo_seckill.setVisibility(INVISIBLE);
            if (CommonUtil.isStringNotEmpty(data.disPriceStr)){
                this.tv_logo_discount.setVisibility(VISIBLE);
                this.tv_logo_discount.setText(data.disPriceStr);
            }else{
                this.tv_logo_discount.setVisibility(GONE);
            }
        }
        ImageLoaderHelper.displayImage(data.logo, this.iv_logo, R.drawable.default_drug_image);

        this.tv_name.setText(data.drugName);
        this.tv_price.setText(data.price);
        this.tv_store_name.setText(data.providerName);

        // Coupon amount, unit and note are shown exactly as the model holds them, with no
        // formatting here.
        this.tv_coupon_money.setText(data.couponSize);
        this.tv_coupon_unit.setText(data.couponUnit);
        this.tv_coupon_describe.setText(data.couponNote);
    }
}
