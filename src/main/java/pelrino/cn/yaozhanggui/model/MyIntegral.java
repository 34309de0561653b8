/*
 * One integral ledger record as listed by IntegralFragment; its string fields default to empty,
 * and updatetime is a nullable Long.
 */
package pelrino.cn.yaozhanggui.model;

import com.eltetor.core.BaseModel;

/** 我的积分Model */
public class MyIntegral extends BaseModel {

	public int id;
	/** 流水明细Id */
	public String point = "";
	/** 积分点描述 */
	public String pointdescription  = "";
	/** 点笔记前积分累加 */
	public int integralnum;
	/** 点笔积分累加 */	
	public int gaintegral;
	/** 本笔使用积分 */
	public int payintegral;
	/** 点笔更新时间 */
	public Long updatetime;
	/** 状态 */
	public String status = "";
}
