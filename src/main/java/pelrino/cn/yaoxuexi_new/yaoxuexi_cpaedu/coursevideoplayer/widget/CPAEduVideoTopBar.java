/*
 * Title bar for the course player with a back button and the current chapter title. initViews
 * registers the bar as a data-change listener on the shared CPAVideoInstance. Each onDataChange
 * reads the current chapter from that instance and shows its title, whatever the flag value. The
 * default back action finishes the hosting activity; setBackButtonClickListener replaces it,
 * because a view holds only one click listener.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.baseview.widget.TITLinearLayout;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPAChapterModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.CPAVideoInstance;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.OnCPAVideoDataChangeListener;

public class CPAEduVideoTopBar extends TITLinearLayout implements OnCPAVideoDataChangeListener
{
	public TextView cpaedu_video_tvYXXTopbarTitle;
	public ImageView cpaedu_video_backButton;
	
	public CPAEduVideoTopBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void initViews()
	{		
		this.setContentView(R.layout.cpaedu_videoplayer_top_bar);

		cpaedu_video_tvYXXTopbarTitle = (TextView) findViewById(R.id.cpaedu_video_tvYXXTopbarTitle);
		cpaedu_video_backButton = (ImageView) findViewById(R.id.cpaedu_video_backButton);
		
		// Registers during view setup, so title updates arrive as soon as the bar is built.
		CPAVideoInstance.mInstance.addOnCPAVideoDataChangeListener(this);
	}

	@Override
	public void setViews()
	{
		cpaedu_video_backButton.setOnClickListener(new View.OnClickListener() {
			
			// Casts the context to BaseActivity, so this default only works when the bar lives in
			// such an activity; any other context throws ClassCastException on tap.
			@Override
			public void onClick(View v)
			{
				((BaseActivity)mContext).finish();
			}
		});
	}
	
	public void setBackButtonClickListener(View.OnClickListener listener)
	{
		cpaedu_video_backButton.setOnClickListener(listener);
	}
	
	/**
	 * The flag is ignored; any change refreshes the title, and a null current chapter leaves the
	 * previous title in place.
	 */
	@Override
	public void onDataChange(int dataFlag)
	{
		CPAChapterModel chapterModel = CPAVideoInstance.mInstance.getCurrentChapter();
		if (chapterModel != null)
			cpaedu_video_tvYXXTopbarTitle.setText(chapterModel.title);
	}
}
