/*
 * Values compared with a user's saomaforbidden flag by the scan entry.
 */
package pelrino.cn.yaomaimai;

public class YaoMMConst {
	public static final int SAOMA_FORBIDDEN = 1; //药赚钱及扫码功能权限 1禁止 0不禁止
	public static final int SAOMA_NOT_FORBIDDEN = 0;

}
