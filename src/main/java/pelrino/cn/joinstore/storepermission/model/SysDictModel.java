/*
 * Name-value dictionary option with a selection flag that starts false.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

public class SysDictModel extends BaseModel{

	public String name;
	public String value;
	public boolean isSelected = false;
}
