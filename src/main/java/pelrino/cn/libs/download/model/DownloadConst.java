/*
 * Holds the download module's shared constants: the mission and thread limits, the config-file
 * suffix, the cache directories under AppConfig.videoCachePath, and the integer mission states
 * with their display text.
 */
package pelrino.cn.libs.download.model;

import java.io.File;

import pelrino.cn.config.AppConfig;

/**
 * Title: DownloadConst
 * <p/>
 * Description: 下载常量类
 */

public class DownloadConst {

    //最大任务数
    public static final int MAX_MISSION = 1;
    //最大线程数
    public static final int MAX_MISSION_THREADS = 1;

    //任务配置文件后缀
    public static final String MISSION_CONFIG_SUFFIX = ".cfg";

    //默认下载文件路径
    public static final String DOWNLOAD_LOCAL_relative_DIR_default = "cache_file";
    /**
     * Computed once when the class loads. For example, with videoCachePath "/x" it is
     * "/x/cache_file/", with a trailing separator.
     */
    public static final String DOWNLOAD_LOCAL_absolute_DIR_default = AppConfig.videoCachePath + File.separator + DOWNLOAD_LOCAL_relative_DIR_default + File.separator;
    //下载任务配置文件路径
    public static final String DOWNLOAD_LOCAL_relative_DIR_CFG = "cache_cfg";

    /**
     * Ends with a separator, so DownloadHelper.getMissionCfgPath and readCfgFromDir append file
     * names to it directly.
     */
    public static final String DOWNLOAD_CONFIG_absolute_DIR =AppConfig.videoCachePath + File.separator + DOWNLOAD_LOCAL_relative_DIR_CFG + File.separator;

    //任务状态
    public static final int MISSION_STATUS_unknown = 0;
    /**
     * Stored in Mission.missionStatus. DownloadThread keeps writing only while the status equals
     * downloading, and saveConfig refuses missions in the delete state.
     */
    public static final int MISSION_STATUS_ready = 1;
    public static final int MISSION_STATUS_downloading = 2;
    public static final int MISSION_STATUS_pause = 3;
    public static final int MISSION_STATUS_finish = 4;
    public static final int MISSION_STATUS_delete = 5;

    /**
     * Maps a status code to its lowercase name for Mission.toString. Any code outside 0 to 5
     * yields the empty string.
     */
    public static String getMissionStatusText(int status) {
        String statustext = "";
        switch (status) {
            case MISSION_STATUS_unknown:
                statustext= "unknown";
                break;
            case MISSION_STATUS_ready:
                statustext= "ready";
                break;
            case MISSION_STATUS_downloading:
                statustext= "downloading";
                break;
            case MISSION_STATUS_pause:
                statustext= "pause";
                break;
            case MISSION_STATUS_finish:
                statustext= "finish";
                break;
            case MISSION_STATUS_delete:
                statustext= "delete";
                break;
        }
        return statustext;
    }

}
