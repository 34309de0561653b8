/*
 * Entry in the urlList sent by saveImageUrlToDB, pairing an image type code and its stored DB path
 * with a category tag and the local image path. The int constants name type codes 1 to 5, and each
 * string constant holds its own identifier as its value.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

/**
 * 保存图片存入DB的入参Model
 *
 */
public class ImageUrlBasicInModel extends BaseModel {
	
	public static final int BUSINESS_SCOPE = 1; //经营范围
	public static final int CERTIFICATE = 2; //证书
	public static final int AUTHORIZATION = 3; //授权证书
	public static final int ID_CARD = 4; //法人营业证
	public static final int ID_CARD_OPP = 5; //法人营业证反面

	/**
	 * The field comment also lists code 6 for other store documents, which has no constant above.
	 */
	public int type; //经营范围(1)、证书(2)、授权委托书（3）、法人【营业执照副本（4）、反面营业执照（5）】、门店其他相关证件（6）
	public String url;  //在服务器上保存的路径（DB地址）
	public String category; //传给DB
	public int editOrReplace; //判断是编辑、修改(用于隐藏正态本修改区域)
	public String img; //本地图片路径

	public static final String FACILITY_BUSINESS_LICENCE = "FACILITY_BUSINESS_LICENCE";			//法人营业执照URL_TAG
	/**
	 * CREDITPAY_OP and DRUGSTORE_PIC_ALL hold the same string, so a receiver comparing values
	 * cannot tell these two tags apart.
	 */
	public static final String CREDITPAY_OP = "DRUGSTORE_PIC_ALL";
	public static final String DRUGSTORE_PIC_ALL = "DRUGSTORE_PIC_ALL";
	public static final String GSP_LICENCE = "GSP_LICENCE";											//GSP URL_TAG
	public static final String PHAR_CERTS = "PHAR_CERTS";											//执业药师执业证
	public static final String MEDICINE_BUSINESS_LICENCE = "MEDICINE_BUSINESS_LICENCE";				//医疗器械许可证
	public static final String BUSINESS_SCOPE_CERTS= "BUSINESS_SCOPE_CERTS"; 						//(临时许可证)
	public static final String DRUGSTORE_INVOICE = "DRUGSTORE_INVOICE";								// 进销存保存本地图片地址的key
	public static final String EXPRESS_PROOF = "EXPRESS_PROOF";										//物流凭证URL_TAG

}
