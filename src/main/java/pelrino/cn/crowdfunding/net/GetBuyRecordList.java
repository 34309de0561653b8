/*
 * Requests one page of purchase records for a crowdfunding item and hands the parsed sale info to
 * a registered listener. The listener must be set before getBuyRecordList is called, because every
 * branch of the response handler calls it.
 */
package pelrino.cn.crowdfunding.net;

import android.content.Context;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.Map;

import pelrino.cn.crowdfunding.model.Model_DrugDetail;
import pelrino.cn.database.model.DBModel_httprequest;

public class GetBuyRecordList {

	public final int FAIL=0;
	public final int NO_DATA=1;
	public final int EXCEPTION=2;
	public GetBuyRecordList.getBuyRecordListListener listener;
	public void setBuyRecordListListener(GetBuyRecordList.getBuyRecordListListener listener){
		this.listener = listener;
	}
	/**
	 * 从网络取得购买记录数据
	 */
	public void getBuyRecordList(int page, int pagesize, long timestamp, int crowdfunding_id, Context context){
		DrugDetailWebHelper.getBuyRecordList(page, pagesize, timestamp, crowdfunding_id, new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn ret) {
				if(ret.isOK){
					try{
						DBModel_httprequest entiy = new DBModel_httprequest();
	                    entiy.setModelByJson(ret.tag+"");
	                    // Only code "40001" is treated as success; any other code is passed to
	                    // responseCode.
	                    if(entiy.code.equals("40001")){
	                    	Model_DrugDetail.SaleinfoModel  myCFListModel = new Model_DrugDetail.SaleinfoModel();
	                    	// The response data must be a map that holds a "saleinfo" map; any
	                    	// other shape throws and is reported as level EXCEPTION (2).
	                    	myCFListModel.setModelByMap((Map) ((Map) entiy.data).get("saleinfo"));
	                    	listener.complete(myCFListModel);
	                    }else{
	                    	listener.responseCode(entiy.code);
	                    }
					}catch(Exception e){
						listener.exception(EXCEPTION, e);
					}

				}else{
					// A failed request carries no cause, so the listener gets level FAIL (0) with
					// an empty Exception.
					listener.exception(FAIL, new Exception());
				}
			}

		});
	}

	public interface getBuyRecordListListener{
		void complete(Model_DrugDetail.SaleinfoModel saleinfoModel);
		void responseCode(String code);
		void exception(int level, Exception e);
	}
}
