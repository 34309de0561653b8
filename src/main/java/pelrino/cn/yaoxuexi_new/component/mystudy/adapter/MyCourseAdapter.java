package pelrino.cn.yaoxuexi_new.component.mystudy.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaoxuexi_new.adapter.VideoLibraryAdapter;
import pelrino.cn.yaoxuexi_new.model.VideoModel;

/**
 * 已购课程列表：行样式与课程库相同；页面直接替换 data 后 notifyDataSetChanged
 */
public class MyCourseAdapter extends VideoLibraryAdapter {
	public List<VideoModel> data;

	public MyCourseAdapter(Context context, List<VideoModel> data) {
		super(context, data);
		this.data = data;
	}

	@Override
	public void notifyDataSetChanged() {
		dataSet = data != null ? data : new ArrayList<VideoModel>();
		super.notifyDataSetChanged();
	}
}
