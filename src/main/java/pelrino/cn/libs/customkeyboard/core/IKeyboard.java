package pelrino.cn.libs.customkeyboard.core;

import android.view.View;

/**
 * Setters and showKeyboard return the keyboard so calls can be chained.
 */
public interface IKeyboard {
    /**
     * called to check keyboard if overlap bottom of the edittext, call if View is clicked
     *
     * @param anchorViewYLocation -- the loc param
     */
    boolean checkIsKeyboardOverlap(int anchorViewYLocation);

    /**
     * called to hide custom keyboard
     */
    void hideKeyboard();

    /**
     * called to check if keyboard is shown
     */
    boolean isKeyboardShown();

    /**
     * set listener to know when keyboard should move away the clickedview
     *
     * @param listener -- listener to notify
     */
    IKeyboard setKeyboardOverlapListener(OnKeyboardOverlapListener listener);

    /**
     * set listener to know which key is clicked
     *
     * @param listener -- listener to notify
     */
    IKeyboard setOnKeyPressedListener(OnKeyPressedListener listener);

    /**
     * set listener to know when keyboard should show or hide
     *
     * @param lister -- listener to notify
     */
    IKeyboard setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener lister);

    /**
     * called to show the custom keyboard
     *
     * @param anchorView -- from this anchorView bottom loc will be got to check if keyboard
     *                   overlap clicked view
     */
    IKeyboard showKeyboard(View anchorView);
}
