/*
 * One note row from the paged getWsNoteList call; its strings default to empty.
 */
package pelrino.cn.personcenter.oosmemo.model;

import com.eltetor.core.BaseModel;

public class GetWsNoteListModel extends BaseModel {
	public int wsNoteId;
	public String updateTime = "";
	public String userName = "";
	public String title = "";
	public int kind;
}
