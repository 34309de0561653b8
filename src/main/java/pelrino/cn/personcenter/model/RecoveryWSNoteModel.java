package pelrino.cn.personcenter.model;

import com.eltetor.core.BaseModel;

/**
 * model : 退货成功提示Model
 * @className RecoveryWSNoteModel
 *
 */
public class RecoveryWSNoteModel extends BaseModel{
	/**是否退货成功  200表示成功，201未找到要删除记录 202删除有单子订单对应的条目 200200 部分删除成功  500表示服务器异常*/
	public int  success;
}
