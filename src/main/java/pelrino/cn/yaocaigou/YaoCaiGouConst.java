/*
 * Shared constants for the purchasing module: purchase type codes, promotion states, purchase and
 * stock states, cart-join flags, and Intent extra keys.
 */
package pelrino.cn.yaocaigou;

public final class YaoCaiGouConst {
    
    /********************************************进货类型****************************************/
    
    /**
     * 现金返利（已废弃）
     */
    @Deprecated
    public static final int CASH_BACK = 0;
    //一口价（原价）
    public static final int FIXED_PRICE = 1;
    //限时抢购
    public static final int LIMIT_SALE = 2;
    //清仓甩卖
    public static final int ONSALE = 4;
    /**
     * The purchase type values 1, 2, 4 and 8 are each a distinct single bit.
     */
    public static final int BATCH_PURCHASE = 8;
    /*******************************结束：进货类型***************************************/

    /**
     *促销活动状态
     */
    public static final String SALE_STATE_HANDING = "0";
    /**
     * Promotion states are compared as strings, so server values must match "0" to "3" exactly.
     */
    public static final String SALE_STATE_NOT_START = "1";
    public static final String SALE_STATE_FINISH = "2";
    public static final String SALE_STATE_SNAPPEDUP = "3";
    
    /*******************************购买状态*********************************/

    //能否购买0： 否 1： 是
    public static final int CAN_BUY = 1;
    //是否缺货0： 否 1： 是
    public static final int NORMAL_STATE_UN_LACK = 0;
    /**
     * Stock state values: 0 means in stock, 1 means out of stock, and 2 is a separate soon-on-sale
     * state.
     */
    public static final int NORMAL_STATE_LACK = 1;
    public static final int NORMAL_STATE_SALE_SOON = 2;
    //销售状态 0： 售完
    public static final int SALE_OUT = 0;
	/**
	 * These string constants are used as Intent or Bundle keys, not as displayed text.
	 */
	public static final String PROMOTE_ITEM_MODEL="promoteModel";
	public static final String FROM_ADDRESS_DELIVERY="addressDelivery"; 
	public static final String WHERE_COMES_FROM="whereComesFrom"; 
	// 加入进货单 1:加入进货单 0：未加入进货单
    public static final int CART_JOIN = 1;
    /**
     * Cart flag: 1 means the item was added to the purchase list, 0 means it was not.
     */
    public static final int CART_UN_JOIN = 0;

	public static final String TAKEOVER_ADDRESS="takeOverAddress"; //收货地址
}
