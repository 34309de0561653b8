package pelrino.cn.yaocaigou.net;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;
import java.util.Map;

/**
 * Loads the category list from the "daleis" key of the response data.
 */
public class GetClassifyList {
	
	public getListListener listener;
	
	public void setListListener(getListListener listener){
		this.listener = listener;
	}

	public void getList()
	{
    	CaiGouWebHelper.getdaleiList(new IResultListener()
    	{
			@Override
			public void onResult(CoreFuncReturn cfr)
			{
				if (cfr.isOK) {
					try{
						HttpResultModel hrm = new HttpResultModel();

						String data = cfr.tag + "";

						hrm.setModelByJson(data);
						// Any code other than "40001" is reported through exception().
						if(hrm.code.equals("40001")){
							
							Map map = (Map) hrm.data;
							List list = null;
							// Missing data gives complete(null), so listeners must handle a null
							// list.
							if(map != null){
								list = (List) map.get("daleis");
							}
							listener.complete(list);
						}else{
							throw new Exception(hrm.code);
						}
					}catch(Exception ex){
						// Code 1 means a parse or cast error or an error reply and 2 a network
						// failure, unlike the constants in the address classes.
						listener.exception(1, ex);
					}
				}else{
					listener.exception(2, new Exception());
				}
			}
		});
		
	}
	
	public interface getListListener{		
		/**
		 * 请求完成
		 * @param data
		 */
		void complete(List data);
		void exception(int code, Exception ex);
	}
}
