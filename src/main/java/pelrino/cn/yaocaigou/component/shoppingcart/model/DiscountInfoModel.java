package pelrino.cn.yaocaigou.component.shoppingcart.model;

/**
 * 订单促销信息
 */
public class DiscountInfoModel {
	/** 促销标题位置 */
	public int subPayTitlePos = -1;
	/** 文字描述 */
	public String word;
	/** 描述信息 */
	public String desc = "";
	/** 背景色 */
	public String bgColor;
	/** 是否集满 */
	public boolean isOverFlow;
	/** 已集满 */
	public boolean isEnough = false;
	/** 显示的赠送信息 */
	public String giftDesc = "";
	/** 是否最后阶梯 */
	public boolean isLastStep = false;
	/** 显示的sub文字描述 */
	public String subDesc = "";
	/** 优惠类型 */
	public int disType;
	/** 中间阶梯 */
	public boolean isMiddleDiscount = false;
	/** 未选中的提示文字 */
	public String nonSelectedDesc = "";
	/**促销组名称*/
	public String couponTypeGroupName = "";
	/** 促销组描述 */
	public String couponTypeGroupDesc = "";
}
