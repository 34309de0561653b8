package pelrino.cn.yaoxuexi_new.component.mystudy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.libs.download.DownloadManager;
import pelrino.cn.libs.download.model.DownloadConst;
import pelrino.cn.libs.download.model.Mission;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaoxuexi_new.component.mystudy.interfaces.DownloadCallback;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.CachingVideoModel;

/**
 * 正在缓存的视频列表：每秒（页面的计时器）按下载任务刷新状态和进度，有任务下载完成时回调页面刷新列表
 */
public class CachingChapterAdapter extends BaseAdapter implements TimerInterface {
	public Context context;
	public List<CachingVideoModel> dataSets = new ArrayList<CachingVideoModel>();
	public boolean isInEditModue = false;
	public DownloadCallback callback;
	public Handler handler = new Handler(Looper.getMainLooper());

	public CachingChapterAdapter(Context context, BaseTimer timer, DownloadCallback callback) {
		this.context = context;
		this.callback = callback;
		if (timer != null)
			timer.addTicker(this);
	}

	public List<CachingVideoModel> getDataSets() {
		return dataSets;
	}

	@Override
	public int getCount() {
		return dataSets.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cached_video_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoCacheModel model = dataSets.get(position).dbModel;
		ImageLoader.getInstance().displayImage(model.videologo, holder.lessonImage);
		holder.lessonTitle.setText(model.title);
		Mission mission = DownloadManager.getInstance().getMission(model.cachfilename);
		int status = mission != null ? mission.missionStatus : model.status;
		holder.status.setText(getStatusText(status, mission));
		holder.select_indicator.setVisibility(isInEditModue ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private String getStatusText(int status, Mission mission) {
		switch (status) {
			case DownloadConst.MISSION_STATUS_downloading:
				return "正在缓存 " + getProgress(mission) + "%";
			case DownloadConst.MISSION_STATUS_pause:
				return "已暂停 " + getProgress(mission) + "%";
			case DownloadConst.MISSION_STATUS_finish:
				return "已完成";
			default:
				return "等待缓存";
		}
	}

	/**
	 * 各下载线程已下载的字节数之和占文件大小的百分比
	 */
	private int getProgress(Mission mission) {
		if (mission == null || mission.fileLength <= 0)
			return 0;
		long downloaded = 0;
		for (int i = 0; i < mission.currentPosList.size() && i < mission.startPosList.size(); i++) {
			downloaded += mission.currentPosList.get(i) - mission.startPosList.get(i);
		}
		return (int) Math.min(100, downloaded * 100 / mission.fileLength);
	}

	/**
	 * 只刷新列表中可见的那一行
	 */
	public void updateSingleRow(final ListView listView, final String cachfilename) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int first = listView.getFirstVisiblePosition();
				for (int i = first; i <= listView.getLastVisiblePosition() && i < dataSets.size(); i++) {
					if (dataSets.get(i).dbModel.cachfilename.equals(cachfilename)) {
						View row = listView.getChildAt(i - first);
						if (row != null)
							getView(i, row, listView);
						break;
					}
				}
			}
		});
	}

	@Override
	public void onTick() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean finished = false;
				for (CachingVideoModel item : dataSets) {
					Mission mission = DownloadManager.getInstance().getMission(item.dbModel.cachfilename);
					if (mission != null && mission.missionStatus == DownloadConst.MISSION_STATUS_finish
							&& item.dbModel.status != DownloadConst.MISSION_STATUS_finish) {
						item.dbModel.status = mission.missionStatus;
						finished = true;
					}
				}
				notifyDataSetChanged();
				if (finished && callback != null)
					callback.onFinish();
			}
		});
	}

	class ViewHolder {
		public ImageView lessonImage;
		public TextView lessonTitle;
		public TextView status;
		public ImageView select_indicator;

		ViewHolder(View convertView) {
			lessonImage = (ImageView) convertView.findViewById(R.id.lessonImage);
			lessonTitle = (TextView) convertView.findViewById(R.id.lessonTitle);
			status = (TextView) convertView.findViewById(R.id.teacherName);
			select_indicator = (ImageView) convertView.findViewById(R.id.select_indicator);
		}
	}
}
