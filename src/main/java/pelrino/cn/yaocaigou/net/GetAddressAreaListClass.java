/*
 * Requests the areas of one city through MaimaiWebHelper and hands the parsed result to the
 * listener set with setGetAddressCityListListener, which must be set before the reply arrives. The
 * reply JSON is parsed into an HttpResultModel, and once parsing succeeds its code goes to
 * responseCode first. Only code "40001" leads to complete(), with one AreaListClass built from
 * each map in the data field. Other codes show the server message as a toast, parse or cast errors
 * go to exception() with EXCEPTION, and a failed request goes to exception() with FAIL plus a
 * network toast.
 */
package pelrino.cn.yaocaigou.net;

import android.content.Context;
import android.widget.Toast;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.Map;

import pelrino.cn.yaocaigou.component.addressmanager.model.AreaListClass;
import pelrino.cn.yaomaimai.net.MaimaiWebHelper;

public class GetAddressAreaListClass {
	public getGetAddressCityListListener listener;
	
	/**
	 * 失败，网络连接问题 
	 */
	public final int FAIL =  0;

	/**
	 * 没有数据
	 */
	public final int NO_DATA =  1;

	/**
	 * 请求异常
	 */
	public final int EXCEPTION =  2;

	public void setGetAddressCityListListener(getGetAddressCityListListener listener){
		this.listener = listener;
	}
	public void getAreaList(final Context ctx, String cityId)
	{
		MaimaiWebHelper.getAreaListFromCityId(cityId, new IResultListener()
    	{
			@Override
			public void onResult(CoreFuncReturn cfr)
			{
				if (cfr.isOK) {
					try{
						String data = cfr.tag + "";
						HttpResultModel hrm = new HttpResultModel<AreaListClass>();
						hrm.setModelByJson(data);

						listener.responseCode(hrm.code);
					
						// Replies with any other code never reach complete(), so the caller learns
						// of them only through the code passed to responseCode.
						if(hrm.code.equals("40001")){
							ArrayList<Map> list = (ArrayList<Map>) hrm.data;
							ArrayList<AreaListClass> temp = new ArrayList<AreaListClass>();
							for(Map item : list){
								AreaListClass model = new AreaListClass();
								model.setModelByMap(item);
								temp.add(model);
							}
							listener.complete(temp);
						}else{
							Toast.makeText(ctx, hrm.message, Toast.LENGTH_SHORT).show();
						}
					}catch(Exception ex){
						listener.exception(EXCEPTION, ex);
					}
				}else{
					listener.exception(FAIL, new Exception());
					Toast.makeText(ctx, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	public interface getGetAddressCityListListener{
		/**
		 * 请求完成
		 * @param data
		 */
		void complete(ArrayList<AreaListClass> data);
		/**
		 * 请求到的代码返回
		 */
		void responseCode(String code);
		void exception(int code, Exception ex);
	}
}
