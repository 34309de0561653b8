/*
 * A quantity selector for the shopping cart that uses a custom on-screen keyboard instead of the
 * system one. checkMinNumber reports to the listener whether the number is below the minimum. A
 * touch on the input shows the custom keyboard, checks whether it would cover the anchor, and
 * replays the touch 500 ms later with the input type set to none, which places the cursor without
 * opening the system keyboard. Key presses from the shared keyboard manager are sent to setNumber.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import pelrino.cn.libs.NumberSelector;
import pelrino.cn.libs.customkeyboard.CustomKeyboardManager;
import pelrino.cn.libs.customkeyboard.core.OnKeyPressedListener;

public class ShoppingCartNumberSelector extends NumberSelector {

    public ShoppingCartNumberSelector(Context context) {
        super(context);
    }

    public ShoppingCartNumberSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean checkMinNumber() {
        if (num < minNum) {
            if (listener != null)
                listener.onMinNumCheck(true);
            return true;
        }
        if (listener != null) {
            listener.onMinNumCheck(false);
        }
        return false;
    }

    /**
     * 设置输入框的触摸监听
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setInputWidgetsTouchListener(View anchor) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {

                final EditText edittext = (EditText) v;
                // The keyboard is shown before the overlap check, so the check runs with it on
                // screen.
                CustomKeyboardManager.ourInstance.showKeyboard(v);
                checkLocation(anchor);
                Handler handler = new Handler();
                // A copy is taken because the system recycles the original event after dispatch,
                // and the copy is recycled once it has been replayed.
                final MotionEvent replay = MotionEvent.obtain(event);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int inType = edittext.getInputType();
                        // With the input type set to none during the replay, the EditText's touch
                        // handling places the cursor without opening the system keyboard; the type
                        // is restored right after.
                        edittext.setInputType(InputType.TYPE_NULL);
                        edittext.onTouchEvent(replay);
                        replay.recycle();
                        edittext.setInputType(inType);
                        editText.requestFocus();
                        editText.setCursorVisible(true);
                    }
                }, 500);

                // The keyboard manager is one shared instance, so each touch replaces the listener
                // and the selector touched last receives the keys.
                CustomKeyboardManager.ourInstance.setOnKeyPressedListener(new OnKeyPressedListener() {
                    @Override
                    public void onKeyPressed(int primaryCode, String keyLabel) {
                        // The keyboard calls this only for a digit key, with the box's whole text
                        // after the digit is put in, so the number typed so far is set.
                        setNumber(Integer.parseInt(keyLabel));
                    }
                });

                // Consumes the touch, so the EditText sees it only through the delayed replay.
                return true;
            }
        });

    }

    private void checkLocation(View anchor) {

        Rect anchorRect = new Rect();
        anchor.getLocalVisibleRect(anchorRect);
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);

        int x = anchorLocation[0];
        int y = anchorLocation[1];
        // Only the anchor's top screen y is passed to the keyboard manager.
        CustomKeyboardManager.ourInstance.checkIsKeyboardOverlap(y);
    }
}
