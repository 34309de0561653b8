/*
 * Runs a CM market wholesale search. When the first page comes back empty, it clears
 * classification and common name and retries through CaiGouWebHelper, reporting the retry as no
 * result. Callers set the parameter model with setSearchParam and paging with setPage before
 * doSearch, which both reads and rewrites that shared model. Each reply also stores queryNum into
 * the model's tracking properties and adds it to the event in eBuilder.
 */
package pelrino.cn.yaocaigou.more.cmmarket.search.util;

import android.app.Activity;
import android.support.annotation.Nullable;

import cn.pelrino.ysbanalytics.YsbTrackerManager;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.search.core.ISearch;
import pelrino.cn.base.search.core.OnSearchCallbackListener;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.more.cmmarket.search.model.CMSearchResultModel;
import pelrino.cn.yaocaigou.more.cmmarket.search.net.CMSearchWebHelper;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.search.util.YCGSearch;

/**
 * CaiGou搜索类.<br>
 * 搜不到结果时清除分类与通用名后重新搜索.
 * 
 */
public class CMMarketSearch extends YCGSearch
{
    /**
     * 构建采购请求搜索对象.
     * 
     * @param mContext 上下文
     */
	public CMMarketSearch(@Nullable Activity mContext) {
    	super(mContext);
	}

    /**
     * 设置分页参数.
     * 
     * @param currentPage 当前页码
     * @param pageSize 每页显示多少数据
     */
    @Override
    public CMMarketSearch setPage(int currentPage, int pageSize)
    {
        // Page and size are kept as strings; doSearch later parses page with Integer.valueOf, so
        // it must stay numeric text.
        mSearchParamModel.page = String.valueOf(currentPage);
        mSearchParamModel.pagesize = String.valueOf(pageSize);
        return this;
    }

    /**
     * 设置搜索参数.
     * 
     * @param param 搜索参数
     */
    @Override
    public ISearch setSearchParam(Object param)
    {  //强制转换搜索参数类型
        // Any object other than a YCGSearchParamModel throws ClassCastException here. The model is
        // kept by reference, so doSearch's rewrites show up in the caller's object.
        mSearchParamModel = (YCGSearchParamModel) param;
        return this;
    }

    /**
     * 调用搜索操作.
     * 
     * @param listener 搜索结果回调
     */
    @Override
    public void doSearch(final OnSearchCallbackListener<BaseModel> listener) {
    	// A null common name is normalised to an empty string before it is compared and sent.
    	if (mSearchParamModel.commonName == null) {
			mSearchParamModel.commonName = "";
		}

		checkTrackParams();
		//控制通用名的回传
    	String name = "";
		// The common name is sent only when it equals the search key, otherwise it is blanked. For
		// example, searchkey "a" with commonName "b" sends commonName "". searchkey must be
		// non-null.
		mSearchParamModel.commonName = mSearchParamModel.searchkey.equals(mSearchParamModel.commonName) ? mSearchParamModel.commonName : name;
    	
    	CMSearchWebHelper.getWholesaleList(mSearchParamModel, new IModelResultListener<CMSearchResultModel>() {
			
			@Override
			public void onSuccess(String requestCode, final CMSearchResultModel result, List<CMSearchResultModel> paramList,
					String message, String dataSource) {
				// Fallback only on an empty first page, where page "0" or "1" counts. An empty
				// later page goes to onSuccess unchanged.
				if (CollectionUtil.isListEmpty(result.wholesales) && Integer.valueOf(mSearchParamModel.page).intValue() <= 1)
					{ //没有搜到数据，清除分类与通用名后重新搜索

					// Clearing classify_id and commonName widens the query, and paging restarts at
					// page "0" with size 10 for the retry.
					mSearchParamModel.classify_id = "";
					mSearchParamModel.commonName = "";
					mSearchParamModel.page = "0";
					mSearchParamModel.pagesize = "10";
					
					CaiGouWebHelper.getWholesaleList(mSearchParamModel, new IModelResultListener<GetWholesaleListByTypeNetModel>() {
						
						@Override
						public void onSuccess(String requestCode, final GetWholesaleListByTypeNetModel result, List<GetWholesaleListByTypeNetModel> paramList,
								String message, String dataSource) {
							
							// Retry results always arrive through onNoResult, even when they hold
							// wholesales. paramChangeListener then receives the cleared
							// parameters.
							listener.onNoResult(result, requestCode, message);
							CMMarketSearch.this.paramChangeListener.onChange(CMMarketSearch.this.mSearchParamModel);
							
							// Tracked without a page check because this branch only runs for the
							// first page.
							mSearchParamModel.saProps.queryNum = result.queryNum;
							eBuilder.addProperties("queryNum", mSearchParamModel.saProps.queryNum);
							YsbTrackerManager.mInstance.trackEvent(eBuilder.build());
						}
						
						@Override
						public boolean onGetResultModel(NetResultModel resultModel) {
							return true;
						}

						@Override
						public void onFail(String requestCode, String message, String dataSource) {
							listener.onFailed(requestCode, message);
						}

						@Override
						public void onError(String message) {
							// Errors carry no request code, so an empty one is passed.
							listener.onException("", message);
						}
					});
					
				} else
					{
					// Results are delivered before tracking. The event is sent only when page is
					// "1", so later pages, and page "0", add queryNum to the builder without
					// emitting.
					listener.onSuccess(result, requestCode, message); 
					mSearchParamModel.saProps.queryNum = result.queryNum;
					eBuilder.addProperties("queryNum", mSearchParamModel.saProps.queryNum);
					if (mSearchParamModel.page.equals("1")) {
						YsbTrackerManager.mInstance.trackEvent(eBuilder.build());
					}
					}
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onFail(String requestCode, String message, String dataSource) {
				listener.onFailed(requestCode, message);
			}

			@Override
			public void onError(String message) {
				listener.onException("", message);
				
			}
		});
    }
}
