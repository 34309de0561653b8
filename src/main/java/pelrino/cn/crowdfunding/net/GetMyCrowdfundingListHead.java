/*
 * Fetches the header data for the user's crowdfunding list and passes it to the listener set
 * through setCrowdFundingListListener. It uses the same levels as the list request: 3 for a
 * non-success code, 5 for a failed request and 2 for an exception, each followed by getMessage.
 */
package pelrino.cn.crowdfunding.net;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.Map;

import pelrino.cn.crowdfunding.model.Model_myCrowdfundingListHead;
import pelrino.cn.database.model.DBModel_httprequest;

public class GetMyCrowdfundingListHead {
	public getCrowdFundingListListener listener;
	/**
	 * 设置列表头部数据监听器
	 * @param listener
     */
	public void setCrowdFundingListListener(GetMyCrowdfundingListHead.getCrowdFundingListListener listener) {
		this.listener = listener;
	}

	/**
	 * 列表头部数据
	 */
	final Model_myCrowdfundingListHead model_myCrowdfundingListHead = new Model_myCrowdfundingListHead();
	/**
	 * 从网络取得众筹列表头部数据
	 */
	public void getMyCrowdFundingList() {
		SMWebHelper.getMyCrowdfundingListHead(new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn ret) {
				try{
					if (ret.isOK){
						DBModel_httprequest entiy = new DBModel_httprequest();
						entiy.setModelByJson(ret.tag+"");
						if(entiy.code.equals("40001")) {
							Map responseMap = (Map) entiy.data;
							// With null data the listener still gets complete, with the header
							// model as earlier calls left it.
							if (responseMap != null) {
								model_myCrowdfundingListHead.setModelByMap(responseMap);
							}
							listener.complete(model_myCrowdfundingListHead);
						}else{
							listener.exception(3, null);
							// Unlike the list request, this message uses the message field of the
							// parsed body instead of ret.msg.
							listener.getMessage(entiy.message+":"+entiy.code);
						}
					}else{
						listener.exception(5, null);
						listener.getMessage(ret.msg);
					}
				}catch(Exception e){
					listener.exception(2, e);
					listener.getMessage(ret.msg);
				}
			}

		});
	}
	public interface getCrowdFundingListListener
	{
		void complete(Model_myCrowdfundingListHead model_myCrowdfundingList);
		void responseCode(String code);

		void exception(int level, Exception exception);

		void getMessage(String msg);
	}
}
