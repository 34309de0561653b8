/*
 * Thin subclass of the sliding ad banner that the home factory builds for AD_VIEW; all three
 * constructors only forward to the parent's matching constructor.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.content.Context;
import android.util.AttributeSet;

import pelrino.cn.advertisement.adbanner.AdSlideBanner;

public class GloGoAdView extends AdSlideBanner {
    public GloGoAdView(Context context) {
        super(context);
    }

    public GloGoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GloGoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
