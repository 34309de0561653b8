/*
 * Paged request for course coupons: the page number starting from one, the page size, and the
 * course IDs to match.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.coupon;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class GetCourseCouponsNetReqModel extends BaseModel{
    /**
     * 当前页码
     */
    public int page=1;
    /**
     * 分页大小
     */
    public int pageSize=10;
    /**
     * 课程ID
     */
    public List<String> courseIdList=new ArrayList<>();
}
