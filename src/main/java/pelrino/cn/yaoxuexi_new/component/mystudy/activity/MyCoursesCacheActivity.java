/*
 * Shows the user's video caches in two sections: refreshPage reads the unfinished and finished
 * lists from CacheUtils, setCachingViews fills the dashboard row for unfinished downloads, and
 * setCachedViews groups finished ones by course into adapterlist for the ListView. A one-second
 * TickTimer runs from onResume to onPause and calls onTick, which redraws the running mission's
 * percentage and reloads the page at status 4. The right navigation text toggles an edit mode in
 * which the dashboard and list rows become selectable. browseSelections keeps the delete
 * indicator's count and select-all check in step, and deleteSelectItems removes the chosen caches
 * before reSetChoices returns to browse mode.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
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
import pelrino.cn.videocache.util.CacheUtils;
import pelrino.cn.yaoxuexi_new.component.mystudy.adapter.CachedChapterAdapter;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.CachedChapterModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.DeleteIndicatorView;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.DownloadDashboardView;

/**
 * 我的缓存
 */

public class MyCoursesCacheActivity extends BaseActivity implements TimerInterface
{

	public YSBNavigationBar my_cacheNavi;
	public DownloadDashboardView dashboardView;
	public TextView hint;
	public ListView cached_listview;
	public CachedChapterAdapter adapter;
	public DeleteIndicatorView delete_indicator;
	/**
	 * Right-button texts: EDIT while browsing, Cancle while selecting; reSetChoices and
	 * deleteSelectItems put EDIT back.
	 */
	public final String EDIT = "编辑";
	public final String Cancle = "取消";

	/**
	 * Snapshots taken by refreshPage; a null list is treated as an empty page.
	 */
	public List<VideoCacheModel> cachingList;
	public List<VideoCacheModel> cachedlist;
	public LinearLayout cached_label;

	// 已缓存List<CachedChapterModel>
	public List<CachedChapterModel> adapterlist = new ArrayList<CachedChapterModel>();
	// 更新进度条用
	public Mission currentMission;
	/**
	 * Ticks every 1000 ms once started; onDestroy destroys it and sets the field to null.
	 */
	public BaseTimer timer = new TickTimer(1000L);
	/**
	 * True while selecting; adapter.isInEditModue mirrors it and is set before each
	 * notifyDataSetChanged so rows draw their selectors.
	 */
	public boolean EDIT_STATUS = false;

	/**
	 * Set only by setCachingViews when the unfinished list is non-empty; the dashboard click
	 * handler reads it.
	 */
	public int cachingNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		String betch_1 = MyCoursesCacheActivity.class.getName();
		e.a.a(betch_1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_courses_cache);
		// initView must run before setListener, because the listeners attach to the views it looks
		// up.
		initView();
		setListener();
		String betch_1_ = MyCoursesCacheActivity.class.getName();
		e.a.b(betch_1_);
	}

	@Override
	public void onPause()
	{
		String betch_2 = MyCoursesCacheActivity.class.getName();
		e.a.g(betch_2);
		super.onPause();
		// Ticking stops while the page is hidden; onResume starts it again.
		timer.stop();
		String betch_2_ = MyCoursesCacheActivity.class.getName();
		e.a.h(betch_2_);
	}

	@Override
	public void onResume()
	{
		String betch_3 = MyCoursesCacheActivity.class.getName();
		e.a.e(betch_3);
		super.onResume();
		// Reload first so currentMission is current before ticks begin.
		refreshPage();
		timer.start();
		timer.addTicker(this);
		String betch_3_ = MyCoursesCacheActivity.class.getName();
		e.a.f(betch_3_);
	}

	/**
	 * In edit mode only, ticks the select-all check exactly when every selectable item is chosen.
	 * For example, with the dashboard visible and three course rows, max is 4: checking all four
	 * ticks it, and unchecking one gives 3 and clears it.
	 */
	private void browseSelections()
	{
		int max = getMaxNumofItems();
		int checked = getCurrentNumofSelectedItems();

		if (EDIT_STATUS)
		{
			if (checked < max)
			{
				if (delete_indicator.isChecked())
				{
					delete_indicator.setChecked(false);
				}
			}
			else if (checked == max)
			{
				if (!delete_indicator.isChecked())
				{
					delete_indicator.setChecked(true);

				}
			}
			// The count is refreshed even when the check state did not change.
			delete_indicator.setDeleteNumberText(checked);
		}
	}

	/**
	 * Deletes the selection, leaves edit mode and reloads. A checked dashboard row stands for
	 * every unfinished cache, and each checked course row contributes all of its cachedChapters.
	 * It returns false on every path.
	 */
	private boolean deleteSelectItems()
	{

		// 首行 选中则删除全部正在缓存的任务
		if (dashboardView.isChecked())
		{
			// Read afresh, so it reflects the store now rather than the last refreshPage snapshot;
			// each mission is removed by cache file name before the records are dropped.
			List<VideoCacheModel> cachingLists = CacheUtils.getCachingList();
			for (VideoCacheModel model : cachingLists)
			{
				// 删除下载信息 里的缓存文件
				DownloadManager.getInstance()
						.deleteDownloadMission(model.cachfilename);
			}
			// 删除正在下载缓存
			CacheUtils.deletCachMissions(cachingLists);
		}

		// 获取选中的条目，遍历删除视频
		List<VideoCacheModel> deleteData = new ArrayList<VideoCacheModel>();
		// Rows unchecked after being checked stay in this array mapped to false, so only true
		// entries are taken; keys are adapter positions into adapter.data.
		SparseBooleanArray checkedIds = cached_listview.getCheckedItemPositions();
		for (int i = 0; i < checkedIds.size(); i++)
		{
			int key = checkedIds.keyAt(i);
			boolean value = checkedIds.get(key);
			if (value)
			{
				deleteData.addAll(adapter.data.get(key).cachedChapters);
			}
		}
		showLoadingView("", 2000L, new LoadingDialogManager.OnCancelListener()
		{

			@Override
			public void onTimeout()
			{

			}

			@Override
			public void onCancel()
			{

			}
		});
		CacheUtils.deletCachMissions(deleteData);
		// 设置回正常的选中状态
		cached_listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
		this.EDIT_STATUS = false;
		my_cacheNavi.setRightText(EDIT);

		// 数据刷新
		adapter.isInEditModue = this.EDIT_STATUS;
		// Clears every check and selector; refreshPage then rebuilds both sections so the deleted
		// courses disappear.
		reSetChoices();
		adapter.notifyDataSetChanged();
		refreshPage();
		hideLoadingView();
		return false;
	}

	/**
	 * Returns the page to browse mode. It does nothing before initView has found the list and
	 * dashboard.
	 */
	private void reSetChoices()
	{
		if (cached_listview != null && dashboardView != null)
		{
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
	}

	/**
	 * Reloads both lists and decides which sections show. If either list is null or both are
	 * empty, only the hint is shown and the edit button is hidden. The cached label appears only
	 * when both sections have entries; for example, 2 unfinished and 0 finished shows the
	 * dashboard but no label.
	 */
	private void refreshPage()
	{
		// 已缓存部分
		cachingList = CacheUtils.getCachingList();
		cachedlist = CacheUtils.getCachedList();

		// Both setters run before the null check and handle a null list themselves.
		setCachingViews(cachingList);
		setCachedViews(cachedlist);

		if (cachingList == null || cachedlist == null)
		{
			my_cacheNavi.setRightVisibility(View.INVISIBLE);
			cached_label.setVisibility(View.GONE);
			dashboardView.setVisibility(View.GONE);
			cached_listview.setVisibility(View.GONE);
			hint.setVisibility(View.VISIBLE);
			return;
		}
		int cachingNum = cachingList.size();
		int cachedNum = cachedlist.size();

		// 全部数量为零
		int ponits = cachingNum + cachedNum;
		if (ponits == 0)
		{
			my_cacheNavi.setRightVisibility(View.INVISIBLE);
			cached_label.setVisibility(View.GONE);
			dashboardView.setVisibility(View.GONE);
			cached_listview.setVisibility(View.GONE);
			hint.setVisibility(View.VISIBLE);
		}
		else
		{
			my_cacheNavi.setRightVisibility(View.VISIBLE);
			cached_listview.setVisibility(View.VISIBLE);
			hint.setVisibility(View.GONE);
		}
		if (cachingList.size() > 0 && cachedlist.size() > 0)
		{

			cached_label.setVisibility(View.VISIBLE);
		}
		else
		{
			cached_label.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one row per course from the finished caches. Course ids are collected in first-seen
	 * order without duplicates, so entries for courses A, B, A give [A, B]. Each course's chapters
	 * are then fetched again with condition 4, and courses with no result are skipped. A row holds
	 * that list, its size, and the title, image url and id of its first entry.
	 */
	private void setCachedViews(List<VideoCacheModel> dataList)
	{

		if (dataList == null || dataList.size() == 0)
		{
			adapterlist.clear();

		}
		else
		{
			adapterlist.clear();
			DBPicker picker = new DBPicker();
			List<String> courseIdList = new ArrayList<String>();
			for (VideoCacheModel modle : dataList)
			{
				if (!courseIdList.contains(modle.courseid))
				{
					courseIdList.add(modle.courseid);
				}
			}
			for (String courseid : courseIdList)
			{
				List<VideoCacheModel> lists = CacheUtils.getModelsByCondition(courseid, 4);
				// 组装adapter层数据
				CachedChapterModel model = new CachedChapterModel();
				if (lists.size() == 0)
				{// 没有已缓存完成的章节，就不显示这个课程了
					continue;
				}
				model.number = lists.size();
				model.chaptername = lists.get(0).coursetitle;
				model.courseurl = lists.get(0).courseimgurl;
				model.courseid = lists.get(0).courseid;
				model.cachedChapters = lists;
				adapterlist.add(model);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void setCachingViews(List<VideoCacheModel> dataList)
	{
		if (dataList == null || dataList.size() == 0)
		{
			dashboardView.setVisibility(View.GONE);
		}
		else
		{
			dashboardView.setVisibility(View.VISIBLE);
			// Kept in the field for the dashboard click handler.
			cachingNum = dataList.size();
			dashboardView.setCachingNum(cachingNum + "");
			// 更换warning图片
			currentMission = DownloadManager.getInstance().getCurrentDownloadingMission();
			// With no running mission, the first queued entry is shown with empty progress, and
			// this activity stops receiving ticks because onTick would return at once.
			if (currentMission == null)
			{
				// 如果没有正在下载的 显示队列中的第一个，图片显示警告图
				VideoCacheModel model = dataList.get(0);
				dashboardView.setCachingMissionName(model.title);
				dashboardView.setCachingProgress("");
				dashboardView.setCachingProgressTextColor(R.color.yaomaimai_nav);
				dashboardView.setImageMask(3);
				dashboardView.setCachingImage(model.videologo);
				timer.unregisterTicker(this);

			}
			else
			{
				// 显示正在后台下载的mission.name,百分比
				timer.addTicker(this);
				dashboardView.setCachingProgressTextColor(R.color.T3);// 字体颜色还原
				// The running mission is matched to its record by local file name; with no match,
				// the previous title and image stay.
				VideoCacheModel model = CacheUtils.getModelsByFilename(currentMission.localFileName);
				if (model != null)
				{
					dashboardView.setCachingMissionName(model.title);
					if (!TextUtils.isEmpty(model.videologo))
					{
						dashboardView.setCachingImage(model.videologo);
					}
				}
				dashboardView.setImageMask(2);
			}
		}
	}

	/**
	 * The dashboard row counts as one when visible and checked, plus the list's checked rows;
	 * browseSelections compares this with getMaxNumofItems.
	 */
	public int getCurrentNumofSelectedItems()
	{
		int total = 0;
		if (dashboardView.getVisibility() == View.VISIBLE)
		{
			if (dashboardView.isChecked())
			{
				total = +1;
			}
		}
		total = total + cached_listview.getCheckedItemCount();
		return total;

	}

	/**
	 * Every list row plus one for a visible dashboard, e.g. 3 rows with the dashboard shown gives
	 * 4.
	 */
	public int getMaxNumofItems()
	{
		int total = cached_listview.getCount();
		if (dashboardView.getVisibility() == View.VISIBLE)
		{
			total = total + 1;
		}
		return total;
	}

	public void initView()
	{
		my_cacheNavi = (YSBNavigationBar) findViewById(R.id.my_cacheNavi);
		dashboardView = (DownloadDashboardView) findViewById(R.id.dashboardView);
		hint = (TextView) findViewById(R.id.hint);
		cached_listview = (ListView) findViewById(R.id.cached_listview);
		cached_label = (LinearLayout) findViewById(R.id.cached_label);
		delete_indicator = (DeleteIndicatorView) findViewById(R.id.delete_indicator);
		// The adapter wraps adapterlist itself, so in-place refills only need
		// notifyDataSetChanged.
		adapter = new CachedChapterAdapter(MyCoursesCacheActivity.this, adapterlist);

		my_cacheNavi.setTitle("");
		my_cacheNavi.setDefaultColorBar();
		cached_listview.setAdapter(adapter);
	}

	/**
	 * True when any row or the dashboard is checked; unlike getCurrentNumofSelectedItems, it
	 * ignores the dashboard's visibility.
	 */
	public boolean isItemsBeSelected()
	{
		int checked = cached_listview.getCheckedItemCount();
		if (checked != 0 || dashboardView.isChecked())
			return true;
		else
			return false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (timer != null)
		{
			timer.destroy();
			timer = null;
		}
	}

	/**
	 * Uses currentMission as set by the last setCachingViews. Status 2 redraws the percentage and
	 * title; status 4 shows the final percentage and calls refreshPage, which moves to the next
	 * mission or hides the dashboard. Other statuses change nothing.
	 */
	@Override
	public void onTick()
	{
		LogUtil.LogMsg(MyCoursesCacheActivity.class, "................");
		if (currentMission == null)
		{
			return;
		}
		switch (currentMission.missionStatus)
		{
		case 2:
			// The progress from DownloadHelper is formatted by DecimalUtil.formatMoney and
			// followed by a percent sign.
			dashboardView.setCachingProgress(new StringBuilder( "").append(DecimalUtil.formatMoney(DownloadHelper.getMissionProgress(currentMission))).append("%").toString());
			VideoCacheModel model = CacheUtils.getModelsByFilename(currentMission.localFileName);
			if (model != null)
			{
				dashboardView.setCachingMissionName(model.title);
			}
			break;
		case 4:// 缓存完成，刷新界面
			dashboardView.setCachingProgress(new StringBuilder( "").append(DecimalUtil.formatMoney(DownloadHelper.getMissionProgress(currentMission))).append("%").toString());
			refreshPage();
			break;
		}

	}

	/**
	 * Wires back, edit toggle, row clicks, dashboard clicks and the delete indicator's two
	 * callbacks.
	 */
	public void setListener()
	{
		my_cacheNavi.setLeftListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				g.a.a(v, MyCoursesCacheActivity.class);
				finish();
				g.a.b(v, MyCoursesCacheActivity.class);
			}
		});
		my_cacheNavi.enableRightTextView(EDIT, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				g.a.a(v, MyCoursesCacheActivity.class);
				// 编辑按钮对界面进行如下改动
				if (!EDIT_STATUS)
				{
					// The adapter flag is set before the refresh, multiple choice lets rows be
					// checked, and the indicator starts at zero.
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
					// The same teardown used after a delete, with nothing removed.
					reSetChoices();
					// 取消按钮对界面进行如下改动
				}
				g.a.b(v, MyCoursesCacheActivity.class);
			}
		});
		cached_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				g.a.c(view, MyCoursesCacheActivity.class);
				// Outside edit mode, a row opens FileCachedActivity with its CachedChapterModel
				// under extra_model. In edit mode, the ListView has already toggled the row's
				// check before calling this, so only the indicator needs updating.
				if (!adapter.isInEditModue)
				{
					CachedChapterModel model = (CachedChapterModel) adapter.getItem(position);
					Intent intent = new Intent();
					intent.putExtra("extra_model", model);
					intent.setClass(MyCoursesCacheActivity.this, FileCachedActivity.class);
					startActivity(intent);
				}
				else
				{
					browseSelections();
				}
				g.a.d(view, MyCoursesCacheActivity.class);
			}
		});
		dashboardView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				g.a.a(v, MyCoursesCacheActivity.class);
				// Outside edit mode, FileCachingActivity opens only when there are unfinished
				// caches and the user is logged in; otherwise login is requested with code 9001.
				// Each early return makes the same g.a.b call as the normal path.
				if (!EDIT_STATUS)
				{
					if (cachingNum == 0)
					{
						g.a.b(v, MyCoursesCacheActivity.class);
						return;
					}

					if (!YSBAuthManager.isLogin())
					{
						YSBAuthManager.enterLogin(MyCoursesCacheActivity.this, 9001);
						g.a.b(v, MyCoursesCacheActivity.class);
						return;
					}

					Intent intent = new Intent();
					intent.setClass(MyCoursesCacheActivity.this, FileCachingActivity.class);
					startActivity(intent);

				}
				else
				{ // 选择框
					// In edit mode the dashboard acts as one checkbox for all unfinished caches.
					dashboardView.toggle();
					browseSelections();
				}
				g.a.b(v, MyCoursesCacheActivity.class);
			}
		});
		delete_indicator.setSelectAllCallback(new DeleteIndicatorView.SelectAllCallback()
		{

			@Override
			public void selectAll()
			{
				// Checks the dashboard and every row, then shows the resulting count; disSelectAll
				// mirrors this with false.
				dashboardView.setChecked(true);
				for (int i = 0; i < cached_listview.getCount(); i++)
				{
					cached_listview.setItemChecked(i, true);
				}
				delete_indicator.setDeleteNumberText(getCurrentNumofSelectedItems());
			}

			@Override
			public void disSelectAll()
			{
				dashboardView.setChecked(false);
				for (int i = 0; i < cached_listview.getCount(); i++)
				{
					cached_listview.setItemChecked(i, false);
				}
				delete_indicator.setDeleteNumberText(getCurrentNumofSelectedItems());
			}

		});
		delete_indicator.setDeleteSelectionCallBack(new DeleteIndicatorView.DeleteSelectionCallBack()
		{

			@Override
			public void deleteSelection()
			{
				// Deleting needs at least one checked item; otherwise a short toast is shown and
				// nothing changes.
				if (!isItemsBeSelected())
				{
					Toast.makeText(MyCoursesCacheActivity.this, "您还没有选中", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					deleteSelectItems();
				}
			}
		});

	}

}
