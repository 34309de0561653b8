/*
 * Wraps one VideoCacheModel record as an in-progress cache entry, reachable through dbModel.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import com.eltetor.core.BaseModel;

import pelrino.cn.database.model.VideoCacheModel;

public class CachingVideoModel extends BaseModel{
	public VideoCacheModel dbModel;
	
	public CachingVideoModel(VideoCacheModel dbModel) {
		this.dbModel = dbModel;
	}
}
