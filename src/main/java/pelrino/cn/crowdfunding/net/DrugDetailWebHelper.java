/*
 * Builds the POST parameters for three crowdfunding-item requests and sends each one through a new
 * instance's inherited sendPost. The caller's IResultListener receives the result. Every request
 * carries authcode and crowdfunding_id. The item-detail request also adds the current user token,
 * and the purchase-record request adds paging fields.
 */
package pelrino.cn.crowdfunding.net;

import com.eltetor.web.IResultListener;

import java.util.HashMap;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

public class DrugDetailWebHelper extends BaseWebHelper {
	public static void getDrugDetails(int crowdfunding_id,IResultListener iResultListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("authcode", "123456");
		params.put("crowdfunding_id", crowdfunding_id);
		// Only this request attaches the user token; the agreement and record requests send none.
		params.put("usertoken", YSBUserManager.getToken());
		DrugDetailWebHelper rawWebHelper=new DrugDetailWebHelper();
		rawWebHelper.sendPost(HttpConfig.URL_GetDrugDetails, params, iResultListener);
	}

	/**
	 * 获取预售协议
	 * @param crowdfunding_id
	 * @param iResultListener
	 */
	public static void getPresellProtocol(int crowdfunding_id,IResultListener iResultListener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("authcode", "123456");
		params.put("crowdfunding_id", crowdfunding_id);
		DrugDetailWebHelper rawWebHelper=new DrugDetailWebHelper();
		rawWebHelper.sendPost(HttpConfig.URL_GetPresellProtocol, params, iResultListener);
	}

	public static void getBuyRecordList(int page, int pagesize, long timestamp, int crowdfunding_id, IResultListener iResultListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("authcode", "123456");
		params.put("crowdfunding_id", crowdfunding_id);
		params.put("page", page);
		params.put("pagesize", pagesize);
		// page, pagesize and timestamp go into the map unchanged, so the long timestamp is stored
		// as a boxed Long.
		params.put("timestamp", timestamp);
		DrugDetailWebHelper rawWebHelper=new DrugDetailWebHelper();
		rawWebHelper.sendPost(HttpConfig.URL_GetBuyRecordList, params, iResultListener);
	}
}
