/*
 * Deprecated FrameLayout base whose constructors run initViews, setViews and fixUI in order, so
 * subclasses build their views during construction. setContentView inflates into this view.
 */
package pelrino.cn.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 通用创建视图
 *
 * 终止使用这个类
 */
@Deprecated
public abstract class BaseFrameLayout extends FrameLayout {
	
	public View contentView;
	
	public Context mContext=null;

	public BaseFrameLayout(Context context) {
		super(context);
		mContext=context;
		// These run inside this constructor, before subclass field initializers, so such fields
		// are still unset here.
		initViews();
		setViews();
		fixUI();
	}

	public BaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initViews();
		setViews();
		fixUI();
	}
	
	public abstract void initViews();

	public abstract void setViews();

	public abstract void fixUI();
	
	public void setContentView(int resId) {
		contentView = LayoutInflater.from(mContext).inflate(resId, this);
	}

}
