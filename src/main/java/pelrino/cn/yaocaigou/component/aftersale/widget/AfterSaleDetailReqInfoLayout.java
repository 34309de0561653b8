/*
 * Renders the request part of an after-sale detail: drug name, quantity with any refund quantity,
 * refund money, total and discount, reason, description and up to three photos. Each of the four
 * constructors calls init, which inflates the layout into this frame, binds the views and tags the
 * photo views with 0, 1 and 2. After that, set fills the views from an
 * AfterSaleDetailNetModelV2.AfterSaleDetail and shows or hides rows based on its values. A tap on
 * a photo starts DisplayLargeImageActivity with every shown photo URL and the tapped position.
 */
package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.libs.DisplayLargeImageActivity;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModelV2;

public class AfterSaleDetailReqInfoLayout extends FrameLayout {

    public TextView tv_title;
    public TextView tv_reqName;
    public TextView tv_amount;
    public TextView tv_refundMoney;
    public TextView tv_totalCost;
    public TextView tv_reason;
    public TextView tv_description;
    public ImageView iv_p1;
    public ImageView iv_p2;
    public ImageView iv_p3;

    public AfterSaleDetailReqInfoLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public AfterSaleDetailReqInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AfterSaleDetailReqInfoLayout(@NonNull Context context,
                                        @Nullable AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AfterSaleDetailReqInfoLayout(@NonNull Context context,
                                        @Nullable AttributeSet attrs,
                                        int defStyleAttr,
                                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The layout is inflated with this frame as its parent, so the findViewById calls below search
     * the new children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ycg_aftersale_detail_req_info_layout, this);
        // find views
        tv_title = findViewById(R.id.after_sale_detail_req_info_tv_title);
        tv_reqName = findViewById(R.id.after_sale_detail_req_info_tv_name);
        tv_amount = findViewById(R.id.after_sale_detail_req_info_tv_amount);
        tv_refundMoney = findViewById(R.id.after_sale_detail_req_info_tv_refund_money);
        tv_totalCost = findViewById(R.id.after_sale_detail_req_info_tv_total_cost);
        tv_reason = findViewById(R.id.after_sale_detail_req_info_tv_reason);
        tv_description = findViewById(R.id.after_sale_detail_req_info_tv_description);
        iv_p1 = findViewById(R.id.after_sale_detail_req_info_iv_p1);
        iv_p2 = findViewById(R.id.after_sale_detail_req_info_iv_p2);
        iv_p3 = findViewById(R.id.after_sale_detail_req_info_iv_p3);
        // set tag
        iv_p1.setTag(0);
        iv_p2.setTag(1);
        iv_p3.setTag(2);
    }

    /**
     * A null detail returns at once and leaves whatever an earlier call displayed.
     */
    public void set(AfterSaleDetailNetModelV2.AfterSaleDetail afterSaleDetail) {
        if (afterSaleDetail == null) {
            return;
        }

        // drug name
        tv_reqName.setText(afterSaleDetail.drugName);

        // amount
        if (afterSaleDetail.amount > 0) {
            ((View)(tv_amount.getParent())).setVisibility(VISIBLE);

            // For amount 5, unit "盒" and refundAmount 2, text becomes "5盒<font
            // color='#FC0505'>（退款数量：2盒）</font>". The refund part is drawn in red because the
            // string is parsed as HTML.
            String text = afterSaleDetail.amount + afterSaleDetail.unit;
            if (afterSaleDetail.refundAmount > 0) {
                text = StringUtils.concatToString(
                        StringUtils.concatBuilder(text, "<font color='#FC0505'>（退款数量：")
                                .append(afterSaleDetail.refundAmount),
                        afterSaleDetail.unit, "）</font>");
            }
            tv_amount.setText(Html.fromHtml(text));
        } else {
            ((View)(tv_amount.getParent())).setVisibility(GONE);
        }

        // refund money
        if (afterSaleDetail.refundCost > 0) {
            ((View)(tv_refundMoney.getParent())).setVisibility(VISIBLE);

            // The text is the currency symbol from DecimalUtil followed by the formatted
            // refundCost. When refundCost is zero or less, the row is hidden instead.
            String text = DecimalUtil.getRmbSymbol(getContext()) + DecimalUtil.formatMoney(afterSaleDetail.refundCost);
            tv_refundMoney.setText(text);
        } else {
            ((View)(tv_refundMoney.getParent())).setVisibility(GONE);
        }

        // total cost
        if (afterSaleDetail.discountCost > 0) {
            // Unlike the rows above, the text view itself is toggled here, and only a positive
            // discountCost shows it. When it is shown, it lists both totalCost and discountCost.
            tv_totalCost.setVisibility(VISIBLE);
            String text = "总金额：" + DecimalUtil.getRmbSymbol(getContext()) + DecimalUtil.formatMoney(afterSaleDetail.totalCost) + "，"
                    + "扣除优惠：" + DecimalUtil.getRmbSymbol(getContext()) + DecimalUtil.formatMoney(afterSaleDetail.discountCost);
            tv_totalCost.setText(text);
        } else {
            tv_totalCost.setVisibility(GONE);
        }

        // reason
        tv_reason.setText(afterSaleDetail.reason);

        // descpt
        tv_description.setText(!CommonUtil.isStringEmpty(afterSaleDetail.descpt) ? afterSaleDetail.descpt : "无");

        // pics
        if (CommonUtil.isStringEmpty(afterSaleDetail.img1)) {
            ((ViewGroup)(iv_p1.getParent())).setVisibility(GONE);
        } else {
            ((ViewGroup)(iv_p1.getParent())).setVisibility(VISIBLE);

            // click listener
            final List<String> images = new ArrayList<>();
            // One listener serves every photo. It reads the view's tag as the index and sends the
            // same images list, which is filled below before any tap can happen, under "src", with
            // the index under "index".
            OnClickListener listener = (View v) -> {
                int index = (int)v.getTag();
                Intent intent = new Intent(getContext(), DisplayLargeImageActivity.class);
                intent.putExtra("src", (ArrayList)images);
                intent.putExtra("index", index);
                getContext().startActivity(intent);
            };

            { // p1
                images.add(afterSaleDetail.img1);
                ImageLoaderHelper.displayImage(afterSaleDetail.img1, iv_p1);
                iv_p1.setOnClickListener(listener);
            }

            // img3 is only checked when img2 is present, so a lone img3 is never shown.
            if (!CommonUtil.isStringEmpty(afterSaleDetail.img2)) { // p2
                iv_p2.setVisibility(VISIBLE);

                images.add(afterSaleDetail.img2);
                ImageLoaderHelper.displayImage(afterSaleDetail.img2, iv_p2);
                iv_p2.setOnClickListener(listener);

                if (!CommonUtil.isStringEmpty(afterSaleDetail.img3)) { // p3
                    iv_p3.setVisibility(VISIBLE);

                    images.add(afterSaleDetail.img3);
                    ImageLoaderHelper.displayImage(afterSaleDetail.img3, iv_p3);
                    iv_p3.setOnClickListener(listener);
                } else {
                    iv_p3.setVisibility(GONE);
                }
            } else {
                // Without img2, both later slots are hidden, so a view left visible by an earlier
                // call cannot remain.
                iv_p3.setVisibility(GONE);
                iv_p2.setVisibility(GONE);
            }
        }
    }

}
