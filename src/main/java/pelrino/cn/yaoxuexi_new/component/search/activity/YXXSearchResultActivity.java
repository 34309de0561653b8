/*
 * Shows paged video results for the search text held in paramModel, building on
 * BaseSearchResultActivity. loadResult fetches the next page and appends its courses to the
 * adapter created in getResultAdapter. It then refreshes the count tip from the server total and
 * tells the list whether more pages may follow. Tapping a result saves it to history and opens its
 * course player. The header's search action opens a fresh search screen and closes this one. A
 * loading dialog is shown for each request and dismissed on success, failure, error or cancel.
 */
package pelrino.cn.yaoxuexi_new.component.search.activity;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.search.BaseSearchManager;
import pelrino.cn.base.search.activity.BaseSearchResultActivity;
import pelrino.cn.base.search.model.SearchParamModel;
import pelrino.cn.base.search.widget.BaseSearchBar;
import pelrino.cn.yaoxuexi_new.adapter.VideoLibraryAdapter;
import pelrino.cn.yaoxuexi_new.component.history.util.HistoryHelper;
import pelrino.cn.yaoxuexi_new.component.search.YXXSearchManager;
import pelrino.cn.yaoxuexi_new.component.search.model.GetSearchVideoListNetModel;
import pelrino.cn.yaoxuexi_new.component.search.net.YXXSearchWebHelper;
import pelrino.cn.yaoxuexi_new.component.search.widget.YXXSearchResultHeader;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.model.VideoModel;

public class YXXSearchResultActivity extends BaseSearchResultActivity {

    /**
     * Created in getResultAdapter; loadResult and the item click listener both use it, so both
     * rely on getResultAdapter having run first.
     */
    public VideoLibraryAdapter adapter;
    /**
     * Total number of matches from the last successful response. It is 0 before any response, and
     * failures leave it unchanged, so the tip then keeps the previous total.
     */
    public int num = 0;
    /**
     * Number of items requested per page; it is also used to work out the page number and to
     * decide whether another page may exist.
     */
    public final static int PAGESIZE = 10;

    @Override
    public BaseAdapter getResultAdapter() {
        adapter = new VideoLibraryAdapter(this, new ArrayList<VideoModel>());
        return adapter;
    }

    @Override
    public BaseSearchManager getSearchManager() {
        return new YXXSearchManager();
    }

    @Override
    public void iniListener() {
        super.iniListener();
        lvBSResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, YXXSearchResultActivity.class);
                // The cast holds because this adapter is only ever given VideoModel items.
                VideoModel model = (VideoModel) adapter.getItem(position);
                HistoryHelper.saveSpecialHistory(model);
                YXXVideoManager.enterCoursePlayer(YXXSearchResultActivity.this, model.courseid + "");
                g.a.d(view, YXXSearchResultActivity.class);
            }
        });
    }

    @Override
    public void loadResult() {
        // The cancel handler only dismisses the dialog and does not stop the request, so its
        // callbacks still update the list when they arrive; the timeout handler does nothing.
        LoadingDialogManager.mInstance.showLoadingDialog(this, 10, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onTimeout() {
            }

            @Override
            public void onCancel() {
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });

        // The next page is derived from the items already loaded: an empty adapter asks for page
        // 1, and with 20 items the request is 20 / 10 + 1 = page 3.
        int page = adapter.getCount() / PAGESIZE + 1;
        YXXSearchWebHelper webHelper = new YXXSearchWebHelper();
        webHelper.getSearchVideoList(page, PAGESIZE, paramModel.searchText, new IModelResultListener<GetSearchVideoListNetModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String code, GetSearchVideoListNetModel model, List<GetSearchVideoListNetModel> extraModels, String tips, String extra) {
                // The tip shows the server's total rather than the number of items loaded, so it
                // can report more videos than the list holds so far.
                num = model.num;
                updateTips();
                adapter.getDataSet().addAll(model.courselist);
                adapter.notifyDataSetChanged();
                updateTips();
                LoadingDialogManager.mInstance.dismissDialog();
                // A full page means more results may exist, so further loading stays possible; a
                // shorter page, for example 7 of 10, ends paging.
                lvBSResult.finishLoading(model.courselist.size() == PAGESIZE);
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                if (CommonUtil.isStringNotEmpty(msg)) {
                    Toast.makeText(YXXSearchResultActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                updateTips();
                LoadingDialogManager.mInstance.dismissDialog();
                // A failed request passes false, so the list stops offering to load more.
                lvBSResult.finishLoading(false);
            }

            @Override
            public void onError(String msg) {
                if (CommonUtil.isStringNotEmpty(msg)) {
                    Toast.makeText(YXXSearchResultActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                updateTips();
                LoadingDialogManager.mInstance.dismissDialog();
                lvBSResult.finishLoading(false);
            }
        });
    }

    private void updateTips() {
        // The count sits inside a font tag, which Html.fromHtml turns into coloured text; with num
        // 12 the tip reads 共搜索到12个相关视频 with 12 coloured.
        String text = StringUtils.newStringBuilder("共搜索到<font color='#fd5c02'>").append(num).append("</font>个相关视频").toString();
        tvNumberTips.setText(Html.fromHtml(text));
    }

    @Override
    public BaseSearchBar createHeaderBar() {
        YXXSearchResultHeader header = new YXXSearchResultHeader(this);
        header.init(new YXXSearchResultHeader.OnCallBackListener() {
            @Override
            public void onCancel() {
                YXXSearchResultActivity.this.finish();
            }

            @Override
            public void onSearchClick() {
                BaseSearchManager searchManager = getSearchManager();
                // A new, empty SearchParamModel is passed, so the search screen starts without the
                // current text. This screen is then finished, so going back does not return to the
                // old results.
                SearchParamModel searchModel = new SearchParamModel();
                searchManager.startSearch(YXXSearchResultActivity.this, searchModel);
                YXXSearchResultActivity.this.finish();
            }
        });
        return header;
    }
}
