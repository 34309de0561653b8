/*
 * Three integer counters for history and favorite entries, zero until set.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

public class getMyFavor extends BaseModel{
	public int wsHistory;
	public int favWs;
	public int favPro;
}
