/*
 * Pairs one record order with year and month labels and a header flag that defaults to shown.
 */
package pelrino.cn.mywealth.mybank.model;

import pelrino.cn.database.model.DBModelBase;

public class WSUIModel extends DBModelBase {
	public boolean isShowHeader=true;
	public WSRecordModel.OrderInfo orderInfo;
	public String year;
	public String month;
}
