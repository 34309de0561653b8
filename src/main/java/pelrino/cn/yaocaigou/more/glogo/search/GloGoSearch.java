/*
 * Runs the search for this section: it stores paging and parameters on the shared search model,
 * then sends the request and turns the reply into no-result, success, failure or exception calls
 * on the caller's listener. After a reply it records the query count on the model and, for page
 * "1" only, sends a tracking event. setSearchParam must be given a GloGoSearchParamModel before
 * doSearch, which casts it.
 */
package pelrino.cn.yaocaigou.more.glogo.search;

import android.app.Activity;

import cn.pelrino.ysbanalytics.YsbTrackerManager;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.search.core.ISearch;
import pelrino.cn.base.search.core.OnSearchCallbackListener;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchResultModel;
import pelrino.cn.yaocaigou.more.glogo.search.net.GloGoSearchWebHelper;
import pelrino.cn.yaocaigou.search.util.YCGSearch;

public class GloGoSearch extends YCGSearch
{
	
	public GloGoSearch(Activity initObj)
	{
		super(initObj);
	}

	@Override
	public GloGoSearch setPage(int page, int pageSize)
	{
		// Paging is stored as text; doSearch later parses it with Integer.valueOf and compares it
		// with "1".
		mSearchParamModel.page = String.valueOf(page);
		mSearchParamModel.pagesize = String.valueOf(pageSize);
		return this;
	}

	@Override
	public ISearch setSearchParam(Object searchParamModel)
	{
		// Any other object type throws ClassCastException here.
		mSearchParamModel = ((GloGoSearchParamModel)searchParamModel);
		return this;
	}

	@Override
	public void doSearch(final OnSearchCallbackListener<BaseModel> listener)
	{
		
		// Runs before the request is sent.
		checkTrackParams();	
		
		GloGoSearchWebHelper.getWholesaleList((GloGoSearchParamModel)mSearchParamModel,new IModelResultListener<GloGoSearchResultModel>() {

			@Override
			public void onSuccess(String resultJson,final GloGoSearchResultModel data, List<GloGoSearchResultModel> list, String imei, String tag)
			{
				// An empty list counts as no result only on page 1 or lower; for example, page "3"
				// with no items still goes to onSuccess. A page value that is not a number throws
				// here.
				if (CollectionUtil.isListEmpty(data.wholesales) && (Integer.valueOf(mSearchParamModel.page) <= 1)) {
					listener.onNoResult(data, resultJson, imei);
				} else {
					listener.onSuccess(data, resultJson, imei);
				}
				// Copied after the listener has run; saProps must not be null.
				mSearchParamModel.saProps.queryNum = data.queryNum;
				eBuilder.addProperties("queryNum", data.queryNum);
				// Text comparison, so only the exact string "1" sends the tracking event.
				if(mSearchParamModel.page.equals("1")){
					//搜索成功后打点,只打第1页
					YsbTrackerManager.mInstance.trackEvent(eBuilder.build());
				}
			
			}

			@Override
			public void onFail(String resultJson, String imei, String tag)
			{
				listener.onFailed(resultJson, imei);
			}
			
			@Override
			public void onError(String resultJson)
			{
				// No message text is available in this case, so an empty string is passed.
				listener.onException("", resultJson);
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel netResultModel)
			{
				return true;
			}

		});

	}

}
