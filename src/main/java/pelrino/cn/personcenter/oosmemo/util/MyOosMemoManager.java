/*
 * Holds one process-wide note list and the id of the selected note, reached through the instance
 * built in the static block. Lookups scan the list in order and match on wsNoteId, returning null
 * when no note matches.
 */
package pelrino.cn.personcenter.oosmemo.util;

import java.util.ArrayList;

import pelrino.cn.personcenter.oosmemo.model.GetWsNoteListModel;

public class MyOosMemoManager {

	public int currentOosMemoId;
	public ArrayList<GetWsNoteListModel> _WsNoteList;
	public static MyOosMemoManager mInstance;

	public MyOosMemoManager(){
		_WsNoteList = new ArrayList<GetWsNoteListModel>();
	}

	static{
		mInstance = new MyOosMemoManager();
	}

	public static MyOosMemoManager getInstance() {
		return mInstance;
	}

	public GetWsNoteListModel getCurrentOosMemo(){
		for (GetWsNoteListModel m : _WsNoteList) {
			if(m.wsNoteId == currentOosMemoId)
				return m;
		}
		return null;
	}

	public int getCurrentOosMemoId() {
		return currentOosMemoId;
	}

	public ArrayList<GetWsNoteListModel> getWsNoteList() {
		return _WsNoteList;
	}

	public GetWsNoteListModel getWsNoteListModel(int oosMemoId){
		for (GetWsNoteListModel m : _WsNoteList) {
			if(m.wsNoteId == oosMemoId)
				return m;
		}
		return null;
	}

	public void setCurrentOosMemoId(int currentOosMemoId) {
		this.currentOosMemoId = currentOosMemoId;
	}

	public void setWsNoteList(ArrayList<GetWsNoteListModel> wsNoteList) {
		this._WsNoteList = wsNoteList;
		// Keeps the selected id if it still names a note in the new list; otherwise it falls back
		// to the first note's id, and it leaves the id unchanged when the list is empty.
		if(getCurrentOosMemo() == null){
			if(_WsNoteList.size() != 0)
				currentOosMemoId = _WsNoteList.get(0).wsNoteId;
		}
	}

}
