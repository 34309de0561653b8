package pelrino.cn.yaocaigou.component.ycgvideo.model;

import com.eltetor.core.BaseModel;

import unnamed.StringUtils;

/**
 * 类描述：视频播放信息记录 - 分析统计用
 */

public class YCGVideoPlayInfo extends BaseModel {
    /**视频在线id*/
    public int videoOnlineId;

    /**
     * 打开时间
     * 准备播放时刻 到 播放器加载完毕时 耗费的时长
     * */
    public int openTime;

    /**播放次数*/
    public int playCnt = 0;

    /**
     * 本次播放时间段 起始点 相对于 视频本身播放时间的位置；
     * 单位：秒（精确到毫秒）
     * 说明：得到该数值节点后，向下取整， 即为本次记录的起始点
     * */
    public int startTime;

    /**离开事件*/
    public String leaveEvent;

    /**播放时长*/
    public int playTime;

    /**
     * 离开时间
     * 单位 秒
     * */
    public int leaveTime;

    /**
     * Debug form of the record. The field order here does not matter to the upload, which builds
     * its own map.
     */
    @Override
    public String toString() {
        // A null leaveEvent is appended as the text "null" and does not throw.
        return StringUtils.begin(" videoOnlineId = ").append(videoOnlineId)
                .append(" openTime = ").append(openTime)
                .append(" startTime = ").append(startTime)
                .append(" leaveTime = ").append(leaveTime)
                .append(" leaveEvent = ").append(leaveEvent)
                .append(" playTime = ").append(playTime)
                .append(" playCnt = ").append(playCnt).toString();
    }
}
