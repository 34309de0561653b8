/*
 * Review status response; status starts at -1 and the URL empty.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

/**
 * 资料审核状态实体类
 */
@SuppressWarnings("serial")
public class BlankNoteStatusResponseModel extends BaseModel {

	public int status = -1;
	
	public String creditpayWebUrl = "";
}
