/*
 * Row model that pairs one order with its month and year, plus a flag for showing a header.
 */
package pelrino.cn.mywealth.mymoney.model;

import pelrino.cn.database.model.DBModelBase;

public class MoneyIntegralUI extends DBModelBase {
    public MoneyIntegral.OrderInfo orderInfo;
    public String month;
    public String year;
    public boolean isShowHeader = true;
}
