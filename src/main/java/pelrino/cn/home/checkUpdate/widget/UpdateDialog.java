/*
 * Builds an update prompt dialog entirely in code when show() is called: a top banner image, then
 * a white panel holding the update description and a row with a reject link and an accept button.
 * Listeners can be set before or after show(); the setters store them in fields, show() attaches
 * the stored ones to the views it creates, and a setter called after show() also attaches
 * directly. Sizes are fractions of the screen width on a 750-unit scale, and the model's
 * forceUpdate flag picks one of two button layouts.
 */
package pelrino.cn.home.checkUpdate.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovik.ysbnativelibrary.AppInfo;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.home.checkUpdate.model.UpdateModel;

public class UpdateDialog extends Dialog
{
	public UpdateModel mUpdateModel;
	public View.OnClickListener _onAcceptListener;//确定按钮监听
	public View.OnClickListener _onRejectListener;//拒绝按钮监听
	
	public LinearLayout contentView;//内容主视图
	public ImageView iv_topView;
	public LinearLayout ll_bottom;
	public TextView tv_description;
	public LinearLayout ll_buttonTask;
	public TextView tv_reject;
	public ImageView iv_accept;

	public UpdateDialog(@NonNull Context context, UpdateModel model)
	{
		super(context);
		this.mUpdateModel = model;
		
		// A null model is replaced by an empty UpdateModel so show() can still read updateDec and
		// forceUpdate; only its url is filled, from AppInfo.getInfo(7).
		if(this.mUpdateModel==null)
		{
			this.mUpdateModel = new UpdateModel();
			this.mUpdateModel.url = AppInfo.getInfo(7);
		}
	}
	
	/**
	 * 设置“确定”点击事件
	 */
	public void setOnAcceptListener(View.OnClickListener listener)
	{
		_onAcceptListener = listener;
		// Before show() the view is still null, so the listener is only stored and show() attaches
		// it later.
		if(iv_accept!=null)
			iv_accept.setOnClickListener(listener);
		
	}
	
	/**
	 * 设置“拒绝”点击事件
	 */
	public void setOnRejectListener(View.OnClickListener listener)
	{
		_onRejectListener = listener;
		// Same pattern as the accept setter: stored now, attached immediately only if show() has
		// already built the view.
		if(tv_reject!=null)
			tv_reject.setOnClickListener(listener);
	}
	
	@Override
	public void show()
	{
		Window window = getWindow();
		// A window feature must be requested before content is added, so this comes ahead of
		// super.show() and setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so back and outside taps do not close the dialog; only the attached
		// listeners can act on it.
		this.setCancelable(false);
		super.show();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screen = dm.widthPixels;
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(window.getAttributes());
		lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// The dialog is 536/750 of the screen width, e.g. 1080 * 536 / 750 = 771 px after integer
		// division.
		lp.width = screen*536/750;
		// A transparent window background removes the default dialog frame, so only the banner and
		// the rounded white panel show.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setAttributes(lp);
		contentView = new LinearLayout(getContext());
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(contentView, vlp);
		contentView.setOrientation(LinearLayout.VERTICAL);
		
		//ImageView部分
		iv_topView = new ImageView(this.getContext());
		// addChild returns the child's LinearLayout params, which are adjusted where needed and
		// set back on the child.
		LinearLayout.LayoutParams acLp = StringUtils.addChild(contentView, iv_topView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv_topView.setLayoutParams(acLp);
		Bitmap bitmap = ImageUtil.getBitmap(this.getContext(), R.drawable.autoupdate_background_image);
		// The banner bitmap is scaled to the dialog width computed above, so it spans the full
		// dialog.
		bitmap = ImageUtil.getAbsoluteWidthBitmap(bitmap, lp.width);
		iv_topView.setImageBitmap(bitmap);
		
		//LinearLayout部分
		ll_bottom = new LinearLayout(getContext());
		acLp = StringUtils.addChild(contentView, ll_bottom, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A negative margin of about 5dp pulls the panel up over the banner's bottom edge; at
		// density 3.0, 3 * 5 + 0.5 = 15.5, and the cast of -15.5 gives -15 px.
		int dp5 = (int) ((dm.density * 5 + 0.5f) * -1);
		acLp.setMargins(0, dp5, 0, 0);
		ll_bottom.setLayoutParams(acLp);
		ll_bottom.setOrientation(LinearLayout.VERTICAL);
		ll_bottom.setBackgroundResource(R.drawable.bg_white_corner);
		// The top padding is 20/750 of the screen width, e.g. 28 px on a 1080 px screen.
		ll_bottom.setPadding(0, screen*20/750, 0, 0);
		
		//更新介绍、提示TextView部分
		tv_description = new TextView(getContext());
		acLp = StringUtils.addChild(ll_bottom, tv_description, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_description.setLayoutParams(acLp);
		// Screen-relative rather than density-based: 1080 * 30 / 750 = 43 px on a 1080 px screen.
		int dp30 = screen*30/750;
		tv_description.setPadding(dp30, 0, dp30, 0);
		tv_description.setMinLines(4);
		tv_description.setMaxLines(10);
		tv_description.setTextColor(0xff333333);
		tv_description.setTextSize(15);
		// The text is reserved at 4 lines minimum and capped at 10 lines.
		tv_description.setText(mUpdateModel.updateDec);
		
		//确定取消按钮所在LinearLayout
		ll_buttonTask = new LinearLayout(getContext());
		acLp = StringUtils.addChild(ll_bottom, ll_buttonTask, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_buttonTask.setLayoutParams(acLp);
		ll_buttonTask.setOrientation(LinearLayout.HORIZONTAL);
		
		//拒绝按钮
		tv_reject = new TextView(getContext());
		// A width of 0 with weights 4 and 6 splits the button row 40/60 between the reject link
		// and the accept button.
		acLp = StringUtils.addChild(ll_buttonTask, tv_reject, 0, LinearLayout.LayoutParams.MATCH_PARENT);
		acLp.weight = 4;
		tv_reject.setLayoutParams(acLp);
		tv_reject.setPadding(0, 0, dp30, 0);
		tv_reject.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		tv_reject.setText("残忍拒绝");
		tv_reject.setTextSize(14);
		tv_reject.setTextColor(0xFFFE5C02);
		// setFlags replaces all of the paint's flags, so anti-aliasing is switched back on by the
		// next line.
		tv_reject.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_reject.getPaint().setAntiAlias(true);
		
		// A forced update leaves the accept button as the only way to act on the dialog.
		if(mUpdateModel.forceUpdate)
		{
			tv_reject.setVisibility(View.GONE);
		}
		else
		{
			tv_reject.setVisibility(View.VISIBLE);
		}
		
		// This applies a listener set before show(), when the view did not yet exist.
		if(_onRejectListener!=null)
		{
			tv_reject.setOnClickListener(_onRejectListener);
		}
		
		//立即更新按钮
		iv_accept = new ImageView(getContext());
		acLp = StringUtils.addChild(ll_buttonTask, iv_accept, 0, LinearLayout.LayoutParams.WRAP_CONTENT);
		acLp.weight = 6;
		iv_accept.setLayoutParams(acLp);
		
		// The normal button bitmap is 240/750 of the screen width with 40/750 side padding, e.g.
		// 345 px wide with 57 px padding on a 1080 px screen.
		if(!mUpdateModel.forceUpdate)
		{
			iv_accept.setPadding(screen*40/750, dp30, screen*40/750, dp30);
			bitmap = ImageUtil.getBitmap(this.getContext(), R.drawable.autoupdate_update_button);
			bitmap = ImageUtil.getAbsoluteWidthBitmap(bitmap, screen*240/750);
		}
		else
		{
			// The force layout uses wider side padding of 116/750 of the screen width, e.g. 167 px
			// on a 1080 px screen.
			iv_accept.setPadding(screen*116/750, dp30, screen*116/750, dp30);
			bitmap = ImageUtil.getBitmap(this.getContext(), R.drawable.autoupdate_force_update_button);
			// The force button is sized at 300/750 of screen width, fitting inside the padded dialog.
			bitmap = ImageUtil.getAbsoluteWidthBitmap(bitmap, screen*300/750);//更新按钮的宽度
		}
		
		iv_accept.setImageBitmap(bitmap);
		// As with the reject link, a listener stored before show() is attached only at this point.
		if(_onAcceptListener!=null)
		{
			iv_accept.setOnClickListener(_onAcceptListener);
		}
		
		
	}
}
