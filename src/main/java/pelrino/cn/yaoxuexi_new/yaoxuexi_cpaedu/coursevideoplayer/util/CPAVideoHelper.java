package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;
import java.util.Locale;

import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPAChapterModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.net.CPAEduCourseWebHelper;

/**
 * 继续教育课程播放的辅助方法：学习进度判断、学习时长上报、时间文字
 */
public class CPAVideoHelper {
	/** 播放中定时上报、切换章节前上报：只上报学习时长 */
	public static final int UPLOAD_PROGRESS = 9394;

	public static boolean isAllChaptersFinished() {
		List<CPAChapterModel> chapters = CPAVideoInstance.mInstance.getChapterList();
		return chapters != null && chapters.size() > 0
				&& CPAVideoInstance.mInstance.getFinishNum() >= chapters.size();
	}

	/**
	 * 下一章是否已解锁（按顺序学习）
	 */
	public static boolean isNextAvailable() {
		return CPAVideoInstance.mInstance.getCurrentIndex() + 1 <= CPAVideoInstance.mInstance.getMaxIndex();
	}

	/**
	 * 章节在列表中的位置，找不到时为 0
	 */
	public static int getVideoIndexByChapterId(String chapterId, List<CPAChapterModel> chapters) {
		if (chapterId == null || chapters == null)
			return 0;
		for (int i = 0; i < chapters.size(); i++) {
			if (chapterId.equals(chapters.get(i).chapterid))
				return i;
		}
		return 0;
	}

	/**
	 * 毫秒转 “时:分:秒”，如 3725000 为 "01:02:05"
	 */
	public static String getVideoTimeText(int ms) {
		int s = ms / 1000;
		int min = s / 60;
		s = s % 60;
		int hour = min / 60;
		min = min % 60;
		return String.format(Locale.US, "%02d:%02d:%02d", hour, min, s);
	}

	/**
	 * 当前章节看完：上报学习时长并标记学完
	 */
	public static void uploadWatchInfo() {
		upload(true, null);
	}

	/**
	 * 上报当前章节的学习时长
	 *
	 * @param uploadType {@link #UPLOAD_PROGRESS}
	 */
	public static void uploadWatchInfo(int uploadType, WatchInfoCallbackListener listener) {
		upload(false, listener);
	}

	private static void upload(final boolean finished, final WatchInfoCallbackListener listener) {
		CPAChapterModel chapter = CPAVideoInstance.mInstance.getCurrentChapter();
		final int index = CPAVideoInstance.mInstance.getCurrentIndex();
		if (chapter == null) {
			if (listener != null)
				listener.onCallback();
			return;
		}
		CPAEduCourseWebHelper.recordWatchInfo(CPAVideoInstance.mInstance.courseId, chapter.chapterid,
				CPAVideoInstance.mInstance.getWatchedSeconds(), finished, new IModelResultListener() {
					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}

					@Override
					public void onSuccess(String code, Object model, List list, String msg, String extra) {
						if (finished)
							CPAVideoInstance.mInstance.onChapterFinished(index);
						if (listener != null)
							listener.onCallback();
					}

					@Override
					public void onFail(String code, String msg, String extra) {
						if (listener != null)
							listener.onCallback();
					}

					@Override
					public void onError(String msg) {
						if (listener != null)
							listener.onCallback();
					}
				});
	}

	public interface WatchInfoCallbackListener {
		void onCallback();
	}
}
