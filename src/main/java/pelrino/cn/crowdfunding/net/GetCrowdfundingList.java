/*
 * Loads the crowdfunding list for the request model stored at construction. The raw response goes
 * to the inherited parseResult together with a new GetCrowdfundingListNetModel. The callback
 * listener is handed to the BaseDao constructor rather than kept here.
 */
package pelrino.cn.crowdfunding.net;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import pelrino.cn.crowdfunding.model.GetCrowdfundingListNetModel;
import pelrino.cn.crowdfunding.model.GetCrowdfundingListNetReqModel;
import pelrino.cn.database.base.BaseDao;

public class GetCrowdfundingList extends BaseDao<GetCrowdfundingListNetModel> {

	private GetCrowdfundingListNetReqModel reqModel;

	public GetCrowdfundingList(GetCrowdfundingListNetReqModel reqModel, CallBackListener<GetCrowdfundingListNetModel> listener) {
		super(listener);
		this.reqModel = reqModel;
	}

	@Override
	public void LoadData() {
		new SMWebHelper().getTopWholesaleList(this.reqModel, new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn ret) {
				parseResult(ret, new GetCrowdfundingListNetModel());
			}
		});
	}

}
