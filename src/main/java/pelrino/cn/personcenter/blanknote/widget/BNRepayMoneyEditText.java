/*
 * An amount field for repayment that init fills with the maximum amount and locks when there is no
 * room between the minimum and the maximum.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import pelrino.cn.base.DecimalUtil;

public class BNRepayMoneyEditText extends EditText {
    public double _minAmount = 0.0;
    public double _maxAmount = 0.0;

    public BNRepayMoneyEditText(Context context) {
        super(context);
    }

    public BNRepayMoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BNRepayMoneyEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void setText(double amount) {
        // The cursor moves to the end of the formatted text, so any further typing extends the
        // amount.
        this.setText(DecimalUtil.formatMoney(amount));
        this.setSelection(this.getText().toString().length());
    }

    public void init(double minAmount, double maxAmount) {
        _minAmount = minAmount;
        _maxAmount = maxAmount;
        setText(_maxAmount);
        // Editing is switched off when DecimalUtil.isEltZero holds for max minus min. With min and
        // max both 100 the difference is 0, which leaves the prefilled maximum fixed.
        if (DecimalUtil.isEltZero(_maxAmount - _minAmount)) {
            this.setEnabled(false);
        }
    }
}
