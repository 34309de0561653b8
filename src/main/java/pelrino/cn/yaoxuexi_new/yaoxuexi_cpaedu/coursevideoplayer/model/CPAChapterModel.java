package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model;

import com.eltetor.core.BaseModel;

/**
 * 继续教育课程的一个章节（一集视频）
 */
public class CPAChapterModel extends BaseModel {
    public String chapterid;
    public String title;
    /** 学习进度的显示文字 */
    public String schedule = "";
    /** 观看权限，"3" 表示已购买 */
    public String authoritycode;
    public String videourl;
    /** 片头广告视频地址，没有时为空 */
    public String adurl;
    /** 视频时长（秒） */
    public int videotime;
}
