/*
 * Extends NumberSelector so its inherited edit text can be driven by the app's custom keyboard
 * instead of the system one. Once disableStandardKeyboard is called, each touch lets the field
 * handle the event, opens CustomKeyboardManager's keyboard for it, and registers a listener that
 * writes each pressed key's text into the selector as a number.
 */
package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import pelrino.cn.libs.NumberSelector;
import pelrino.cn.libs.customkeyboard.CustomKeyboardManager;
import pelrino.cn.libs.customkeyboard.core.OnKeyPressedListener;

public class AfterSaleNumberSelector extends NumberSelector {

    public AfterSaleNumberSelector(Context context) {
        super(context);
    }

    public AfterSaleNumberSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This must be called explicitly; until then the field uses the standard keyboard.
     */
    public void disableStandardKeyboard() {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                EditText edittext = (EditText) view;
                int inType = edittext.getInputType();       // Backup the input type
                edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                edittext.onTouchEvent(event);               // Call default handler
                edittext.setInputType(inType);              // Restore input type

                // The key listener is replaced on every touch, so only this selector receives keys
                // after it is touched.
                CustomKeyboardManager.ourInstance.showKeyboard(view);
                CustomKeyboardManager.ourInstance.setOnKeyPressedListener(new OnKeyPressedListener() {
                    @Override
                    public void onKeyPressed(int keyCode, String s) {
                        // Integer.parseInt throws NumberFormatException if the key text is not a
                        // plain integer.
                        setNumber(Integer.parseInt(s));
                    }
                });
                // Returning true consumes the touch, so no other handler sees it after the field
                // has processed it.
                return true;
            }
        });
    }


}
