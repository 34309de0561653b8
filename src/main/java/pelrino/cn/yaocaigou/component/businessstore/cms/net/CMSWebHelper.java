/*
 * Fetches a shop's CMS data by POST: the custom page's components, its tab list and its signboard.
 * Each call builds a BaseReqParamNetMap keyed by providerId and uses a fresh helper instance. The
 * tab and signboard requests leave parsing and callbacks to sendPostWithTranslate with the target
 * model class. The page request parses the reply itself and turns each component map into the
 * model class that COMPONENT links to its type.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.net;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.businessstore.cms.constants.COMPONENT;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.BaseComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ShopModelTypeModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ShopSignboardInfoModel;

public class CMSWebHelper extends BaseWebHelper
{

	/**
	 * Results arrive only through listener; with a null listener a good reply is dropped and
	 * errors go unreported.
	 */
	public static void getCustomerPageData(final int providerId,
			final int pageId,
			final IModelResultListener<BaseComponentModel> listener) {

		BaseReqParamNetMap param = new BaseReqParamNetMap();
		param.put("providerId", providerId);
		param.put("pageId", pageId);
		CMSWebHelper helper = new CMSWebHelper();
		helper.sendPost(HttpConfig.URL_getCustomPageWithData, param,
				new IResultListener() {

					@Override
					public void onResult(CoreFuncReturn cfr) {
						try {
							if (cfr.isOK) {
								if (listener == null)
									return;
								NetResultModel model = new NetResultModel();
								model.setModelByJson(cfr.tag + "");
								// Returning false here lets the listener stop handling after
								// seeing the raw reply.
								if (!listener.onGetResultModel(model))
									return;

								// Only code "40001" counts as success; any other code goes to
								// onFailAction with the parsed reply.
								if (model.code.equals("40001")) {
									// Success with no data still calls onSuccess, passing a null
									// list.
									if (model.data == null) {
										listener.onSuccess(model.code, null,
												null, model.message,
												model.hint);
										return;
									}
									if(model.data instanceof List)
									{									    
                                        List componentModelList = new ArrayList();
                                        List<Map> list = (List<Map>) model.data;
                                        // 按每项的 type 创建对应的组件数据模型
                                        for (Map param : list) {
                                            COMPONENT component = COMPONENT.getInstanceByType((Integer)param.get("type"));
                                            // The model class needs a no-argument constructor; any
                                            // exception while building an entry ends the whole
                                            // parse in the outer catch, so no partial list is
                                            // delivered.
                                            BaseComponentModel componentModel = component.componentModelClass.newInstance();
                                            // Copies the map's values into the new model,
                                            // including type, which later picks the view.
                                            componentModel.setModelByMap(param);
                                            componentModelList.add(componentModel);
                                        }
                                        listener.onSuccess(model.code, null,
                                                componentModelList, model.message,
                                                model.hint);
									}
									else
									{
                                        // Data that is not a List also yields onSuccess with a
                                        // null list.
                                        listener.onSuccess(model.code, null,
                                                null, model.message,
                                                model.hint);
									}                                    
									
									return;
								}

								helper.onFailAction(model, listener);
							} else {
								if (listener != null) {
									// Transport failure: the message is logged and passed to
									// onError.
									LogUtil.LogErr(getClass(),cfr.msg, null);
									listener.onError(cfr.msg);
								}
							}
						} catch (Exception e) {
							
							// Parse or reflection failures reach onError with the exception
							// message, which can be null.
							e.printStackTrace();
							if (listener != null) {
								listener.onError(e.getMessage());
							}
						}
					}
				});
	}
	
	/**
	 * Tab list request; translation into ShopModelTypeModel and all callbacks are handled by
	 * sendPostWithTranslate.
	 */
	public static void getShopModelTypeList(final int providerId, final IModelResultListener<ShopModelTypeModel> listener) {
		BaseReqParamNetMap param = new BaseReqParamNetMap();
		param.put("providerId", providerId);
		CMSWebHelper helper = new CMSWebHelper();
		helper.sendPostWithTranslate(ShopModelTypeModel.class, HttpConfig.URL_getShopModelTypeList, param, listener);
	}
	
	/**
	 * Signboard request, handled the same way with ShopSignboardInfoModel.
	 */
	public static void getShopSignboardInfo(final int providerId, final IModelResultListener<ShopSignboardInfoModel> listener) {
		BaseReqParamNetMap param = new BaseReqParamNetMap();
		param.put("providerId", providerId);
		CMSWebHelper helper = new CMSWebHelper();
		helper.sendPostWithTranslate(ShopSignboardInfoModel.class, HttpConfig.URL_getShopSignboardInfo, param, listener);
	}
}
