/*
 * Runs a purchase search from a YCGSearchParamModel and reports outcomes through
 * OnSearchCallbackListener while building one analytics event. setSearchParam must come before
 * doSearch, checkTrackParams or setPage, since these read the model without a null check, and
 * releaseAll clears it. doSearch builds the event, then requests the wholesale list. An empty
 * first page for a keyword search inside a category, with a label set or store 0, is retried once
 * without the category and reported as no result. queryNum from the response is added to the
 * event, which is sent on page "1" or after the retry.
 */
package pelrino.cn.yaocaigou.search.util;

import android.app.Activity;
import android.support.annotation.Nullable;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;

import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.search.core.BaseSearch;
import pelrino.cn.base.search.core.ISearch;
import pelrino.cn.base.search.core.OnSearchCallbackListener;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

public class YCGSearch extends BaseSearch {

    public YCGSearchParamModel mSearchParamModel;
    /**
     * Rebuilt by checkTrackParams on each doSearch and shared with the response callbacks, which
     * add queryNum before sending.
     */
    public BaseYsbEvent.Builder eBuilder;

    public YCGSearch(@Nullable Activity context) {
        super(context);
    }

    @Override
    public ISearch setSearchParam(Object searchParam) {
        this.mSearchParamModel = (YCGSearchParamModel) searchParam;
        return this;
    }

    /**
     * 设置分页参数
     */
    public YCGSearch setPage(int pageIndex, int size) {
        // Stored as strings, so for example setPage(2, 20) gives page "2" and pagesize "20".
        mSearchParamModel.page = String.valueOf(pageIndex);
        mSearchParamModel.pagesize = String.valueOf(size);
        return this;
    }

    public void resetLoadingData(){
        if (mSearchParamModel == null){
            return;
        }
        mSearchParamModel.page = "0";
        mSearchParamModel.pagesize = "10";
        // Also zeroes itemListSize from the base parameter model, together with the default page
        // "0" and size "10".
        mSearchParamModel.itemListSize = 0;
    }

    /**
     * 清除搜索关键词
     */
    public void clearSearchKey() {
        if (mSearchParamModel == null) {
            return;
        }
        mSearchParamModel.searchkey = "";
    }

    public void checkTrackParams(){
        eBuilder = new BaseYsbEvent.Builder();
        eBuilder.setCategory("ycgSearchResults")
                .setAction("\u641c\u7d22\u7ed3\u679c\u9875")
                .addProperties("operationType", SensorTrackerHelper.getOperationType(mSearchParamModel.operationtype, mSearchParamModel.provider_id))
                .addProperties("input", mSearchParamModel.saProps.input)
                .addProperties("searchWord", mSearchParamModel.searchkey)
                .addProperties("isHistoryWord",mSearchParamModel.saProps.isHistoryWord)
                .addProperties("isAssociateWord",mSearchParamModel.saProps.isAssociateWord)
                .addProperties("isScanSearch", mSearchParamModel.saProps.isScanSearch)
                .addProperties("providerId", mSearchParamModel.provider_id)
                .addProperties("drugId", mSearchParamModel.drugId);
        // Only a real suggestion position is sent; the -99 default is left out.
        if (mSearchParamModel.saProps.associateWordNum != -99){
            eBuilder.addProperties("associateWordNum", mSearchParamModel.saProps.associateWordNum);
        }
        // Tag properties need both the wrapper and its inner label, since either may be null.
        if (mSearchParamModel.mLabel != null && mSearchParamModel.mLabel.label != null){
            eBuilder.addProperties("searchTagId",mSearchParamModel.mLabel.label.tagId)
                    .addProperties("searchTagName",mSearchParamModel.mLabel.label.tagName);
        }
    }

    @Override
    public void doSearch(final OnSearchCallbackListener<BaseModel> callback) {
        checkTrackParams();
        CaiGouWebHelper.getWholesaleList(mSearchParamModel, new IModelResultListener<GetWholesaleListByTypeNetModel>() {

            @Override
            public void onSuccess(String message, final GetWholesaleListByTypeNetModel jsonResult, List<GetWholesaleListByTypeNetModel> listResult, String jsonData, String listData) {
                // Example: no wholesales, page "0", classify_id "12", searchkey "abc" and
                // provider_id 0 take the retry branch. The same input with an empty searchkey goes
                // to onSuccess.
                if (CollectionUtil.isListEmpty(jsonResult.wholesales)
                        && Integer.valueOf(mSearchParamModel.page) <= 1
                        && !mSearchParamModel.classify_id.equals("")
                        && !mSearchParamModel.searchkey.equals("")
                        && (mSearchParamModel.mLabel != null || mSearchParamModel.provider_id == 0)) {
                    // Clearing the category and resetting paging makes the retry fetch the first
                    // page across all categories.
                    mSearchParamModel.classify_id = "";
                    mSearchParamModel.page = "0";
                    mSearchParamModel.pagesize = "10";
                    CaiGouWebHelper.getWholesaleList(mSearchParamModel, new IModelResultListener<GetWholesaleListByTypeNetModel>() {
                        @Override
                        public void onSuccess(String message, GetWholesaleListByTypeNetModel jsonResult, List<GetWholesaleListByTypeNetModel> listResult, String jsonData, String listData) {
                            // The retry's data is delivered as a no-result outcome, and
                            // paramChangeListener from the base search receives the model with its
                            // category now cleared.
                            callback.onNoResult(jsonResult, message, jsonData);
                            paramChangeListener.onChange(mSearchParamModel);
                            mSearchParamModel.classifyName = "";
                            //记录查询时的数据量
                            mSearchParamModel.saProps.queryNum = jsonResult.queryNum;
                            eBuilder.addProperties("queryNum", mSearchParamModel.saProps.queryNum);
                            // The retry path sends the event without checking the page.
                            YsbTrackerManager.mInstance.trackEvent(eBuilder.build());
                        }

                        @Override
                        public void onError(String content) {
                            callback.onException("", content);
                        }

                        @Override
                        public void onFail(String code, String message, String jsonData) {
                            callback.onFailed(code, message);
                        }

                        @Override
                        public boolean onGetResultModel(NetResultModel resultModel) {
                            return true;
                        }
                    });
                } else {
                    // Results are reported unchanged when the retry condition does not hold.
                    callback.onSuccess(jsonResult, message, jsonData);
                }
                //记录查询时的数据量
                mSearchParamModel.saProps.queryNum = jsonResult.queryNum;
                eBuilder.addProperties("queryNum", mSearchParamModel.saProps.queryNum);
                // Sent only for page "1"; for example a search with page "2" records queryNum
                // without sending.
                if (mSearchParamModel.page.equals("1")) {
                    YsbTrackerManager.mInstance.trackEvent(eBuilder.build());
                }
            }

            @Override
            public void onError(String content) {
                // Network errors reach the caller with an empty first argument.
                callback.onException("", content);
            }

            @Override
            public void onFail(String code, String message, String jsonData) {
                callback.onFailed(code, message);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }
        });
    }

    public void releaseAll() {
        // After this the model must be set again before any search or setter, because those read
        // it directly.
        mSearchParamModel = null;
    }
    
}
