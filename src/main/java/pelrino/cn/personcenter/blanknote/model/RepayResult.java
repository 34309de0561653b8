/*
 * Repayment outcome: a success flag and a reason that starts empty.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

@SuppressWarnings("serial")
public class RepayResult extends BaseModel {
    public boolean result;
    public String reason = "";
}
