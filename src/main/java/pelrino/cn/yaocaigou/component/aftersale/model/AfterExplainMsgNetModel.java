/*
 * Holds the after-sale and suggestion explanation texts and a pending-order count. They default to
 * empty strings and 0, so unset fields are not null.
 */
package pelrino.cn.yaocaigou.component.aftersale.model;

import com.eltetor.core.BaseModel;

/**
 * 提示和退款说明
 *
 */
public class AfterExplainMsgNetModel extends BaseModel {
	public String aftersaleExplain = "";
	public String suggestionExplain = "";
	public int number = 0; //待处理订单的数量
}
