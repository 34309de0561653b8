/*
 * Shows one product row on the order-confirmation screen: it inflates a layout, fills it from a
 * ProductDetail, and keeps the chosen quantity and the total price in step through a
 * NumberSelector. Only the two-argument constructor sets the product, and initViews must run
 * before setViews because setViews writes into the views that initViews looks up. Each quantity
 * change recomputes totalPrice as unit price times quantity and reports it to an optional
 * onTotalPriceListener. A result from the follow-up qualification dialog is shown in the row,
 * stored on the product and passed to an optional OnGetQualificationListener.
 */
package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.common.DecimalUtil;

import java.util.ArrayList;
import java.util.HashMap;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.NumberSelector;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnGetQualificationListener;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnRemarkChangeListener;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.qualification.ProductQualificationManager;
import pelrino.cn.yaocaigou.component.qualification.widgets.FollowQualificationLayout;

/**
 * 订单详情控件
 */
public class YCGConfirmorderLimitsaleLayout extends LinearLayout  {
    public LinearLayout parent;
    public TextView drugsname_tv;//药品名称
    public TextView wholesalename_tv;//供应商名称
    public TextView unitPrice_tv;//单价
    public TextView unit_tv;
    public ImageView logo_iv;//药品图片
    public RelativeLayout alreadySales_layout;//已售数量相对布局
    public TextView alreadySales_tv;//已售数量
    public TextView unit2_tv;
    public TextView tv_limitOrderNum;
    public TextView description_tv;//活动说明
    public NumberSelector numberSelector;//数量选择器
    public TextView provider_tv;//商家名称
    public TextView shipping_tv;//配送方式
    public TextView numberSelected_tv;//选择数量
    public TextView totalPrice_tv;//金额
    public YCGDeliveryRemarkLayout ll_remark;
    public FollowQualificationLayout ll_qualification;//跟单资质
    public ProductDetail productModel;//药品基本数据
    /**
     * Formatted price times quantity. It is set once in setViews, replaced on every quantity
     * change, and handed to onFocusChange, so it always reflects the last number the selector
     * reported.
     */
    public String totalPrice;//所要计算的总价
    public Context context;
    public OnGetQualificationListener qualificationListener;

    /**
     * Callbacks to the host screen. Within this class onFocusChange is only forwarded when focus
     * is lost, never when it is gained.
     */
    public interface onTotalPriceListener{
        void onTotalPrice(String total, int num);
        void onMaxNumCheck(boolean isHit);//最大数量判断
        void onFocusChange(boolean hasFocus, String total, int num, int max);
    }

    public onTotalPriceListener listener;

    public void setOnTotalPriceListener(onTotalPriceListener listener){
        this.listener = listener;
    }

    public void setQualificationListener(OnGetQualificationListener listener) {
        this.qualificationListener = listener;
    }

    public YCGConfirmorderLimitsaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
        if (productModel != null) {
            setViews();
        }
    }

    public YCGConfirmorderLimitsaleLayout(Context context,ProductDetail productModel){
        super(context);

        this.context = context;
        // The two-argument constructor is the one that sets productModel before setViews; setViews
        // reads productModel directly, so the AttributeSet constructor skips it while
        // productModel is still null.
        this.productModel = productModel;
        initViews();
        setViews();
    }

    /**
     * 根据当前数量切换增减按钮的背景样式
     */
    private void changeSubBackground() {
        // Style 2 is used above the minimum and style 1 at or below it. With minamount "5", number
        // 6 gives style 2 and number 5 gives style 1. The early returns skip resetting a style
        // that is already applied, and parseInt throws if minamount is not an integer string.
        if (numberSelector.getNumber() > Integer.parseInt(productModel.minamount)) {
            int style = numberSelector.getCurrentBackgroundStyle();
            if (style == 2) {
                return;
            }
            numberSelector.setBackgroundStyle1(2);

        } else {
            int style = numberSelector.getCurrentBackgroundStyle();
            if (style == 1) {
                return;
            }
            numberSelector.setBackgroundStyle1(1);

        }

    }

    /**
     * 定义控件
     */
    private void initViews() {
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // which is why the LinearLayout cast works and why the later lookups through parent or
        // this find the same children.
        parent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.yaocaigou_single_item_content,this);
        drugsname_tv = (TextView) parent.findViewById(R.id.tv_order_drugsname);
        wholesalename_tv = (TextView) parent.findViewById(R.id.tv_confirmorder_limitsale_wholesalename);
        unitPrice_tv = (TextView) parent.findViewById(R.id.tv_order_price);
        unit_tv = (TextView) parent.findViewById(R.id.tv_order_drugs_price_util);
        logo_iv = (ImageView) parent.findViewById(R.id.iv_order_drugs);
        alreadySales_layout = (RelativeLayout)findViewById(R.id.yaocaigou_single_item_alreadysale_layout);
        alreadySales_tv = (TextView) parent.findViewById(R.id.tv_order_buy_num);
        unit2_tv = (TextView) parent.findViewById(R.id.tv_order_drugs_util);
        tv_limitOrderNum = parent.findViewById(R.id.tv_limitOrderNum);
        description_tv = (TextView) parent.findViewById(R.id.tv_order_drugs_instruction);
        numberSelector = (NumberSelector) parent.findViewById(R.id.yaocaigou_order_confirm_numberselector);
        provider_tv = (TextView) parent.findViewById(R.id.tv_drugs_provider_name);
        shipping_tv = (TextView) parent.findViewById(R.id.tv_order_send);
        numberSelected_tv = (TextView) parent.findViewById(R.id.tv_order_sum_price);
        totalPrice_tv = (TextView) parent.findViewById(R.id.tv_buy_sum_price);
        ll_remark = parent.findViewById(R.id.ll_limit_remark);
        ll_qualification = parent.findViewById(R.id.ll_limit_qualification);
        // Starts on style 1 because the selector begins at the minimum, matching what
        // changeSubBackground would choose there.
        numberSelector.setBackgroundStyle1(1);
    }

    /**
     * 设置控件
     */
    private void setViews() {
        //药品名称
        if(null != productModel.druginfo && !CommonUtil.isStringEmpty(productModel.druginfo.drugname)){
            drugsname_tv.setText(productModel.druginfo.drugname);
        }else{
            // The name is hidden when druginfo is null or the drug name is empty, so nothing is
            // dereferenced from a missing druginfo.
            drugsname_tv.setVisibility(View.GONE);
        }
        //药品logo
        try{
            // The image is only requested when druginfo exists, and any exception from the loader
            // is caught so the rest of setViews still runs.
            if(productModel.druginfo != null){
                ImageLoaderHelper.displayImage(productModel.druginfo.drugimageurl,logo_iv, R.drawable.drugdefault);
            }
        }catch (Exception e){
            e.getStackTrace();
        }
        //供应商名称
        wholesalename_tv.setText(productModel.wholesalename);
        //限购提示
        if (TextUtils.isEmpty(productModel.joinCarMap.limitMessage)) {
            // INVISIBLE keeps the hint's space in the layout when there is no limit message.
            // joinCarMap must be non-null here and again for the step below.
            tv_limitOrderNum.setVisibility(View.INVISIBLE);
        } else {
            tv_limitOrderNum.setVisibility(View.VISIBLE);
            tv_limitOrderNum.setText(productModel.joinCarMap.limitMessage);
        }
        //商品单价
        unitPrice_tv.setText(DecimalUtil.FormatMoney(productModel.price));

        unit_tv.setText("元/" + productModel.unit);
        //商品单位
        unit2_tv.setText(productModel.unit);

        alreadySales_tv.setText(productModel.alreadysales);//已售数量

        //商家名称
        provider_tv.setText(productModel.providername);
        //配送方式
        shipping_tv.setText(productModel.delivery_policy);
        //选择数量
        numberSelected_tv.setText(productModel.minamount);
        //初始总计价格
        totalPrice = totalPriceCaulculattion(String.valueOf(productModel.price), Integer.valueOf(productModel.minamount));
        // Initial total equals price times the minimum amount. For example, price 12.5 and
        // minamount "4" give 50.0, formatted by AppConfig.decimalFormat.
        totalPrice_tv.setText(totalPrice);

        // The minimum and the step both come from the product, so the selector cannot go below the
        // purchase minimum and moves in order-step increments.
        numberSelector.setMinNumber(Integer.valueOf(productModel.minamount));

        numberSelector.setIncrease(productModel.joinCarMap.step);//增减步长

        numberSelector.setOnNumberChangeListener(new NumberSelector.OnNumberChangeListener() {
            @Override
            public void onResult(int number) {
                //改变“选择数量”的值
                numberSelected_tv.setText(String.valueOf(number));
                //总计金额
                totalPrice = totalPriceCaulculattion(String.valueOf(productModel.price), number);
                totalPrice_tv.setText(totalPrice);
                if(listener != null){
                    // The host receives the same formatted string that is shown in this row,
                    // together with the new quantity.
                    listener.onTotalPrice(totalPrice, number);
                }

                // Runs after the text updates so that the button style follows the number just
                // reported.
                changeSubBackground();//改变增减按钮的背景样式
            }

            @Override
            public void onMaxNumCheck(boolean isMaxNum) {
                if (listener != null) {
                    listener.onMaxNumCheck(isMaxNum);
                }
            }

            @Override
            public void onMinNumCheck(boolean isMinNum) {
                if(isMinNum){
                    // On hitting the minimum, the number is reset to it and a toast states the
                    // minimum with its unit. The cast requires the context to be a BaseActivity.
                    numberSelector.setNumber(Integer.parseInt(productModel.minamount));
                    ((BaseActivity)context).showToast("亲," + productModel.minamount + productModel.unit + "起购哦");
                }
            }

            @Override
            public void onFocusChange(boolean hasFocus, int num, int max) {
                // Reports only on losing focus, when an edited quantity is final, and passes the
                // last computed total.
                if(listener != null && !hasFocus){
                    listener.onFocusChange(hasFocus, totalPrice, num, max);
                }
                if(!hasFocus){
                    // Closes the keyboard once the field has lost focus.
                    numberSelector.hideSoftInput();
                }
            }
        });
        //根据活动类型设置控件
        setPromotionGraph(productModel);

        // Opens the qualification dialog for this product. The result is shown in the row, stored
        // on the product so it travels with the order data, and then forwarded if a listener is
        // set.
        ll_qualification.setOnClickListener(v -> ProductQualificationManager.enterProductQualificationDialog(getContext(), 1,
                productModel.providername, productModel, qualificationResultModel -> {
                    ll_qualification.setQualificationResult(qualificationResultModel);
                    productModel.qualificationResultModel = qualificationResultModel;

                    if (qualificationListener != null) {
                        qualificationListener.onGetQualification(qualificationResultModel);
                    }
                }));
        // The qualification row only appears when the product requires follow-up certificates.
        ll_qualification.setVisibility(productModel.showFollowUpCert ? VISIBLE : GONE);
    }

    /**
     * 设置数量选择器是否允许手动输入
     */
    public void setKeyboardChange(boolean isenable){
        numberSelector.setKeyboardChange(isenable);
    }

    /**
     * 计算商品总价
     */
    private String totalPriceCaulculattion(String Sprice,int num){
        // Double.valueOf throws for non-numeric text. For example, "12.5" and 3 give 37.5, which
        // is then formatted for display.
        double price = Double.valueOf(Sprice);
        price = price * num;
        return AppConfig.decimalFormat.format(price);
    }

    /**
     * 促销功能
     */
    private void setPromotionGraph(ProductDetail productModel) {
        // The try covers a non-numeric activity type, missing price tiers and errors in
        // generateDesc. In those cases the description and the sold-count area are left as they
        // are.
        try {
            //活动类型
            int parseInt = Integer.parseInt(productModel.activitytype);
            switch (parseInt) {
                case 0://0(阶梯价)
                    ArrayList<ProductDetail.WholeSalePrice> list = new ArrayList<>();
                    for (int i = 0; i < productModel.wholesaleprices.size(); i++) {
                        // Each tier arrives as a raw HashMap and is converted through
                        // setModelByMap, in list order, because generateDesc depends on that
                        // order.
                        HashMap dataMap = (HashMap) productModel.wholesaleprices.get(i);
                        ProductDetail.WholeSalePrice baseModel = new ProductDetail.WholeSalePrice();
                        baseModel.setModelByMap(dataMap);
                        list.add(baseModel);
                    }
                    String desc = generateDesc(list);
                    description_tv.setText(desc);
                    break;
                case 1://1(特价商品)
                    alreadySales_layout.setVisibility(View.GONE);
                    break;
                case 2://2(套餐商品)
                    alreadySales_layout.setVisibility(View.GONE);
                    break;
                case 8://8(搭配销售)
                    alreadySales_layout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成优惠说明
     */
    private String generateDesc(ArrayList<ProductDetail.WholeSalePrice> list) {
        String desc;
        // A single tier gets a generic message. Otherwise the text combines the first tier's
        // endamount with the second tier's cashback, for example endamount 10 and cashback 2. An
        // empty list makes get(0) throw, which the caller's try absorbs.
        if (list.size() == 1) {
            desc = "请赶快采购吧！";
        } else {
            desc = "该药品采购累计达到" + list.get(0).endamount + productModel.unit + "就能获得"
                    + context.getString(R.string.symbol_of_RMB) +list.get(1).cashback + ""+ productModel.unit + "的差价补贴咯!";
        }
        return desc;
    }

    public void setNumber(int number) {
        // Sets the selector's value directly, whereas the minimum and step come from setViews.
        numberSelector.setNumber(number);
    }

    public void setMaxNumber(int number) {
        // Caps the selector. Reaching the cap is reported through onMaxNumCheck on the host
        // listener.
        numberSelector.setMaxNumber(number);
    }

    /**
     * 设置备注
     */
    public void setRemarkListener(OnRemarkChangeListener listener) {
        // Remarks are keyed by this row's single provider id. providerid must be an integer
        // string, and productModel must already be set, so this only works on views built with the
        // product constructor.
        ArrayList<Integer> wholesaleids = new ArrayList<>();
        wholesaleids.add(Integer.valueOf(productModel.providerid));
        ll_remark.setOnRemarkChangeListener(wholesaleids, listener);
    }

}
