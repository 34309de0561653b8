/*
 * A disease with its id, name and type code, plus the trade drugs listed under it.
 */
package pelrino.cn.mediwiki.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class DiseasesModel extends BaseModel{
	public long id;
	public String name;
	public int diseaseType;
	public List<TradeDrugsModel> tradeDrugs;
}
