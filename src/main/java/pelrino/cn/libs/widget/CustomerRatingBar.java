/*
 * Shows a row of star images, inflated from a layout, that can display a rating in half-star steps
 * and lets the user pick a whole-star rating by tapping. setView finds each star by an id built
 * from a numbered name, tags it with its index, and installs a click handler. The handler calls
 * setNumberOfStarts and records the value in rate, which getRate returns. touchable turns tap
 * handling on or off.
 */
package pelrino.cn.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pelrino.cn.R;

public class CustomerRatingBar extends FrameLayout
{
	public boolean canTouch = true;
	public Context mContext;
	public ImageView[] iv_stars;
	public boolean isSetUp = false;
	public int rate = 0;

	public CustomerRatingBar(Context context)
	{
		super(context);
		this.mContext = context;
		setView();
	}

	public CustomerRatingBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		setView();
	}

	public CustomerRatingBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		setView();
	}

	private void setView()
	{
		// Guard so the layout is inflated and the listeners are attached only once per instance.
		if (isSetUp)
		{
			return;
		}
		LayoutInflater.from(mContext).inflate(R.layout.customer_ratingbar, this);

		iv_stars = new ImageView[6];
		for (int i = 0; i < 6; i++)
		{
			// Star ids are looked up by name, starting at customer_ratingbar_iv1, so the inflated
			// layout must define views with those names.
			int resourse = getResources().getIdentifier("customer_ratingbar_iv".concat((i + 1) + ""), "id", mContext.getPackageName());
			iv_stars[i] = (ImageView) findViewById(resourse);
			iv_stars[i].setTag("" + i);
			iv_stars[i].setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!canTouch)
					{
						return;
					}
					try
					{
						// The tag holds the zero-based index as a String; tapping index 2 shows
						// three stars and stores 3 in rate.
						int position = Integer.parseInt((String) v.getTag());
						setNumberOfStarts(position + 1);
						rate = (position + 1);
					}
					catch (Exception e)
					{
					}
				}
			});
		}
		isSetUp = true;
	}

	public int getRate()
	{
		return rate;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/** 星星的数量 */
	public void setNumberOfStarts(float starts)
	{
		// The value is scaled to tenths and truncated, so 4.56 becomes 45 and shows as 4.5; values
		// not on a half step, such as 3.3, match no case and leave every star gray.
		int nums = (int) (starts * 10);
		if (starts < 0 || starts > 5)
		{
			return;
		}
		/** 全部设置成灰色星星 */
		for (int i = 0; i < 5; i++)
		{
			iv_stars[i].setImageResource(R.drawable.gray_star);
		}

		/** 设置应得的橙色星星 */
		switch (nums)
		{
			// Cases fall through on purpose: 4.0 or 3.5 colors star 3 and then stars 2, 1 and 0.
			case 45:
			case 50:
				iv_stars[4].setImageResource(R.drawable.ic_orangestar);
			case 35:
			case 40:
				iv_stars[3].setImageResource(R.drawable.ic_orangestar);
			case 25:
			case 30:
				iv_stars[2].setImageResource(R.drawable.ic_orangestar);
			case 15:
			case 20:
				iv_stars[1].setImageResource(R.drawable.ic_orangestar);
			case 5:
			case 10:
				iv_stars[0].setImageResource(R.drawable.ic_orangestar);
				break;
		}

		/** 设置半个橙色星星 */

		switch (nums)
		{
			// For a half value, the highest star colored above is swapped for a half star, so 3.5
			// shows three full stars and one half star.
			case 5:
				iv_stars[0].setImageResource(R.drawable.ic_halfstar);
				break;
			case 15:
				iv_stars[1].setImageResource(R.drawable.ic_halfstar);
				break;
			case 25:
				iv_stars[2].setImageResource(R.drawable.ic_halfstar);
				break;
			case 35:
				iv_stars[3].setImageResource(R.drawable.ic_halfstar);
				break;
			case 45:
				iv_stars[4].setImageResource(R.drawable.ic_halfstar);
				break;
		}

	}

	public void touchable(boolean touch)
	{
		canTouch = touch;
	}
}
