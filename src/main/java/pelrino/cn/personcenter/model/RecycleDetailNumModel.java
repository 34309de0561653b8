package pelrino.cn.personcenter.model;

import com.eltetor.core.BaseModel;

/**
 * model : 展示该订单中的回收详情总数
 * @className RecycleDetailNumModel
 *
 */
public class RecycleDetailNumModel extends BaseModel{
	/** 该订单中回收的详细数  */
	public int recycleNum;
      
}
