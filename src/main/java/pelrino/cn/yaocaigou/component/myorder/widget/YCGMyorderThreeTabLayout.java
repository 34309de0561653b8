/*
 * Inflates a row layout into this view, binds its child views through the inner ViewHolder, and
 * makes four rows clickable, each opening a screen through YCGMyorderManager with the clicked
 * view's context. setNumber drives two count badges, one for collect and one for concern. A count
 * of 0 hides its badge, 1 to 99 shows the number on a round background, and any other value shows
 * "99+" on a rectangular background. The ViewHolder has to exist before any listener or badge
 * update runs, because every later step reads its fields.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;

@Deprecated
public class YCGMyorderThreeTabLayout extends LinearLayout
{

	/**
	 * Built once in initLayout during construction and shared by the click listeners and
	 * setNumber.
	 */
	public ViewHolder viewHolder;

	public YCGMyorderThreeTabLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Runs after super so the LinearLayout is ready to take the inflated children.
		initLayout();
	}

	private void initLayout()
	{
		// Inflates into this view. The returned view is the root that the ViewHolder searches for
		// its children.
		View view = StringUtils.inflate(this, R.layout.yaocaigou_myorder_three_tab_layout, this);
		// Must come before initListener, which reads the holder's row fields to attach listeners.
		viewHolder = new ViewHolder(view);
		initListener();
	}

	private void initListener()
	{
		viewHolder.ll_myorder_collect.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				g.a.a(v, YCGMyorderThreeTabLayout.class);
				// Opens the collect screen with the clicked view's context, so no Context field
				// has to be kept.
				YCGMyorderManager.enterCollectSale(v.getContext());
				g.a.b(v, YCGMyorderThreeTabLayout.class);
			}
		});

		viewHolder.ll_myorder_concern.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				g.a.a(v, YCGMyorderThreeTabLayout.class);
				YCGMyorderManager.enterConcernBusiness(v.getContext());
				g.a.b(v, YCGMyorderThreeTabLayout.class);
			}
		});

		viewHolder.ll_myorder_history.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				g.a.a(v, YCGMyorderThreeTabLayout.class);
				YCGMyorderManager.enterPaidDrugsActivity(v.getContext(), 0);
				g.a.b(v, YCGMyorderThreeTabLayout.class);
			}
		});
		viewHolder.ll_browsing_history.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGMyorderThreeTabLayout.class);
				YCGMyorderManager.enterBrowsingHistory(v.getContext());
				g.a.b(v, YCGMyorderThreeTabLayout.class);
			}
		});
	}

	/**
	 * Each badge follows the same three-way rule. For example, 5 shows "5" on bg_gray_cycle, and
	 * 150 shows "99+" on bg_gray_rectangle.
	 */
	public void setNumber(int collect, int concern, int his)
	{
		if (0 == collect)
		{
			// INVISIBLE rather than GONE, so the badge keeps its space and the row layout does not
			// shift when the count reaches zero.
			viewHolder.tv_myorder_collect_num.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.tv_myorder_collect_num.setVisibility(View.INVISIBLE);
		}
		else if (collect > 0 && collect <= 99)
		{
			viewHolder.tv_myorder_collect_num.setVisibility(View.VISIBLE);
			viewHolder.tv_myorder_collect_num
			    .setBackgroundResource(R.drawable.bg_gray_cycle);
			viewHolder.tv_myorder_collect_num.setText("" + collect);
		}
		else
		{
			// Reached by every value that is neither 0 nor in 1..99.
			viewHolder.tv_myorder_collect_num.setVisibility(View.VISIBLE);
			viewHolder.tv_myorder_collect_num.setText("99+");
			viewHolder.tv_myorder_collect_num
			    .setBackgroundResource(R.drawable.bg_gray_rectangle);
		}

		if (0 == concern)
		{
			viewHolder.tv_myorder_concern_num.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.tv_myorder_concern_num.setVisibility(View.INVISIBLE);

		}
		else if (concern > 0 && concern <= 99)
		{
			viewHolder.tv_myorder_concern_num.setVisibility(View.VISIBLE);
			viewHolder.tv_myorder_concern_num.setText("" + concern);
			viewHolder.tv_myorder_concern_num
			    .setBackgroundResource(R.drawable.bg_gray_cycle);
		}
		else
		{

			viewHolder.tv_myorder_concern_num.setVisibility(View.VISIBLE);
			viewHolder.tv_myorder_concern_num.setText("99+");
			viewHolder.tv_myorder_concern_num
			    .setBackgroundResource(R.drawable.bg_gray_rectangle);
		}
	}

	/**
	 * Looks up each child id once in the constructor so the listeners and setNumber can reuse the
	 * references.
	 */
	class ViewHolder
	{
		public LinearLayout ll_myorder_collect;
		public LinearLayout ll_myorder_concern;
		public LinearLayout ll_browsing_history;
		public LinearLayout ll_myorder_history;
		public TextView tv_myorder_collect_num;
		public TextView tv_myorder_concern_num;
		public TextView tv_myorder_history_num;

		public ViewHolder(View layout)
		{
			ll_myorder_collect = (LinearLayout)layout.findViewById(R.id.ll_myorder_collect);
			ll_myorder_concern = (LinearLayout)layout.findViewById(R.id.ll_myorder_concern);
			ll_myorder_history = (LinearLayout)layout.findViewById(R.id.ll_myorder_history);
			ll_browsing_history = (LinearLayout)layout.findViewById(R.id.ll_browsing_history);
			tv_myorder_collect_num = (TextView)layout.findViewById(R.id.tv_myorder_collect_num);
			tv_myorder_concern_num = (TextView)layout.findViewById(R.id.tv_myorder_concern_num);
			tv_myorder_history_num = (TextView)layout.findViewById(R.id.tv_myorder_history_num);
		}
	}

}
