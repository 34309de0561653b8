/*
 * Shows cached course videos, each with a title and a state marker that follows its download
 * mission. Every row's ViewHolder gets the shared BaseTimer. setVideoCacheModel copies the
 * mission's status and progress into the model and stays registered as a ticker only while the
 * status is 2, so onTick keeps refreshing progress. updateStateView then maps the status to an
 * icon or a coloured label.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.common.logger.LogUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.libs.download.DownloadManager;
import pelrino.cn.libs.download.model.Mission;
import pelrino.cn.libs.download.util.DownloadHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.videocache.util.CacheUtils;

public class VideoCacheListAdapter extends ArrayAdapter<VideoCacheModel>
{
	/**
	 * Shared by every row holder; holders add and remove themselves as tickers on it.
	 */
	public BaseTimer timer;
	
	public VideoCacheListAdapter(Context context, BaseTimer timer)
	{
		super(context, R.layout.yaoxuexi_video_cache_item);
		
		this.timer = timer;
	}

	@Override
	public long getItemId(int position)
	{
		return super.getItemId(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			// Views are looked up once per created row and kept in the holder tag. The timer is
			// handed over only here, so every holder has it before setVideoCacheModel is first
			// called.
			convertView = StringUtils.inflateItemView(this, R.layout.yaoxuexi_video_cache_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_cache_item_title);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_cache_item_state);
			holder.ivState = (ImageView) convertView.findViewById(R.id.iv_cache_item_state);
			
			holder.setTimer(timer);
			
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		fillData(getItem(position), holder);
		
		return convertView;
	}

	private void fillData(VideoCacheModel videoCacheModel, ViewHolder holder)
	{
		holder.tvTitle.setText(videoCacheModel.title);
		// Reset to T1 on every bind because status 4 turns the title T3; without this, a recycled
		// row would keep the finished colour.
		holder.tvTitle.setTextColor(getContext().getResources().getColor(R.color.T1));
		holder.setVideoCacheModel(videoCacheModel);
	}
	
	class ViewHolder implements TimerInterface
	{
		public TextView tvTitle;
		public TextView tvState;
		public ImageView ivState;
		
		public VideoCacheModel _cacheModel;
		public BaseTimer _timer;
		
		public void setVideoCacheModel(VideoCacheModel cacheModel)
		{
			long startTime = System.currentTimeMillis();

			// A null model leaves the row and its ticker registration as they were.
			if (cacheModel == null)
			{
				return;
			}

			_cacheModel = cacheModel;

			// The mission is found by the model's cachfilename, and the model's status and
			// progress are overwritten from it, so the row shows the live mission rather than
			// stored values.
			Mission mission = DownloadManager.getInstance().getMission(_cacheModel.cachfilename);
			if (mission == null)
			{
				// no download task: show as not cached
				_cacheModel.status = 0;
				_timer.unregisterTicker(this);
				updateStateView(getContext(), tvState, ivState, tvTitle, _cacheModel.status, _cacheModel.progress);
				return;
			}

			switch (mission.missionStatus)
			{
				// Only status 2 keeps the holder registered, so each timer tick reruns this method
				// and refreshes the percentage. Status 3 still copies progress, and every other
				// status unregisters.
				case 2:
					_cacheModel.status = mission.missionStatus;
					_cacheModel.progress = DownloadHelper.getMissionProgress(mission);
					_timer.addTicker(this);
					LogUtil.LogMsg(ViewHolder.class, "######download###### " + _cacheModel.title + "  progress:  ------> " + _cacheModel.progress);
					break;
				case 3:
					_cacheModel.status = mission.missionStatus;
					_cacheModel.progress = DownloadHelper.getMissionProgress(mission);
					_timer.unregisterTicker(this);
					break;
				default:
					_cacheModel.status = mission.missionStatus;
					_timer.unregisterTicker(this);
					break;
			}
			
			updateStateView(getContext(), tvState, ivState, tvTitle, _cacheModel.status, _cacheModel.progress);
			
			// Logs, under the tag "timespend", the thread name and the milliseconds this refresh
			// took.
			Log.e("timespend", StringUtils.createStringBuilder("VideoCacheListAdapter.setVideoCacheModel()").append(Thread.currentThread().getName()).append(" :").append(System.currentTimeMillis() - startTime).append("").toString());
		}
		
		public void setTimer(BaseTimer timer)
		{
			_timer = timer;
		}

		@Override
		public void onTick()
		{
			setVideoCacheModel(_cacheModel);
		}
		
	}
	
	private void updateStateView(Context context, TextView stateText, ImageView ivState, TextView tvTitle, int status, double progress)
	{
		// Both markers are hidden first so only the one chosen below shows; a status outside the
		// switch leaves the row with neither.
		stateText.setVisibility(View.GONE);
		ivState.setVisibility(View.GONE);
		
		switch (status)
		{
			case 0:
				ivState.setImageResource(R.drawable.yaoxuexi_cache_download);
				ivState.setVisibility(View.VISIBLE);
				break;
			case 1:
				stateText.setText("等待中");
				stateText.setTextColor(context.getResources().getColor(R.color._09BB07));
				stateText.setVisibility(View.VISIBLE);
				break;
			case 2:
				// The progress is formatted by DecimalUtil.formatMoney and suffixed with a percent
				// sign.
				stateText.setText(DecimalUtil.formatMoney(progress) + "%");
				stateText.setVisibility(View.VISIBLE);
				stateText.setTextColor(context.getResources().getColor(R.color._fd5c02));
				break;
			case 4:
				ivState.setImageResource(R.drawable.yaoxuexi_cache_finish);
				ivState.setVisibility(View.VISIBLE);
				tvTitle.setTextColor(context.getResources().getColor(R.color.T3));
				break;
			case 5:
				ivState.setImageResource(R.drawable.yaoxuexi_cache_download);
				ivState.setVisibility(View.VISIBLE);
				break;
			case 3:
				stateText.setVisibility(View.VISIBLE);
				stateText.setText("已暂停");
				stateText.setTextColor(context.getResources().getColor(R.color._fd5c02));
		}
	}

	/**
	 * 检查视频是否下载完成
	 *
	 * @param cache 课程信息
	 * @return true，表示已经下载完成，false表示没有下载或没有下载完成
	 */
	private boolean checkIfDownLoaded(VideoCacheModel cache)
	{
		if (cache == null)
		{
			return false;
		}

		if (TextUtils.isEmpty(cache.courseid) || TextUtils.isEmpty(cache.chapterid))
		{
			return false;
		}

		// The stored model looked up by course and chapter id decides the answer, not the status
		// on the argument; only status 4 counts.
		VideoCacheModel cacheModel = CacheUtils.getModelByUnionKey(cache.courseid, cache.chapterid);
		if (cacheModel != null && cacheModel.status == 4)
		{
			return true;
		}

		return false;
	}
}
