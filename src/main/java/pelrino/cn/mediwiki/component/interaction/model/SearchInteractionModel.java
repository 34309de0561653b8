/*
 * Holds one interaction between two named subjects, with its content lines.
 */
package pelrino.cn.mediwiki.component.interaction.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class SearchInteractionModel extends BaseModel {
	public String subjectName1;
	public String subjectName2;
	public List<String> content;
	/**
	 * Whether the row for this interaction is shown expanded.
	 */
	public boolean isOpen = false;
}
