/*
 * Describes one suggestion type. Each type can hold child types in suggestionTypes, so the whole
 * reply forms a tree.
 */
package pelrino.cn.yaocaigou.component.aftersale.feedback.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class SuggesstionTypeModel extends BaseModel {
	
	public String id;
	public String title;
	public String note;
	/**
	 * Starts as an empty list, so a type built in code with no children has a list rather than
	 * null.
	 */
	public List<SuggesstionTypeModel> suggestionTypes = new ArrayList<SuggesstionTypeModel>();
	
}
