package pelrino.cn.yaoxuexi_new.component.mystudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.CachedChapterModel;

/**
 * 已缓存的课程列表：每行一门课程（封面、课程名、已缓存的视频数），编辑模式显示选择标识
 */
public class CachedChapterAdapter extends BaseAdapter {
	public Context context;
	public List<CachedChapterModel> data;
	public boolean isInEditModue = false;

	public CachedChapterAdapter(Context context, List<CachedChapterModel> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
		CachedChapterModel model = data.get(position);
		ImageLoader.getInstance().displayImage(model.courseurl, holder.lessonImage);
		holder.lessonTitle.setText(model.chaptername);
		holder.count.setText("已缓存" + model.cachedChapters.size() + "个视频");
		holder.select_indicator.setVisibility(isInEditModue ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		public ImageView lessonImage;
		public TextView lessonTitle;
		public TextView count;
		public ImageView select_indicator;

		ViewHolder(View convertView) {
			lessonImage = (ImageView) convertView.findViewById(R.id.lessonImage);
			lessonTitle = (TextView) convertView.findViewById(R.id.lessonTitle);
			count = (TextView) convertView.findViewById(R.id.teacherName);
			select_indicator = (ImageView) convertView.findViewById(R.id.select_indicator);
		}
	}
}
