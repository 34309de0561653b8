package pelrino.cn.yaoxuexi_new;

import android.content.Context;
import android.content.Intent;

import com.eltetor.core.BaseObject;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;

import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.net.YaoXueXiNewWebHelper;

public class YaoXueXiManager extends BaseObject
{

	/**
	 * 进入药学习
	 */
	public static void enterYaoXueXiActivity(Context context)
	{
		// The activity starts first, so the screen opens whatever the network request returns.
		Intent intent = new Intent(context, XuexiMainActivity.class);
		context.startActivity(intent);
		// 去访问cdn服务器
		YaoXueXiNewWebHelper.getCheckDNSUrl(new IModelResultListener() {
			
			@Override
			public void onSuccess(String url, Object obj, List array,
					String message, String vcode) {
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel model) {
				try {
					// If data is not a Map, the cast fails and the outer catch prints and drops
					// the error, so no thread is started.
					Map map = (Map) model.data;
					final String url = (String) map.get("CDN_AUTHEN_URL");
					// InetAddress.getByName can block on a network lookup, so it runs on its own
					// thread and not on the thread that delivered the callback.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
							URL url3 = new URL(url);
							InetAddress address = InetAddress.getByName(url3.getHost());
							YaoXueXiNewWebHelper.isAliIp(address.getHostAddress());
							} catch (Exception e) {
								e.printStackTrace();
								YaoXueXiNewWebHelper.isAliIp("0.0.0.0");
							} 
						}
					});
					thread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
			
			@Override
			public void onFail(String url, String code, String message) {
			}
			
			@Override
			public void onError(String url) {
			}
		});
	}

}
