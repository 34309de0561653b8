/*
 * Shows one group-buy drug on the order-confirmation screen. It inflates the shared single-item
 * layout, hides the sold-count, qualification and remark parts, and restyles the rest for group
 * buying. The two-argument constructor reads the drug info from the team-buy info, then runs
 * initViews and setViews in that order, because setViews fills the views that initViews looks up.
 * The number selector starts at the drug's minimum amount and moves by its step. Each change
 * recomputes totalPrice as quantity times price, rounded as money, and passes it to the listener
 * as a string. The minus button's background switches between an at-minimum style and an
 * above-minimum style as the count changes.
 */
package pelrino.cn.yaocaigou.component.groupon.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.common.logger.LogUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.NumberSelector;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGDeliveryRemarkLayout;
import pelrino.cn.yaocaigou.component.groupon.model.LoadPreferenceForTeamBuyModel;
import pelrino.cn.yaocaigou.component.qualification.widgets.FollowQualificationLayout;

public class GrouponConfirmOrderDrugLayout extends LinearLayout {

    //拼团的商品
    public LoadPreferenceForTeamBuyModel.LoadPreferenceTeamBuyDrugInfo drugInfo;
    //订单
    public LoadPreferenceForTeamBuyModel.LoadPreferenceTeamBuyInfo teamBuyModel;

    /**
     * onResult and onFocusChange check this for null, but onMaxNumCheck calls it directly. It must
     * therefore be set before the selector can report a max check.
     */
    public onTotalPriceListener listener;
    public NumberSelector numberSelector;//数量选择器

    public ImageView drugImg;
    public TextView drugsname_tv;//商品名
    public TextView wholesalename_tv;//商家名
    public TextView unitPrice_tv;//单价
    public TextView priceTitle_tv;
    public TextView unit_tv;//单价单位
    public TextView provider_title_tv;
    public TextView provider_tv;//配送商
    public TextView shipping_tv;//配送文案
    public TextView numberSelected_tv;//已选数量
    public View line;
    ///// 总计
    public double totalPrice;
    public FollowQualificationLayout ll_followQualification;//跟随订单的资质录入
    public YCGDeliveryRemarkLayout ll_remark;

    public GrouponConfirmOrderDrugLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        if (teamBuyModel != null && drugInfo != null) {
            setViews();
        }
    }

    /**
     * teamBuyModel must be non-null and carry drug info; setViews reads both at once. The XML
     * constructor leaves them null, so setViews is skipped there.
     */
    public GrouponConfirmOrderDrugLayout(Context context, LoadPreferenceForTeamBuyModel.LoadPreferenceTeamBuyInfo teamBuyModel) {
        super(context);

        this.teamBuyModel = teamBuyModel;
        this.drugInfo = teamBuyModel.loadPreferenceTeamBuyDrugInfo;

        initViews();
        setViews();
    }

    /**
     * Looks up every child in the shared item layout. setViews, setGrouponStyle and
     * changeSubBackground all use these fields, so this must run first.
     */
    private void initViews() {
        View inflate = StringUtils.inflate(this, R.layout.yaocaigou_single_item_content, this);
        //隐藏已售数量的模块
        inflate.findViewById(R.id.yaocaigou_single_item_alreadysale_layout).setVisibility(GONE);
        drugImg = (ImageView) inflate.findViewById(R.id.iv_order_drugs);
        drugsname_tv = (TextView) inflate.findViewById(R.id.tv_order_drugsname);
        wholesalename_tv = (TextView) inflate.findViewById(R.id.tv_confirmorder_limitsale_wholesalename);
        unitPrice_tv = (TextView) inflate.findViewById(R.id.tv_order_price);
        priceTitle_tv = (TextView) inflate.findViewById(R.id.tv_order_price_sign);
        unit_tv = (TextView) inflate.findViewById(R.id.tv_order_drugs_price_util);
        numberSelector = (NumberSelector) inflate.findViewById(R.id.yaocaigou_order_confirm_numberselector);

        provider_tv = (TextView) inflate.findViewById(R.id.tv_drugs_provider_name);
        provider_title_tv = (TextView) inflate.findViewById(R.id.tv_order_suppliers_sign);
        shipping_tv = (TextView) inflate.findViewById(R.id.tv_order_send);
        numberSelected_tv = (TextView) inflate.findViewById(R.id.tv_order_sum_price);
        line = inflate.findViewById(R.id.view_line_image);

        ///// 基于当前订单的 资料要求 和 备注
        ll_followQualification = (FollowQualificationLayout) inflate.findViewById(R.id.ll_limit_qualification);
        ll_remark = (YCGDeliveryRemarkLayout) inflate.findViewById(R.id.ll_limit_remark);

        // Style 1 is the look changeSubBackground uses at or below the minimum, which matches the
        // starting count that setViews shows.
        numberSelector.setBackgroundStyle1(1);
    }

    /**
     * drugInfo.price must parse as a number. Otherwise Double.parseDouble throws
     * NumberFormatException here and again on every count change.
     */
    private void setViews() {
        //自定义一些 拼团的样式展示
        setGrouponStyle();
        drugsname_tv.setText(drugInfo.drugName);
        ImageLoaderHelper.displayImage(drugInfo.logo, drugImg, R.drawable.drugdefault);
        wholesalename_tv.setText(drugInfo.wholesalename);
        unitPrice_tv.setText(drugInfo.price);
        priceTitle_tv.setText("拼团价: ");
        StringUtils.setText(StringUtils.builder("元/"), drugInfo.unit, unit_tv);
        provider_title_tv.setText("配送商:");
        provider_tv.setText(teamBuyModel.deliveryName);
        shipping_tv.setText(teamBuyModel.deliveryPolicy);
        //已选数量
        numberSelected_tv.setText(String.valueOf(drugInfo.drugMinAmount));
        // The starting total uses the shown count, drugMinAmount, and is rounded as money.
        // Example: price "12.5", minimum 4 gives 50.0.
        totalPrice = DecimalUtil.roundMoney(drugInfo.drugMinAmount * Double.parseDouble(drugInfo.price));

        numberSelector.setMinNumber(drugInfo.drugMinAmount);
        numberSelector.setIncrease(drugInfo.step);

        numberSelector.setOnNumberChangeListener(new NumberSelector.OnNumberChangeListener() {

            @Override
            public void onResult(int curNum) {
                numberSelected_tv.setText(String.valueOf(curNum));
                // Example: price "12.5" with curNum 6 gives 75.0, and the shown count becomes 6.
                totalPrice = DecimalUtil.roundMoney(curNum * Double.parseDouble(drugInfo.price));
                if (listener != null) {
                    listener.onTotalPrice(totalPrice + "", curNum);
                }
                changeSubBackground();
            }

            @Override
            public void onFocusChange(boolean isFocus, int curNum, int oldNum) {

                // Gaining focus is ignored. When focus is lost, the listener gets the last
                // computed total together with the new and previous counts.
                if (listener != null && !isFocus) {
                    LogUtil.LogMsg(getClass(), StringUtils.builder("GrouponConfirmOrderDrugLayout.onFocusChange(), curNum=", curNum, ", preNum="
                            , oldNum, "totalPrice = ").append(totalPrice).toString());
                    listener.onFocusChange(isFocus, totalPrice + "", curNum, oldNum);
                }

                if (!isFocus) {
                    // The keyboard is hidden on focus loss whether or not a listener is set.
                    numberSelector.hideSoftInput();
                }

            }

            @Override
            public void onMinNumCheck(boolean isbool) {
                // When the selector flags the minimum check, the count is reset to drugMinAmount
                // and a toast shows the minimum with the drug's unit. The cast requires the
                // context to be a BaseActivity.
                if (isbool) {
                    numberSelector.setNumber(drugInfo.drugMinAmount);
                    ((BaseActivity) getContext()).showToast(StringUtils.builder("亲,").append(drugInfo.drugMinAmount)
                            .append(drugInfo.unit).append("起拼哦").toString());
                }
            }

            @Override
            public void onMaxNumCheck(boolean isbool) {
                // Passed on unchanged; this layout applies no maximum of its own.
                listener.onMaxNumCheck(isbool);
            }
        });

        //隐藏资质录入和备注
        ll_followQualification.setVisibility(GONE);
        ll_remark.setVisibility(GONE);
    }

    /**
     * 根据当前数量切换减号按钮的背景样式
     */
    private void changeSubBackground() {
        // Example with a minimum of 4: a count of 5 selects style 2 and a count of 4 selects style
        // 1. The early returns skip setting a style the selector already has.
        if (numberSelector.getNumber() > drugInfo.drugMinAmount) {
            if (numberSelector.getCurrentBackgroundStyle() == 2) return;
            numberSelector.setBackgroundStyle1(2);
        } else {
            if (numberSelector.getCurrentBackgroundStyle() == 1) return;
            numberSelector.setBackgroundStyle1(1);
        }
    }

    /**
     * 设置拼团的样式
     */
    private void setGrouponStyle() {
        // Relies on the image's parent in the item layout being a RelativeLayout. The image's
        // RelativeLayout params are then changed in place to 100 by 75 dp.
        RelativeLayout tl = (RelativeLayout) drugImg.getParent();
        tl.setPadding(DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 10),
                DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 10));
        tl.setBackgroundColor(0xffffffff);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) drugImg.getLayoutParams();
        lp.height = DensityUtil.dip2px(getContext(), 75);
        lp.width = DensityUtil.dip2px(getContext(), 100);

        unitPrice_tv.setTextSize(15);
        drugsname_tv.setTextSize(15);
        drugsname_tv.setTextColor(getContext().getResources().getColor(R.color._333333));

        wholesalename_tv.setTextSize(13);
        wholesalename_tv.setTextColor(getContext().getResources().getColor(R.color._666666));
        wholesalename_tv.setPadding(0, DensityUtil.dip2px(getContext(), 5), 0, 0);

        priceTitle_tv.setTextSize(13);
        priceTitle_tv.setTextColor(getContext().getResources().getColor(R.color._333333));
        unit_tv.setTextSize(13);
        unit_tv.setTextColor(getContext().getResources().getColor(R.color._333333));

        line.setBackgroundColor(getContext().getResources().getColor(R.color._dbdbdb));
    }

    public void setKeyboardChange(boolean canChange) {
        numberSelector.setKeyboardChange(canChange);
    }

    public void setNumber(int number) {
        numberSelector.setNumber(number);
    }

    public void setMaxNumber(int number) {
        numberSelector.setMaxNumber(number);
    }


    /**
     * Totals are the double joined into a string, so whole amounts keep their trailing ".0", as in
     * "75.0".
     */
    public interface onTotalPriceListener {
        public void onTotalPrice(String totalPrice, int num);

        void onFocusChange(boolean focus, String totalPrice, int curNum, int preNum);

        /**
         * 是否达到数量限制了
         *
         * @param isMax
         */
        void onMaxNumCheck(boolean isMax);
    }

    public void setOnTotalPriceListener(onTotalPriceListener listener) {
        this.listener = listener;
    }
}
