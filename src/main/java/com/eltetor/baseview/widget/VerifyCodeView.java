/*
 * Renders a fixed number of square rounded boxes, each showing one entered digit, over an EditText
 * whose own text drawing, padding, selection and outside text watchers are all suppressed. Input
 * from the keyboard passes through VInputConnection, which drops non-digit commits and any key
 * event other than a digit or delete key press. An internal TextWatcher cuts the text to
 * mCodeCount characters and keeps the cursor at the end. Once the count is reached, it posts the
 * code to the finish listener. onCreateInputConnection must run before the keyboard sends input,
 * because the wrapper starts with no target.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.util.Arrays;

public class VerifyCodeView extends EditText {

    /**
     * Must stay sorted ascending, because commitText looks characters up with Arrays.binarySearch.
     */
    public static final char[] SUPPORT_CHARS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
    };

    /**
     * Also searched with Arrays.binarySearch in sendKeyEvent, so any added code must keep the
     * array in ascending order.
     */
    public static final int[] SUPPORT_KEY_CODES = new int[] {
            KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2,
            KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5,
            KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8,
            KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_DEL
    };

    public OnVerifyCodeInputFinishListener _inputFinishListener;

    @ColorInt
    public int mBoundColor = 0xffececec;

    /**
     * Number of boxes drawn and the maximum text length; changed through setNumberCount.
     */
    public int mCodeCount = 6;

    public Paint mPaint;

    /**
     * Created once in init with no target; each onCreateInputConnection call points it at the
     * connection the superclass just built.
     */
    public VInputConnection vInputConnection;

    public VerifyCodeView(Context context) {
        super(context);
        init();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Fills one box with mBoundColor using a fixed 10-pixel corner radius; a new Path is built on
     * each call.
     */
    private void drawRoundRectBackground(Canvas canvas, float l, float t, float r, float b){
        mPaint.setColor(mBoundColor);
        Path roundPath = new Path();
        RectF rectF = new RectF(l, t, r, b);
        float radius = 5.0f * 2;
        roundPath.addRoundRect(rectF, radius, radius, Path.Direction.CCW);
        canvas.drawPath(roundPath, mPaint);
    }

    /**
     * The start is centered on textSize with a textSize/5 nudge right, and the baseline sits just
     * below the box middle; for an 80-pixel box and 40-pixel text, x = l + 20 + 8 and y = 20 + 40
     * - 4 = 56. The baseline ignores t, which onDraw always passes as 0.
     */
    private void drawTextInBounds(Canvas canvas, float l, float t, float r, float b, float textSize, String text){
        mPaint.setColor(getCurrentTextColor());
        float width = r - l;
        float height = b - t;
        float startX = l + ((width - textSize) / 2) + textSize / 5;
        float startY = (height - textSize) / 2 + textSize - textSize / 10;
        canvas.drawText(text, startX, startY, mPaint);
    }

    /**
     * Kept as a no-op so outside watchers are never attached; init registers its own watcher
     * through super instead.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
    }

    private void init(){
        vInputConnection = new VInputConnection(null, true);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine();
        setBackgroundColor(Color.TRANSPARENT);
        // Calls super directly because this class's setPadding ignores every call.
        super.setPadding(0, 0, 0, 0);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPaint = new Paint();
        super.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String log = String.format("onChanged -> s is %s, start=%d, count=%d, before=%d",
                        s.toString(), start, count, before);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String log = String.format("before changed -> s is %s, start=%d, count=%d, after=%d",
                        s.toString(), start, count, after);
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if(editable.length() >= mCodeCount) {
                    if(editable.length() > mCodeCount) {
                        // setText re-enters afterTextChanged with exactly mCodeCount characters,
                        // and that second pass posts the callback; with 6 boxes, "1234567" becomes
                        // "123456" and the listener receives "123456".
                        setText(editable.toString().substring(0, mCodeCount));
                        // Uses super because this class's setSelection overrides do nothing.
                        VerifyCodeView.super.setSelection(mCodeCount);
                        return;
                    }

                    //All digits entered: notify the listener in a posted runnable
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if(_inputFinishListener != null) {
                                // Reads the text when the runnable runs, not the editable passed
                                // in, so it reflects any edit made between posting and running.
                                _inputFinishListener.onVerifyCodeInputted(getText().toString());
                            }
                        }
                    });

                } else {
                    //Keep the cursor at the end; long click only allowed while empty
                    VerifyCodeView.super.setSelection(editable.length());
                    setLongClickable(editable.length() == 0);
                }
            }
        });
    }

    public String getVerifyCode(){
        String code = "";
        // Falls back to an empty string when the field has no text.
        if(getText() != null) {
            code = getText().toString();
        }
        return code;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Forces the Done action before the superclass builds its connection from outAttrs.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // The one wrapper is reused; retargeting it here makes its filtering apply to the
        // connection the keyboard now holds.
        vInputConnection.setTarget(inputConnection);
        return vInputConnection;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float viewW = getWidth();
        float viewH = getHeight();
        CharSequence text = getText();
        float textSize = getTextSize();
        mPaint.setTextSize(textSize);
        // Boxes are square, with a side equal to the view height.
        float drawWidth = viewH;
        float drawHeight = viewH;

        //Gap between adjacent square boxes
        float marginValue = mCodeCount > 1 ? (viewW - mCodeCount * viewH) / (mCodeCount - 1.0f) : 0f;
        // For a 600x80 view with 6 boxes the gap is (600 - 480) / 5 = 24, so box i starts at 104 *
        // i and the last one ends at 600; with a single box the gap is 0.
        for(int i = 0; i < mCodeCount; i++) {
            float l = drawWidth * i + marginValue * i;
            float t = 0;
            float r = l + drawWidth;
            float b = t + drawHeight;
            drawRoundRectBackground(canvas, l, t, r, b);
            // Only positions that already hold a character get a digit drawn.
            if(text != null && text.length() >= i + 1) {
                String subText = String.valueOf(text.charAt(i));
                drawTextInBounds(canvas, l, t, r, b, textSize, subText);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Runs after the default handling, so a tap anywhere still leaves the cursor at the end.
        if(getText() != null && getSelectionStart() != getText().length()) {
            super.setSelection(getText().length());
        }
        return result;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        //avoid modify the padding
    }

    public void setBoundColor(@ColorInt int boundColor){
        mBoundColor = boundColor;
    }

    /**
     * Negative counts are ignored; zero is accepted.
     */
    public void setNumberCount(int number){
        if(number < 0) return;
        mCodeCount = number;
    }

    @Override
    public void setSelection(int index) {
        //ignore selection
    }

    @Override
    public void setSelection(int start, int stop) {
        //ignore selection
    }

    public void setOnVerifyCodeInputFinishListener(OnVerifyCodeInputFinishListener listener){
        _inputFinishListener = listener;
    }

    /**
     * Forwards edits to the target set in onCreateInputConnection after filtering them.
     */
    class VInputConnection extends InputConnectionWrapper {

        public VInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Rejects the whole commit, returning false, if any character is not a digit; an empty
            // commit passes through.
            int len = text.length();
            for(int i = 0; i < len; i++) {
                final char c = text.charAt(i);
                if(Arrays.binarySearch(SUPPORT_CHARS, c) < 0) {
                    return false;
                }
            }
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            final int keyCode = event.getKeyCode();
            // Only key-down events for digits or delete are forwarded; every key-up and every
            // other key is dropped and reported as unhandled.
            if(event.getAction() == KeyEvent.ACTION_DOWN &&
                    Arrays.binarySearch(SUPPORT_KEY_CODES, keyCode) >= 0) {
                return super.sendKeyEvent(event);
            }
            return false;
        }
    }

    public interface OnVerifyCodeInputFinishListener {
        void onVerifyCodeInputted(String code);
    }
}
