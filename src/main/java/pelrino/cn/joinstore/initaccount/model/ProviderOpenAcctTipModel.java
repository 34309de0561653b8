/*
 * Data for the success screen: a reminder text rendered as HTML, plus one entry per listed
 * provider.
 */
package pelrino.cn.joinstore.initaccount.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class ProviderOpenAcctTipModel extends BaseModel {
	public List<ProviderOpenAcctTipList> providerOpenAcctTipList;
	public String openAccountReminderTips;//商家开户提醒说明



	public static class ProviderOpenAcctTipList extends BaseModel{
		public int deliveryId;
		public String shortName;
		public String logo;
		public String openAcctTips;
		/**
		 * Decides both how a row looks and where tapping it leads in InitAccountBySuccessLayout.
		 */
		public boolean hasQualified;
	}
}
