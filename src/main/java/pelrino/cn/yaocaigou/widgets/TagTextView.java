/*
 * Small label TextView whose constructors all force white 10sp text, with setBg overloads that
 * replace the background with a rounded ShapeDrawable built from the given corner radius and
 * colours. The two-argument form passes stroke width 0 and no stroke colour, while the
 * four-argument form adds a stroke.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import pelrino.cn.R;

public class TagTextView extends TextView {
    public TagTextView(Context context) {
        super(context);
        init();
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs after the super constructor, so these values override any textColor or textSize given
     * in the XML attributes.
     */
    private void init(){
        setTextColor(getResources().getColor(R.color._ffffff));
        // COMPLEX_UNIT_SP lets the 10 scale with the user's font-size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    /**
     * Builds a fresh drawable on each call, replacing any earlier background; corner is passed to
     * the builder unconverted.
     */
    public void setBg(int corner, int bgColor){
        setBackground(new ShapeDrawable.ShapeDrawableBuilder()
                .setCornerRadius(corner)
                .setColor(bgColor)
                .setStrokeWidth(0)
                .build());
    }

    /**
     * Same rounded fill as the other overload, plus a border of strokeColor at strokeWidth.
     */
    public void setBg(int corner, int bgColor, int strokeColor, int strokeWidth){
        setBackground(new ShapeDrawable.ShapeDrawableBuilder()
                .setCornerRadius(corner)
                .setColor(bgColor)
                .setStrokeColor(strokeColor)
                .setStrokeWidth(strokeWidth)
                .build());
    }

}
