/*
 * Limit-sale preference response. It adds activity type, seckill limits and a buy message, and
 * redeclares balance, global, invoice and follow-up fields, which hides the base fields.
 */
package pelrino.cn.yaocaigou.component.confirmorder.model;

import com.eltetor.core.BaseModel;

public class LoadPreferenceSBNetModel extends LoadPreferenceBSV3NetModel
{
	public static class SecKill extends BaseModel
	{
		public int storeamount = 0;
		public int leave = 0;
		public int alreadysales = 0;
		public int peramount = 0;
		public String limitMessage = "";
	}
	
	
	public double activitytype = -1;
	/**
	 * This type resolves to the inherited nested TakeOverInfo, not the top-level class of that
	 * name.
	 */
	public TakeOverInfo takeoverinfo = new TakeOverInfo();
	public SecKill seckill = new SecKill();
	
	public double balance;
	
	public boolean isSetInvoiceInfo;
	public String  invocieInfoMessage;
	public boolean isGlobal;
	public boolean hasInVoiceInfoEnter;
	public boolean showFollowUpCert;
	public String buyMsg;
}
