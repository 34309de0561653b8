/*
 * Inflates the invoice widget layout into itself and shows the chosen invoice type as text, along
 * with a red badge that starts hidden. setOnValueChangeListener wires the type text so that each
 * tap makes a new InvoiceDialog. The dialog's save callback rewrites the type text and forwards
 * the raw choice to the caller's listener. A host activity must pass its results through
 * onActivityResult, which sends them on to the dialog only while that dialog is showing.
 */
package pelrino.cn.yaocaigou.component.addressmanager.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.confirmorder.widget.InvoiceDialog;

public class InvoiceLayout extends LinearLayout
{
    public TextView tvInvoiceType;
    public TextView tvTitle;
    public TextView tv_fill_sign_invoice;
    public InvoiceDialog invoiceDialog;
    public OnValueChangeListener listener;

    public InvoiceLayout(Context context)
    {
        super(context);
        initLayout();
    }

    public InvoiceLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initLayout();
    }

    public InvoiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Runs from all three constructors, so the child views exist however the widget is created.
     */
    private void initLayout()
    {
        View view = StringUtils.inflate(this, R.layout.ycg_invoice_widget, this);
        tvInvoiceType = (TextView) view.findViewById(R.id.tv_invoice_type);
        tv_fill_sign_invoice = (TextView) view.findViewById(R.id.tv_fill_sign_invoice);
        // The badge gets a #F2787B fill with a corner radius of 5.
        ShapeDrawable sd = new ShapeDrawable.ShapeDrawableBuilder()
                .setColor(Color.parseColor("#F2787B")).setCornerRadius(5)
                .setStrokeColor(0xFFFF0000).setStrokeWidth(2) // 边框颜色是#FF0000 ，边框宽度2
                .build();
        tv_fill_sign_invoice.setBackgroundDrawable(sd);
        tv_fill_sign_invoice.setVisibility(GONE);
    }
    /**
     * Does nothing before the first tap, because invoiceDialog is still null then, and also when
     * the dialog is not showing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (null != invoiceDialog && invoiceDialog.isShowing())
        {
            invoiceDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each tap replaces invoiceDialog, so onActivityResult always reaches the most recently
     * created dialog.
     */
    public void setOnValueChangeListener(final Activity activity,final OnValueChangeListener listener)
    {
        tvInvoiceType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                invoiceDialog = new InvoiceDialog(activity);
                invoiceDialog.setOnSaveListener(new InvoiceDialog.OnSaveListener()
                {
                    @Override
                    public void onSave(String type, int typeIndex, int titleIndex, String title)
                    {
                        // The label shown is worked out by InvoiceDialog.getInvoiceType from the
                        // type and the title index.
                        setType(InvoiceDialog.getInvoiceType(type, titleIndex));
                        // The listener is called after the label is updated and gets the unchanged
                        // dialog values; a null listener here throws when the dialog saves.
                        listener.onValueChangeListener(type, typeIndex, titleIndex, title);
                    }
                });

            }
        });
    }

    public void setType(String type)
    {
        tvInvoiceType.setText(type);
    }

    /**
     * GONE frees the badge's space as well as hiding it.
     */
    public void showLabel(boolean isShow)
    {
        tv_fill_sign_invoice.setVisibility(isShow ? VISIBLE : GONE);
    }

    public interface OnValueChangeListener
    {
        void onValueChangeListener(String type, int typeIndex, int titleIndex, String llr);
    }
}
