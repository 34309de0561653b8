/*
 * Invoice state parsed from both getInvoiceStatus and getInvoice replies, with title and tax
 * number.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model;

import com.eltetor.core.BaseModel;

/**
 * 查看发票状态
 */

public class GetInvoiceStatesModel extends BaseModel{
	public int status;//0未开票，1开票中，2已开发票
	public String email;
	public String invoiceFlag;
	public String invoiceTitle;
	public String msg;
	public String taxNo;//税号
}
