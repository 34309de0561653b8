/*
 * Wraps one VideoCacheModel record as a finished cache entry; VideoAdapter reads its fields
 * through model.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.model;

import com.eltetor.core.BaseModel;

import pelrino.cn.database.model.VideoCacheModel;

public class CachedVideoModel extends BaseModel{
	public VideoCacheModel model;
	public CachedVideoModel(VideoCacheModel model) {
		this.model = model;
	}
}
