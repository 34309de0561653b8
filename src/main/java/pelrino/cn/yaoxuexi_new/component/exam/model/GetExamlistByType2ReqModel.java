/*
 * Holds the paging and filter parameters for the exam list request; type2 starts at -1 until set.
 */
package pelrino.cn.yaoxuexi_new.component.exam.model;

import com.eltetor.core.BaseModel;

public class GetExamlistByType2ReqModel extends BaseModel {
    /** 第几页 */
    public int page = 1;
    /** 每页最多数量 */
    public int pagesize = 10;
    /** 试卷类型 */
    public int examtype = 1;
    /** 考试二级分类id */
    public int type2 = -1;
}
