/*
 * Setup data for one sort: its name, id and type, plus flags for video library, from-me and exam
 * content, all false by default.
 */
package pelrino.cn.yaoxuexi_new.model;

import com.eltetor.core.BaseModel;

/**
 * 数据初始化模型
 */

public class InitializeModel extends BaseModel {
    public String sortName;
    public int sortId;
    public int sortType;
    public boolean hasVideosLib = false;
    public boolean hasFromMe = false;
    public boolean hasExam = false;
}
