/*
 * Shows the chapters held by the shared CPAVideoInstance singleton as list rows. The adapter keeps
 * no list of its own, so every call reads the singleton's current chapter list and current index.
 * getCount reports zero while that list is null. getView marks the chapter at the current index
 * with the pressed icon and an orange title, and gives every other row the normal icon and a dark
 * grey title. Rows are reused through a ViewHolder kept in each row view's tag.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPAChapterModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.CPAVideoInstance;

public class CPAEduVideoChapterListAdapter extends BaseAdapter {

	public Context mContext;

	@Override
	public int getCount() {
		if (CPAVideoInstance.mInstance.getChapterList() != null) {
			return CPAVideoInstance.mInstance.getChapterList().size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (CPAVideoInstance.mInstance.getChapterList() != null) {
			return CPAVideoInstance.mInstance.getChapterList().get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the chapter's chapterid read as an int; a missing or non-numeric chapterid is
		// logged and yields 0, so several rows can share id 0.
		if (CPAVideoInstance.mInstance.getChapterList() != null) {
			int id = 0;
			try {
				id = Integer.parseInt(CPAVideoInstance.mInstance.getChapterList().get(position).chapterid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return id;
		} else {
			return 0;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		View view = null;
		// A new row inflates the layout once and caches its three child views in the tag; a
		// recycled row reuses them without further lookups.
		if (convertView == null) {
			vh = new ViewHolder();
			view = View.inflate(mContext, R.layout.cpaedu_video_play_chapter_list_item, null);
			vh.cpa_edu_video_yaoxuexiEpsiodeCellLeft = (ImageView) view.findViewById(R.id.cpa_edu_video_yaoxuexiEpsiodeCellLeft);
			vh.cpa_edu_video_yaoxuexiEpsiodeCellTitle = (TextView) view.findViewById(R.id.cpa_edu_video_yaoxuexiEpsiodeCellTitle);
			vh.cpa_edu_video_yaoxuexiEpsiodeCellNuber = (TextView) view.findViewById(R.id.cpa_edu_video_yaoxuexiEpsiodeCellNuber);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		// Unlike the other methods there is no null check here; the list only asks for positions
		// below getCount, which is zero while the chapter list is null.
		CPAChapterModel i = CPAVideoInstance.mInstance.getChapterList().get(position);

		vh.cpa_edu_video_yaoxuexiEpsiodeCellTitle.setText(i.title);

		// Both branches set the icon and the colour because a recycled row still carries the state
		// of the chapter it showed before.
		if (CPAVideoInstance.mInstance.getCurrentIndex() == position) {

			vh.cpa_edu_video_yaoxuexiEpsiodeCellLeft
					.setImageResource(R.drawable.yaoxuexi_course_video_list_ico_press);

			vh.cpa_edu_video_yaoxuexiEpsiodeCellTitle.setTextColor(Color.parseColor("#fe5c03"));
		} else {
			vh.cpa_edu_video_yaoxuexiEpsiodeCellLeft
					.setImageResource(R.drawable.yaoxuexi_epsiode_cell_left_normal);
			vh.cpa_edu_video_yaoxuexiEpsiodeCellTitle.setTextColor(0xff333333);
		}
		vh.cpa_edu_video_yaoxuexiEpsiodeCellNuber.setText(i.schedule);


		return view;
	}

	private class ViewHolder {
		public ImageView cpa_edu_video_yaoxuexiEpsiodeCellLeft;
		public TextView cpa_edu_video_yaoxuexiEpsiodeCellTitle;
		public TextView cpa_edu_video_yaoxuexiEpsiodeCellNuber;
	}

	public CPAEduVideoChapterListAdapter(Context context) {
		this.mContext = context;
	}
}
