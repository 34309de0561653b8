/*
 * Lists the courses the user has bought and opens a player when one is tapped. initViews attaches
 * an adapter with an empty list. setViews sets the title and the click handler. refreshPage runs
 * loadData, which fetches the course list, swaps it into the adapter and registers the empty-tips
 * view. onResume only redraws the rows already loaded. Rows marked isCpa go to the CPA player by
 * numeric id; the others go to the course player with the saved play position.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.activity;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaoxuexi_new.activity.BaseXueXiActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.MyCourseAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.MyStudyWebHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.VideoCache.VideoCacheHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.model.VideoModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.CPAEduManager;

/**
 * 已购课程
 *
 */
public class MyCourseActivity extends BaseXueXiActivity {
	/**=================方法=================**/
	/**
	 * getIntentData 获取相关传递进来的参数
	 */
	@Override
	public void getIntentData() {
	}
	public void fixUI() {
		
		
	}
	
	/**=================视图相关================**/
	public ListView myLessonList;
	public YSBNavigationBar nav_mystudy_mylesson;
	/**
	 * setContentView 初始化视图
	 */
	@Override
	public void setContentView() {
		setContentView(R.layout.mystudy_mylesson);
	}
	/**
	 * initViews 初始化UI控件
	 */
	public TextView tv_emptytips;
	@Override
	public void initViews() {
		nav_mystudy_mylesson = (YSBNavigationBar)findViewById(R.id.nav_mystudy_mylesson);
		myLessonList = (ListView)findViewById(R.id.myLessonList);
		tv_emptytips = (TextView)findViewById(R.id.tv_mystudy_mylesson_emptytips);
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The adapter starts with an empty list so the ListView has one before any data arrives;
		// loadData later replaces its data field.
		myCourseAdapter = new MyCourseAdapter(this, new ArrayList<VideoModel>());
		
		myLessonList.setAdapter(myCourseAdapter);
	}
	
	/**
	 * setViews 给元素设置相关数据
	 */
	public MyCourseAdapter myCourseAdapter;
	@Override
	public void setViews() {
		nav_mystudy_mylesson.setTitle("已购课程");
		nav_mystudy_mylesson.setDefaultColorBar();
		
		myLessonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//开始播放视频
				String courseId = ((VideoModel)parent.getAdapter().getItem(position)).courseid + "";
				String userId = YSBUserManager.getUserID() + "";
				// A saved position of -1 is turned into 0, so the player starts at 0. Any other
				// value, for example 120, is passed through unchanged.
				int playTime = VideoCacheHelper.getCoursePlayRecord(courseId, userId);
				if(playTime==-1)
				{
					playTime+=1;
				}
				// The CPA player takes an int id, so courseId is parsed back from the String. A
				// parse or launch failure is printed and swallowed, and playTime is not passed on
				// this branch.
				if (((VideoModel)parent.getAdapter().getItem(position)).isCpa) {
					try {
						CPAEduManager.enterPlayVideoActivity( MyCourseActivity.this,
								Integer.parseInt(courseId));
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}
				else {
					YXXVideoManager.enterCoursePlayer(MyCourseActivity.this, courseId,playTime);
				}
			}
			
			
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the rows the adapter already holds are redrawn; nothing is fetched here.
		myCourseAdapter.notifyDataSetChanged();
	}
	
	private void loadData(){
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		MyStudyWebHelper.getusercourselist(new IModelResultListener<VideoModel>(){
			@Override
			public void onFail(String action, String errorCode,
					String describle) {
				// A failure only closes the dialog; the current rows stay as they are.
				LoadingDialogManager.mInstance.dismissDialog();
			}
			@Override
			public void onError(String action) {
				LoadingDialogManager.mInstance.dismissDialog();
				// The retry click goes through refreshPage, which calls loadData again.
				showFailedLoading(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						refreshPage();
					}
				});
			}
			@Override
			public void onSuccess(String action, VideoModel entity,
					List<VideoModel> entityList, String describle,
					String optionalData) {
				LoadingDialogManager.mInstance.dismissDialog();
					// entityList is stored as given, with no null or copy step, and the rows are
					// then redrawn from it.
					myCourseAdapter.data = entityList;
					myCourseAdapter.notifyDataSetChanged();
					// The empty view is registered only after a successful load, so tv_emptytips
					// replaces the list only when a loaded list has no rows.
					myLessonList.setEmptyView(tv_emptytips);
			}
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

		
		});
	}
	
	
	/**
	 * refreshPage 刷新页面的UI
	 */
	@Override
	public void refreshPage() {
		// loadData is reached only through this method, including from the retry page in onError.
		loadData();
	}
	
	
}
