/*
 * Holds a provider's open-account data: its id and names, the result of a prior send, and its
 * certificate list. Each certificate carries presence and send flags, a name, an image url, a
 * type, an id and an optional remark.
 */
package pelrino.cn.joinstore.initbusiness.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class IBProviderDataModel extends BaseModel {
	public String					alreadySendMsg;
	public IBSendAccInfo			sendAccInfo;
	public int						deliveryProviderId;
	public String					shortName;
	public String					fulllName;
	public List<IBCertModel>
			beforeSendExChangeOfAccListInModels;

	public static class IBCertModel extends BaseModel{
		public boolean	hasCert;
		public boolean	send;
		public String	certName;
		public String	url;
		public int		docType;
		public int		docId;
		public String	remark;
	}
}
