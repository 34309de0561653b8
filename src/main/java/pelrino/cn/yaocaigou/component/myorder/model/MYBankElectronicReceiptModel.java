/*
 * Carries an order's electronic receipt record and turns its two-character transaction status into
 * UI text. One method picks the action button label and the other an HTML-colored status label,
 * both by switching on the same status string.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import android.text.Html;

import com.eltetor.core.BaseModel;

public class MYBankElectronicReceiptModel extends BaseModel
{
	public int orderId;
	public String backOrderNo;
	/*
	 * 订单状态编号
	 * 00	未申请  
	 * 01	申请中	
	 * 02	已回单	
	 * 03	申请失败	
	 */
	public String transactionStatus;
	public String tradeNo;
	public String outTradeNo;
	public String pdfDownloadUrl;
	
	public CharSequence getOperationButtonString()
	{
		String buttonStatus  = "申请回单";
		
		// A status outside 00 to 03 keeps the default label, and a null status throws
		// NullPointerException from the string switch.
		switch (transactionStatus)
		{
			case "00":
				buttonStatus = "申请回单";
				break;
			case "01":
				buttonStatus = "查询状态";
				break;
			case "02":
				buttonStatus = "查看回单";
				break;
			case "03":
				buttonStatus = "重新申请";
				break;
		}
		
		return buttonStatus;
	}
	
	/**
	 * Statuses 00, 02 and any unknown value give an empty string; a null status throws from the
	 * switch.
	 */
	public CharSequence getStatusString()
	{
		String statusString = "";
		
		switch (transactionStatus)
		{
			case "00":
				statusString = "";
				break;
			case "01":
				statusString = "<font color='#FC5D05'>申请中</font>";
				break;
			case "02":
				statusString = "";
				break;
			case "03":
				statusString = "<font color='#F43530'>申请失败</font>";
				break;
		}
		
		// 无状态时直接返回空字符串，不做 HTML 解析
		if (statusString.isEmpty())
		{
			return "";
		}
		
		// Only statuses 01 and 03 reach here; for example 01 returns the 申请中 text as styled
		// Spanned text with its font color.
		return Html.fromHtml(statusString);
	}
}
