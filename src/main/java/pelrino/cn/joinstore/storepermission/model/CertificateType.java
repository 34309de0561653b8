package pelrino.cn.joinstore.storepermission.model;

/** 资质信息 */
public class CertificateType {

	/** 许可证 */
	public static final String CERT_TYPE_PERMISSION = "2";

	/** GSP证书 */
	public static final String CERT_TYPE_GSP = "3";

	/** 工商执照*复印件 */
	public static final String CERT_TYPE_TRADING = "4";

	/** 法人身份证 */
	public static final String CERT_TYPE_ID_CARD = "6";

	/** 授权委托书 */
	public static final String CERT_TYPE_AUTHORIZATION = "7";
}
