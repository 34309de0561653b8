/*
 * Carries an index, an exam id and type, and the list of GetexamdetailNetModel questions as one
 * bundle.
 */
package pelrino.cn.yaoxuexi_new.component.exam.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class ExamResultAnalysisUIModel extends BaseModel{
    public int index = 0;
    //examid
    public int examId = 0;
    public int examType;

    /**
     * 列表数据源
     */
    public List<GetexamdetailNetModel> data_list;
}
