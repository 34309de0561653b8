/*
 * Selection mode for a coupon list: none, which shows no check mark, single or multiple.
 */
package pelrino.cn.base.coupon.model;

public enum SelectType {
	/**
	 *  选择类型，单选，多选，无（不显示对号）
	 */
	NONE,
	SINGLE,
	MULTIPLE;
}
