/*
 * Shows the user's collected videos in a list and refetches them each time the activity resumes.
 * setViews attaches the adapter and a click handler that opens the course player for the tapped
 * row's course id. loadData shows a loading dialog and requests the collections. On success it
 * swaps the rows into the adapter and shows or hides the state view. A network error shows a retry
 * page whose click runs loadData again.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.activity;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.AnimationMethod;
import pelrino.cn.yaoxuexi_new.activity.BaseXueXiActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.PersonMyCollectListAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.MyStudyWebHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.model.VideoModel;

@SuppressLint("NewApi")
public class MyCollectActivity extends BaseXueXiActivity {
	public ListView myCollectList;
	public YSBNavigationBar nav_yxx_mycollect;
	public PersonMyCollectListAdapter personMyCollectListAdapter;
	public DisplayMetrics dm;
	public int screenW, screenH;
	public AnimationMethod animation;
	public ArrayList<VideoModel> personMyCollectListCellData;
	
	public TextView state;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.person_mycollect);
	}

	@Override
	public void initViews() {
		nav_yxx_mycollect = (YSBNavigationBar) findViewById(R.id.nav_yxx_mycollect);
		myCollectList = (ListView) findViewById(R.id.myCollectList);
		state = (TextView)findViewById(R.id.state);
		
	}

	@Override
	public void getIntentData() {
		
	}

	@Override
	public void setViews() {
		personMyCollectListAdapter = new PersonMyCollectListAdapter(personMyCollectListCellData, MyCollectActivity.this);
		myCollectList.setAdapter(personMyCollectListAdapter);
		nav_yxx_mycollect.setTitle(getResources().getString(R.string.tex_myCollect));

		nav_yxx_mycollect.setDefaultColorBar();
		
		myCollectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps that the fast-click check flags are dropped, so a quick double tap does not
				// launch the player twice.
				if (FastClickDetectUtil.isFastClick()) {
					return;
				}
				try {
					// courseid is turned into a String by concatenation; any exception from the
					// cast or the launch is printed and swallowed, leaving the list on screen.
					YXXVideoManager.enterCoursePlayer(MyCollectActivity.this,
							((VideoModel) parent.getAdapter().getItem(position)).courseid + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, including the first, so the list is fetched again whenever
		// the activity returns to the foreground.
		loadData();
	}

	@Override
	public void refreshPage() {
		
	}

	@Override
	public void fixUI() {
		
	}
	
	//网络请求
	private void loadData() {
		
		LoadingDialogManager.mInstance.showLoadingDialog(MyCollectActivity.this);
		
		// Each of onSuccess, onFail and onError closes the dialog opened just above before doing
		// anything else.
		MyStudyWebHelper.geMyCollections(new IModelResultListener<VideoModel>() {
			
			@Override
			public void onSuccess(String action, VideoModel entity, List<VideoModel> entityList,
					String describle, String optionalData) {
				LoadingDialogManager.mInstance.dismissDialog();
				// The cast relies on the helper returning an ArrayList; a null list leaves the
				// adapter rows and the state view as they were.
				personMyCollectListCellData = (ArrayList<VideoModel>) entityList;
				if(personMyCollectListCellData!=null){
					// The adapter's data field is replaced in place, and notifyDataSetChanged then
					// redraws the rows from it.
					personMyCollectListAdapter.data = personMyCollectListCellData;
					personMyCollectListAdapter.notifyDataSetChanged();
					if(personMyCollectListCellData!=null&&personMyCollectListCellData.size()!=0){
						// The state view is hidden while there are rows and shown again when a
						// later load returns an empty list.
						state.setVisibility(View.GONE);
					} else {
						state.setVisibility(View.VISIBLE);
					}
					
				}
			}
			
			@Override
			public void onFail(String action, String errorCode, String describle) {
				// A failure only closes the dialog; the rows from the previous load stay visible.
				LoadingDialogManager.mInstance.dismissDialog();
			}

			@Override
			public void onError(String action) {
				LoadingDialogManager.mInstance.dismissDialog();
				// The retry listener calls loadData, which shows the dialog again and repeats the
				// request.
				showFailedLoading(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadData();
					}
				});
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
		});
	}
	
	
}
