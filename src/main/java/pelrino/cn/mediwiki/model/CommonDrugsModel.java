/*
 * A minimal drug reference made of a long id and a display name.
 */
package pelrino.cn.mediwiki.model;

import com.eltetor.core.BaseModel;

public class CommonDrugsModel extends BaseModel{
	public long id;
	public String name;
}
