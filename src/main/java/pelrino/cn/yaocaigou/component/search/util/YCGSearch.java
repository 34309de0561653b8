/*
 * Runs the wholesale list search for the caller's YCGSearchParamModel and reports the outcome
 * through an OnSearchCallbackListener. A model must be set with setSearchParam before doSearch or
 * setPage, and releaseAll drops it again. The paging and keyword helpers edit that same model in
 * place, so the caller sees their changes. When a first page filtered by both category and keyword
 * comes back empty, the search is retried once without the category.
 */
package pelrino.cn.yaocaigou.component.search.util;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.search.core.BaseSearch;
import pelrino.cn.base.search.core.ISearch;
import pelrino.cn.base.search.core.OnSearchCallbackListener;
import pelrino.cn.yaocaigou.component.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

public class YCGSearch extends BaseSearch {

	private YCGSearchParamModel mSearchParamModel;


	public YCGSearch(@Nullable Activity activity) {
		super(activity);
	}


	/**
	 * Desc 执行搜索
	 */
	@Override
	public void doSearch(final OnSearchCallbackListener<BaseModel> listener) {

		CaiGouWebHelper.getWholesaleList(mSearchParamModel, new IModelResultListener<GetWholesaleListByTypeNetModel>() {
			@Override
			public void onError(String errMsg) {
				listener.onException("", errMsg);
			}

			@Override
			public void onFail(String code, String errMsg, String module) {
				listener.onFailed(code, errMsg);
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String data, GetWholesaleListByTypeNetModel model, List<GetWholesaleListByTypeNetModel> list, String resultMsg, String extraMsg) {
				// page must parse as an integer, and classify_id and searchkey must be non-null.
				// Example: page "0", classify_id "12", searchkey "x" and no wholesales triggers
				// the retry. Page "2" or an empty keyword passes the empty result straight to
				// onSuccess.
				if (CollectionUtil.isListEmpty(model.wholesales) && Integer.valueOf(mSearchParamModel.page).intValue() <= 1 && !mSearchParamModel.classify_id.equals("") && !mSearchParamModel.searchkey.equals("")) {
					//当第一页结果为空且分类id 和 关键词都不为空时，去掉分类后重新搜索
					mSearchParamModel.classify_id = "";
					mSearchParamModel.page = "0";
					mSearchParamModel.pagesize = "10";

					CaiGouWebHelper.getWholesaleList(mSearchParamModel, new IModelResultListener<GetWholesaleListByTypeNetModel>() {
						@Override
						public void onError(String errMsg) {
							listener.onException("", errMsg);
						}

						@Override
						public void onFail(String code, String errMsg, String module) {
							listener.onFailed(code, errMsg);
						}

						@Override
						public boolean onGetResultModel(NetResultModel resultModel) {
							return true;
						}

						@Override
						public void onSuccess(String data, GetWholesaleListByTypeNetModel model, List<GetWholesaleListByTypeNetModel> list, String resultMsg, String extraMsg) {

							// The retry result is reported as onNoResult, empty or not. The
							// parameter listener is then told the category was dropped.
							// classifyName is cleared only after that notification.
							listener.onNoResult(model, data, resultMsg);
							paramChangeListener.onChange(mSearchParamModel);
							mSearchParamModel.classifyName = "";
						}
					});

				} else {
					listener.onSuccess(model, data, resultMsg);
				}
			}
		});

	}

	/**
	 * Desc 重置加载的参数
	 */
	public void resetLoadingData() {
		// Returns paging to the first request and does nothing when no model is set.
		if (mSearchParamModel != null) {
			mSearchParamModel.page = "0";
			mSearchParamModel.pagesize = "10";
			mSearchParamModel.itemListSize = 0;
		}
	}

	/**
	 * Desc 资源释放
	 */
	public void releaseAll() {
		mSearchParamModel = null;
	}

	/**
	 * Desc 利用model设置搜索参数
	 */
	@Override
	public ISearch setSearchParam(Object model) {
		this.mSearchParamModel = (YCGSearchParamModel) model;
		return this;
	}

	/**
	 * Desc 设置分页信息
	 *
	 * @param page     请计算page于pageSize的关系
	 * @param pageSize
	 */
	public YCGSearch setPage(int page, int pageSize) {
		// Needs a model set beforehand. The values are stored as strings, so page 2 and pageSize
		// 10 become "2" and "10".
		this.mSearchParamModel.page = String.valueOf(page);
		this.mSearchParamModel.pagesize = String.valueOf(pageSize);
		return this;
	}

	/**
	 * Desc 清除关键字
	 */
	public void clearSearchKey() {
		if (mSearchParamModel != null) {
			mSearchParamModel.searchkey = "";
		}
	}
}
