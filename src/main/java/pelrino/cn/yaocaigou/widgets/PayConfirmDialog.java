/*
 * Shows a dialog asking whether to apply an available coupon and reports the answer through a
 * CallbackListener. The constructor stores the listener before building the buttons, because each
 * button handler calls it with true or false and then dismisses the dialog.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;

public class PayConfirmDialog extends UniversalDialog
{
    /**
     * Must be non-null before either button is tapped, since both handlers call it without a
     * check.
     */
    public CallbackListener listener;
    public PayConfirmDialog(Context context, CallbackListener listener)
    {
        super(context);
        this.listener = listener;
        initView();
        setView();
    }

    private void initView()
    {
        addButton("不使用", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dlg, View v) {
                // The decline button reports false before closing, so the caller learns the choice
                // even though the dialog disappears.
                listener.onResult(false);
                dlg.dismiss();
            }
        });
        addButton("使用", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dlg, View v) {
                listener.onResult(true);
                dlg.dismiss();
            }
        });
        setContentTextPosition(2);
    }

    private void drawView()
    {
        setContentTextPosition(2);
    }

    private void initLayout()
    {
        initView();
        setView();
    }


    private void setView()
    {
        setTitle(getContext().getResources().getString(R.string.warm_title));
        setContent("您有可用优惠券，要使用吗？");
    }


    /**
     * Returns false without calling the superclass, so every key press is reported as unhandled
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }

    /**
     * Receives true from the use button and false from the decline button, once per tap.
     */
    public static interface CallbackListener
    {
        public void onResult(boolean result);
    }
}
