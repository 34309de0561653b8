/*
 * Navigation strip under the course video with collect, share/exercise, download and comment
 * entries. initViews inflates the layout and stores the child views in a ViewHolder, and setViews
 * then attaches the only built-in click behaviour: a toast on the collect entry saying that this
 * album does not yet support collecting. The other entries get their behaviour from listeners the
 * host passes in through the setter methods. Those setters write straight to the held views, so
 * they need initViews to have run first.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.baseview.widget.TITLinearLayout;

import unnamed.StringUtils;

import pelrino.cn.R;

public class CPAEduVideoPlayNavLayout extends TITLinearLayout
{
	public int courseId;
	public String coursetitle = "";

	public OnSelectListener collectListener;

	/**
	 * Null until initViews runs; every setter below dereferences it.
	 */
	public ViewHolder viewHolder;

	class ViewHolder
	{
		public LinearLayout ll_yxx_collect;
		public ImageView cbYXXCollect;

		public LinearLayout ll_yxx_exercise;
		public ImageView ibYXXShare;

		public LinearLayout ll_yxx_download;
		public ImageView ibYXXDownload;

		public TextView submit_comment;

		public ViewHolder()
		{
		}
	}

	public CPAEduVideoPlayNavLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void initViews()
	{
		this.setContentView(R.layout.cpaedu_video_play_nav_layout);

		viewHolder = new ViewHolder();

		viewHolder.ll_yxx_collect = (LinearLayout) findViewById(R.id.cpaedu_playvideo_ll_yxx_collect);
		viewHolder.cbYXXCollect = (ImageView) findViewById(R.id.cpaedu_playvideo_ibYXXCollect);

		// This field is bound to the share layout id, so setExerciseClickListener attaches its
		// listener to the share entry.
		viewHolder.ll_yxx_exercise = (LinearLayout) findViewById(R.id.cpaedu_playvideo_ll_yxx_share);
		viewHolder.ibYXXShare = (ImageView) findViewById(R.id.cpaedu_playvideo_ibYXXShare);

		viewHolder.ll_yxx_download = (LinearLayout) findViewById(R.id.cpaedu_playvideo_ll_yxx_download);
		viewHolder.ibYXXDownload = (ImageView) findViewById(R.id.cpaedu_playvideo_ibYXXDownload);

		viewHolder.submit_comment = (TextView) this.findViewById(R.id.cpaedu_playvideo_submit_comment);

	}

	@Override
	public void setViews()
	{
		// The collect entry only shows a toast here; collectListener is not consulted by this
		// click.
		viewHolder.ll_yxx_collect.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StringUtils.showToast(CPAEduVideoPlayNavLayout.this, "本专辑暂不支持收藏哦", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Only changes the collect icon's selected state; no listener is called.
	 */
	public void setCollectionStatus(boolean isSelect)
	{
		viewHolder.cbYXXCollect.setSelected(isSelect);
	}

	/**
	 * Only stores the values; no view on the strip displays them here.
	 */
	public void setCourseInfo(int courseId, String title)
	{
		this.courseId = courseId;
		this.coursetitle = title;
	}

	public void setCollectListener(OnSelectListener listener)
	{
		this.collectListener = listener;
	}

	/**
	 * 提交评论
	 */
	public void setCommentListener(View.OnClickListener listener)
	{
		viewHolder.submit_comment.setOnClickListener(listener);
	}

	/**
	 * The listener goes on the whole download layout, not just its icon, so taps anywhere in the
	 * entry count.
	 */
	public void setDownloadListener(View.OnClickListener listener)
	{
		viewHolder.ll_yxx_download.setOnClickListener(listener);
	}

	public void setExerciseClickListener(View.OnClickListener listener)
	{
		viewHolder.ll_yxx_exercise.setOnClickListener(listener);
	}

	public interface OnSelectListener
	{
		public void onSelect(boolean isSelect);
	}
}
