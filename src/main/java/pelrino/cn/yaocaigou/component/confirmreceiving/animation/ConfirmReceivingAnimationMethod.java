/*
 * Helpers for fading and sliding views. alphaView runs an alpha fade after a 100 ms delay and sets
 * the view's final visibility when the fade ends, with isAnimationGoing true between start and
 * end. slideView animates the view's y property and adjusts the minimum height of the ScrollView's
 * first child. It grows the child before a downward slide and shrinks it after an upward one, so
 * the scroll content has room for the moved view.
 */
package pelrino.cn.yaocaigou.component.confirmreceiving.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ScrollView;

public class ConfirmReceivingAnimationMethod
{

	/**
	 * Only alphaView's listener sets or clears this flag; slideView leaves it alone.
	 */
	public boolean isAnimationGoing = false;


	/**
	 * 透明度随时间变化；如果ifVisible为true,动画结束后view可见，反之不可见
	 * 
	 * @param view
	 *            目标view
	 * @param start
	 *            初始透明度
	 * @param end
	 *            结束透明度
	 * @param time
	 *            完成变化的时间
	 * @param ifVisible
	 *            结束的时候设置的可见(true)/不可见(false)
	 */
	public void alphaView(final View view, float start, float end, int time, final boolean ifVisible)
	{
		AnimationSet aniSet = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(start, end);
		alpha.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				isAnimationGoing = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The set does not keep its final alpha, so the visibility chosen here decides how
				// the view looks after the fade.
				if (ifVisible)
				{
					view.setVisibility(View.VISIBLE);
				}
				else
				{
					view.setVisibility(View.INVISIBLE);
				}
				isAnimationGoing = false;
			}
		});
		aniSet.setDuration(time);
		// The fade starts 100 ms after startAnimation, and the duration counts from then.
		aniSet.setStartOffset(100);
		aniSet.addAnimation(alpha);
		view.startAnimation(aniSet);
	}

	/**
	 * 滑动效果
	 */
	public void slideView(View view, ScrollView sv, final boolean ifDown, float start, float end, final float height, int time)
	{
		ObjectAnimator animator = null;
		// Both branches build the same animator; direction comes only from start and end, while
		// ifDown only steers the listener.
		if (ifDown)
		{
			animator = ObjectAnimator.ofFloat(view, "y", start, end);
		}
		else
		{
			animator = ObjectAnimator.ofFloat(view, "y", start, end);
		}
		final ScrollView scrollView = sv;
		animator.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animation)
			{
				if (ifDown)
				{
					// Growing before the move gives the content room: with a child height of 800
					// and a height of 200, the minimum becomes 1000. The ScrollView must have a
					// child at index 0.
					int orginalHeight = scrollView.getChildAt(0).getHeight();
					scrollView.getChildAt(0).setMinimumHeight(orginalHeight + (int) height);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (ifDown)
				{
					return;
				}
				// After an upward slide the minimum shrinks back, for example from 1000 to 800
				// with a height of 200.
				int orginalHeight = scrollView.getChildAt(0).getHeight();
				scrollView.getChildAt(0).setMinimumHeight(orginalHeight - (int) height);
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
			}
		});

		animator.setDuration(time).start();
	}
}
