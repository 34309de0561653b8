/*
 * Holds a latitude, longitude and auto-locate flag as a BaseModel.
 */
package pelrino.cn.joinstore_new.model;

import com.eltetor.core.BaseModel;

public class Locate extends BaseModel{
	public double lat;
	public double lng;
	public boolean isAutoLocate;
}
