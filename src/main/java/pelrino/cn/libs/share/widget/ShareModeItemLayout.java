/*
 * Builds one share option row from its own layout, holding an icon and a label that the caller
 * fills through init. Each constructor, whether the view is made from code or by XML inflation,
 * inflates the same layout into this view before returning. This means init can be called right
 * after construction.
 */
package pelrino.cn.libs.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class ShareModeItemLayout extends LinearLayout {

	private TextView tvShareLabel;
	private ImageView ivShareLogo;
	
	/**
	 * 分享方式项构造器
	 * 
	 * @param context 	上下文
	 */
	public ShareModeItemLayout(Context context) {
		super(context);
		initLayout();
	}
	
	/**
	 * 分享方式项构造器
	 * 
	 * @param context 	上下文
	 * @param attrs		xml布局参数
	 */
	public ShareModeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	/**
	 * 分享方式项构造器
	 * 
	 * @param context 		上下文
	 * @param attrs			xml布局参数
	 * @param defStyle		样式
	 */
	public ShareModeItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}
	
	/**
	 * 初始化控件
	 * 
	 * @param imageRes  	分享方式图标
	 * @param label			分享方式名称
	 */
	public void init(int imageRes, String label) {
		// Replaces whatever icon and text the inflated layout defined; the label is shown exactly
		// as given.
		ivShareLogo.setImageResource(imageRes);

		tvShareLabel.setText(label);
	}

	/**
	 * 加载初始化布局
	 */
	private void initLayout() {
		// Passing this as the parent attaches the inflated children to this layout, and the
		// returned root is this view, so the lookups below search the new children.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.libs_share_mode_item, this);

		ivShareLogo = (ImageView) root.findViewById(R.id.ivShareLogo);
		tvShareLabel = (TextView) root.findViewById(R.id.tvShareLabel);
		
	}

	/**
	 * 绘制视图
	 */
	private void drawView() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
	
		ViewGroup.LayoutParams lParams = ivShareLogo.getLayoutParams();
		lParams.width = width * 80/640;
		lParams.height = width * 80/640;
		ivShareLogo.setLayoutParams(lParams);
	}
}
