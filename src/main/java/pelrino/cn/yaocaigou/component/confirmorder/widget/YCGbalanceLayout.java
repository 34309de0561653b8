/*
 * A confirm-order row for paying with the account balance, made of a checkbox and a text that
 * shows the available amount. setBalance stores the amount and enables or disables the checkbox
 * according to DecimalUtil.isEltZero. setSelectStatus checks the box and recolours the text.
 */
package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;

public class YCGbalanceLayout extends LinearLayout {

    public TextView tvbalance;
    public CheckBox cbSelect;
    /**
     * Read by updateTextColor, so the text shows 0 until setBalance runs.
     */
    public double _balance = 0;

    public YCGbalanceLayout(Context context) {
        super(context);
        initlayout();
    }

    public YCGbalanceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initlayout();
    }

    private void initlayout() {
        tvbalance = (TextView) StringUtils.inflateAndFind(this, R.layout.yaocaigou_ysb_payment,this, R.id.yaocaigou_balance_available);
        cbSelect = (CheckBox)findViewById(R.id.cbYCGBalance);
    }

    public void setBalance(double balance){
        _balance = balance;
        tvbalance.setText(getContext().getString(R.string.yaocaigou_balance_hint, DecimalUtil.formatMoney(balance)));
        // The checkbox is disabled when DecimalUtil.isEltZero returns true for the balance.
        cbSelect.setEnabled(!DecimalUtil.isEltZero(balance));
    }

    public void setChangeListener(CompoundButton.OnCheckedChangeListener listener){
        cbSelect.setOnCheckedChangeListener(listener);
    }

    public void setSelectEnable(boolean setSelectEnable) {
        cbSelect.setEnabled(setSelectEnable);
    }

    public void setSelectStatus(boolean isSelected){
        // setChecked also notifies the listener set through setChangeListener whenever the state
        // changes.
        cbSelect.setChecked(isSelected);
        updateTextColor(cbSelect.isChecked());
    }

    public void updateTextColor(boolean isSelected){
        if(isSelected){
            // Replaces the resource-based text from setBalance with fixed HTML; the amount is
            // shown in orange when selected and in a dark colour otherwise.
            tvbalance.setText(Html.fromHtml("可用余额:<font color = \"#fe5c03\">"+DecimalUtil.formatMoney(_balance)+"元</font>"));
        }else{
            tvbalance.setText(Html.fromHtml("可用余额:<font color = \"#1b1b1b\">"+DecimalUtil.formatMoney(_balance)+"元</font>"));
        }
    }

}
