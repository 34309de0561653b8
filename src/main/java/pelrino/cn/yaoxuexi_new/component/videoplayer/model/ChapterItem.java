package pelrino.cn.yaoxuexi_new.component.videoplayer.model;

import com.eltetor.core.BaseModel;

/**
 * 课程的一个章节（一集视频）
 */
public class ChapterItem extends BaseModel {
    public String chapterid;
    public String title;
    /** 视频地址 */
    public String videourl;
    /** 片头广告视频地址，没有时为空 */
    public String adurl;
    /** 视频时长（秒） */
    public int videotime;
    /** 观看权限，"3" 表示已购买 */
    public String authoritycode;

    /** 本地状态：是否为当前选中的章节 */
    public boolean isSelected = false;
    /** 本地状态：章节目录中该课程下的章节数 */
    public int childCount;
}
