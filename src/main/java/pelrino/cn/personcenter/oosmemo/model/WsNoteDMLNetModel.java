/*
 * Result of write calls such as delete, update and share; AddNewWsNoteNetModel extends it.
 */
package pelrino.cn.personcenter.oosmemo.model;

import com.eltetor.core.BaseModel;

public class WsNoteDMLNetModel extends BaseModel {
		public int success;
		public String msg = "";
		public int isexits;
}
