/*
 * Adds platform and device fields to outgoing POST parameters and turns JSON replies into models
 * for typed listeners. sendPostWithTranslate sends through sendPost. Its callback parses the reply
 * and lets the listener veto further handling. For code "40001" it then builds, by reflection, one
 * model from a map or a list of models from a list of maps. Failures reach onError.
 */
package com.brivovik.payment.more.ysb_quickpass.net;

import android.os.Build;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.exception.TITException;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.TITWebHelper;
import com.eltetor.web.model.NetResultModel;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @notes 基础网络工具类 包含网络通信的一些公共操作
 */
@Deprecated
public class BaseWebHelper extends TITWebHelper {

	@Override
	public void sendPost(boolean isWebMockEnabled, String url, Map<String, Object> map, IResultListener listener) {
		// Writes into the caller's map, so that map comes back changed and any earlier values
		// under these keys are overwritten.
		map.put("platform", "android");

		// A failure reading the device fields is only printed; the request still goes out.
		try {
			map.put("manufacturerName", Build.MANUFACTURER);
			map.put("androidAPILevel", Build.VERSION.SDK_INT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.sendPost(isWebMockEnabled, url, map, listener);
	}

	/**
	 * 【IModel】返回json中的data为Object的项方便操作
	 * 
	 * @param modelCls
	 * @param url
	 * @param param
	 */
	@Override
	public <T extends BaseModel> void sendPostWithTranslate(final Class<T> modelCls, String url, Map<String, Object> param,
			final IModelResultListener<T> resultListener) {
		sendPost(url, param, new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn cfr) {
				try {
					if (cfr.isOK) {
						if (resultListener == null) {
							return;
						}
						NetResultModel model_returned = new NetResultModel();
						model_returned.setModelByJson("" + cfr.tag);
						// Returning false from onGetResultModel stops handling here, so neither
						// onSuccess nor onError is called for this reply.
						boolean okForSub = resultListener.onGetResultModel(model_returned);
						if (!okForSub) {
							return;
						}
						// Only code "40001" reaches onSuccess; any other code gets no further
						// callback from this method.
						if (model_returned.code.equals("40001")) {
							Object data = model_returned.data;
							if (data == null) {
								resultListener.onSuccess(model_returned.code, null, null, model_returned.message, model_returned.hint);
								return;
							}

							// 直接返回代码为空，用于客户端简单的捕捉处理标准结果
							if (modelCls == null) {
								resultListener.onSuccess(model_returned.code, null, null, model_returned.message, model_returned.hint);
								return;
							}

							// 全模型转换，是否可以实例化
							Constructor constructor = modelCls.getConstructors()[0];
							List<Object> initParams = new ArrayList<Object>();
							for (Class<?> paramCls : constructor.getParameterTypes()) {
								if (paramCls.isPrimitive()) {// 基本类型
									Object wrapper = primitiveWrapperMap.get(paramCls);
									initParams.add(wrapper);
								} else {// 引用类型，param设置为null。 （上面的只是解决了包装类，没有解决,string，enum等）
									initParams.add(null);
								}
							}
							// A map yields one model as the single result, and a list of maps
							// yields a model list as the list argument; data of any other type
							// gets no callback.
							if (data instanceof Map) {
								BaseModel modelItem = null;
								if (initParams.size() == 0) {
									modelItem = (BaseModel) constructor.newInstance();
								} else {
									modelItem = (BaseModel) constructor.newInstance(initParams.toArray());
								}
								modelItem.setModelByMap((Map) data);
								resultListener.onSuccess(model_returned.code, (T) modelItem, null, model_returned.message, model_returned.hint);
							} else if (data instanceof List) {
								List<BaseModel> dataList = new ArrayList<BaseModel>();
								List<Map> listTemp = (List<Map>) data;
								for (Map map : listTemp) {
									BaseModel modelItem = null;
									if (initParams.size() == 0) {
										modelItem = (BaseModel) constructor.newInstance();
									} else {
										// List items need a no-arg constructor; otherwise this
										// exception is caught below and its message goes to
										// onError.
										throw new TITException(modelCls.getSimpleName() + "返回model需要有无参构造函数");
									}
									modelItem.setModelByMap(map);
									dataList.add(modelItem);
								}

								resultListener.onSuccess(model_returned.code, null, (List<T>) (List) dataList, model_returned.message, model_returned.hint);
							}
						}
					} else {
						if (resultListener == null) {
							return;
						}
						LogUtil.LogErr(getClass(), cfr.msg, null);
						resultListener.onError(cfr.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (resultListener != null) {
						resultListener.onError(e.getMessage());
					}
				}
			}
		});
	}
}
