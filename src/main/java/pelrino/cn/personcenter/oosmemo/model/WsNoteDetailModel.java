/*
 * One line of a note, as returned by getWsNoteDetailList. updateWsNoteDetail sends back only
 * wsNoteDetailId, cnName, pack, factoryName and num. The string fields start as null.
 */
package pelrino.cn.personcenter.oosmemo.model;

import com.eltetor.core.BaseModel;

public class WsNoteDetailModel extends BaseModel {
	public int wsNoteId;
	public int wsNoteDetailId;
    public int num;
    public String userName;
    public String memoTitle;
    public String updateTime;
    public String fullName;
    public String cnName;
    public String pack;
    public String factoryName;
    public String barcode;
    public String searchkey;
    public int joinShopcar;
    public boolean isLock;
}
