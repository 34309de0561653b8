/*
 * Runs a market search and, when the first page comes back empty, retries with a broader wholesale
 * search. setSearchParam must be called before doSearch or setPage, because both read
 * mSearchParamModel. doSearch normalises commonName and posts through CMSearchWebHelper. It then
 * forwards results, server failures and transport errors to the OnSearchCallbackListener. The
 * fallback path edits the shared parameter model in place and reports it through
 * paramChangeListener, so the caller sees the widened parameters.
 */
package pelrino.cn.yaocaigou.cmmarket.search.util;

import android.content.Context;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.search.core.BaseSearch;
import pelrino.cn.base.search.core.ISearch;
import pelrino.cn.base.search.core.OnSearchCallbackListener;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchParamModel;
import pelrino.cn.yaocaigou.cmmarket.search.model.CMSearchResultModel;
import pelrino.cn.yaocaigou.cmmarket.search.net.CMSearchWebHelper;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

/**
 * 市场搜索
 */
public class CMMarketSearch extends BaseSearch {
	private CMSearchParamModel mSearchParamModel;

	public CMMarketSearch(Context context) {
		super(context);
	}
	
	@Override
	public ISearch setSearchParam(Object param) {
		// The cast throws ClassCastException for any other type; the reference is stored, so edits
		// made during a search show up in the caller's object.
		mSearchParamModel = (CMSearchParamModel) param;
		return this;
	}

	@Override
	public void doSearch(final OnSearchCallbackListener<BaseModel> listener) {
		if (mSearchParamModel.commonName == null)
			mSearchParamModel.commonName = "";
		
		// commonName is kept only when it equals searchkey: key "x" with commonName "x" keeps it,
		// key "y" clears it. searchkey must not be null here.
		if (!mSearchParamModel.searchkey.equals(mSearchParamModel.commonName))
			mSearchParamModel.commonName = "";
		
		CMSearchWebHelper.getWholesaleList(this.mSearchParamModel, new IModelResultListener<CMSearchResultModel>() {

			@Override
			public boolean onGetResultModel(HttpResultModel baseModel) {
				return true;
			}

			@Override
			public void onSuccess(String requestTag, CMSearchResultModel resultModel, List<CMSearchResultModel> resultList, final String message, String extra) {
				// page is parsed with Integer.valueOf, so it must hold a number; pages 0 and 1
				// both count as the first page.
				if (CollectionUtil.isListEmpty(resultModel.wholesales) && Integer.valueOf(mSearchParamModel.page) <= 1) {
					//如果搜索结果为空，并且是在请求第一页搜索结果，把分类和通用名限制去掉
					mSearchParamModel.classify_id = "";
					mSearchParamModel.commonName = "";
					// The fallback always requests page 0 with 10 items, overwriting whatever
					// setPage stored.
					mSearchParamModel.page = "0";
					mSearchParamModel.pagesize = "10";
					
					//请求医药采购商品列表
					CaiGouWebHelper.getWholesaleList(mSearchParamModel, new IModelResultListener<GetWholesaleListByTypeNetModel>() {

						@Override
						public boolean onGetResultModel(HttpResultModel model) {
							return true;
						}

						@Override
						public void onSuccess(String requestTag, GetWholesaleListByTypeNetModel resultModel, List<GetWholesaleListByTypeNetModel> resultList, String message, String extra) {
							// Results of the broadened query are reported through onNoResult
							// rather than onSuccess, and only after that is the parameter change
							// announced.
							listener.onNoResult(resultModel, requestTag, message);
							//通知搜索参数已变更
							paramChangeListener.onChange(mSearchParamModel);
						}

						@Override
						public void onFail(String code, String message, String extra) {
							listener.onFailed(code, message);
						}

						@Override
						public void onError(String message) {
							listener.onException("", message);
						}
					});
				} else {
					listener.onSuccess(resultModel, requestTag, message);
				}
			}

			// A server failure reaches onFailed, a transport error onException.
			@Override
			public void onFail(String code, String message, String extra) {
				listener.onFailed(code, message);
			}

			@Override
			public void onError(String message) {
				listener.onException("", message);
			}
		});
	}

	
	/**
	 * Stores page and pagesize as strings, the form doSearch parses back with Integer.valueOf;
	 * needs setSearchParam first.
	 */
	public CMMarketSearch setPage(int page, int pagesize) {
		mSearchParamModel.page = String.valueOf(page);
		mSearchParamModel.pagesize = String.valueOf(pagesize);
		return this;
	}
}
