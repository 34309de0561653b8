/*
 * Repayment options shown to the user, together with the capital type they apply to.
 */
package pelrino.cn.personcenter.blanknote.model;

import com.eltetor.core.BaseModel;

import java.util.List;

@SuppressWarnings("serial")
public class RepayTypeListModel extends BaseModel {
    public List<RepayTypeModel> chooseRepayTypeListDTOS; // 白条还款方式，无网关用户不可见
    /**
     * -1 means no value was set; it matches none of the BlankNoteCapitalType codes 0 to 4 and 6.
     */
    public int capitalType = -1; // 资金类型

    /**
     * One option: type code, whether it can be clicked, a spending limit with its over-limit title
     * and message, and a web link.
     */
    public static class RepayTypeModel extends BaseModel {
        public int repayType = 0; // 1腾付宝，2鑫享付，3无网关代扣，4自主还款
        public boolean canClick = true;
        public String title = "";
        public String outOfLimitTitle = "";
        public String outOfLimitMessage = "";
        public double limit = 0.00;
        public String forwardUrl = ""; // 请求富兴h5的链接

    	public boolean hasCreditpayLoans;
    	public String hasCreditpayLoansFaileTips = "";
    }
}
