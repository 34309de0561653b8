/*
 * Pairs a search label with the store id where it appears, 0 by default.
 */
package pelrino.cn.yaocaigou.search.model;

import com.eltetor.core.BaseModel;

import pelrino.cn.yaocaigou.model.Label;

public class YCGLabelParamModel extends BaseModel {
    public int providerId = 0;//标签出现的门店id
    public Label label;
}
