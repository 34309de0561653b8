package pelrino.cn.yaoxuexi_new.model;

import com.eltetor.core.BaseModel;

import java.io.Serializable;

/**
 * One course entry in the video library list.
 */
public class VideoModel extends BaseModel {

    public String coursetypeurl = "";//课程类型icon
    public String buydesc = "";//是否已购买
    public long ordernum;//已购买人数
    public String courseimgurl = "";//课程logo
    public String coursetitle = "";//课程名称
    public String starttime = "";//开课时间
    public String teacher = "";//讲师
    public String summary = "";//课时数量
    public String hotline = "";//热线电话
    public String hotlinecontent = "";//热线文案
    /**
     * Only 1 and 0 are meaningful: 1 makes the phone number clickable, 0 shows an explanation
     * layer instead.
     */
    public int hotlinevalid;//1、在热线时间内，电话可点击；0、热线时间外面，弹层说明
    public OnlineClass online = null;//直播信息
    public boolean isCpa = false;//药师茶社标记
    public int collectnum;//收藏人数
    public boolean collectstate;//收藏状态
    /**
     * Sent as a string when opening the course player.
     */
    public int courseid;
    public float price;
    @Deprecated
    public int coursetype;
    public long videotime;//这个课程同时在线的人数
    public long browsenum;//历史学习人数
    public String coursetypename;//是否直播
    public String updateTime; // 上次更新时间
    public boolean isEnd; // 是否已完结
    public String mark; //获取更多的cell文字

    /**
     * Serializable so it can be passed in an Intent or Bundle on its own.
     */
    public static class OnlineClass implements Serializable {
        public String onlinetime = "";//直播时间
        public String onlinedate = "";//直播日期
    }
}
