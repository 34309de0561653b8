/*
 * Holds the summary counts and help text read by getWsNoteOtherInfo.
 */
package pelrino.cn.personcenter.oosmemo.model;

import com.eltetor.core.BaseModel;

public class WsNoteOtherInfoModel extends BaseModel {
	public int wsNoteRecycleNum;
	public int shareNum;
	public String helpInfo="";
}
