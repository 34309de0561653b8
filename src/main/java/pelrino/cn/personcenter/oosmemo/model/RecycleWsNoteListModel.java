/*
 * One recycled note row from the paged getRecycleWsNoteList call.
 */
package pelrino.cn.personcenter.oosmemo.model;

import com.eltetor.core.BaseModel;

public class RecycleWsNoteListModel extends BaseModel {
	public int wsNoteId;
	public String title="";
	public String userName="";
	public int kind;
	public String updateTime = "";
}
