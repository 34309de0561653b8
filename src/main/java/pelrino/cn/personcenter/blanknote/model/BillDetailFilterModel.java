/*
 * Bill detail filter option: classify label, sort type, and a selection flag that starts false.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

public class BillDetailFilterModel extends BaseModel{
	public String classify;
	public int sortType;
	public boolean isSelect = false;
}
