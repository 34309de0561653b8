/*
 * An empty LinearLayout: the constructor ignores its data argument and adds no children.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class GloGoProductListView extends LinearLayout{
    public GloGoProductListView(Context context, Object data) {
        super(context);
    }
}
