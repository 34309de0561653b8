/*
 * Lists the chapters of a course video and switches chapters on tap. In onCreateView the fragment
 * registers with the shared CPAVideoInstance, and each data change it is told about refreshes the
 * chapter adapter. A tap on a chapter other than the current one first uploads watch information
 * while a loading view is shown. Only in that upload's callback does it enforce study order, reset
 * the watch time and set the new current index on the singleton.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.adapter.CPAEduVideoChapterListAdapter;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.CPAVideoHelper;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.CPAVideoInstance;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util.OnCPAVideoDataChangeListener;

public class CpaVideoListFragment extends BaseFragment implements OnCPAVideoDataChangeListener{

	public ListView episodeList;


	public CPAEduVideoChapterListAdapter episodelistadapter;
	
	
	public interface CallBackListener
	{
		void onItemClick (int position);
	}
	
	
	public CallBackListener listener;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convert = View.inflate(getContext(), R.layout.cpaedu_video_player_chapter_list_fragment, null);

		// Registration happens on every onCreateView; the singleton then calls onDataChange, which
		// uses the adapter built in initFragment.
		CPAVideoInstance.mInstance.addOnCPAVideoDataChangeListener(this);

		initFragment(convert);
		return convert;
	}
	
	private void initFragment(View view){


		episodeList = (ListView)view.findViewById(R.id.cpa_edu_video_yaoxuexiEpsiodeList);
		episodelistadapter = new CPAEduVideoChapterListAdapter(getActivity());
		episodeList.setAdapter(episodelistadapter);
		episodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				g.a.c(view, CpaVideoListFragment.class);
				// Tapping the chapter already playing does nothing.
				if (CPAVideoInstance.mInstance.getCurrentIndex() == position){
					g.a.d(view, CpaVideoListFragment.class);
					return;
				}
				// The loading view stays up until the upload callback runs, which hides it before
				// any other check.
				mActivity.showLoadingView();
				// 先上传观看
				CPAVideoHelper.uploadWatchInfo(9394, new CPAVideoHelper.WatchInfoCallbackListener() {
					@Override
					public void onCallback() {
						mActivity.hideLoadingView();
						// Until every chapter is finished, the user may not skip past the furthest
						// chapter reached: with a max index of 2, tapping position 4 only shows
						// the toast. If allowed, the watch time is reset before the current index
						// moves to the tapped chapter.
						if (!CPAVideoHelper.isAllChaptersFinished() && position > CPAVideoInstance.mInstance.getMaxIndex()){
		    				mActivity.showToast("请按视频顺序学习");
							return;
						}

						// 初始化观看时间
						CPAVideoInstance.mInstance.initVideoWatchTime(null);

						// 直接设置当前index
						CPAVideoInstance.mInstance.setCurrentIndex(position);
					}
				});
				g.a.d(view, CpaVideoListFragment.class);
			}
		});
	}

	@Override
	public void onDataChange(int k) {
		// The number passed in is ignored; any change redraws the whole list.
		episodelistadapter.notifyDataSetChanged();
	}

	
	
}
