/*
 * Shows the videos still being cached, lets the user start or pause them one at a time or all at
 * once, and lets them delete a selection in edit mode. refreshPage copies each live mission's
 * status into the cache database and rebuilds the adapter list from it. It also registers the
 * activity as the browser for each mission, so onMissionChange receives its updates. Worker
 * threads and download callbacks reach the UI only through sendUpdateMessage and UIHandler, which
 * refresh one row, the whole page or the toggle. Edit mode is held in EDIT_STATUS,
 * adapter.isInEditModue, the ListView choice mode and delete_indicator's visibility, and these
 * change together.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.model.NetResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CheckNetworkState;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.libs.NetHelper;
import pelrino.cn.libs.download.DownloadManager;
import pelrino.cn.libs.download.VideoDownloadLogicHelper;
import pelrino.cn.libs.download.interfaces.DownloadBrowserInterface;
import pelrino.cn.libs.download.interfaces.DownloadInterface;
import pelrino.cn.libs.download.model.Mission;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.videocache.util.CacheUtils;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.CachingChapterAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.interfaces.DownloadCallback;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.CachingVideoModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.DeleteIndicatorView;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.DownloadToggleView;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.NoWifiPromptDialog;
import pelrino.cn.yaoxuexi_new.component.videoplayer.net.YXXCourseWebHelper;

public class FileCachingActivity extends BaseActivity implements DownloadBrowserInterface {
	/**
	 * True while in edit mode. The right button, reSetChoices and deleteSelectItems each set it
	 * together with adapter.isInEditModue, the choice mode and delete_indicator, so change all of
	 * them at once.
	 */
	public boolean EDIT_STATUS = false;
	public final String EDIT = "编辑";
	public final String Cancle = "取消";
	public YSBNavigationBar my_cacheNavi;
	public ListView caching_listview;
	public CachingChapterAdapter adapter;
	public DownloadToggleView toggle_ll;
	public DeleteIndicatorView delete_indicator;
	/**
	 * Created and started in onCreate before setViews hands it to the adapter, so setViews must
	 * not run earlier; onDestroy stops it and sets it to null.
	 */
	public BaseTimer timer=null;
	/**
	 * Used only by refreshPage to register this activity as a mission browser; the other download
	 * calls go through DownloadManager.getInstance() directly.
	 */
	public DownloadInterface downloadInterface=DownloadManager.getInstance();
	
	public UIHandler uiHandler=new UIHandler(this);
	
	public NetHelper netHelper;
	public NetHelper.OnNetworkStateChangeListener onNetworkChangeListener;

	/**
	 * 初始化View
	 */
	public void initView() {
		this.my_cacheNavi = (YSBNavigationBar) findViewById(R.id.my_cacheNavi);
		this.caching_listview = (ListView) findViewById(R.id.cached_listview);
		this.toggle_ll = (DownloadToggleView) findViewById(R.id.toggle_ll);
		this.delete_indicator = (DeleteIndicatorView) findViewById(R.id.delete_indicator);
	}

	/**
	 * Needs initView to have found the views and timer to be set, because the adapter takes the
	 * timer reference when it is built. When a download finishes, the adapter's callback reloads
	 * the whole page.
	 */
	public void setViews() {
		my_cacheNavi.setTitle("正在缓存");
		my_cacheNavi.setDefaultColorBar();
		adapter = new CachingChapterAdapter(this, this.timer,new DownloadCallback() {
			@Override
			public void onFinish() {
				//如果下载完了，就刷新一下
				LogUtil.LogMsg(FileCachingActivity.class, "、、、、、、、、、、、、、downlaoded");
				refreshPage();
			}
		});
		caching_listview.setAdapter(adapter);
	}

	/**
	 * 设置事件
	 */
	public void setListener() {
		my_cacheNavi.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, FileCachingActivity.class);
				FileCachingActivity.this.finish();
				g.a.b(v, FileCachingActivity.class);
			}
		});
		// Toggles edit mode. Entering it hides the download toggle, switches to multiple choice
		// and shows the delete bar with a count of 0. Leaving it shows the toggle again, and
		// reSetChoices undoes the rest.
		my_cacheNavi.enableRightTextView(EDIT, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, FileCachingActivity.class);
				if (!EDIT_STATUS) {
					my_cacheNavi.setRightText(Cancle);
					EDIT_STATUS = true;
					toggle_ll.setVisibility(View.GONE);
					adapter.isInEditModue=EDIT_STATUS;
					adapter.notifyDataSetChanged();
					caching_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					delete_indicator.setVisibility(View.VISIBLE);
					delete_indicator.setDeleteNumberText(0);
				} else {
					toggle_ll.setVisibility(View.VISIBLE);
					reSetChoices();
				}
				g.a.b(v, FileCachingActivity.class);
			}
		});
		
		// The network check comes before the edit-mode branch, so with no network even ticking
		// rows in edit mode is refused. In normal mode a tap switches that row's mission between
		// running and paused.
		caching_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				g.a.c(view, FileCachingActivity.class);
				if(!CheckNetworkState.hasNetWork(FileCachingActivity.this)){
					CheckNetworkState.setNetWork(FileCachingActivity.this);
					g.a.d(view, FileCachingActivity.class);
					return ;
				}
				if(!adapter.isInEditModue){
					// Held as a final local so the network and dialog callbacks below can use it
					// after this method returns.
					final VideoCacheModel cacheModel=adapter.getDataSets().get(position).dbModel;
					Mission mission = DownloadManager.getInstance().getMission(adapter.getDataSets().get(position).dbModel.cachfilename);
					// A mission whose status is 4 is left alone; rows with no mission go on to
					// changeDownloadMisssionState, which deletes their database record.
					if(mission!=null&&mission.missionStatus==4){
						g.a.d(view, FileCachingActivity.class);
						return;
					}
					// The no-network and cancel callbacks are empty, so those outcomes do nothing.
					// Mobile data asks first, and declining in the dialog pauses this mission.
					NetHelper.netWorkStateWorkFlow(FileCachingActivity.this, new NetHelper.OnNetStateCallback() {
						@Override
						public void onNoNetWork() {

						}

						@Override
						public void onWifi() {
							changeDownloadMisssionState(cacheModel);
						}

						@Override
						public void onMobileData() {
							new NoWifiPromptDialog(FileCachingActivity.this, new NoWifiPromptDialog.CallBackListener() {
								@Override
								public void onOk() {
									changeDownloadMisssionState(cacheModel);
								}
								@Override
								public void onCancle() {
									DownloadManager.getInstance().pauseDownloadMission(cacheModel.cachfilename);
								}
							}).show();
						}

						@Override
						public void onCancle() {

						}
					});

				}else{
					//edit mode
					browseSelections();
				}
				g.a.d(view, FileCachingActivity.class);
			}
		});
		
		toggle_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, FileCachingActivity.class);
				// Clicks within 1500 ms of the last one are ignored, so a double tap cannot start
				// and then stop everything.
				if (FastClickDetectUtil.isFastClick(1500)){
					LogUtil.LogMsg(getClass(), "fast click in 1500milliseconds");
					g.a.b(v, FileCachingActivity.class);
					return ;
				}
				if(!CheckNetworkState.hasNetWork(FileCachingActivity.this)){
					CheckNetworkState.setNetWork(FileCachingActivity.this);
					g.a.b(v, FileCachingActivity.class);
					return ;
				}
				// Checked means "start all" and unchecked means "stop all"; refreshPage sets this
				// meaning. The toggle flips only after the action runs, so cancelling the
				// mobile-data dialog leaves it unchanged.
				if (toggle_ll.isChecked()) {
					//通过网络状态判断档次开启全部下载任务
					NetHelper.netWorkStateWorkFlow(FileCachingActivity.this, new NetHelper.OnNetStateCallback() {
						@Override
						public void onNoNetWork() {

						}

						@Override
						public void onWifi() {
							startAll();
							toggle_ll.toggle();
						}

						@Override
						public void onMobileData() {
							new NoWifiPromptDialog(FileCachingActivity.this, new NoWifiPromptDialog.CallBackListener() {
								@Override
								public void onOk() {
									startAll();
									toggle_ll.toggle();
								}

								@Override
								public void onCancle() {

								}
							}).show();

						}

						@Override
						public void onCancle() {

						}
					});

				} else {
					stopAll();
					toggle_ll.toggle();
				}
				g.a.b(v, FileCachingActivity.class);
			}
		});
		
		delete_indicator.setSelectAllCallback(new DeleteIndicatorView.SelectAllCallback() {
			
			@Override
			public void selectAll() {
				// Ticks or unticks every row the ListView reports, then shows the resulting count;
				// in choice mode none the count stays 0.
				for(int i=0;i<caching_listview.getCount();i++){
					caching_listview.setItemChecked(i, true);
				}
				delete_indicator.setDeleteNumberText(getCurrentNumofSelectedItems());
			}
			
			@Override
			public void disSelectAll() {
				for(int i=0;i<caching_listview.getCount();i++){
					caching_listview.setItemChecked(i, false);
				}
				delete_indicator.setDeleteNumberText(getCurrentNumofSelectedItems());
			}
		});
		
		delete_indicator.setDeleteSelectionCallBack(new DeleteIndicatorView.DeleteSelectionCallBack() {
			
			@Override
			public void deleteSelection() {
				// Deletes only when at least one row is ticked; otherwise a short toast is shown.
				if(isItemsBeSelected()){
					deleteSelectItems();
				}else{
					Toast.makeText(FileCachingActivity.this, "您还没有选中", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 开始所有的下载任务
	 */
	private void startAll() {
		// The CDN requests finish later, so the logged time covers only issuing them, not the
		// restarts. Rows with no mission are skipped.
		long start=System.currentTimeMillis();
		List<CachingVideoModel> list=adapter.getDataSets();
		for(int i=0;i<list.size();i++){
			final VideoCacheModel video=list.get(i).dbModel;
			Mission mission=DownloadManager.getInstance().getMission(video.cachfilename);
			if(mission!=null){
				// Each mission needs a fresh CDN URL before it is restarted. The callback fetches
				// the mission again by name and skips it if it no longer exists; chapterid must parse as
				// an int, or this throws before any request is sent.
				YXXCourseWebHelper.getCdnUrl(Integer.parseInt(video.chapterid), (CoreFuncReturn funcReturn) -> {
					NetResultModel result=new NetResultModel();
					result.setModelByJson(funcReturn.tag+"");
					Mission currentMission=DownloadManager.getInstance().getMission(video.cachfilename);
					if(currentMission==null) return;
					// An empty reply keeps the mission's old fileUrl and still restarts it; a
					// non-empty one replaces the URL on both the mission and the row's model.
					if(!TextUtils.isEmpty((String) result.data)){
						String url=currentMission.fileUrl=(String) result.data;
						video.videourl=url;
					}
					DownloadManager.getInstance().startDownloadMission(video.cachfilename);
					adapter.updateSingleRow(caching_listview,video.cachfilename);
					// Besides the direct row update above, the row is refreshed again through the
					// handler message, posted from the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							sendUpdateMessage(MSG_REFRESH_SINGLE_ITEM, video.cachfilename);
						}
					});
				});
			}
		}
		long end=System.currentTimeMillis();
		LogUtil.LogMsg("start:"+start+"  /  end :"+end+"   gap ---"+(end-start)+"millis second");
	}

	/**
	 * 停止所有的下载任务
	 */
	private void stopAll(){
		// Copies the list so the worker thread walks a snapshot; refreshPage clears and refills
		// the adapter's list and would change it mid-loop otherwise.
		final List<CachingVideoModel> list=new ArrayList<CachingVideoModel>(adapter.getDataSets());
		new Thread(){
			@Override
			public void run() {
				for(int i=0;i<list.size();i++){
					VideoCacheModel video=list.get(i).dbModel;
					DownloadManager.getInstance().pauseDownloadMission(video.cachfilename);
					// Sets only the in-memory model to 3 so the row redraws as paused; the
					// database is updated on the next refreshPage.
					video.status=3;
					sendUpdateMessage(MSG_REFRESH_SINGLE_ITEM, video.cachfilename);
					//检查是否还有状态为2的任务，没有的话就恢复开关状态
					if(i==list.size()-1){
						boolean isTheSwitchOn=false;
						for(int y=0;y<list.size();y++){
							if(list.get(y).dbModel.status==2){
								isTheSwitchOn=true;
								break;
							}
						}
						if(!isTheSwitchOn){
							sendUpdateMessage(MSG_RESET_TOGGLE, true);
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * 从启动一个特定下载模型
	 * @param video Mission相关联的model
	 */
	private void changeDownloadMisssionState( VideoCacheModel video) {
		// With a live mission, the helper switches its state and the callback redraws just that
		// row. Without one, only the database record is removed, and the list updates on the next
		// refreshPage.
		Mission mission=DownloadManager.getInstance().getMission(video.cachfilename);
		if(mission!=null){
			VideoDownloadLogicHelper.onMissionClick_stateChange(video, () -> sendUpdateMessage(MSG_REFRESH_SINGLE_ITEM, video.cachfilename));
		}else{
			//不存在就吧这个数据库缓存删除
			CacheUtils.deletCachMissionFromDB(video);
		}
	}

	/**
	 * 刷新页面数据，获取数据库当前正在缓存的数据，遍历并且加入到adapter中，
	 * 根据mission的状态更新toggle的状态
	 */
	public void refreshPage(){
		long start=System.currentTimeMillis();
		// An empty caching list closes the screen, so onResume and each finished download can end
		// this activity.
		List<VideoCacheModel> list=CacheUtils.getCachingList();
		//如果是空，就退出页面
		if(null==list||list.size()==0){//close
			finish();
			return;
		}
		// Starts checked and is cleared if any mission has status 2. Example: statuses 3, 2, 3
		// leave it unchecked, so the next click stops all.
		toggle_ll.setChecked(true);
		for(VideoCacheModel cacheModel:list){
			Mission mission = DownloadManager.getInstance().getMission(cacheModel.cachfilename);
			if(mission != null){
				// Writes each live mission's status into the database before the list is read
				// again, so list2 and the adapter rows carry current statuses.
				CacheUtils.updateCacheStatusByMissionName(mission.missionKey, mission.missionStatus);
				if(mission!=null&&mission.missionStatus==2){
					toggle_ll.setChecked(false);
				}
			}
		}
		List<VideoCacheModel> list2=CacheUtils.getCachingList();
		//刚才还有，现在空了，隐藏右侧按钮
		if(list2.size()==0){
			my_cacheNavi.setRightVisibility(View.INVISIBLE);
		}else{
			my_cacheNavi.setRightVisibility(View.VISIBLE);
		}
		// The same list object is cleared and refilled, not replaced, so the adapter keeps its
		// reference to it.
		adapter.getDataSets().clear();
		for(VideoCacheModel cacheModel:list2){
			adapter.getDataSets().add(new CachingVideoModel(cacheModel));
			// Registers this activity for each row's mission so onMissionChange is called as that
			// mission changes.
			downloadInterface.registerBrowser(cacheModel.cachfilename, this);
		}
		adapter.notifyDataSetChanged();
		long end=System.currentTimeMillis();
		LogUtil.LogMsg("start:"+start+"  /  end :"+end+"   gap ---"+(end-start)+"millis second");
	}
	
	@Override
	public void onResume() {
		e.a.e(FileCachingActivity.class.getName());
		super.onResume();
		// Reloads on every resume so downloads that changed while the screen was hidden show up,
		// and closes the screen if none remain.
		refreshPage();
		e.a.f(FileCachingActivity.class.getName());
	}
	
	/**
	 * 刷新全部
	 */
	public static final int MSG_REFRESH_ALL_ITEMS=38;
	/**
	 * 刷新mission 状态对应的单个item
	 */
	public static final int MSG_REFRESH_SINGLE_ITEM=39;
	/**
	 * 恢复开关状态
	 */
	public static final int MSG_RESET_TOGGLE=40;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(FileCachingActivity.class.getName());

		super.onCreate(savedInstanceState);
		// The timer must exist before setViews builds the adapter with it.
		this.timer=new TickTimer(1000L);
		this.timer.start();
		setContentView(R.layout.activity_file_caching);
		this.initView();
		this.setListener();
		this.setViews();
		this.netHelper = new NetHelper(this);
		this.netHelper.registerNetworkReceiver();
		// When the reported state is 0, the connection is checked again, and all downloads are
		// paused only if there really is none.
		this.onNetworkChangeListener = (state) -> {
			if (state == 0) {
				if (!NetHelper.isNetworkConnected(FileCachingActivity.this)) {
					stopAll();
				}
			}
		};
		this.netHelper.addNetworkChangeListener(this.onNetworkChangeListener);


		e.a.b(FileCachingActivity.class.getName());

	}
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and can touch views; it reads the outer activity's fields directly.
	 */
	class UIHandler extends Handler{
		public WeakReference<FileCachingActivity> ctx;
		public UIHandler(FileCachingActivity ctx){
			this.ctx=new WeakReference<FileCachingActivity>(ctx);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH_ALL_ITEMS:
				refreshPage();
				break;
			case MSG_REFRESH_SINGLE_ITEM:
				// An empty or null mission name is skipped, but the timing is still logged.
				String missionName=(String)msg.obj;
				long start=System.currentTimeMillis();
				if(!TextUtils.isEmpty(missionName)){
					adapter.updateSingleRow(caching_listview,missionName);
				}
				long ebd=System.currentTimeMillis();
				LogUtil.LogMsg(missionName+"  耗时 ："+(ebd-start)+" millis second");
				break;
			case MSG_RESET_TOGGLE:
				// msg.obj must be a Boolean here; stopAll sends true.
				boolean isOn=(Boolean)msg.obj;
				if(null!=toggle_ll){
					toggle_ll.setChecked(isOn);
				}
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMissionChange(Mission mission) {
		if(null==mission){
			return;
		}
		LogUtil.LogMsg(String.valueOf(mission));
		int status=mission.missionStatus;
		if(status==4){
			CacheUtils.updateCacheStatusByMissionName(mission.missionKey, status);
			sendUpdateMessage(MSG_REFRESH_ALL_ITEMS, null);
			LogUtil.LogMsg(" missionkey is :"+mission.missionKey+"");
		}else{
			LogUtil.LogMsg(" missionkey is :"+mission.missionKey+"");
			// Matches rows by cachfilename against missionKey, so every row whose name equals the
			// key gets the new status.
			for(int i=0;i<adapter.getDataSets().size();i++){
				LogUtil.LogMsg(adapter.getDataSets().get(i).dbModel.cachfilename+"  "+mission.missionKey);
				if(adapter.getDataSets().get(i).dbModel.cachfilename.equals(mission.missionKey)){
					adapter.getDataSets().get(i).dbModel.status=mission.missionStatus;
				}
			}
			sendUpdateMessage(MSG_REFRESH_SINGLE_ITEM, mission.missionKey);//单个刷新
		}
	}
	
	/**
	 * Message.obtain takes a message from the shared pool. Worker threads can call this, and the
	 * work then runs in UIHandler on the main thread.
	 */
	private void sendUpdateMessage(int type, Object order) {
		Message msg = Message.obtain();
		msg.what = type;
		msg.obj = order;
		uiHandler.sendMessage(msg);
	}
	
	public boolean isItemsBeSelected(){
		return caching_listview.getCheckedItemCount() != 0;
	}
	
	public int getCurrentNumofSelectedItems(){
		// getCheckedItemCount returns 0 when the choice mode is none, so outside edit mode this is
		// 0.
		return 0+caching_listview.getCheckedItemCount();
	}
	
	public int getMaxNumofItems(){
		return caching_listview.getCount();
	}
	/**
	 * Keeps the select-all mark in step with the ticked rows. Example: with 5 rows, 5 ticked marks
	 * it and 4 ticked clears it. The bar always shows the current count.
	 */
	private void browseSelections(){
		int maximumSelectable = getMaxNumofItems();
		int currentSelections = getCurrentNumofSelectedItems();
		if(EDIT_STATUS){
			if(currentSelections<maximumSelectable){
				if(delete_indicator.isChecked()) delete_indicator.setChecked(false);
			}else if(currentSelections==maximumSelectable){
				if(!delete_indicator.isChecked()) delete_indicator.setChecked(true);
			}
			delete_indicator.setDeleteNumberText(currentSelections);
		}
	}
	
	/**
	 * 删掉选中的条目，不管成功失败，刷新页面，option should reset as well, choice mode should reset as well,
	 * @return 总是返回false
	 */
	@SuppressWarnings("unchecked")
	private boolean deleteSelectItems(){
		LoadingDialogManager.mInstance.showLoadingDialog(this);
		
		List<VideoCacheModel> modelsToDelete = new ArrayList<VideoCacheModel>();
		// Checked positions are used as adapter indexes, which relies on the ListView having no
		// header rows. Entries whose value is false were ticked and then unticked, so they are
		// skipped.
		SparseBooleanArray selections = caching_listview.getCheckedItemPositions();
		if(selections==null) return false;
		for(int selec = 0; selec<selections.size(); selec++){
			int index = selections.keyAt(selec);
			if(selections.get(index)) modelsToDelete.add(adapter.getDataSets().get(index).dbModel);
		}
		// After the database delete this leaves edit mode and calls refreshPage, which closes the
		// screen if nothing remains to cache.
		CacheUtils.deletCachMissions(modelsToDelete);
		caching_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
		
		//调用函数刷新当前list
		EDIT_STATUS = false;
		my_cacheNavi.setRightText(EDIT);
		//退出编辑模式
		adapter.isInEditModue = EDIT_STATUS;
		adapter.notifyDataSetChanged();
		toggle_ll.setVisibility(View.VISIBLE);
		reSetChoices();
		refreshPage();
		
		LoadingDialogManager.mInstance.dismissDialog();
		caching_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
		return false;
	}
	/**
	 * Does nothing if the list or toggle is null. Otherwise it clears the ticks before setting
	 * choice mode none, and hides and unmarks the delete bar.
	 */
	private void reSetChoices(){
		if(caching_listview==null|| toggle_ll==null) return ;
		if(caching_listview!=null) caching_listview.clearChoices();
		my_cacheNavi.setRightText(EDIT);
		EDIT_STATUS = false;
		adapter.isInEditModue = EDIT_STATUS;
		adapter.notifyDataSetChanged();
		caching_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
		delete_indicator.setVisibility(View.GONE);
		delete_indicator.setChecked(false);
	}

	/**
	 * Unregisters the network receiver and stops the tick timer that the adapter was given.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(this.netHelper != null) {
			this.netHelper.unRegisterBroadCast();
		}
		if(timer!=null){
			timer.stop();
			timer=null;
		}
	}
}
