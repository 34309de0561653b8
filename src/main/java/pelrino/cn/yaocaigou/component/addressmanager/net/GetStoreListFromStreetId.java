package pelrino.cn.yaocaigou.component.addressmanager.net;

import android.content.Context;
import android.widget.Toast;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.addressmanager.model.AreaListClass;
import pelrino.cn.yaocaigou.component.addressmanager.model.StoreListClass;
import pelrino.cn.yaocaigou.component.addressmanager.model.StreetListClass;

/**
 * 按街道(或区县)取门店列表; 调用getStoreList前先设置监听.
 */
public class GetStoreListFromStreetId {
	public GetStoreListListener listener;

	public void setGetStoreListListener(GetStoreListListener listener) {
		this.listener = listener;
	}

	public void getStoreList(final Context ctx, final StreetListClass.streetClass street, AreaListClass area) {
		Map<String, Object> param = new BaseReqParamNetMap();
		param.put("streetid", street.streetid);
		param.put("districtid", area.districtid);
		new BaseWebHelper().sendPostWithTranslate(StoreListClass.class, HttpConfig.URL_getStoreList, param, new IModelResultListener<StoreListClass>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String tag, StoreListClass model, List<StoreListClass> modelList, String total, String totalPage) {
				if (listener != null)
					listener.complete(model, street);
			}

			@Override
			public void onFail(String code, String message, String data) {
				Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
				if (listener != null)
					listener.exception(new Exception(message));
			}

			@Override
			public void onError(String message) {
				Toast.makeText(ctx, "网络异常", Toast.LENGTH_SHORT).show();
				if (listener != null)
					listener.exception(new Exception(message));
			}
		});
	}

	public interface GetStoreListListener {
		/**
		 * 请求完成
		 */
		void complete(StoreListClass storeListClass, StreetListClass.streetClass street);

		void exception(Exception e);
	}
}
