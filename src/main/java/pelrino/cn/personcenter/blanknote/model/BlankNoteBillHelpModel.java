package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

/**
 * 白条账单帮助URL连接类
 * 
 */
public class BlankNoteBillHelpModel extends BaseModel
{

	/**
	 * 白条账单排期详情帮助文档
	 */
	public String CREDITPAY_LOAD_DETAIL_HELP_URL = "";
}
