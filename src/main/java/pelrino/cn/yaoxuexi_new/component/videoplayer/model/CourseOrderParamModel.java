package pelrino.cn.yaoxuexi_new.component.videoplayer.model;

import java.io.Serializable;

/**
 * 购买课程页面的入参：课程信息，已有订单时带 orderId
 */
public class CourseOrderParamModel implements Serializable {
    public String courseId;
    public String orderId;
    public String title;
    public String teacherName;
    public String coverImgUrl;
    public String coursetypename;
    public String coursetypeurl;
    public String buydesc;
    public String price;
}
