/*
 * Renders a vertical list of installment-period choices, one tappable row per model with a thin
 * divider between rows, and reports the tapped row's model to the registered listener. Every
 * constructor calls init, which caches a 5dp pixel size and sets vertical orientation before any
 * rows are built. setData clears and rebuilds all rows from the given list. The listener is read
 * when a row is clicked, so it can be set before or after setData.
 */
package com.brivovik.payment.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.DensityUtil;
import com.brivovik.payment.R;
import com.brivovik.payment.model.AntCreditInstallmentPayPeriodModel;

import java.util.List;

public class AntCreditInstallmentPayLayout extends LinearLayout {

    /**
     * Holds a reference to the last list passed to setData; the rows are built from it once and
     * are not refreshed if it changes later.
     */
    public List<AntCreditInstallmentPayPeriodModel> data;
    public Context mContext;
    /**
     * 5dp converted to pixels once in init; paddings and margins are multiples of it, so dp5 * 11
     * is 55dp.
     */
    public int dp5;

    public AntCreditInstallmentPayLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public AntCreditInstallmentPayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AntCreditInstallmentPayLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AntCreditInstallmentPayLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mContext = getContext();
        dp5 = DensityUtil.dip2px(mContext, 5);
        this.setOrientation(VERTICAL);
    }

    public void setData(List<AntCreditInstallmentPayPeriodModel> data) {
        this.data = data;

        // Clearing first stops repeated setData calls from stacking rows; a null list leaves the
        // layout empty.
        this.removeAllViews();
        if (data == null) return;

        for (int i = 0; i < data.size(); i++) {
            addItem(data.get(i));

            // A divider follows every entry except the last one, so none appears below the final
            // row.
            if (i < data.size() - 1) {
                addDivider();
            }
        }
    }

    /**
     * A null model adds no row.
     */
    private void addItem(final AntCreditInstallmentPayPeriodModel model) {
        if (model == null) return;

        LinearLayout itemLayout = new LinearLayout(mContext);
        this.addView(itemLayout);
        itemLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemLayout.setOrientation(HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Row padding is 55dp left, 10dp top, 20dp right and 10dp bottom.
        itemLayout.setPadding(dp5 * 11, dp5 * 2, dp5 * 4, dp5 * 2);

        LinearLayout textLayout = new LinearLayout(mContext);
        ImageView icon = new ImageView(mContext);
        itemLayout.addView(textLayout);
        itemLayout.addView(icon);
        // Zero width with weight 1 lets the text column fill the leftover width, which pushes the
        // arrow icon to the right edge.
        textLayout.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        textLayout.setOrientation(VERTICAL);
        icon.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        icon.setImageResource(R.drawable.arrow_right_chapter);

        TextView periodText = new TextView(mContext);
        TextView priceText = new TextView(mContext);
        textLayout.addView(periodText);
        textLayout.addView(priceText);
        periodText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        periodText.setTextColor(0xff333333);
        periodText.setTextSize(15);
        periodText.setPadding(0, 0, 0, dp5);
        periodText.setText(model.periodNote);

        priceText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        priceText.setTextColor(0xff666666);
        priceText.setTextSize(12);
        priceText.setText(model.feeNote);

        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, AntCreditInstallmentPayLayout.class);
                // With no listener set, a click does nothing beyond the surrounding calls.
                if (_listener != null) {
                    _listener.onItemClick(model);
                }
                g.a.b(view, AntCreditInstallmentPayLayout.class);
            }
        });
    }

    private void addDivider() {
        View divider = new View(mContext);
        this.addView(divider);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 1));
        // The 55dp left margin lines the divider up with the row text, and the right margin is
        // 10dp.
        lp.setMargins(dp5 * 11, 0, dp5 * 2, 0);
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(0xffe1e1e1);
    }


    /**
     * The receiver of row clicks; it is public, so it can also be assigned directly instead of
     * through the setter.
     */
    public OnChoseItemListener _listener;

    public void setOnChoseItemListener(OnChoseItemListener listener) {
        this._listener = listener;
    }

    public interface OnChoseItemListener {
        void onItemClick(AntCreditInstallmentPayPeriodModel model);
    }
}
