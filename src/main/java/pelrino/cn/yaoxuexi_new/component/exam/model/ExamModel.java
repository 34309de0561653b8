/*
 * Groups one exam paper's id, title, ExamType, time used in seconds and its questions;
 * questionList starts empty and examtype starts as Test_Collection.
 */
package pelrino.cn.yaoxuexi_new.component.exam.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaoxuexi_new.model.ExamType;

/**
 * 存储相关考试属性
 */

public class ExamModel extends BaseModel {
    /**
     * 试卷id
     */
    public int examid=0;

    public String examtitle="";

    public ExamType examtype=ExamType.Test_Collection;

    /**
     * 考试用时 秒
     */
    public int useTime;

    public List<GetexamdetailNetModel> questionList = new ArrayList<>();

}
