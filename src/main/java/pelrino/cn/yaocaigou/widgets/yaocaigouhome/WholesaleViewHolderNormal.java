/*
 * Binds one wholesale drug model onto a normal list row: images, name, maker, price, sold count,
 * labels and the add-to-cart area. setNormalData does the binding and calls setFactoryPosition,
 * which decides which of the maker text, abbreviation, global-buy labels and price-drop label
 * appear. The add-to-cart area shows at most one status view, chosen by priority from the model's
 * availability, stock and scope fields. Only an item that can be bought gets the cart button wired
 * to the caller's listener. A subclass calls setNormalData first and then adjusts visibility
 * afterwards.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.activitylable.CaiGouListAutoCutLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconsLayout;

/**
 * 添加购物车 无状态
 */
public class WholesaleViewHolderNormal {
    public ImageView iv_logo;
    public ImageView iv_logo_flag;//标
    public NormalPriceView normalPrice;
    public TextView tv_name;
    public TextView tv_factory;

    public TextView tv_abbreviation;//厂家标记

    public LabelIconsLayout gloBuyLables;


    public TextView tv_accumulation;

    public FrameLayout fl_add_card;

    public ImageView btn_add_cart;

    public TextView btn_lack;
    public TextView btn_failure;
    public ImageView iv_put_soon;
    public ImageView iv_uploading_aptitude;
    public TextView tv_cart_num;


    public LabelIconTextView labelIconTextView_package;


    public CaiGouListAutoCutLayout labelIconsLayout;
    public View dividerLine;

    public WholesaleViewHolderNormal(View view) {

        iv_logo = (ImageView) view.findViewById(R.id.iv_normal_activity_drug_image);
        iv_logo_flag = (ImageView) view.findViewById(R.id.iv_normal_activity_drug_flag);
        normalPrice = (NormalPriceView) view.findViewById(R.id.normal_price);
        tv_name = (TextView) view.findViewById(R.id.tv_normal_activity_name);
        tv_factory = (TextView) view.findViewById(R.id.tv_normal_activity_factory);
        tv_abbreviation = (TextView) view.findViewById(R.id.tv_normal_activity_abbreviation);
        gloBuyLables= (LabelIconsLayout) view.findViewById(R.id.gloBuyLables_normal_activity);
        tv_accumulation = (TextView) view.findViewById(R.id.tv_normal_activity_accumulation);
        fl_add_card = (FrameLayout) view.findViewById(R.id.fl_normal_activity_add_card);
        btn_add_cart = (ImageView) view.findViewById(R.id.btn_normal_activty_add_card);
        btn_lack = (TextView) view.findViewById(R.id.btn_normal_activity_lack);
        btn_failure = (TextView) view.findViewById(R.id.btn_normal_activity_failure);
        iv_put_soon = (ImageView) view.findViewById(R.id.iv_normal_activity_put_soon);
        iv_uploading_aptitude = (ImageView) view.findViewById(R.id.iv_normal_activity_uploading_aptitude);
        tv_cart_num = (TextView) view.findViewById(R.id.tv_normal_activity_cart_num);
        labelIconTextView_package= (LabelIconTextView) view.findViewById(R.id.labelIconTextView_normal_activity_package);

        labelIconsLayout= (CaiGouListAutoCutLayout) view.findViewById(R.id.wholesaleListLabelLayout_normal_activity);
        dividerLine=view.findViewById(R.id.dividerLine);
    }

    /**
     * Hides all four views first, so each binding starts from the same state. When isGlobal is
     * neither 0 nor 1, all four stay hidden.
     */
    private void setFactoryPosition(WholesalesModel wholesales){
        labelIconTextView_package.setVisibility(View.INVISIBLE);

        tv_factory.setVisibility(View.INVISIBLE);


        gloBuyLables.setVisibility(View.INVISIBLE);

        tv_abbreviation.setVisibility(View.GONE);

        if (wholesales.isGlobal == 1) {
            gloBuyLables.setVisibility(View.VISIBLE);
            gloBuyLables.setGloGoLabels(wholesales.globuyLables);
        }

        if(wholesales.isGlobal == 0){
            tv_abbreviation.setVisibility(View.VISIBLE);


            // For sale_type 2 with activity type 1 or 4, the label shows old_price minus minprice;
            // for example, old 12.5 and min 10 give 2.5, drawn as a red hollow label. The label
            // stays hidden when either price string is empty or when DecimalUtil.isEltZero accepts
            // the difference.
            if (wholesales.sale_type == 2) {
                String oldprice=wholesales.old_price;
                String price=wholesales.minprice;
                int activitytype=wholesales.activitytype;
                if(activitytype==1||activitytype==4)
                    if(CommonUtil.isStringNotEmpty(oldprice)&&CommonUtil.isStringNotEmpty(price)){
                        // Double.valueOf throws NumberFormatException if either price string is
                        // not a number.
                        double subPrice= DecimalUtil.sub(Double.valueOf(oldprice),Double.valueOf(price));

                        if(!DecimalUtil.isEltZero(subPrice)){
                            labelIconTextView_package.setWholesaleListDefault();
                            labelIconTextView_package.setTextSize(10);
                            labelIconTextView_package.setBgColor(labelIconTextView_package.getResources().getColor(R.color._f43530));
                            labelIconTextView_package.setText("" + DecimalUtil.formatMoney(subPrice));
                            labelIconTextView_package.setHollow(1);

                            labelIconTextView_package.setVisibility(View.VISIBLE);

                        }
                    }



            }
            // Only sale_type 1 shows the maker text, overriding the INVISIBLE set at the top.
            if (wholesales.sale_type == 1) {

                tv_factory.setVisibility(View.VISIBLE);
            }
        }

    }
    public void setNormalData(WholesalesModel wholesales, View.OnClickListener joinCardClickListener, Context context) {

        // The URL is kept as the view tag, so a reused row bound to the same image skips
        // reloading. A null URL stores a null tag, so the next binding always loads.
        if (iv_logo.getTag() == null || !iv_logo.getTag().toString().equals(wholesales.drugimageurl)) {
            ImageLoaderHelper.displayImage(wholesales.drugimageurl , iv_logo , R.drawable.default_drug_image);
            iv_logo.setTag(wholesales.drugimageurl);
        }

        if (iv_logo_flag.getTag() == null || !iv_logo_flag.getTag().toString().equals(wholesales.promotion_url2)) {
            ImageLoaderHelper.displayImage(wholesales.promotion_url2 , iv_logo_flag , R.color.transparent);
            iv_logo_flag.setTag(wholesales.promotion_url2);
        }
        tv_name.setText(wholesales.drugname);

        tv_factory.setText(wholesales.manufacturer);

        // Price is bound here with an empty extra string, and bound again with control_info below
        // for controlled items.
        normalPrice.setData(wholesales,"");

        tv_abbreviation.setText(wholesales.abbreviation);
        // A zero total hides the sold-count line. Otherwise the line reads the sold prefix string,
        // then the total, then the unit.
        if (wholesales.total != 0) {
            StringUtils.appendAndSetText(new StringBuilder().append(context.getString(R.string.tv_already_sale))
                    .append(wholesales.total), wholesales.unit, tv_accumulation);
            tv_accumulation.setVisibility(View.VISIBLE);
        } else {
            tv_accumulation.setVisibility(View.GONE);
        }


        labelIconsLayout.setLabels(wholesales);
        // Runs after the texts are set because it only changes the visibility of the factory,
        // abbreviation and label views.
        setFactoryPosition(wholesales);
        // Controlled items lose the whole add-to-cart frame; tv_cart_num is not touched in this
        // branch.
        if (wholesales.is_control == 1) {
            normalPrice.setData(wholesales,wholesales.control_info);
            fl_add_card.setVisibility(View.GONE);
        } else {
            if(wholesales.isHideJoinCard){
                fl_add_card.setVisibility(View.GONE);
                tv_cart_num.setVisibility(View.GONE);
            }else{
                // Every status view and the count are reset to GONE first, so at most one status
                // view becomes visible below, whatever a previous binding showed.
                fl_add_card.setVisibility(View.VISIBLE);
                btn_add_cart.setVisibility(View.GONE);
                btn_lack.setVisibility(View.GONE);
                btn_failure.setVisibility(View.GONE);
                iv_put_soon.setVisibility(View.GONE);
                iv_uploading_aptitude.setVisibility(View.GONE);
                tv_cart_num.setVisibility(View.GONE);
                // Priority runs: unavailable, then out of stock, then coming soon, then missing
                // business scope, then buyable. For example, avaliable 1, normal_state 2,
                // activitytype 2 and busiScopeInStore true skip coming soon. Since normal_state is
                // not 0, the final branch then shows nothing.
                if(wholesales.avaliable==0){//下架
                    btn_failure.setVisibility(View.VISIBLE);
                }else if(wholesales.normal_state==1){//缺货
                    btn_lack.setVisibility(View.VISIBLE);
                }else if(wholesales.activitytype!=2&&wholesales.activitytype!=8&&wholesales.normal_state==2){//即将上架
                    iv_put_soon.setVisibility(View.VISIBLE);
                }else if(!(wholesales.busiScopeInStore)){//需要上传资质
                    iv_uploading_aptitude.setVisibility(View.VISIBLE);
                }else{
                    if (wholesales.normal_state == 0) {
                        btn_add_cart.setVisibility(View.VISIBLE);
                        if(wholesales.joinCarMap.joinedAmount == 0){
                            tv_cart_num.setVisibility(View.GONE);
                        }else{
                            tv_cart_num.setVisibility(View.VISIBLE);
                            // Amounts above 999 show empty text instead of the number; for
                            // example, 5 shows "5" and 1000 shows nothing.
                            tv_cart_num.setText(wholesales.joinCarMap.joinedAmount > 999 ? "" : "" + wholesales.joinCarMap.joinedAmount);
                        }
                        // The button and the model reference each other, and the tag tells one
                        // shared listener which row's model was tapped. The other branches leave
                        // any earlier listener on the now hidden button.
                        wholesales.shoppingCartView=btn_add_cart;
                        btn_add_cart.setTag(wholesales);
                        btn_add_cart.setOnClickListener(joinCardClickListener);


                    }
                }
            }
        }
    }

}
