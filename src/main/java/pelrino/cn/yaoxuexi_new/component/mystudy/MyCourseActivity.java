/*
 * Lists the purchased courses fetched from the server and opens a player for the tapped one.
 * initViews attaches an empty adapter. refreshPage runs loadData, which shows a loading dialog,
 * requests the list through MyStudyWebHelper and, on success, hands the result to the adapter. A
 * tap looks up the stored play record for that course and user. It then sends courses flagged
 * isCpa to CPAEduManager and all others to YXXVideoManager with that segment. An error shows a
 * retry view that calls refreshPage again.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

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
	private YSBNavigationBar nav_mystudy_mylesson;
	private ListView myLessonList;
	TextView tv_emptytips;
	private MyCourseAdapter myCourseAdapter;

	@Override
	protected void onResume(){
		super.onResume();
		// Redraws the rows each time the screen comes back to the front, using whatever data the
		// adapter already holds; it needs initViews to have created the adapter first.
		myCourseAdapter.notifyDataSetChanged();
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.mystudy_mylesson);
	}

	@Override
	protected void refreshPage() {
		loadData();
	}

	@Override
	protected void initViews() {
		nav_mystudy_mylesson = (YSBNavigationBar) findViewById(R.id.nav_mystudy_mylesson);
		myLessonList = (ListView) findViewById(R.id.myLessonList);
		tv_emptytips=(TextView)findViewById(R.id.tv_mystudy_mylesson_emptytips);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		// Starts with an empty list so the ListView has an adapter before any request; loadData
		// later swaps in the server list.
		myCourseAdapter = new MyCourseAdapter(this, new ArrayList<VideoModel>());
		myLessonList.setAdapter(myCourseAdapter);
	}

	@Override
	protected void setViews() {
		nav_mystudy_mylesson.setTitle("已购课程");
		myLessonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String courseId = ""+((VideoModel) parent.getAdapter().getItem(position)).courseid;
				int segment = VideoCacheHelper.getCoursePlayRecord(courseId, ""+YSBUserManager.getUserID());
				// A stored value of -1 becomes 0 and any other value passes through unchanged;
				// only the non-CPA branch reads it.
				segment = segment == -1 ? segment+1 : segment;
				//CPA APP课程
				if(((VideoModel) parent.getAdapter().getItem(position)).isCpa){
					// parseInt throws for a course id that is not a plain integer; the catch only
					// prints the trace, so the tap then does nothing.
					try {
						CPAEduManager.enterPlayVideoActivity(MyCourseActivity.this, Integer.parseInt(courseId));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{//普通课程
					YXXVideoManager.enterCoursePlayer(MyCourseActivity.this, courseId , segment);
				}
			}
		});
	}

	@Override
	protected void fixUI() {

	}

	/**
	 * 获取已购课程
	 */
	private void loadData() {
		LoadingDialogManager.getInstance().showLoadingDialog(this);
		MyStudyWebHelper.getusercourselist(new IModelResultListener<VideoModel>() {

			@Override
			public boolean onGetResultModel(HttpResultModel resultModel) {


				return true;
			}

			@Override
			public void onSuccess(String resultCode, VideoModel resultModel, List<VideoModel> resultModelList,
					String message, String paramsArg) {

				LoadingDialogManager.getInstance().dismissDialog();

				// The adapter keeps the returned list reference itself. The empty view is attached
				// only after a successful load, so the tips text cannot show while the first
				// request is pending.
				myCourseAdapter.data = resultModelList;
				myCourseAdapter.notifyDataSetChanged();
				
                /*
                 * 空缺页
                 */
                myLessonList.setEmptyView(tv_emptytips);

			}

			@Override
			public void onFail(String failCode, String message, String paramsArg) {

				// Failure only closes the dialog; the list keeps what it showed before and, unlike
				// onError, no retry view appears.
				LoadingDialogManager.getInstance().dismissDialog();

			}

			@Override
			public void onError(String error) {

				LoadingDialogManager.getInstance().dismissDialog();

				showFailedLoading(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						refreshPage();
					}
				});

			}
		});
	}
}
