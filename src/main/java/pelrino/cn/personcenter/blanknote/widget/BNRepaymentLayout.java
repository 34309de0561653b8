/*
 * A bill summary panel showing the amount due within three days and the total to repay, plus a
 * calendar entry that opens RepayCalendarActivity. initLayout inflates the panel and wires the
 * calendar click. setBillPanel fills the two amounts, and an older overload that takes strings
 * updates only the total.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.personcenter.blanknote.activity.RepayCalendarActivity;

public class BNRepaymentLayout extends LinearLayout {

    public TextView tvRepayIn3Days;
    public TextView tvBNRepayMoney;
    public LinearLayout ll_repay_calendar;

    public BNRepaymentLayout(Context context) {
        super(context);
        initLayout();
    }

    public BNRepaymentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public BNRepaymentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout(){
        ll_repay_calendar = (LinearLayout) StringUtils.inflateAndFind(this, R.layout.blank_note_repayinfo_layout, this, R.id.ll_repay_calendar);

        tvRepayIn3Days = (TextView) findViewById(R.id.tvRepayIn3Days);
        tvBNRepayMoney = (TextView) findViewById(R.id.tvBNRepayMoney);

        ll_repay_calendar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, BNRepaymentLayout.class);
                // The calendar needs nothing from this panel; the activity is started from the
                // view's own context.
                StringUtils.startActivity(getContext(), RepayCalendarActivity.class);
                g.a.b(view, BNRepaymentLayout.class);
            }
        });
    }

    /**
     * 账单面板
     */
    public void setBillPanel(double repay3DayAmount,double totalAmount){

        tvRepayIn3Days.setText(DecimalUtil.formatMoney(repay3DayAmount));
        tvBNRepayMoney.setText(DecimalUtil.formatMoney(totalAmount));

    }

    /**
     * 账单面板
     */
    @Deprecated
    public void setBillPanel(String redpackamount,String receivedOrderamount,String shouldrepayamount){

        // This overload formats its amount-due argument into the total field and leaves the
        // three-day field as it was.
        tvBNRepayMoney.setText(DecimalUtil.formatMoney(shouldrepayamount));

    }
}
