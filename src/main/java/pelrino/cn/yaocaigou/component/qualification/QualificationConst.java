/*
 * Keys shared by the qualification screens: a request code, the broadcast action for a picked
 * product, and the extra that carries it.
 */
package pelrino.cn.yaocaigou.component.qualification;

public class QualificationConst {

	public static final int REQUEST_CODE_QUALIFICATION_SEARCH = 101;

	public static final String REFRESH_QUALIFICATION_PRODUCT_LIST = "REFRESH_QUALIFICATION_PRODUCT_LIST";
	public static final String RESULT_MODEL = "RESULT_MODEL";

}
