/*
 * A confirm-order row that shows the chosen invoice type and opens an invoice dialog when tapped.
 * Taps do nothing until setOnValueChangeListener is called. The dialog's save callback writes a
 * summary into the row and reports the tax title. The host activity forwards its results through
 * onActivityResult, so a dialog that is still showing receives them.
 */
package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class YCGInvoiceLayout extends LinearLayout {

    public TextView tvInvoiceType;
    public TextView tvTitle;
    public InvoiceDialog invoiceDialog;
    public OnValueChangeListener listener;

    public YCGInvoiceLayout(Context context) {
        super(context);
        initLayout();
    }

    public YCGInvoiceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public YCGInvoiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        tvInvoiceType = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ycg_confirm_order_invoice_item, this).findViewById(R.id.tv_invoice_type);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // Results are dropped when no dialog has been created or the dialog is no longer showing.
        if(invoiceDialog != null && invoiceDialog.isShowing()){
            invoiceDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnValueChangeListener(final Activity activity, final OnValueChangeListener listener) {
        tvInvoiceType.setOnClickListener(view -> {

            // Each tap builds a new dialog and replaces the reference that onActivityResult
            // forwards to.
            invoiceDialog = new InvoiceDialog(activity);
            invoiceDialog.setOnSaveListener((taxTitle, taxType, invoiceType, email) -> {
                setText(InvoiceDialog.getInvoiceType(taxTitle, invoiceType));
                // Only the tax title reaches the caller; the tax type and email are not passed on.
                listener.onValueChangeListener(taxTitle);
            });
        });

    }

    public void setText(String text) {
        tvInvoiceType.setText(text);
    }

    public interface OnValueChangeListener {
        void onValueChangeListener(String value);
    }
}
