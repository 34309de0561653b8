/*
 * Runs one-shot translate and fade animations on a view, each wrapped in its own AnimationSet.
 * Listeners on the inner animation keep a shared running flag and, when the animation ends, set
 * the view's visibility. After a slide, they can also move the view's real layout and resize a
 * second view.
 */
package pelrino.cn.yaoxuexi_new.component.exam.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class animationMethod {

	/**
	 * Both methods share this flag. Each start sets it true and each end sets it false, so if two
	 * animations overlap, the first one to finish clears it.
	 */
	public boolean ifAnimationDuring = false;

	// 滑动视图
	public void slideview(final View view, final float fromX,
			final float XdistancePosition, final float fromY,
			final float YdistancePosition, int duration,
			int animationDelay, final int[] viewLayout,
			final View reSizeView, final boolean ifRePosition,final boolean ifInvisible) {
		AnimationSet animationSet = new AnimationSet(true);
		// The constructor takes pixel deltas from the view's current position, so fromX and
		// XdistancePosition are offsets, not absolute coordinates.
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
				XdistancePosition, fromY, YdistancePosition);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				ifAnimationDuring = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ifAnimationDuring = false;
				if(!ifRePosition){
					// Only the horizontal delta is applied to the new bounds, so any vertical
					// movement is not kept. For example, left 100 and XdistancePosition -40 give l
					// = 60 and r = 60 + width.
					int l = view.getLeft() + (int) XdistancePosition;
					int t = view.getTop();
					int r = l + view.getWidth();
					int b = t + view.getHeight();
					// Clearing the animation drops the fill-after transform, so the view is then
					// laid out at the moved bounds to stay where the slide left it.
					view.clearAnimation();
					view.layout(l, t, r, b);
					// 按位移后的左边界重新设置 reSizeView 的大小
					if (viewLayout != null && viewLayout.length == 2
							&& reSizeView != null) {
						// The width grows with the new left edge. For example, l = 60 and
						// viewLayout[0] = 200 lay reSizeView out as 260 wide.
						int width = l + viewLayout[0];
						int height = viewLayout[1];
						reSizeView.layout(0, 0, width, height);
					}
				}
				// Visibility is applied even when the layout was left unchanged.
				view.setVisibility(ifInvisible?View.INVISIBLE:View.VISIBLE);
			}
		});

		animationSet.setDuration(duration);
		// 动画开始时间
		animationSet.setStartOffset(animationDelay);
		// Fill-after keeps the final shift after the animation ends. When ifRePosition is true,
		// the view stays drawn where the slide ended while its layout bounds do not move.
		animationSet.setFillAfter(true);
		animationSet.addAnimation(translateAnimation);
		view.startAnimation(animationSet);

	}
	
	
	/**
	 * Fill-after is not set here, so the view goes back to its own alpha when the fade ends.
	 */
	public void alphaView(final View view, final float fromAlpha,
			final float toAlpha,int duration,
			int animationDelay,final boolean ifInvisible ) {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation  alphaAnimation = new AlphaAnimation(fromAlpha,toAlpha);

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				ifAnimationDuring = true;
				view.setVisibility(ifInvisible?View.INVISIBLE:View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ifAnimationDuring = false;
				// When ifInvisible is false, the visibility set at start is left as it is.
				if(ifInvisible){
					view.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		animationSet.setDuration(duration);
		// 动画开始时间
		animationSet.setStartOffset(animationDelay);
		animationSet.addAnimation(alphaAnimation);
		view.startAnimation(animationSet);


	}

}
