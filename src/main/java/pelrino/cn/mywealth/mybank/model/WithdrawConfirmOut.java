/*
 * Carries the result of confirming a withdrawal: a numeric code, compared with the CODE success
 * and fail values, plus a message.
 */
package pelrino.cn.mywealth.mybank.model;

import com.eltetor.core.BaseModel;

public class WithdrawConfirmOut extends BaseModel {
	public static final class CODE{
		public static final int SUCCESS=0;//成功状态
		public static final int FAIL = 1;//失败状态
	}
	
     public int code;
     public String message; //信息 
}
