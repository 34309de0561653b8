package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.libs.custom_video_player.models.VideoInfo;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPAChapterModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPAVideoTimeModel;

/**
 * 继续教育课程播放的共享状态：章节列表、当前章节及其播放列表、已学完的章节数、
 * 按顺序学习时已解锁到的章节（maxIndex）、当前章节的学习时长。
 * 状态变化时通知所有监听者（播放器、章节列表、标题栏、播放页）
 */
public class CPAVideoInstance {
	/** 数据刷新（学习进度等） */
	public static final int CHANGE_DATA = 0;
	/** 当前章节改变，播放列表已更新 */
	public static final int CHANGE_PLAY_LIST = 6969;

	public static CPAVideoInstance mInstance = new CPAVideoInstance();

	public Context mContext;
	public int courseId;
	public List<CPAChapterModel> chapterList;
	public int currentIndex = -1;
	public int finishNum = 0;
	public int maxIndex = 0;
	/** 已解锁的最后一章上次学习的时长（秒） */
	public int maxIndexWatchTime = 0;
	/** 切换章节后自动跳到的位置（毫秒），0 为从头播放 */
	public int autoPlayPosition = 0;
	public ArrayList<VideoInfo> currentPlayList;
	public List<OnCPAVideoDataChangeListener> listeners = new ArrayList<OnCPAVideoDataChangeListener>();

	/** 当前章节已累计的学习时长（毫秒，不含正在计时的这一段） */
	public long watchedMillis = 0;
	/** 本段计时的开始时间 */
	public long startTime = 0;
	public boolean videoPaused = true;

	public CPAVideoInstance initData(Context context, List<CPAChapterModel> chapters, int courseId) {
		this.mContext = context;
		this.chapterList = chapters;
		this.courseId = courseId;
		this.currentIndex = -1;
		this.finishNum = 0;
		this.maxIndex = 0;
		this.maxIndexWatchTime = 0;
		this.autoPlayPosition = 0;
		this.currentPlayList = null;
		resetWatchTime();
		return this;
	}

	public CPAVideoInstance setFinishNum(int finishNum) {
		this.finishNum = finishNum;
		return this;
	}

	public CPAVideoInstance setMaxIndex(int maxIndex) {
		this.maxIndex = maxIndex;
		return this;
	}

	public void initMaxIndexWatchTime(int watchTime) {
		this.maxIndexWatchTime = watchTime;
	}

	/**
	 * 重新开始计算学习时长；有上次观看记录时，切换到该章节后从记录的位置续播
	 */
	public CPAVideoInstance initVideoWatchTime(CPAVideoTimeModel model) {
		autoPlayPosition = model != null ? model.endTime * 1000 : 0;
		resetWatchTime();
		return this;
	}

	private void resetWatchTime() {
		watchedMillis = 0;
		startTime = System.currentTimeMillis();
		videoPaused = true;
	}

	/**
	 * 切换当前章节，并生成该章节的播放列表（片头广告 + 正片）
	 */
	public void setCurrentIndex(int index) {
		if (chapterList == null || index < 0 || index >= chapterList.size())
			return;
		currentIndex = index;
		CPAChapterModel chapter = chapterList.get(index);
		ArrayList<VideoInfo> playList = new ArrayList<VideoInfo>();
		if (chapter.adurl != null && chapter.adurl.length() > 0) {
			VideoInfo adVideoInfo = new VideoInfo();
			adVideoInfo.sourceUrl = chapter.adurl;
			adVideoInfo.isAd = true;
			adVideoInfo.duration = 5000;
			playList.add(adVideoInfo);
		}
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.sourceUrl = chapter.videourl;
		videoInfo.isAd = false;
		videoInfo.duration = chapter.videotime * 1000;
		playList.add(videoInfo);
		currentPlayList = playList;
		notifyDataChange(CHANGE_PLAY_LIST);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public List<CPAChapterModel> getChapterList() {
		return chapterList;
	}

	public CPAChapterModel getCurrentChapter() {
		if (chapterList == null || currentIndex < 0 || currentIndex >= chapterList.size())
			return null;
		return chapterList.get(currentIndex);
	}

	public int getFinishNum() {
		return finishNum;
	}

	public int getMaxIndex() {
		return maxIndex;
	}

	public int getAutoPlayPosition() {
		return autoPlayPosition;
	}

	public ArrayList<VideoInfo> getCurrentPlayList() {
		return currentPlayList;
	}

	/**
	 * 当前是否在播放最后一章
	 */
	public boolean isCurrentPlayingMaxIndex() {
		return chapterList == null || currentIndex >= chapterList.size() - 1;
	}

	/**
	 * 从头播放下一章
	 */
	public void playNext() {
		if (isCurrentPlayingMaxIndex())
			return;
		initVideoWatchTime(null);
		setCurrentIndex(currentIndex + 1);
	}

	/**
	 * 开始（或继续）计时
	 */
	public void setCurrentStartTime() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * 暂停时把这一段的时长累计起来，继续播放时重新开始计时
	 */
	public void setVideoPaused(boolean paused) {
		long now = System.currentTimeMillis();
		if (paused && !videoPaused) {
			watchedMillis += now - startTime;
		} else if (!paused) {
			startTime = now;
		}
		videoPaused = paused;
	}

	/**
	 * 当前章节的学习时长（秒），包括上次在已解锁的最后一章学习的时长
	 */
	public int getWatchedSeconds() {
		long millis = watchedMillis + (videoPaused ? 0 : System.currentTimeMillis() - startTime);
		int seconds = (int) (millis / 1000);
		if (currentIndex == maxIndex)
			seconds += maxIndexWatchTime;
		return seconds;
	}

	/**
	 * 某章节学完：学完的是已解锁的最后一章时，学完章节数加一并解锁下一章
	 */
	public void onChapterFinished(int index) {
		if (chapterList == null || index != maxIndex)
			return;
		if (finishNum <= maxIndex)
			finishNum = Math.min(maxIndex + 1, chapterList.size());
		if (maxIndex < chapterList.size() - 1) {
			maxIndex++;
			maxIndexWatchTime = 0;
		}
		notifyDataChange(CHANGE_DATA);
	}

	public void addOnCPAVideoDataChangeListener(OnCPAVideoDataChangeListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	private void notifyDataChange(int changeCode) {
		for (OnCPAVideoDataChangeListener listener : new ArrayList<OnCPAVideoDataChangeListener>(listeners)) {
			listener.onDataChange(changeCode);
		}
	}

	/**
	 * 离开播放页时清空，监听者一并移除
	 */
	public void reset() {
		listeners.clear();
		mContext = null;
		chapterList = null;
		currentIndex = -1;
		finishNum = 0;
		maxIndex = 0;
		maxIndexWatchTime = 0;
		autoPlayPosition = 0;
		currentPlayList = null;
		resetWatchTime();
	}
}
