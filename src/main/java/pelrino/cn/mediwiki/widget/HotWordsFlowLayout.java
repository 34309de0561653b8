package pelrino.cn.mediwiki.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.eltetor.baseview.widget.TITHotWordsFlowLayout;

/**
 * Subclasses TITHotWordsFlowLayout and only passes each constructor's arguments to the matching
 * superclass constructor, adding no behaviour of its own.
 */
public class HotWordsFlowLayout extends TITHotWordsFlowLayout{

    public HotWordsFlowLayout(Context context) {
        super(context);
    }

    public HotWordsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotWordsFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
