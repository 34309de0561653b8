/*
 * Create-note response: the write-result fields plus the new note's wsNoteInfo.
 */
package pelrino.cn.personcenter.oosmemo.model;

public class AddNewWsNoteNetModel extends WsNoteDMLNetModel {
	
	public GetWsNoteListModel wsNoteInfo = new GetWsNoteListModel();
	
}
