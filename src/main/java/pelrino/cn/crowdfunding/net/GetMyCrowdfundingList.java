/*
 * Fetches a page of the user's own crowdfunding list and passes the parsed result to a registered
 * listener, which must be set before getCrowdFundingList is called. One model instance lives as
 * long as this object and is refilled on each success. Every complete call therefore receives that
 * same instance.
 */
package pelrino.cn.crowdfunding.net;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.Map;

import pelrino.cn.crowdfunding.model.Model_myCrowdFundingList;
import pelrino.cn.database.model.DBModel_httprequest;

public class GetMyCrowdfundingList {
	public GetMyCrowdfundingList.getCrowdFundingListListener listener;
	public void setCrowdFundingListListener(GetMyCrowdfundingList.getCrowdFundingListListener listener){
		this.listener = listener;
	}
	/**
	 * Reused across calls, so a success response with null data passes it on in whatever state
	 * earlier calls left it.
	 */
	final Model_myCrowdFundingList model_myCrowdFundingList = new Model_myCrowdFundingList();
	public final ArrayList<Model_myCrowdFundingList.Model_MyCrowdFundingDetail> myCrowdFundingDetails = new ArrayList<Model_myCrowdFundingList.Model_MyCrowdFundingDetail>();
	/**
	 * 从网络取得众筹列表数据
	 */
	public void getCrowdFundingList( String page, String pagesize, String timestamp){
		SMWebHelper.getMyCrowdfundingList(page, pagesize, timestamp, new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn ret) {
				try{
					if (ret.isOK){
						DBModel_httprequest entiy = new DBModel_httprequest();
	                    entiy.setModelByJson(ret.tag+"");
						if(entiy.code.equals("40001")){
	                    	Map responseMap=(Map) entiy.data;
	                    	if(responseMap != null){
								model_myCrowdFundingList.setModelByMap(responseMap);
							}
							listener.complete(model_myCrowdFundingList);
	                    }else{
	                    	// Failure levels here are numeric literals: 3 for a non-success code,
	                    	// 5 for a failed request and 2 for a thrown exception. Each level is
	                    	// followed by a getMessage call with the text.
	                    	listener.exception(3, null);
							listener.getMessage(ret.msg+":"+entiy.code);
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
		void complete(Model_myCrowdFundingList model_myCrowdFundingList);
		void responseCode(String code);

		void exception(int level, Exception exception);

		void getMessage(String msg);
	}
}
