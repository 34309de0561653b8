package pelrino.cn.yaoxuexi_new.component.exam.model;

import com.eltetor.core.BaseModel;

/**
 * GetSecondaryExamTypeListHelper overrides pagesize with 1000.
 */
public class GetSecondaryExamTypeListReqModel extends BaseModel {
    /** 第几页  第一页为1. 默认取第1页*/
    public int page = 1;
    /** 每页多少数量 默认为100 */
    public int pagesize = 100;
    /** 试卷类型 默认为1 */
    public int examtype = 1;
    /** 上一级分类id */
    public int sortId;
}
