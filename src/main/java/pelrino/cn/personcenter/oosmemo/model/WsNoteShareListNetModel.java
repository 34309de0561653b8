/*
 * Share-list response split into alreadyJoin and invite. Both start as empty lists, so they can be
 * iterated before any data arrives. ShareItem holds one entry's store title, phone, logo, user
 * name and id.
 */
package pelrino.cn.personcenter.oosmemo.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class WsNoteShareListNetModel extends BaseModel {
	public List<ShareItem> alreadyJoin = new ArrayList<ShareItem>();
	public List<ShareItem> invite = new ArrayList<ShareItem>();

	static public class ShareItem extends BaseModel {

		public String storeTitle = "";
		public String phone = "";
		public String logo = "";
		public String userName = "";
		public int id;

	}
}
