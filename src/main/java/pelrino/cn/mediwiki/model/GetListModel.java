/*
 * Reply for the common drug list, giving an id and name plus their trade drugs.
 */
package pelrino.cn.mediwiki.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class GetListModel extends BaseModel{
	public long id;
	public String name;
	public List<TradeDrugsModel> tradeDrugs;
}
