/*
 * Loads the wholesale city list with CaiGouWebHelper.getWholesaleCityList, handling the reply the
 * same way as the city list loader, and reports to the listener set with
 * setGetAddressCityListListener before the call. After parsing the reply JSON into an
 * HttpResultModel, it passes the code to responseCode. A "40001" code rebuilds the stored list
 * from the maps in the data field. complete() then receives the stored list, while request
 * failures and parse errors go to exception() with FAIL or EXCEPTION.
 */
package pelrino.cn.yaocaigou.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.ArrayList;
import java.util.Map;

import pelrino.cn.yaocaigou.model.DBModel_AddressManager_CityList;

public class GetAddressStoreListClass {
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
	/**
	 * Holds the list from the most recent "40001" reply, or the empty list if there has not been
	 * one yet.
	 */
	private ArrayList<DBModel_AddressManager_CityList> data = new ArrayList<DBModel_AddressManager_CityList>();
	public void getCityList(final Context ctx)
	{
    	CaiGouWebHelper.getWholesaleCityList(new IResultListener()
    	{
			@Override
			public void onResult(CoreFuncReturn cfr)
			{
				if (cfr.isOK) {
					try{
						HttpResultModel hrm = new HttpResultModel<DBModel_AddressManager_CityList>();

						String data = cfr.tag + "";
						hrm.setModelByJson(data);
						Log.e("data & code", cfr.tag.toString());
						listener.responseCode(hrm.code);
					
						if(hrm.code.equals("40001")){
							// Replaced rather than cleared, so a list handed to an earlier
							// complete() call stays as it was.
							GetAddressStoreListClass.this.data = new ArrayList<DBModel_AddressManager_CityList>();
							ArrayList<Map> list = (ArrayList<Map>) hrm.data;
							for(Map item : list){
								DBModel_AddressManager_CityList model = new DBModel_AddressManager_CityList();
								model.setModelByMap(item);
								GetAddressStoreListClass.this.data.add(model);
							}
						}else{
							Toast.makeText(ctx, hrm.message, Toast.LENGTH_SHORT).show();
						}
						
						// Reached after any parsed reply, so a non-"40001" code shows a toast and
						// still delivers the previously stored list.
						listener.complete(GetAddressStoreListClass.this.data);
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
		void complete(ArrayList<DBModel_AddressManager_CityList> data);
		/**
		 * 请求到的代码返回
		 */
		void responseCode(String code);
		void exception(int code, Exception ex);
	}
}
