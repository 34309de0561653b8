/*
 * Maps each server repayment method to a configured RepayTypeView, using the loan ids and total
 * taken from the repayment model at construction. Because total is copied as a primitive, later
 * changes to the model's total field are not seen here.
 */
package pelrino.cn.personcenter.blanknote.payment.factory;

import java.util.List;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.personcenter.blanknote.model.RepayTypeListModel;
import pelrino.cn.personcenter.blanknote.model.RepaymentTypeModel;
import pelrino.cn.personcenter.blanknote.payment.widget.RepayTypeView;

/**
 * 创建还款方式
 */
public class RepayTypeFactory {

    public BaseActivity activity;

    public double total;

    public final List<Integer> loanIds;

    public RepayTypeFactory(BaseActivity activity, RepaymentTypeModel model) {
        this.activity = activity;
        this.loanIds = model.loadIds;
        this.total = model.total;
    }

    /**
     * Type codes 0 to 3 select a row style, and any other code, such as 4, returns null so the
     * caller skips it. Only code 0 uses capitalType and pageFrom, and only code 2 uses total.
     */
    public RepayTypeView createView(RepayTypeListModel.RepayTypeModel repayType, int capitalType, int pageFrom) {
        RepayTypeView repayTypeView = new RepayTypeView(activity);
        switch (repayType.repayType) {
            case 0:
                repayTypeView.setPayStyle(repayType, capitalType, loanIds, pageFrom);
                break;
            case 1:
                repayTypeView.setQuickPayStyle(repayType, loanIds);
                break;
            case 2:
                repayTypeView.setBalanceStyle(repayType, total, loanIds);
                break;
            case 3:
                repayTypeView.setOfflineStyle(repayType);
                break;
            default:
                return null;
        }
        return repayTypeView;
    }
}
