/*
 * Pairs a clicked label with a provider id, which defaults to 0.
 */
package pelrino.cn.yaocaigou.component.search.model;

import com.eltetor.core.BaseModel;

import pelrino.cn.yaocaigou.model.Label;

public class YCGLabelParamModel extends BaseModel {
	public int providerId = 0;
	public Label label;

}
