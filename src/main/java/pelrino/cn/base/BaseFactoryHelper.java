/*
 * Turns a CoreFuncReturn from a network call into callbacks on a GetServerDataListener. getInfo
 * parses the JSON text in cfr.tag into a NetResultModel, reports the numeric code and message,
 * then maps the code string. 40001 delivers data and then error 0; 40020 logs out and falls
 * through to error 5; any other code gives error 5. A failed call gives error 1.
 */
package pelrino.cn.base;

import com.eltetor.core.BaseObject;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.model.NetResultModel;

import java.util.Map;

import pelrino.cn.auth_v2.YSBAuthManager;

/**
 * 类描述：解析服务器返回结果并分发给 GetServerDataListener  */
@Deprecated
public class BaseFactoryHelper extends BaseObject {
	
	
	protected static void getInfo(final CoreFuncReturn cfr, final GetServerDataListener answer) {
		if (cfr.isOK) {
			String jsonStr = "" + cfr.tag;
			NetResultModel<Map<String, Object>> netResult = new NetResultModel<Map<String,Object>>();
			netResult.setModelByJson(jsonStr);
			
			int errorCode = 0;
			try {
				// A null or non-numeric code throws here; catchException is told, and getCode
				// still receives 0.
				errorCode = Integer.parseInt(netResult.code);
			} catch (Exception e) {
				e.getStackTrace();
				answer.catchException(e);
			}
			answer.getCode(errorCode);
			answer.getMessage(netResult.message);
			
			int code = -1;
			// A response without a code is switched on as an empty string and falls to the
			// default branch.
			switch (netResult.code == null ? "" : netResult.code) {
			case "40001":
				code = 0;
				break;
			case "40020":
				code = 1;
				break;
			default:
				code = -1;
				break;
			}
			switch (code) {
			case 0:
				try {
					answer.getData(netResult.data);
					answer.getError(0, netResult.message);
				} catch (Exception e) {
					e.getStackTrace();
					answer.catchException(e);
				}
				break;
			case 1:
				// 登录失效：先登出，再按错误返回
				YSBAuthManager.logout();	
			// Case 1 has no break, so after logout it also reports error 5 with the server
			// message.
			default:
				answer.getError(5, netResult.message);// 未预防的一些执行错误
				break;
			}
		} else {
			answer.getError(1, "网络出错");// 网络错误
		}
	}

	
	protected static void getInfoWithTranslate(final CoreFuncReturn cfr, final GetServerDataListener answer) {
		
	}
}
