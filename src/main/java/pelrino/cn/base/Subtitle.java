/*
 * Holds the views of a title bar passed in at construction, looked up by id. It offers setters to
 * hide the left or right areas, set the title and right-side texts, and size the side containers
 * relative to screen width. One listener receives clicks from the left container, the title and
 * the right container as back, title and right-item events.
 */
package pelrino.cn.base;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;

public class Subtitle extends BaseActivity
{
	public ImageView iv_left;
	public ImageView iv_right;
	public TextView tv_title;
	public TextView tv_rightContent;
	public TextView tv_rightNumber;
	public TextView tv_rightUnit;
	public View subtitleView;
	public DisplayMetrics dm;
	public RelativeLayout rl_left, rl_right;
	public int screenW;
	public int screenH;
	
	public Subtitle(View subtitleView)
	{
		this.subtitleView = subtitleView;
		// Views are looked up once here, so the passed view must already contain the bar's ids.
		initView();
	}
	
	private void initView()
	{
		rl_left = (RelativeLayout) subtitleView.findViewById(R.id.subtitle_rl_left);
		iv_left = (ImageView) subtitleView.findViewById(R.id.subtitle_iv_left);
		rl_right = (RelativeLayout) subtitleView.findViewById(R.id.subtitle_rl_right);
		iv_right = (ImageView) subtitleView.findViewById(R.id.subtitle_iv_right);
		tv_title = (TextView) subtitleView.findViewById(R.id.subtitle_tv_title);
		tv_rightContent = (TextView) subtitleView.findViewById(R.id.tv_subtitle_right_content);
		tv_rightNumber = (TextView) subtitleView.findViewById(R.id.tv_subtitle_right_number);
		tv_rightUnit = (TextView) subtitleView.findViewById(R.id.tv_subtitle_right_unit);
	}
	
	public void setLeftLayoutGone()
	{
		rl_left.setVisibility(View.GONE);
	}
	
	public void setLeftGone()
	{
		iv_left.setVisibility(View.GONE);
	}
	
	public void setLeftWidth(int widthSource)
	{
		int screenWidth = AppConfig.getScreenWidth();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_left.getLayoutParams();
		// Widths are in units of a 678-wide design: on a 1080 px screen, 100 gives 108000 / 678 =
		// 159 px after int division. The cast needs the container's parent to supply
		// RelativeLayout params.
		layoutParams.width = screenWidth * widthSource / 678;
		rl_left.setLayoutParams(layoutParams);
	}

	/**
	 * Each call replaces all three click handlers; a null listener leaves the clicks doing
	 * nothing.
	 */
	public void setOnBarItemClickListener(final OnBarItemClickListener listener)
	{
		rl_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				g.a.a(v, Subtitle.class);
				if (listener != null){
					 listener.onBackClick();
				}
				g.a.b(v, Subtitle.class);
			}
		});
		tv_title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				g.a.a(v, Subtitle.class);
				if (listener != null){
					listener.onTitleClick();

				}
				g.a.b(v, Subtitle.class);
			}
		});
		rl_right.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				g.a.a(v, Subtitle.class);
				if (listener != null){
					 listener.onRightItemClick();
				}
				g.a.b(v, Subtitle.class);
			}
		});
	}

	public void setRightLayoutGone()
	{
		rl_right.setVisibility(View.GONE);
	}
	
	public void setRightGone()
	{
		// Hides only the icon; the right container stays visible and clickable, unlike with
		// setRightLayoutGone.
		iv_right.setVisibility(View.GONE);
	}
	
	public void setRightTextGone()
	{
		tv_rightNumber.setVisibility(View.GONE);
		tv_rightContent.setVisibility(View.GONE);
		tv_rightUnit.setVisibility(View.GONE);
	}

	public void setRightWidth(int widthSource)
	{
		int screenWidth = AppConfig.getScreenWidth();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_right.getLayoutParams();
		layoutParams.width = screenWidth * widthSource / 678;
		rl_right.setLayoutParams(layoutParams);
	}

	public void setTitle(String title)
	{
		tv_title.setText(title);
	}
	
	public void setRightText(String rightContent, String rightNumber, String rightUnit)
	{
		tv_rightContent.setText(rightContent);
		tv_rightNumber.setText(rightNumber);
		tv_rightUnit.setText(rightUnit);
	}
}
