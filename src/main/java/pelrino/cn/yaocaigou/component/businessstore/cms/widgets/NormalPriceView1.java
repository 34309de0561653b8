/*
 * Renders a product price block: a currency symbol, a minimum amount, an optional gap and maximum
 * amount, and a secondary text that shows either a struck-through original price or plain
 * replacement text. setData takes the amount and original price from a WholesalesModel, and the
 * two-argument overload first handles price-controlled items. setOriginal_moneyvisible lets
 * holders replace the secondary text after setData, and setPrice fills the block from two raw
 * strings. Each setter sets the visibility of all the parts it uses, so the view can be rebound in
 * a recycled row.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * description:类说明 通用价格
 */
public class NormalPriceView1 extends LinearLayout {

    public View areaPriceView_LL;
    public TextView money_symbol_min;
    public TextView money_min;
    public TextView money_gap;
    public TextView money_symbol_max;
    public TextView money_max;
    public TextView original_money;    //原价


    public NormalPriceView1(Context context) {
        super(context);
        init(context);
    }

    public NormalPriceView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NormalPriceView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Initial layout: the symbol is visible with no amount, and the original-price text is
     * INVISIBLE rather than GONE, so it keeps its space in the row.
     */
    private void setDefault(){
        setVisibility(View.VISIBLE);
        money_symbol_min.setVisibility(VISIBLE);
        money_min.setVisibility(GONE);
        money_gap.setVisibility(View.GONE);
        money_symbol_max.setVisibility(GONE);
        money_max.setVisibility(GONE);
        original_money.setVisibility(View.INVISIBLE);
    }

    public void init(Context context) {
        // The layout is inflated into this LinearLayout, and all child lookups are made on the
        // returned root.
        View root = LayoutInflater.from(context).inflate(R.layout.yaocaigou_home_cell_price_view1, this);
        areaPriceView_LL = root.findViewById(R.id.areaPriceView_LL);
        money_symbol_min = (TextView) root.findViewById(R.id.yaocaigou_home_cell_tv_money_symbol_min);
        money_min = (TextView) root.findViewById(R.id.yaocaigou_home_cell_tv_money_min);
        money_gap = (TextView) root.findViewById(R.id.yaocaigou_home_cell_tv_money_gap);
        money_symbol_max = (TextView) root.findViewById(R.id.yaocaigou_home_cell_tv_money_symbol_max);
        money_max = (TextView) root.findViewById(R.id.yaocaigou_home_cell_tv_money_max);
        original_money = (TextView) root.findViewById(R.id.yaocaigou_home_cell_tv_original_money);
        setDefault();
    }

    /**
     * The displayed amount depends on activitytype, and the original-price and discount texts are
     * then laid over the secondary line.
     */
    public void setData(WholesalesModel data) {
        if (data.minprice.equals(data.maxprice)) {
            money_symbol_min.setVisibility(VISIBLE);
            money_min.setVisibility(VISIBLE);
            money_gap.setVisibility(View.GONE);
            money_symbol_max.setVisibility(GONE);
            money_max.setVisibility(GONE);
            money_min.setText("" + DecimalUtil.formatMoney(data.minprice));
        } else {
            money_symbol_min.setVisibility(VISIBLE);
            money_min.setVisibility(VISIBLE);
            money_gap.setVisibility(View.VISIBLE);
            money_symbol_max.setVisibility(VISIBLE);
            money_max.setVisibility(VISIBLE);
            money_min.setText(DecimalUtil.formatMoney(data.minprice));
            money_max.setText(DecimalUtil.formatMoney(data.maxprice));
        }
        // Activity types 7, 8 and 2 show data.price, and all others show data.maxprice; for
        // example activitytype 4 with maxprice "20" shows 20 formatted by DecimalUtil.
        String realPrice = (data.activitytype==7 || data.activitytype==8 || data.activitytype==2) ? data.price : data.maxprice;
        // The amount ends as a single value, with one symbol and money_min, and the range parts
        // are hidden.
        money_symbol_min.setVisibility(VISIBLE);
        money_min.setVisibility(VISIBLE);
        money_gap.setVisibility(View.GONE);
        money_symbol_max.setVisibility(GONE);
        money_max.setVisibility(GONE);
        money_min.setText("" + DecimalUtil.formatMoney(realPrice));

        // The check compares text, not numbers, so only the exact string "0.00" hides the original
        // price; any other value, for example "12.5", is shown struck through with the RMB symbol
        // resource in front.
        if (!data.old_price.equals("0.00")) {
            original_money.setTextSize(14);
            original_money.setTextColor(getResources().getColor(R.color.text_t11));
            original_money.setVisibility(VISIBLE);
            original_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            original_money.setText(getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(data.old_price));
        } else {
            original_money.setVisibility(View.INVISIBLE);
        }
        //展示折扣信息
        if (data.disPriceStr != null && !data.disPriceStr.isEmpty()) {
            original_money.setVisibility(View.VISIBLE);
            original_money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            original_money.setText(data.disPriceStr);
        }
    }

    /**
     * When is_control is 1, money_min shows the RMB symbol resource, a space and control_info, and
     * no numeric price; an empty control_info leaves only the symbol and the space.
     */
    public void setData(WholesalesModel data, String control_info) {
        if (data.is_control == 1) {
            money_symbol_min.setVisibility(GONE);
            money_min.setVisibility(VISIBLE);
            money_gap.setVisibility(View.GONE);
            money_symbol_max.setVisibility(GONE);
            money_max.setVisibility(GONE);
            money_min.setText(getResources().getString(R.string.symbol_of_RMB)+ " " + control_info);
        } else {
            // This colour change sticks on a reused view, because the controlled branch above
            // never resets the text colour.
            money_min.setTextColor(getResources().getColor(R.color.step_time_bar_orange));
            setData(data);

        }
    }

    /**
     * Only VISIBLE, INVISIBLE and GONE are acted on, and any other value changes nothing. With
     * VISIBLE and empty text, the old text and its strike-through flag are kept; with non-empty
     * text, the strike-through is cleared.
     */
    public void setOriginal_moneyvisible(int visibility, String oriMoneyText) {
        if (visibility==View.INVISIBLE)
            //不显示划线价
            original_money.setVisibility(View.INVISIBLE);
        else if (visibility==View.VISIBLE) {
            original_money.setVisibility(View.VISIBLE);
            //以传入的文字替换划线价
            if(!TextUtils.isEmpty(oriMoneyText)){
                original_money.setText(oriMoneyText);
                original_money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            }
        } else if (visibility==View.GONE)
            //不显示划线价
            original_money.setVisibility(View.GONE);
    }

    /**
     * The whole view is hidden only when both strings are empty, and the range layout below is
     * still filled in either case. Equal strings show one amount, and unequal ones show min, gap
     * and max.
     */
    public void setPrice(String maxprice, String minprice) {
        if (CommonUtil.isStringEmpty(minprice) && CommonUtil.isStringEmpty(maxprice)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        if (minprice.equals(maxprice)) {
            money_symbol_min.setVisibility(VISIBLE);
            money_min.setVisibility(VISIBLE);
            money_gap.setVisibility(View.GONE);
            money_symbol_max.setVisibility(GONE);
            money_max.setVisibility(GONE);
            money_min.setText("" + DecimalUtil.formatMoney(minprice));
        } else {
            money_symbol_min.setVisibility(VISIBLE);
            money_min.setVisibility(VISIBLE);
            money_gap.setVisibility(View.VISIBLE);
            money_symbol_max.setVisibility(VISIBLE);
            money_max.setVisibility(VISIBLE);
            money_min.setText(DecimalUtil.formatMoney(minprice));
            money_max.setText(DecimalUtil.formatMoney(maxprice));
        }

        // Raw-string prices never show an original price, and GONE removes its space as well.
        original_money.setVisibility(View.GONE);
    }
}
