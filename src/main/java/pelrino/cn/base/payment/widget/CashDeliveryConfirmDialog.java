/*
 * Shows a cash-on-delivery confirmation dialog whose cancel button only closes it and whose
 * confirm button first runs the caller's okListener, then closes it. Both constructors set the
 * title, message and buttons at once, so setOkListener can be called any time before the user
 * confirms.
 */
package pelrino.cn.base.payment.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

/**
 * 货到付款上下单的二次确认
 */
public class CashDeliveryConfirmDialog extends UniversalDialog {
    
    /**
     * Set through setOkListener; while it is null, confirming only dismisses the dialog.
     */
    public View.OnClickListener okListener;
    
    public CashDeliveryConfirmDialog(Context context) {
        super(context);
        initDialog();
    }
    
    public CashDeliveryConfirmDialog(Context context, int theme) {
        super(context, theme);
        initDialog();
    }
    
    private void initDialog(){
        initView();
    }
    
    private void initView(){
        
        setTitle("货到付款");
        setContent("请提前准备好货款，收货时全额支付");
        
        addButton("取消订单", 2, new UniversalDialog.OnClickListener() {
            
            @Override
            public void onClick(UniversalDialog dialog, View v) {
                dismiss();
                
            }
        });
        
        addButton("确认下单", 1, new UniversalDialog.OnClickListener() {
            
            @Override
            public void onClick(UniversalDialog dialog, View v) {
                if(okListener != null){
                    // The clicked button view is what gets passed on, so the caller receives that
                    // view rather than the dialog.
                    okListener.onClick(v);
                }
                dismiss();
                
            }
        });
        
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch without calling the superclass handler.
        return true;
    }
    
    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }
}
