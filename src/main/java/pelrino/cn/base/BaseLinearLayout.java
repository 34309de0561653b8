/*
 * Deprecated LinearLayout base with the same pattern as BaseFrameLayout. Each constructor stores
 * the context, then runs initViews, setViews and fixUI in that order.
 */
package pelrino.cn.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 通用创建视图
 *
 * 终止使用这个类
 */
@Deprecated
abstract public class BaseLinearLayout extends LinearLayout {

    public View contentView;

    public Context mContext = null;

    public BaseLinearLayout(Context context) {
        super(context);
        mContext = context;
        // These run before subclass field initializers, so subclass fields declared with values
        // are unset here.
        initViews();
        setViews();
        fixUI();

    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        setViews();
        fixUI();
    }

    public abstract void initViews();

    public abstract void setViews();

    public abstract void fixUI();

    public void setContentView(int resId) {
        // With this as root and attached, inflate returns this layout itself, not the inflated
        // child.
        contentView = LayoutInflater.from(mContext).inflate(resId, this);
    }

}
