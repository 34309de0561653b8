/*
 * Holds an account status: available balance, display text, next jump address, a status code and
 * conStatus.
 */
package pelrino.cn.mywealth.mybank.model;

import com.eltetor.core.BaseModel;

public class WsStatusModel extends BaseModel {
	public float availAmt;//可用余额
	public String statusDisplay;//状态描述
	public String nextUrl;//下一步跳转地址
    public int statusCode;//状态码
    public int conStatus;
}
