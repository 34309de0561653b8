/*
 * Repayment selection: the loan ids, a total that starts at zero, and interest text.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class RepaymentTypeModel extends BaseModel {

    public List<Integer> loadIds = new ArrayList<Integer>(); // 账单id
    public double total = 0.00;
    public String ysbInt = "";
}
