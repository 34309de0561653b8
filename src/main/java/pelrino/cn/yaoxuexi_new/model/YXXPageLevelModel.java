/*
 * Top-level page data: a list of scrolling messages and a list of InitializeModel entries.
 */
package pelrino.cn.yaoxuexi_new.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 药学习总框架
 */

public class YXXPageLevelModel extends BaseModel {

    public List<String> scrollMsg;
    public List<InitializeModel> infos;
}
