/*
 * Integer codes for the three share types: study, payment and scan code.
 */
package pelrino.cn.home.model;

public class HomeConst 
{
	/**分享类型-学习*/
	public final static int SHARE_TYPE_XUEXI = 1;
	
	/**分享类型-付款*/
	public final static int SHARE_TYPE_PAY = 2;
	
	/**分享类型-扫码*/
	public final static int SHARE_TYPE_SAOMA = 3;
}
