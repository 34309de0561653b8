/*
 * Database model for one ranking response, holding a message, a population string and a list of
 * sort rows given as maps.
 */
package pelrino.cn.yaomaimai.rank.modules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.database.model.DBModelBase;

public class RankData extends DBModelBase {

	public RankData(String msg, String population, List<Map> sort) {
		super();
		this.msg = msg;
		this.population = population;
		this.sort = sort;
	}

	public String msg;
	public String population;
	public List<Map> sort=new ArrayList<Map>();
}
