/*
 * Binds one regular wholesale drug row: the constructor looks up the child views once, and
 * setNormalData fills them from a WholesalesModel. Global-buy items swap the manufacturer and
 * package lines for global labels. Controlled items replace the price text and hide the
 * add-to-cart area. Other items show at most one cart-state view, chosen by a fixed priority.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconsLayout;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.NormalPriceView;

public class WholesaleViewHolderNormal {
    ImageView imagePath;//药品图片
    ImageView imagePath_flag;//药品图标
    TextView name;// 药品名
    TextView factory;// 厂家
    TextView tv_abbreviation;//缩写包装
    TextView tv_accumulation;// 累计销量
    FrameLayout fl_add_card;// 加入购物车框
    ImageView btn_add_cart;// 加入购物车
    TextView btn_lack;// 缺货
    TextView btn_failure;// 失效
    ImageView iv_put_soon;// 即将投放
    ImageView iv_uploading_aptitude;// 上传资质	
    TextView tv_cart_num;// 购物车数量
    LabelIconsLayout labelIconsLayout;//站点营销标签组件
    NormalPriceView normalPrice; //首页普通价
    LabelIconsLayout gloBuyLables;
    /**
     * The lookups are done once per row view, so setNormalData can rebind the same holder when the
     * view is reused.
     */
    public WholesaleViewHolderNormal(View convertView) {
        imagePath = (ImageView) convertView.findViewById(R.id.iv_order_drug_image);
        imagePath_flag = (ImageView) convertView.findViewById(R.id.iv_order_drug_flag);
        normalPrice = (NormalPriceView) convertView.findViewById(R.id.normal_price);
        name = (TextView) convertView.findViewById(R.id.yaocaigou_home_cell_tv_name);
        factory = (TextView) convertView.findViewById(R.id.yaocaigou_home_cell_tv_factory);
        tv_abbreviation = (TextView) convertView.findViewById(R.id.tv_abbreviation);
        gloBuyLables = (LabelIconsLayout) convertView.findViewById(R.id.gloBuyLables);
        tv_accumulation = (TextView) convertView.findViewById(R.id.tv_accumulation);
        fl_add_card = (FrameLayout) convertView.findViewById(R.id.fl_add_card);
        btn_add_cart = (ImageView) convertView.findViewById(R.id.btn_add_card);
        btn_lack = (TextView) convertView.findViewById(R.id.btn_lack);
        btn_failure = (TextView) convertView.findViewById(R.id.btn_failure);
        iv_put_soon = (ImageView) convertView.findViewById(R.id.iv_put_soon);
        iv_uploading_aptitude = (ImageView) convertView.findViewById(R.id.iv_uploading_aptitude);
        tv_cart_num = (TextView) convertView.findViewById(R.id.tv_cart_num);
        labelIconsLayout = (LabelIconsLayout) convertView.findViewById(R.id.wholesaleListLabelLayout);
    }

    /**
     * Each call resets every visibility it controls, because the holder is reused across rows and
     * would otherwise keep the previous row's state.
     */
    @SuppressWarnings("deprecation")
    public void setNormalData(WholesalesModel data, View.OnClickListener onClickListener, Context activity) {
        ImageLoaderHelper.displayImage(data.drugimageurl, imagePath, R.drawable.default_drug_image);
        ImageLoaderHelper.displayImage(data.promotion_url2, imagePath_flag, R.color.transparent);
        name.setText(data.drugname);
        factory.setText(data.manufacturer);
        // Binds the price with an empty label first; a controlled item rebinds it below with
        // control_info.
        normalPrice.setData(data, "");  //标签内容
        tv_abbreviation.setText(data.abbreviation);
        // The text is the sold prefix followed directly by total and unit, for example total 120
        // and unit 盒 give the prefix plus 120盒.
        tv_accumulation.setText(activity.getString(R.string.tv_already_sale) + data.total + data.unit);
        labelIconsLayout.setLabels(data.providerDisInfo);

        //global buy start
        if (data.isGlobal == 1) {
            // Global-buy rows hide manufacturer and package text and show the global label group
            // instead.
            factory.setVisibility(View.GONE);
            tv_abbreviation.setVisibility(View.GONE);
            gloBuyLables.setVisibility(View.VISIBLE);
            gloBuyLables.setGloGoLabels(data.globuyLables);
        } else {
            // Factory is made visible here, but the check below may turn it INVISIBLE again;
            // INVISIBLE keeps its space in the row.
            factory.setVisibility(View.VISIBLE);
            gloBuyLables.setVisibility(View.GONE);
            tv_abbreviation.setVisibility(View.VISIBLE);
            // The manufacturer shows only when it is non-empty and sale_type is not 2.
            if (!CommonUtil.isStringEmpty(data.manufacturer) && data.sale_type != 2) {  //如果不是生产厂商不显示
                factory.setVisibility(View.VISIBLE);
            } else {
                factory.setVisibility(View.INVISIBLE);
            }
        }
        //global buy end

        //商品受控，则普通价更改显示文字
        if (data.is_control == 1) {
            // A controlled item shows control_info in the price view, and the whole add-cart frame
            // is hidden.
            normalPrice.setData(data, data.control_info);
            fl_add_card.setVisibility(View.GONE);
        } else {   //非受控商品，走正常流程
            if (data.isHideJoinCard) {
                // Items flagged to hide the cart button lose both the frame and the count badge.
                fl_add_card.setVisibility(View.GONE);
                tv_cart_num.setVisibility(View.GONE);
            } else {
                fl_add_card.setVisibility(View.VISIBLE);
                // All state views are hidden first, so exactly one or none is shown by the chain
                // below.
                btn_add_cart.setVisibility(View.GONE);
                btn_lack.setVisibility(View.GONE);
                btn_failure.setVisibility(View.GONE);
                iv_put_soon.setVisibility(View.GONE);
                iv_uploading_aptitude.setVisibility(View.GONE);
                tv_cart_num.setVisibility(View.GONE);

                // The checks run in priority order: unavailable, out of stock, coming soon,
                // missing business scope, then normal. For example, an item with normal_state 2,
                // activitytype 2 and busiScopeInStore true matches none of them, so nothing is
                // shown.
                if (data.avaliable == 0) {
                    btn_failure.setVisibility(View.VISIBLE);
                } else if (data.normal_state == 1) {// 缺货
                    btn_lack.setVisibility(View.VISIBLE);
                } else if ((data.activitytype != 2) && (data.normal_state == 2)) {// 即将投放 ，秒杀活动不显示“即将投放”
                    iv_put_soon.setVisibility(View.VISIBLE);
                } else if (!data.busiScopeInStore) {// 上传资质
                    iv_uploading_aptitude.setVisibility(View.VISIBLE);
                } else if (data.normal_state == 0) {// 购物车
                    btn_add_cart.setVisibility(View.VISIBLE);

                    // The badge appears only when the item is already in the cart, and the count
                    // is capped in text: 35 shows "35", and 1200 shows "999+".
                    if (data.joinCarMap.joinedAmount == 0) {
                        tv_cart_num.setVisibility(View.GONE);
                    } else {
                        tv_cart_num.setVisibility(View.VISIBLE);
                        if (data.joinCarMap.joinedAmount > 999) {
                            tv_cart_num.setText("999+");
                        } else {
                            tv_cart_num.setText("" + data.joinCarMap.joinedAmount);
                        }
                    }
                    // The button is stored on the model, and the model is set as the button's tag.
                    // One shared listener can then read the row's data back from the clicked view.
                    data.shoppingCartView = btn_add_cart;
                    btn_add_cart.setTag(data);
                    btn_add_cart.setOnClickListener(onClickListener);
                }
            }
        }
    }
}
