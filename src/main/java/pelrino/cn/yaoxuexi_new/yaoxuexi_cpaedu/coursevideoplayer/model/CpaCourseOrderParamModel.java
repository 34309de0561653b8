package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model;

import java.io.Serializable;

/**
 * 继续教育课程下单参数：课程信息
 */
public class CpaCourseOrderParamModel implements Serializable {
    public String courseId;
    public String title;
    public String teacherName;
    public String coverImgUrl;
    public String coursetypename;
    public String coursetypeurl;
    public String buydesc;
    public String price;
}
