package pelrino.cn.libs.download.interfaces;

import java.util.List;
import java.util.Map;

import pelrino.cn.libs.download.model.Mission;

/**
 * Title: DownloadInterface
 * <p/>
 * Description: 下载接口
 */

public interface DownloadInterface {
    /**
     * 设置最大任务数
     * @param maxMissionNum
     */
    void setMaxMissionNum(int maxMissionNum);

    /**
     * 获取最大缓存任务数
     * @return
     */
    int getMaxMissionNum();

    /**
     * 是否开始任务的多线程处理
     * @param multithread
     */
    void setMultiThreadEnable(boolean multithread);

    /**
     * 是否支持多线程方式
     * @return
     */
    boolean isSupportMultiThread();

    /**
     * 添加下载任务
     * @param missionkey 任务ID
     * @param fileUrl  下载地址
     * @param localAbsoluteDir 本地下载路径
     * @param localFileName 本地文件名
     * @param isEncrypted 文件文否需要压缩
     */
    Mission addDownloadMission(String missionkey, String fileUrl, String localAbsoluteDir, String localFileName, boolean isEncrypted);

    /**
     * 开始下载任务
     * @param missionKey 任务ID
     */
    Mission startDownloadMission(String missionKey);

    /**
     * 暂停下载任务
     * @param missionKey
     */
    Mission pauseDownloadMission(String missionKey);

    /**
     * 删除下载任务
     * @param missionKey 任务ID
     */
    boolean deleteDownloadMission(String missionKey);

    /**
     * 获取任务
     * @param missionKey 任务ID
     * @return
     */
    Mission getMission(String missionKey);

    /**
     * 获取任务集合
     * @param missionKeyList
     * @return
     */
    Map<String, Mission> getMissions(List<String> missionKeyList);

    /**
     * 获取当前任务列表的下载优先级最高的那个任务
     * @return
     */
    Mission getAWaitingMission();

    /**
     *  获取正在下载的任务，即currentMissionList第一个任务
     * @return
     */
    Mission getCurrentDownloadingMission();

    /**
     * 注册监听回调-监听某任务
     * @param missionKey 任务ID
     * @param browser  DownloadBrowserInterface对象
     */
    boolean registerBrowser(String missionKey, DownloadBrowserInterface browser);

    /**
     * 取消监听某任务
     * @param missionKey  任务ID
     * @param browser  DownloadBrowserInterface对象
     */
    boolean unregisterBrowser(String missionKey, DownloadBrowserInterface browser);

    /**
     * 取消某回调的所有的任务监听
     * @param browser  DownloadBrowserInterface对象
     */
    boolean unregisterBrowser(DownloadBrowserInterface browser);
}
