/*
 * Wraps the two requests of the open-account flow: fetching a provider's info and certificate
 * list, then sending the documents with an SMS code. Both build a base parameter map and add the
 * logged-in store id and token. Each then posts the map and parses the reply into the model class
 * it passes.
 */
package pelrino.cn.joinstore.initbusiness.net;

import com.eltetor.web.IModelResultListener;

import java.util.HashMap;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.joinstore.initbusiness.IBHelper;
import pelrino.cn.joinstore.initbusiness.model.IBProviderDataModel;
import pelrino.cn.joinstore.initbusiness.model.IBSendAccInfo;

public class IBWebHelper extends BaseWebHelper {
	// 开户前获取信息
	public static void getOpenAccInfoBeforeSend( int deliveryProviderId,
												 IModelResultListener<IBProviderDataModel> listener ) {
		HashMap<String, Object> netParam = new BaseReqParamNetMap();
		netParam.put( "deliveryProviderId", deliveryProviderId );
		netParam.put( "storeId", YSBUserManager.getUserStoreId() );
		netParam.put( "token", YSBUserManager.getToken() );

		new IBWebHelper().sendPostWithTranslate( IBProviderDataModel.class,
				HttpConfig.URL_getOpenAccInfoBeforeSend, netParam, listener );
	}

	// 发送开户资料
	public static void sendAccInfo( String verificationCode, IModelResultListener<IBSendAccInfo> listener ) {
		// The provider id and document ids come from IBHelper rather than from arguments, so they
		// must be set there before this is called.
		HashMap<String, Object> netParam = new BaseReqParamNetMap();
		netParam.put( "deliveryProviderId", IBHelper.getProviderId() );
		netParam.put( "docIds", IBHelper.getDocIds() );
		netParam.put( "phone", YSBUserManager.getUserPhone() );
		netParam.put( "storeId", YSBUserManager.getUserStoreId() );
		netParam.put( "verificationCode", verificationCode );
		netParam.put( "token", YSBUserManager.getToken() );

		new IBWebHelper().sendPostWithTranslate( IBSendAccInfo.class,
				HttpConfig.URL_sendAccInfo, netParam, listener );
	}

}
