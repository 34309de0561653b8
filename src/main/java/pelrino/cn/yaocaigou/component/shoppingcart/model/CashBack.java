/*
 * Tiered cash-back rule: stepAmt lists the tier thresholds, and stepRatio gives the cash-back
 * ratio for each tier by position.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class CashBack  extends BaseModel {
	/** 阶梯梯度表*/
	public List<Double> stepAmt;
	/** 阶梯对应返现比例表 */
	public List<Double> stepRatio;
	

}
