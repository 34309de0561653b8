package pelrino.cn.personcenter.blanknote.model;

/**
 * 资金类型
 */
public class BlankNoteCapitalType {
	
	/**
	 * 自有资金
	 */
	public static final int BN_TYPE_YSB = 0;
	
	/**
	 * 优投
	 */
	public static final int BN_TYPE_YT = 1;
	
	/**
	 * 易正资本
	 */
	public static final int BN_TYPE_YZ = 2;
	
	/**
	 * 富鑫
	 */
	public static final int BN_TYPE_FX = 3;
	
	/**
	 * 标签富鑫资本
	 */
	public static final int BN_TYPE_BQ = 4;
	
	/**
	 * 富鑫企业借款
	 */
	public static final int BN_TYPE_FX_ENTERPRISE = 6;
}
