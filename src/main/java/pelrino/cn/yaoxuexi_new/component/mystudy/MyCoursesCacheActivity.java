/*
 * Shows cached course videos: a dashboard for downloads still in progress and a list of finished
 * downloads grouped by course, with an edit mode for deleting them. refreshPage reads both lists
 * from CacheUtils and lets setCachingViews fill the dashboard and setCachedViews rebuild the
 * grouped rows. It then sets the hint, section label and edit button. A TickTimer started in
 * onResume and stopped in onPause calls onTick, which polls currentMission for progress and
 * refreshes the page when the mission reaches status 4. In edit mode the selection is the list's
 * checked rows plus the dashboard's own checkbox; browseSelections keeps the select-all bar in
 * step, and deleteSelectItems removes the chosen records and leaves edit mode.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.libs.download.DownloadManager;
import pelrino.cn.libs.download.model.Mission;
import pelrino.cn.libs.download.util.DownloadHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.main.receivers.NetConnectChangeReceiver;
import pelrino.cn.videocache.util.CacheUtils;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.CachedChapterAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.CachedChapterModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.DeleteIndicatorView;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.DownloadDashboardView;

public class MyCoursesCacheActivity extends BaseActivity implements TimerInterface{

	private DeleteIndicatorView delete_indicator;
	private DownloadDashboardView dashboardView;
	private TextView cached_label;
	private ListView cached_listview;
	private YSBNavigationBar my_cacheNavi;
	private List<VideoCacheModel> cachedlist;
	private List<VideoCacheModel> cachingList;
	private CachedChapterAdapter adapter;
	/**
	 * The same list object the adapter was built with; setCachedViews clears and refills it in
	 * place, so notifyDataSetChanged is enough to show new rows.
	 */
	private List<CachedChapterModel> adapterlist = new ArrayList<CachedChapterModel>();
	/**
	 * Written only by setCachingViews when the caching list is non-empty and read by onTick on
	 * every tick; with an empty caching list it keeps its previous value.
	 */
	private Mission currentMission;
	private NetConnectChangeReceiver netConnectChangeReceiver;
	private TextView hint;
	/**
	 * Set to null in onDestroy; onResume and onPause call it without a null check.
	 */
	private BaseTimer timer = new TickTimer(1000);
	//是否为编辑状态
	private boolean EDIT_STATUS = false;

	private final String EDIT = "编辑";
	private final String Cancle = "取消";
	/**
	 * Updated only when the caching list is non-empty; an empty list hides the dashboard instead
	 * of resetting this count.
	 */
	private int cachingNum = 0; //缓存数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_courses_cache);
		initView();
		setViews();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// addTicker runs after refreshPage, so the activity is registered even when
		// setCachingViews has just unregistered it for lack of a running mission; onTick then
		// returns early while currentMission is null.
		refreshPage();
		timer.start();
		timer.addTicker(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		timer.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.destroy();
			timer = null;
		}
	}

	public void initView() {
		my_cacheNavi = (YSBNavigationBar) findViewById(R.id.my_cacheNavi);
		dashboardView = (DownloadDashboardView) findViewById(R.id.dashboardView);
		hint = (TextView) findViewById(R.id.hint);
		cached_listview = (ListView) findViewById(R.id.cached_listview);
		cached_label = (TextView) findViewById(R.id.cached_label);
		delete_indicator = (DeleteIndicatorView) findViewById(R.id.delete_indicator);
		adapter = new CachedChapterAdapter(this, adapterlist);
	}

	public void setViews() {
		my_cacheNavi.setTitle("我的缓存");
		// Fills adapterlist before the adapter is set on the list; onResume calls refreshPage
		// again right after creation.
		refreshPage();
		cached_listview.setAdapter(adapter);
	}

	public void setListener() {

		my_cacheNavi.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyCoursesCacheActivity.this.finish();
			}
		});

		my_cacheNavi.enableRightTextView(EDIT, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Entering edit mode turns on the dashboard's selector, switches the list to
				// multiple choice and shows the delete bar at a count of zero; leaving goes
				// through reSetChoices, which undoes each of these.
				if(!EDIT_STATUS)
				{
					//进入编辑状态
					my_cacheNavi.setRightText(Cancle);
					EDIT_STATUS = true;
					dashboardView.setSelectorVisiblity(true);
					adapter.isInEditModue = EDIT_STATUS;
					adapter.notifyDataSetChanged();
					cached_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					delete_indicator.setVisibility(View.VISIBLE);
					delete_indicator.setDeleteNumberText(0);
				}
				else
				{
					//取消编辑模式
					reSetChoices();
				}
			}
		});

		cached_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// In edit mode the multiple-choice ListView has already flipped the tapped row's
				// checked state, so browseSelections only recounts and updates the delete bar.
				if (!adapter.isInEditModue) {
					CachedChapterModel model = (CachedChapterModel) adapter.getItem(arg2);
					Intent intent = new Intent();
					intent.putExtra("extra_model", model);
					intent.setClass(MyCoursesCacheActivity.this, FileCachedActivity.class);
					startActivity(intent);
				} else {
					browseSelections();
				}
			}
		});

		dashboardView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//非编辑状态下
				if(!EDIT_STATUS)
				{
					// Outside edit mode the dashboard opens the in-progress screen, but only when
					// the last non-empty caching list held items; in edit mode it acts as one
					// extra checkable item.
					if(cachingNum==0)
					{
						return;
					}
					Intent intent = new Intent();
					intent.setClass(MyCoursesCacheActivity.this, FileCachingActivity.class);
					startActivity(intent);
				}
				else
				{
					dashboardView.toggle();
					browseSelections();
				}
			}

		});

		delete_indicator.setSelectAllCallback(new DeleteIndicatorView.SelectAllCallback() {

			@Override
			public void selectAll() {
				dashboardView.setChecked(true);
				// Marks every list row and the dashboard; the shown count includes the dashboard
				// only when it is visible, as getCurrentNumofSelectedItems decides.
				for (int i = 0; i < cached_listview.getCount(); i++) {
					cached_listview.setItemChecked(i, true);
				}
				delete_indicator.setDeleteNumberText(getCurrentNumofSelectedItems());
			}

			@Override
			public void disSelectAll() {
				dashboardView.setChecked(false);
				for (int i = 0; i < cached_listview.getCount(); i++) {
					cached_listview.setItemChecked(i, false);
				}
				delete_indicator.setDeleteNumberText(getCurrentNumofSelectedItems());
			}
		});

		delete_indicator.setDeleteSelectionCallBack(new DeleteIndicatorView.DeleteSelectionCallBack() {

			@Override
			public void deleteSelection() {
				if (!isItemsBeSelected()) {
					Toast.makeText(MyCoursesCacheActivity.this, "您还没有选中", Toast.LENGTH_SHORT).show();
				} else {
					deleteSelectItems();
				}
			}
		});
	}

	// 删除勾选的项目
	private boolean deleteSelectItems() {
		//需要通过dashboard的勾选状态来判断是否需要删除全部正在缓存
		if(dashboardView.isChecked())
		{
			//删除正在缓存的数据
			List<VideoCacheModel>cachingList = CacheUtils.getCachingList();
			// The dashboard stands for the whole caching list, so a checked dashboard removes each
			// in-progress mission from DownloadManager by its file name and then deletes their
			// records.
			for(VideoCacheModel model:cachingList)
			{
				DownloadManager.getInstance().deleteDownloadMission(model.cachfilename);
			}
			CacheUtils.deletCachMissions(cachingList);
		}
		List<VideoCacheModel> all_modelList = new ArrayList<VideoCacheModel>();
		SparseBooleanArray sp = cached_listview.getCheckedItemPositions();
		for (int k = 0; k < sp.size(); k++) {
			int key = sp.keyAt(k);
			// Unchecked rows can stay in the array with a false value, so the flag is tested. Each
			// checked position indexes adapter.data and contributes all records of that course:
			// rows 0 and 2 holding 3 and 1 records give 4 records to delete.
			boolean flag = sp.get(key);
			if (flag) {
				//当前选中的章节对应的所有节
				List<VideoCacheModel> smallist = adapter.data.get(key).cachedChapters;
				all_modelList.addAll(smallist);
			}
		}
		showLoadingView("删除中...", 2000L, new LoadingDialogManager.OnCancelListener() {

			@Override
			public void onTimeout() {
			}

			@Override
			public void onCancel() {
			}
		});
		CacheUtils.deletCachMissions(all_modelList);
		// Leaves edit mode directly and again through reSetChoices, then refreshPage rebuilds both
		// lists from CacheUtils so the deleted items disappear.
		cached_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
		EDIT_STATUS = false;
		my_cacheNavi.setRightText(EDIT);
		adapter.isInEditModue = EDIT_STATUS;
		//取消所有的选择
		reSetChoices();
		adapter.notifyDataSetChanged();
		refreshPage();
		hideLoadingView();
		return false;
	}

	private void refreshPage() {
		// Both helpers run before the visibility checks and handle null themselves; null from
		// either source is then treated like an all-empty page.
		cachingList = CacheUtils.getCachingList();
		cachedlist = CacheUtils.getCachedList();
		setCachingViews(cachingList);
		setCachedViews(cachedlist);
		if (cachingList == null || cachedlist == null) {
			my_cacheNavi.setRightVisibility(View.INVISIBLE);
			cached_label.setVisibility(View.GONE);
			dashboardView.setVisibility(View.GONE);
			cached_listview.setVisibility(View.GONE);
			hint.setVisibility(View.VISIBLE);
		} else {
			// The "all empty" branch hides everything; otherwise the list, hint and edit button are
			// restored, while the dashboard and label are reset by the other calls.
			if (cachingList.size() + cachedlist.size() == 0) {
				my_cacheNavi.setRightVisibility(View.INVISIBLE);
				cached_label.setVisibility(View.GONE);
				dashboardView.setVisibility(View.GONE);
				cached_listview.setVisibility(View.GONE);
				hint.setVisibility(View.VISIBLE);
			} else {
				my_cacheNavi.setRightVisibility(View.VISIBLE);
				cached_listview.setVisibility(View.VISIBLE);
				hint.setVisibility(View.GONE);
			}
			// The label between the two sections shows only when both have items: 2 caching and 0
			// cached leaves it hidden while the list and dashboard stay visible.
			if (cachingList.size() > 0 && cachedlist.size() > 0) {
				cached_label.setVisibility(View.VISIBLE);
			} else {
				cached_label.setVisibility(View.GONE);
			}
		}
	}

	private void setCachedViews(List<VideoCacheModel> cachedlist) {
		if (cachedlist == null || cachedlist.size() == 0) {
			adapterlist.clear();
			adapter.notifyDataSetChanged();
		} else {
			adapterlist.clear();
			new DBPicker();
			//筛选出courseid
			ArrayList<String> course_id_list = new ArrayList<String>();
			// Collects distinct course ids in first-seen order: records of courses A, B, A give
			// [A, B] and so two rows.
			for (VideoCacheModel model : cachedlist) {
				if(!course_id_list.contains(model.courseid))
				{
					course_id_list.add(model.courseid);
				}
			}
			for (String string : course_id_list) {
				// Each row re-queries the records of one course; number is how many come back, and
				// title, image and id come from the first one. A course whose query returns
				// nothing gets no row.
				List<VideoCacheModel> modellist = CacheUtils.getModelsByCondition(string, 4);
				CachedChapterModel item_model = new CachedChapterModel();
				if (modellist.size() != 0) {
					item_model.number = modellist.size();
					item_model.chaptername = modellist.get(0).coursetitle;
					item_model.courseurl = modellist.get(0).courseimgurl;//修改后的url使用课为单位
					item_model.courseid = modellist.get(0).courseid;
					item_model.cachedChapters = modellist;
					adapterlist.add(item_model);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void setCachingViews(List<VideoCacheModel> cachingList) {
		if (cachingList == null || cachingList.size() == 0) {
			dashboardView.setVisibility(View.GONE);
		} else {
			dashboardView.setVisibility(View.VISIBLE);
			this.cachingNum = cachingList.size();
			dashboardView.setCachingNum(this.cachingNum + "");
			// With no running mission the first caching entry is shown as paused and ticks are
			// dropped. Otherwise ticks are registered and the name and image come from the record
			// matching the mission's local file name, keeping the previous ones when none matches.
			currentMission = DownloadManager.getInstance().getCurrentDownloadingMission();
			//正在缓存中没有下载
			if (currentMission == null) {
				VideoCacheModel model = cachingList.get(0);
				dashboardView.setCachingMissionName(model.title);
				dashboardView.setCachingProgress("已暂停");
				dashboardView.setCachingProgressTextColor(R.color.yaomaimai_nav);
				dashboardView.setImageMask(3);//未下载 显示完全透明
				dashboardView.setCachingImage(model.videologo);
				timer.unregisterTicker(this);
			} else {
				//当前正在下载 注册状态
				timer.addTicker(this);
				dashboardView.setCachingProgressTextColor(R.color.T3);
				VideoCacheModel model = CacheUtils.getModelsByFilename(currentMission.localFileName);
				if (model != null) {
					dashboardView.setCachingMissionName(model.title);
					if (!TextUtils.isEmpty(model.videologo))
					{
						dashboardView.setCachingImage(model.videologo);
					}
				}
				dashboardView.setImageMask(2);//正在下载 显示遮罩
			}
		}
	}

	private void reSetChoices() {
		//view正在使用，有可能导致异常崩溃
		if(cached_listview==null||dashboardView==null)
		{
			return;
		}
		// Clears the list's checks before switching to CHOICE_MODE_NONE and unchecks both the
		// dashboard and the select-all bar, so the next edit session starts with nothing selected.
		EDIT_STATUS = false;
		dashboardView.setChecked(false);
		dashboardView.setSelectorVisiblity(false);
		delete_indicator.setVisibility(View.GONE);
		delete_indicator.setChecked(false);
		cached_listview.clearChoices();
		adapter.isInEditModue = EDIT_STATUS;
		adapter.notifyDataSetChanged();
		my_cacheNavi.setRightText(EDIT);
		cached_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
	}

	// 判断是否有勾选项目
	public boolean isItemsBeSelected() {
		// With no checked rows, a checked dashboard alone still counts as a selection, so the
		// in-progress downloads can be deleted by themselves.
		int i = cached_listview.getCheckedItemCount();
		if (i == 0) {
			//如果是下载的正在缓存  && 勾选状态
			return dashboardView.isChecked();
		}
		return true;
	}

	public int getMaxNumofItems() {
		int i = cached_listview.getCount();
		// The visible dashboard counts as one selectable item: 3 rows plus the dashboard give 4.
		if (dashboardView.getVisibility() == View.VISIBLE) {
			i += 1;
		}
		return i;
	}

	public int getCurrentNumofSelectedItems() {
		int i = cached_listview.getCheckedItemCount();
		if (dashboardView.getVisibility() == View.VISIBLE && dashboardView.isChecked()) {
			i += 1;
		}
		return i;
	}

	private void browseSelections() {
		int maxNumofItems = getMaxNumofItems();
		int currentNumofItems = getCurrentNumofSelectedItems();


		if(EDIT_STATUS)
		{
			// Keeps select-all checked exactly when every item is selected: with a maximum of 4,
			// selecting 3 unchecks it and selecting 4 checks it.
			if (currentNumofItems < maxNumofItems) {
				if (delete_indicator.isChecked()) {
					delete_indicator.setChecked(false);
				}
			} else if (currentNumofItems == maxNumofItems && !delete_indicator.isChecked()) {
				delete_indicator.setChecked(true);
			}

			delete_indicator.setDeleteNumberText(currentNumofItems);
		}

	}

	@Override
	public void onTick() {
		LogUtil.LogMsg(this.getClass(), "................");
		// Nothing to poll until setCachingViews has found a running mission.
		if (currentMission == null) {
			return;
		}
		//这个下载的状态
		switch (currentMission.missionStatus) {
			// Status 2 updates the percentage and name on each tick; status 4 shows the final
			// percentage and rebuilds the page, which re-reads the current mission and both lists;
			// other statuses leave the dashboard unchanged.
			case 2:
				dashboardView.setCachingProgress("已缓存"+ DecimalUtil.FormatMoney(DownloadHelper.getMissionProgress(currentMission)) + "%");
				VideoCacheModel model = CacheUtils.getModelsByFilename(currentMission.localFileName);
				if (model != null) {
					dashboardView.setCachingMissionName(model.title);
				}
				break;
			case 4:
				//下载完成
				dashboardView.setCachingProgress("已缓存"+ DecimalUtil.FormatMoney(DownloadHelper.getMissionProgress(currentMission)) + "%");
				refreshPage();
				break;
			default:
				break;
		}
	}

}
