/*
 * Drives an Android KeyboardView as a digit keypad that edits whichever EditText currently has
 * focus in the activity's window. The constructor loads the key layout, reads the display size and
 * registers the key handlers. Digit keys insert at the cursor and report the full text to the
 * key-pressed listener, one code deletes backwards, and another code hides the keyboard.
 * showKeyboard and hideKeyboard toggle the view's visibility with a slide animation and notify the
 * status listener. checkIsKeyboardOverlap compares a view's bottom with the keyboard's top edge.
 */
package pelrino.cn.libs.customkeyboard.impl;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import pelrino.cn.R;
import pelrino.cn.libs.customkeyboard.core.IKeyboard;
import pelrino.cn.libs.customkeyboard.core.OnKeyPressedListener;
import pelrino.cn.libs.customkeyboard.core.OnKeyboardOverlapListener;
import pelrino.cn.libs.customkeyboard.core.OnKeyboardStatusChangeListener;
import pelrino.cn.libs.customkeyboard.util.KeyboardStatus;

public class YSBCustomNumberKeyboard implements IKeyboard {
    /**
     * Added only to the distance passed to the overlap listener, not to the overlap test itself.
     */
    public static final int EXTR_KEYBOARD_HIGHT = 60; //extra keyboard height, should estimate by specific
    /** ui about **/
    public KeyboardView mKeyboardView;
    public Activity mActivity;
    /**
     * Read once in the constructor and never refreshed afterwards.
     */
    public int height, width;
    /** listener about**/
    public OnKeyPressedListener keyPressedListener;
    public OnKeyboardOverlapListener overlapListener;
    public OnKeyboardStatusChangeListener statusListener;
    /** data info**/
    public String keyValue = "";

    /**
     * The id must name a KeyboardView already present in the activity's layout, because the
     * constructor configures that view at once.
     */
    public YSBCustomNumberKeyboard(Activity activity, int keyboardViewId) {
        mActivity = activity;
        mKeyboardView = (KeyboardView) activity.findViewById(keyboardViewId);

        Keyboard keyboard = new Keyboard(activity, R.xml.yosbond_number_keyboard);
        mKeyboardView.setKeyboard(keyboard);
        // Turns off the popup that KeyboardView otherwise draws above a pressed key.
        mKeyboardView.setPreviewEnabled(false);

        height = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        width = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        setKeyboardActionListener();
    }

    private void setKeyboardActionListener() {
        // Forwards key events that reach the view itself as their numeric code and its text.
        // Returning false leaves the event unconsumed for other handlers.
        mKeyboardView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                keyPressedListener.onKeyPressed(keyCode, String.valueOf(keyCode));
                return false;
            }
        });
        mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {

                // Edits go to the window's focused view rather than a fixed field, and any key is
                // ignored if that view is not an EditText.
                View focusView = mActivity.getWindow().getCurrentFocus();
                // Any EditText, including subclasses such as AppCompat ones, is edited.
                if (focusView instanceof EditText) {
                    EditText edittext = (EditText) focusView;
                    Editable editable = edittext.getText();
                    int start = edittext.getSelectionStart();
                    // 48 to 57 are the character codes of '0' to '9'. For example, with text "12",
                    // the cursor at 1 and code 51, keyValue becomes "3", the text becomes "132",
                    // the listener gets 51 and "132", and the cursor moves to 2.
                    if (48 <= primaryCode && 57 >= primaryCode) {
                        // num key
                        keyValue = String.valueOf(primaryCode - 48);  //获取用户按键的真实值(String)
                        editable.insert(start, Character.toString((char) primaryCode));
                        keyPressedListener.onKeyPressed(primaryCode, editable.toString()); //get value
                        // Cursor moves to just after the inserted digit.
                        edittext.setSelection(Math.min(start + 1, edittext.length())); //set the cursor after the digit
                    }
                    // Removes the character just before the cursor; with the cursor at position 0
                    // nothing changes. The key-pressed listener is not told about deletions.
                    if (69 == primaryCode) {
                        // delete key
                        if (editable!=null && start>0)
                            editable.delete(start - 1, start);
                    }
                }
            }

            @Override
            public void onPress(int i) {

            }

            @Override
            public void onRelease(int i) {
                // Acts on release of primary code -1 only.
                if (i == -1) { // hide the keyboard
                    hideKeyboard();
                }
            }

            @Override
            public void onText(CharSequence charSequence) {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeUp() {

            }
        });
    }

    /**
     * With a display height of 1920 and a keyboard view 600 high, the keyboard's top edge is at
     * 1320. A bottom of 1400 gives 80, which is an overlap, so the listener receives 140. A bottom
     * of 1300 gives -20, so the method returns false and the listener is not called. A bottom of
     * exactly 1320 counts as an overlap.
     */
    public boolean checkIsKeyboardOverlap(int clickViewBottomLoc) {
        int kbBottomLoc = height - mKeyboardView.getHeight();
        int resultLength = clickViewBottomLoc - kbBottomLoc;
        boolean isOverlap = resultLength >= 0;
        resultLength += EXTR_KEYBOARD_HIGHT;
        if (isOverlap) {
            overlapListener.onKeyboardOverlap(resultLength);
        }
        return isOverlap;
    }

    public void hideKeyboard() {
        // Acts only when the keyboard is visible, so HIDE is reported once per real transition and
        // repeated calls do nothing.
        if (isKeyboardShown()) {
            if (statusListener != null) {
                statusListener.onStatusChange(KeyboardStatus.HIDE);
            }
            AnimationSet animationSet = new AnimationSet(true);
            Animation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);
            animationSet.addAnimation(alphaAnimation);

            // Slides the view from its own position down by its full height.
            Animation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
            translateAnimation.setDuration(200);

            // Only the slide is attached to the view; it plays over 200 ms while the view becomes
            // GONE and stops taking input.
            mKeyboardView.setAnimation(translateAnimation);
            mKeyboardView.setVisibility(View.GONE);
            mKeyboardView.setEnabled(false);
        }
    }

    /**
     * A view that is INVISIBLE or GONE counts as hidden.
     */
    public boolean isKeyboardShown() {
        return mKeyboardView != null && mKeyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Each setter returns this so calls can be chained; passing null removes that listener.
     */
    public IKeyboard setKeyboardOverlapListener(OnKeyboardOverlapListener overlapListener) {
        this.overlapListener = overlapListener;
        return this;
    }

    public IKeyboard setOnKeyPressedListener(OnKeyPressedListener keyPressedListener) {
        this.keyPressedListener = keyPressedListener;
        return this;
    }

    public IKeyboard setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public IKeyboard showKeyboard(View anchorView) {
        // Mirrors hideKeyboard: SHOW is reported only when the keyboard goes from hidden to
        // visible.
        if (!isKeyboardShown()) {
            if (statusListener != null) {
                statusListener.onStatusChange(KeyboardStatus.SHOW);
            }
            AnimationSet animationSet = new AnimationSet(true);
            Animation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);
            animationSet.addAnimation(alphaAnimation);

            // Starts half the view's own height below its final position and slides up into place.
            Animation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(200);

            mKeyboardView.setAnimation(translateAnimation);
            mKeyboardView.setVisibility(View.VISIBLE);
            mKeyboardView.setEnabled(true);
        }
        return this;
    }
}
