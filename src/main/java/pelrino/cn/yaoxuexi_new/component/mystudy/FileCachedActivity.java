/*
 * Shows a course's fully cached videos in a list and lets the user either play one locally or
 * enter an edit mode to multi-select and delete cached videos. The course id comes from the
 * intent's chapter model, and refreshPage reloads the list from CacheUtils on every resume.
 * EDIT_STATUS, the adapter's isInEditModue flag, the ListView choice mode and the
 * DeleteIndicatorView are switched together: the right navigation button enters edit mode, and
 * reSetChoices leaves it. Deleting reads the checked positions against adapter.data, removes those
 * cache missions, then resets edit mode and reloads the list.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.videocache.util.CacheUtils;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.VideoAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.CachedChapterModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.CachedVideoModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.DeleteIndicatorView;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;

/**
 * @Description 点击视频课程列表中的缓存按钮，进入已缓存页面
 */
public class FileCachedActivity extends BaseActivity {
	
	/**
	 * Its data list is cleared and refilled by refreshPage, and its isInEditModue flag is kept
	 * equal to EDIT_STATUS.
	 */
	private VideoAdapter adapter;//视频播放列表适配器
	/**
	 * Set to true by the right navigation button and set back to false by reSetChoices and
	 * deleteSelectItems.
	 */
	private boolean EDIT_STATUS = false;//进入编辑模式(点击编辑按钮)
	private final String EDIT = "编辑";
	private final String Cancle = "取消";
	private YSBNavigationBar my_cacheNavi;//自定义导航栏
	private ListView cached_listview;//视频播放列表
	private DeleteIndicatorView delete_indicator;//删除提示语
	/**
	 * Stays empty when the intent carries no chapters, and refreshPage queries the cache with
	 * whatever value it holds.
	 */
	private String courseid = "";//选中的课程的id
	private CachedChapterModel intentModel;//该资源下所有需要缓存的视频，包括缓存好的和没有被缓存的
	public static final String EXTR_MODEL = "extra_model";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_cached);
		// Order matters: views must be found before listeners are attached. The listeners only
		// read the adapter when they fire, so creating it afterwards in setViews is fine.
		getIntentData();
		initView();
		setListener();
		setViews();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the adapter already exists. It reloads the list each
		// time the page returns to the foreground, for example after local playback ends.
		refreshPage();
	}
	
	private void getIntentData() {
		// A missing extra is replaced by an empty model, which leaves courseid as the empty
		// string.
		intentModel = (CachedChapterModel) getIntent().getSerializableExtra(EXTR_MODEL);
		if(intentModel == null)
			intentModel = new CachedChapterModel();
		if (intentModel.cachedChapters != null
				&& intentModel.cachedChapters.size() > 0)
			courseid = intentModel.cachedChapters.get(0).courseid;
	}	

	/**
	 * @Description  初始化视频列表内容
	 */
	public void initView(){
		my_cacheNavi = (YSBNavigationBar) findViewById(R.id.my_cacheNavi);
						
		cached_listview = (ListView)findViewById(R.id.cached_listview);
				
		delete_indicator = (DeleteIndicatorView)findViewById(R.id.delete_indicator);
		
	}

	public void setViews() {
		adapter = new VideoAdapter(this);
		cached_listview.setAdapter(adapter);
	}

	public void setListener() {
		//导航栏左侧按钮
		my_cacheNavi.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//导航栏右侧按钮
		my_cacheNavi.enableRightTextView("编辑", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//初始不是编辑模式，点击编辑按钮进入编辑模式，按钮变为取消，但再次点击之后按钮变为编辑
				if(!EDIT_STATUS){
					my_cacheNavi.setRightText(Cancle);
					EDIT_STATUS = true;
					adapter.isInEditModue = EDIT_STATUS;
					adapter.notifyDataSetChanged();
					// In multiple-choice mode the ListView toggles a row's checked state on tap
					// before onItemClick runs, so browseSelections sees the updated count.
					cached_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					delete_indicator.setVisibility(View.VISIBLE);
					// Checks were cleared when edit mode was last left, so the counter starts at
					// zero.
					delete_indicator.setDeleteNumberText(0);
				}else{
					reSetChoices();	
				}			
			}
		});
		//点击列表播放视频或者编辑或者选中
		cached_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listview的item点击事件

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter flag mirrors EDIT_STATUS, so this chooses between playing the video
				// and updating the selection count.
				if(!adapter.isInEditModue){//如果不是编辑模式，则直接播放					
					CachedVideoModel item = (CachedVideoModel) adapter.getItem(position);
					String newPath = item.model.missionLocalDir + item.model.cachfilename;
					YXXVideoManager.playLocalVideo(FileCachedActivity.this, item.model);
				}else{
					browseSelections();									
				}
				
				 
			}
		});
		//已选视频 显示/隐藏  选中全部/选中部分 都会调这个方法 
		delete_indicator.setSelectAllCallback(new DeleteIndicatorView.SelectAllCallback() {
			
			@Override
			public void selectAll() {
				
				// Checks every row, so the count shown afterwards equals getCount().
				for(int i = 0 ; i < cached_listview.getCount() ; i++)
				{
					cached_listview.setItemChecked(i, true);
				}	
				delete_indicator.setDeleteNumberText( getCurrentNumofSelectedItems());
				
			}
			@Override
			public void disSelectAll() {
				for(int i = 0; i < cached_listview.getCount(); i++)
					cached_listview.setItemChecked(i, false);
				delete_indicator.setDeleteNumberText( getCurrentNumofSelectedItems());
				
			}
		});
		//点击删除按钮，出现确认提示后点击确认/取消回调该方法
		delete_indicator.setDeleteSelectionCallBack(new DeleteIndicatorView.DeleteSelectionCallBack() {
			
			@Override
			public void deleteSelection() {			
				//判断是否有选中任何item
				if(!isItemsBeSelected()){
					Toast.makeText(FileCachedActivity.this, "您还没有选中", Toast.LENGTH_SHORT).show();
				}else{
					deleteSelectItems();
				}
			}		
		});
	}
	
	public void refreshPage() {
		adapter.data.clear();
		CacheUtils v = new CacheUtils();
		// 4: 已缓存完成的视频
		List<VideoCacheModel> models = v.getModelsByCondition(courseid, 4);
		adapter.data.addAll(parseToAdapterModel(models));
		// The title is taken from the first item's course title.
		if(adapter.data.size() > 0){
			my_cacheNavi.setTitle(adapter.data.get(0).model.coursetitle);
			my_cacheNavi.setRightVisibility(View.VISIBLE);
		}
		else{
			my_cacheNavi.setTitle("已缓存(0)");
			my_cacheNavi.setRightVisibility(View.INVISIBLE);
			// Closes the page when nothing cached is left, for example after the last video was
			// deleted.
			finish();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * @Description 删除所有选中的item
	 * @return 始终返回false
	 */
	private boolean deleteSelectItems(){
		List<VideoCacheModel> cancelmissions = new ArrayList<VideoCacheModel>();
		// The array can keep entries whose value is false for rows that were unchecked again, so
		// each value is tested below.
		SparseBooleanArray selectedIdx = cached_listview.getCheckedItemPositions();
		int idxCount = selectedIdx.size();
		for (int i = 0; i < idxCount; i++) {
			// The key is a list position, used directly as an index into adapter.data. It must be
			// read before refreshPage clears that list.
			int idx = selectedIdx.keyAt(i);
			if (selectedIdx.get(idx)) { // 选中状态true
				cancelmissions.add(adapter.data.get(idx).model);
			}
		}
		showLoadingView("删除中...", 2000, new LoadingDialogManager.OnCancelListener() {
			
			@Override
			public void onTimeout() {
				// do nothing
				
			}
			
			@Override
			public void onCancel() {
				// do nothing
				
			}
		});
		// Deletion runs on this thread between showing and hiding the loading view.
		CacheUtils.deletCachMissions(cancelmissions);
		cached_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
		EDIT_STATUS = false;
		my_cacheNavi.setRightText(EDIT);
		adapter.isInEditModue = EDIT_STATUS;
		adapter.notifyDataSetChanged();

		
		// 重置所有选项
		reSetChoices();
		
		refreshPage();
		
		hideLoadingView();
		
		cached_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
		
		return false;
	}
	
	/**
	 * @Description 重新设置选项  调用的地方有两个，要么成功删除所选视频，要么就是再次点击导航栏右侧的“取消”按钮
	 */
	private void reSetChoices() {
		
		// Returns without touching the navigation bar or indicator if the views have not been
		// found yet.
		if(cached_listview == null)
		{
			return;
		}
			
		cached_listview.clearChoices();
		
		my_cacheNavi.setRightText(EDIT);
		
		EDIT_STATUS = false ;
				
		adapter.isInEditModue = EDIT_STATUS;
		
		adapter.notifyDataSetChanged();
		
		cached_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
		
		delete_indicator.setVisibility(View.GONE);
		
		delete_indicator.setChecked(false);
			
	}
	/**
	 * Wraps each cache record one-to-one in the same order, so list positions match the query
	 * order. A null list would throw in the for-each loop.
	 */
	public List<CachedVideoModel> parseToAdapterModel(
			List<VideoCacheModel> models) {
		List<CachedVideoModel> videos = new ArrayList<CachedVideoModel>();
		for (VideoCacheModel m : models) {
			videos.add(new CachedVideoModel(m));
		}

		return videos;
	}
	
	/**
	 * @Description 判断用户是否是选中item
	 * @return 选中了item返回true，否则返回false
	 */
	public boolean isItemsBeSelected(){
		if( cached_listview.getCheckedItemCount() == 0)
				return false;
		return true;
	}
	
	/**
	 * @Description 获取ListView可供选择的最大Item数
	 * @return Item数，为0表示ListView是空
	 */
	public int getMaxNumofItems(){
		return cached_listview.getCount();
	}
	
	/**
	 * @Description 返回当前所选item的数量
	 * @return 已选item的数量
	 */
	public int getCurrentNumofSelectedItems(){
				
		return cached_listview.getCheckedItemCount()  + 0;
	}
	
	/**
	 * @Description 检测当前所选Items，更改提示语、如果选中了所有的Items，设置delete_indicator为选中状态、如果由选中所有变为取消了一个则设置delete_indicator为未选中状态
	 * 
	 */
	private void browseSelections(){
		// Only acts in edit mode. It keeps the indicator's select-all checkbox consistent with the
		// actual number of checked rows.
		int maxNumofItems = getMaxNumofItems();
		int currentNumofSelectedItems = getCurrentNumofSelectedItems();
		if(EDIT_STATUS){
			// Example: with 5 rows all checked, the indicator is checked. Tapping one row off
			// gives 4 < 5, so the indicator is unchecked and the text shows 4.
			if(currentNumofSelectedItems < maxNumofItems){
				if(delete_indicator.isChecked())
						delete_indicator.setChecked(false);
			}else if(currentNumofSelectedItems == maxNumofItems){
				if(!delete_indicator.isChecked())
					delete_indicator.setChecked(true);
			}		
			delete_indicator.setDeleteNumberText(currentNumofSelectedItems);
		}	
	}
}
