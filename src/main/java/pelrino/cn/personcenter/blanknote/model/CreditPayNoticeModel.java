package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

/**
 * 白条公示类
 * 
 */
public class CreditPayNoticeModel extends BaseModel
{

	/**
	 * 白条公示URL
	 */
	public String CREDIT_PAY_PUBLIC_NOTICE = "";
}
