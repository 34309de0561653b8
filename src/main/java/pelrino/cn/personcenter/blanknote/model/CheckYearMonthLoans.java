/*
 * Tells whether a given month has any loan records.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

public class CheckYearMonthLoans extends BaseModel {
	
	/**
	 * 该月是否有借款记录 boolean
	 */
	public boolean hasLoans;
}
