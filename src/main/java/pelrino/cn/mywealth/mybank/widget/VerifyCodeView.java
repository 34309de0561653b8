/*
 * Renders a fixed number of digit boxes (six by default) over a numeric single-line EditText,
 * drawing each typed character in its own rounded box on a transparent background. Input is
 * filtered twice: the wrapped input connection rejects committed text with non-digits and drops
 * every key event except digit or delete key-downs, and an internal text watcher trims text past
 * the box count. The cursor is kept at the end by overriding setSelection and correcting it after
 * touches. When the text reaches exactly the box count, a listener gets the full code on a later
 * message-loop pass.
 */
package pelrino.cn.mywealth.mybank.widget;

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
     * Must stay in ascending order, because commitText looks characters up with
     * Arrays.binarySearch.
     */
    public static final char[] SUPPORT_CHARS = {'0','1','2','3','4','5','6','7','8','9'};
    /**
     * Searched with binarySearch in sendKeyEvent; KEYCODE_0 to KEYCODE_9 are 7 to 16 and
     * KEYCODE_DEL is 67, so the array is ascending as the search requires.
     */
    public static final int[] SUPPORT_KEY_CODES = {
            KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_1,
            KeyEvent.KEYCODE_2,
            KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4,
            KeyEvent.KEYCODE_5,
            KeyEvent.KEYCODE_6,
            KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8,
            KeyEvent.KEYCODE_9,
            KeyEvent.KEYCODE_DEL

    };

    public Paint mPaint;
    public @ColorInt
    int mBoundColor = 0xffececec;
    /**
     * Number of boxes drawn and the maximum text length; changing it through setNumberCount
     * neither redraws nor trims existing text.
     */
    public int mCodeCount = 6;

    public OnVerifyCodeInputFinishListener _inputFinishListener;

    public void setOnVerifyCodeInputFinishListener(OnVerifyCodeInputFinishListener listener){
        _inputFinishListener = listener;
    }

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

    private void init() {
        // Created without a target; onCreateInputConnection supplies the real connection each time
        // the keyboard asks for one.
        vInputConnection = new VInputConnection(null,true);
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.setSingleLine();
        setBackgroundColor(Color.TRANSPARENT);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPaint = new Paint();

        // Added through super because this class's addTextChangedListener override discards
        // watchers, so this is the only watcher that runs.
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                String.format("before changed -> s is %s, start=%d, count=%d, after=%d",s.toString(),start,count,after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String.format("onChanged -> s is %s, start=%d, count=%d, before=%d",s.toString(),start,count,before);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below the box count the cursor goes to the end via super.setSelection, since the
                // overrides here ignore it; long-press is enabled only while the field is empty.
                if(s.length() < VerifyCodeView.this.mCodeCount){
                    VerifyCodeView.super.setSelection(s.length());
                    VerifyCodeView.this.setLongClickable(s.length() == 0);
                }
                else{
                    // Longer text, e.g. a seven-digit paste with six boxes, is cut to the first
                    // six; setText fires this watcher again, which then takes the equal-length
                    // branch and schedules the listener.
                    if(s.length() > VerifyCodeView.this.mCodeCount){
                        VerifyCodeView.this.setText(s.toString().substring(0,VerifyCodeView.this.mCodeCount));
                        VerifyCodeView.super.setSelection(VerifyCodeView.this.mCodeCount);
                    }
                    else{
                        // Posting runs the callback after this text change has finished, and the
                        // text is read when it runs, so the listener sees the field as it is then.
                        VerifyCodeView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if(VerifyCodeView.this._inputFinishListener != null){
                                    VerifyCodeView.this._inputFinishListener.onVerifyCodeInputted(VerifyCodeView.this.getText().toString());
                                }
                            }
                        });

                    }
                }
            }
        });

    }



    public VInputConnection vInputConnection;

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // Each new connection from EditText becomes the wrapper's target, so the one wrapper
        // filters whichever connection the keyboard currently uses.
        vInputConnection.setTarget(super.onCreateInputConnection(outAttrs));
        return vInputConnection;
    }

    private void drawRoundRectBackground(Canvas canvas, float left, float top, float right,float bottom){
        mPaint.setColor(mBoundColor);
        Path path = new Path();
        path.addRoundRect(new RectF(left,top,right,bottom),10,10, Path.Direction.CCW);
        canvas.drawPath(path,mPaint);
    }
    private void drawTextInBounds(Canvas canvas, float left, float top, float right,float bottom, float textSize, String char_){
        mPaint.setColor(getCurrentTextColor());
        // Example: a 100-wide box with text size 40 gives an offset of (100 - 40) / 1.6 = 37.5
        // from the box's left edge.
        float xOffset = (right - left - textSize) / 1.6f;
        // Baseline y is box height minus text size, e.g. 100 - 40 = 60, because onDraw always
        // passes top as 0.
        canvas.drawText(char_, left + xOffset, bottom - top - textSize, mPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();

        CharSequence chars = this.getText();

        float textSize = this.getTextSize();
        mPaint.setTextSize(textSize);

        // Boxes are squares h wide; the leftover width is split across the mCodeCount - 1 gaps.
        // Example: w 700, h 100, six boxes gives 20. A single box has no gap.
        float padding = mCodeCount > 1 ? (float)(w - h * mCodeCount )/((float)mCodeCount - 1) : 0f;

        for(int i=0; i < mCodeCount; i++){
            // Box i starts after i boxes and i gaps; with w 700, h 100, six boxes and padding 20,
            // box 2 spans 240 to 340.
            float left = padding*i + h*i;
            float right = left + h;
            drawRoundRectBackground(canvas,left,0, right,h);
            // Boxes past the typed length are drawn empty.
            if(chars != null && chars.length() >= (i+1)) {
                drawTextInBounds(canvas,left,0, right,h, textSize,String.valueOf(chars.charAt(i)));
            }

        }
    }

    public void setBoundColor(@ColorInt int color){
        mBoundColor = color;

    }

    public void setNumberCount(int number){
        // Negative counts are ignored; zero is accepted and leaves no boxes drawn.
        if(number < 0) return;

        this.mCodeCount = number;

    }

    /**
     * Code in this class moves the cursor with super.setSelection, which these overrides do not
     * block.
     */
    @Override
    public void setSelection(int index) {
        //不允许设置光标
    }

    @Override
    public void setSelection(int start, int stop) {
        //不允许设置光标
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // EditText handles the touch first; any cursor position it sets is then moved back to the
        // end of the text.
        boolean result = super.onTouchEvent(event);

        if(getText()!=null && getSelectionStart() != getText().length())
            super.setSelection(getText().length());

        return result;
    }

    /**
     * Watchers from outside are dropped, so callers learn of completion only through
     * OnVerifyCodeInputFinishListener.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
    }

    class VInputConnection extends InputConnectionWrapper
    {
        public VInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // One non-digit anywhere rejects the whole commit, e.g. "12a" inserts nothing; length
            // is not limited here, the text watcher trims it afterward.
            int len = text.length();
            for(int i=0;i < len; i++){
                char c = text.charAt(i);
                int index = Arrays.binarySearch(SUPPORT_CHARS,c);
                if(index < 0){
                    return false;
                }
            }
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            int keycode = event.getKeyCode();

            // Only key-down events pass; key-up events are dropped as well, even for digits and
            // delete.
            if(event.getAction() == KeyEvent.ACTION_DOWN && Arrays.binarySearch(SUPPORT_KEY_CODES,keycode) >= 0){
                return super.sendKeyEvent(event);
            }
            return false;
        }
    }

    /**
     * Returns an empty string when the field has no text.
     */
    public String getVerifyCode(){
        return getText() != null? getText().toString(): "";
    }

    public static interface OnVerifyCodeInputFinishListener{
        public void onVerifyCodeInputted(String code);
    }

}
