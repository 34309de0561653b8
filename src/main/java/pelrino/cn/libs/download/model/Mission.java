/*
 * Holds one download mission as public fields. DownloadHelper persists it as JSON, and
 * DownloadThread updates its status and positions in place. toString shows every field plus a
 * computed progress percentage.
 */
package pelrino.cn.libs.download.model;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.DecimalUtil;
import pelrino.cn.libs.download.util.DownloadHelper;

/**
 * Title: Mission
 * <p/>
 * Description: 下载任务
 */

public class Mission extends BaseMission{
    public String missionKey = "";//任务id

    public int missionStatus = DownloadConst.MISSION_STATUS_unknown;//任务状态

    public String fileUrl = "";//文件下载地址
    public String localFileName = "";//本地压缩文件名
    public String localFileNameUnCompressed = "";//本地未压缩文件名
    public String localAbsoluteDir = "";//本地文件下载路径

    public int fileLength = 0;
    public int missionThreadNums = 0;//任务线程数
    /**
     * Parallel to currentPosList by thread index: thread i covers startPosList[i] up to
     * startPosList[i+1], and currentPosList[i] is how far it has written.
     */
    public List<Integer> startPosList = new ArrayList<Integer>();//任务线程开始位置
    public List<Integer> currentPosList = new ArrayList<Integer>();//队列下载完成位置
    public boolean isEncrypted = false;//文件文否需要压缩


    @Override
    public String toString() {
        return "Mission[ "
                + "\n missionKey=" + missionKey
                + "\n, localFileName=" + localFileName
                + "\n, missionStatus=" + DownloadConst.getMissionStatusText(missionStatus)
                + "\n, fileLength=" + fileLength
                + "\n, fileUrl=" + fileUrl
                + "\n, localAbsoluteDir=" + localAbsoluteDir
                + "\n, progress=" + DecimalUtil.formatMoney(DownloadHelper.getMissionProgress(this)) + "%"
                + "\n, missionThreadNums=" + missionThreadNums
                + "\n, startPosList=" + startPosList
                + "\n, currentPosList=" + currentPosList
                + "\n, isEncrypted=" + isEncrypted
                + "\n ]";
    }
}
