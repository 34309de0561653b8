/*
 * Builds a bottom-anchored popup that offers share targets and reports the chosen one to an
 * OnSelectShareListener as SHARE_WE_CHAT, SHARE_QQ or SHARE_EMAIL. The constructor inflates the
 * content, configures the PopupWindow and wires the click handlers. show places the popup at the
 * bottom of the activity's decor view and sets the activity window's alpha to 0.4, and the dismiss
 * listener restores 1.0 however the popup closes. The Context must be a BaseActivity, since show
 * and setBackgroundAlpha cast it. Choosing a target does not close the popup; the caller must call
 * dismiss.
 */
package pelrino.cn.libs.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;

/**
 * 分享PopupWindow
 * 带动画效果
 */

public class SharePopupWindow 
{
	public PopupWindow mPopupWindow;
	public Context mContext;
	public ImageView iv_delete;
	public LinearLayout ll_weChat,ll_qq,ll_email;
	public static final int SHARE_WE_CHAT = 0;
	public static final int SHARE_QQ = 1;
	public static final int SHARE_EMAIL = 2;
	public SharePopupWindow(Context mContext) 
	{
		this.mContext = mContext;
		initPopupWindow();
	}

	private void initPopupWindow()
   {
		mPopupWindow = new PopupWindow();
		View titleview = View.inflate(mContext, R.layout.share_popupwindow, null);
		iv_delete =  (ImageView) titleview.findViewById(R.id.iv_delete);
		ll_weChat = (LinearLayout) titleview.findViewById(R.id.ll_weChat);
		ll_qq = (LinearLayout) titleview.findViewById(R.id.ll_qq);
		ll_email = (LinearLayout) titleview.findViewById(R.id.ll_email);
		

		mPopupWindow.setContentView(titleview);
		// A full-width, content-high window, so with Gravity.BOTTOM it sits as a sheet along the
		// bottom edge.
		mPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.popupwindow_animation_style);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		// Outside touches and focus let the popup be closed without the delete button; each way
		// ends in the dismiss listener below.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				// Runs on every dismissal, whether from the delete button, dismiss or an outside
				// touch, so the window alpha set by show is reset.
				setBackgroundAlpha(1.0f);
			}
		});

		//删除按钮的监听
		iv_delete.setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
			}
		});

		ll_weChat.setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View v)
			{
				// The listener may be set after construction; until one is set, taps on a target
				// are ignored.
				if (onSelectShareListener!=null)
				{
					onSelectShareListener.onClick(SHARE_WE_CHAT);
				}
				
			}
		});
		
		ll_qq.setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View v)
			{
				if (onSelectShareListener!=null)
				{
					onSelectShareListener.onClick(SHARE_QQ);
				}
				
			}
		});
		
		ll_email.setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View v)
			{
				if (onSelectShareListener!=null)
				{
					onSelectShareListener.onClick(SHARE_EMAIL);
				}
			}
		});
	}
	/** 设置窗口显示的透明度 */
	private void setBackgroundAlpha(float bgAlpha)
	{
		// The alpha applies to the whole activity window; show passes 0.4 and the dismiss listener
		// passes 1.0.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((BaseActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		((BaseActivity) mContext).getWindow().setAttributes(lp);
	}

	/** 隐藏该窗体 */
	public void dismiss()
	{
		// Does nothing when the popup is not on screen.
		if (mPopupWindow != null && mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
		}
	}

	/** 是否需要显示邮件分享 */
	public void isNeedEmail(boolean isNeed)
	{
		// GONE rather than INVISIBLE, so the remaining options close up the space.
		ll_email.setVisibility(isNeed?View.VISIBLE:View.GONE);
	}
	
	public OnSelectShareListener onSelectShareListener;
	public void setOnSelectShareListener(OnSelectShareListener listener)
	{
		onSelectShareListener = listener;
	}

	public interface OnSelectShareListener
	{
		/**
		 * Receives one of the SHARE_ constants.
		 */
		void onClick(int indext);
	}

	/** 显示该窗体 */
	public void show()
	{
		// Anchored to the activity's decor view at the bottom with zero offsets; the window alpha
		// is lowered after the popup is shown.
		mPopupWindow.showAtLocation(((BaseActivity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		setBackgroundAlpha(0.4f);
	}

}
