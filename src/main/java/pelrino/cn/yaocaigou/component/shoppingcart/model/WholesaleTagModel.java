package pelrino.cn.yaocaigou.component.shoppingcart.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 说明：批发标签实体
 */
public class WholesaleTagModel extends BaseModel {
	/** 文字提示 */
	public String word;
	/** 标签ID */
    public int subPayTagId;
    /** 赠品信息 */
    public String gift;
    /** 标签名称 */
    public String tagName;
    /** 标签描述 */
    public String tagDesc;
    /** 背景色 */
    public String bgColor;
    /** 优惠类型ID */
    public int disType;
    /** 排序序号 */
    public int listorder;
    /** 最大优惠力度 */
    public double maxDiscount = 0;
    /** 优惠对象差价金额 */
    public double subPay;
    /** 优惠金额 */
    public double subPayAmt;
    /** 优惠方式*/
    public int subPayDisType;
    /** 是否选中 */
    public boolean isSelected;
    /** 优惠总金额 */
    public double subTotalAmt;
    /** 满多少差价*/
    public List<Double> subPayList;
    /** 满多少送*/
    public List<Integer> giftList;
    /** 优惠力度列表*/
    public List<Double> subPayAmtList;
    /** 优惠标签可优惠的总价格*/
    public double totalDiscountAmt;
    /** 赠品单位 */
    public String unit;
    
	/** 优惠类型 */
	public static final int DISC_NONE = 0;// 无
	public static final int DISC_SUBTRACT = 1;// 减
	public static final int DISC_RETURN = 2;// 赠
	public static final int DISC_PERCENTAGE = 3;// 折
	/**
	 * Quantity-based discount code; values 4 to 6 are not defined in this class.
	 */
	public static final int DISC_QUANTITY = 7;
}
