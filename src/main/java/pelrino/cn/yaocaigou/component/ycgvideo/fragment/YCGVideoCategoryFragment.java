/*
 * Shows a row of selectable tags above a two-column staggered grid of videos, and loads pages of
 * videos for the selected tag. initView builds both lists and seeds tagList with a preset first
 * tag whose value is 0. getData appends the other tags from a system dictionary and requests page
 * 1 for tag 0. setListener wires up tag clicks, video clicks, pull-to-refresh and load-more. Every
 * video request goes through getVideoCategoryList, which reads the shared paramsModel, so callers
 * must set pageNo and typeTagId on it first.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.config.AppConfig;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.joinstore.storepermission.model.SysDictModel;
import pelrino.cn.libs.widget.SwipePullToRefreshFrameLayout;
import pelrino.cn.libs.widget.recyclerview.adapter.BaseRecyclerAdapter;
import pelrino.cn.libs.widget.recyclerview.widget.EmptyRecyclerView;
import pelrino.cn.libs.widget.recyclerview.widget.GridSpacingItemDecoration;
import pelrino.cn.yaoshitong.widget.QuickAskListSpaceItemDecoration;
import pelrino.cn.yaocaigou.component.ycgvideo.YCGVideoManager;
import pelrino.cn.yaocaigou.component.ycgvideo.adapter.YCGVideoCategoryTagAdapter;
import pelrino.cn.yaocaigou.component.ycgvideo.adapter.YCGVideoCategoryVideoAdapter;
import pelrino.cn.yaocaigou.component.ycgvideo.model.GetRecomVideosReqParamsModel;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;
import pelrino.cn.yaocaigou.component.ycgvideo.model.RecommandVideosModel;
import pelrino.cn.yaocaigou.component.ycgvideo.net.YCGVideoWebHelper;

public class YCGVideoCategoryFragment extends BaseFragment{

    public SwipePullToRefreshFrameLayout pullFrameLayout;
    public RecyclerView tagRecyclerView;
    public EmptyRecyclerView videoRecyclerView;
    public View emptyView;
    public YCGVideoCategoryTagAdapter tagAdapter;
    public YCGVideoCategoryVideoAdapter videoAdapter;
    /**
     * On page 1 this reference is replaced by the server's list; later pages are appended to it.
     * The video click handler casts it to ArrayList, so it must be one at runtime.
     */
    public List<ProviderVideoModel> categoryList = new ArrayList<>();
    public List<SysDictModel> tagList = new ArrayList<>();
    public GetRecomVideosReqParamsModel paramsModel;
    public StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Index into tagList of the selected tag. It starts at 0, which matches the preset tag that
     * initView creates already selected.
     */
    public int currentTagPosition;


    public static YCGVideoCategoryFragment newInstance() {
        return new YCGVideoCategoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ycg_video_category_layout,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters. getData reads tagList.get(0), which initView adds, and setListener
        // uses the adapters and the paramsModel created by the first two calls.
        initView(view);
        getData();
        setListener();
    }



    private void getVideoCategoryList(boolean isDialog) {
        if (isDialog){
            LoadingDialogManager.mInstance.showLoadingDialog(getContext());
        }
        YCGVideoWebHelper.getRecommandVideos(paramsModel, new IModelResultListener<RecommandVideosModel>() {
            @Override
            public void onSuccess(String tag, RecommandVideosModel result, List<RecommandVideosModel> resultList, String serviceName, String fullUrl) {
                // A page shorter than pageSize ends paging. For example, with pageSize 10, a page
                // of 7 results marks no more data.
                boolean isNoMore = result.videoList.results.size() < paramsModel.pageSize;

                if (paramsModel.pageNo == 1){
                    pullFrameLayout.endRefresh();
                    pullFrameLayout.setNoMoreData(isNoMore);
                    // Page 1 replaces the list reference instead of clearing it, so the adapter
                    // receives the new server list.
                    categoryList = result.videoList.results;

                    videoAdapter.setData(categoryList);
                }else {
                    pullFrameLayout.endLoadMore(isNoMore);

                    // The old size is the insert position for the appended rows. For example, 10
                    // existing items plus 10 new ones are notified from index 10.
                    int pastPosition = categoryList.size();
                    categoryList.addAll(result.videoList.results);
                    videoAdapter.myNotifyItemInserted(pastPosition,categoryList);

                }
                // The dialog is dismissed on every outcome, including requests started without
                // showing it.
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onError(String tag) {
                if (paramsModel.pageNo == 1){
                    pullFrameLayout.endRefresh();
                }else {
                    // An error ends load-more with false, so further loading stays possible.
                    // onFail below passes true, which stops paging.
                    pullFrameLayout.endLoadMore(false);
                }
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String tag, String msg, String fullUrl) {
                showToast(msg);

                if (paramsModel.pageNo == 1){
                    pullFrameLayout.endRefresh();
                    pullFrameLayout.setNoMoreData(true);
                }else {
                    pullFrameLayout.endLoadMore(true);
                }
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }
        });
    }

    private void setListener() {

//        tag 标签点击
        tagAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the tag that is already selected does nothing, so no duplicate request
                // is sent.
                if (currentTagPosition==position){
                    return;
                }
                tagList.get(currentTagPosition).isSelected = false;
                tagList.get(position).isSelected = true;
                tagAdapter.setData(tagList);

                // 根据点击不同的标签 获取不同的视频列表  第一位为 我的关注
                paramsModel.pageNo = 1;
                // The tag value must parse as an integer; otherwise parseInt throws here and no
                // request is made.
                paramsModel.typeTagId = Integer.parseInt(tagList.get(position).value);
                getVideoCategoryList(true);
                // The index is updated after the request is issued. The response handlers read
                // only paramsModel, not this index.
                currentTagPosition = position;
            }
        });

//        videoView 点击
        videoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The next screen receives the whole loaded list, the shared request parameters
                // and the tapped index.
                YCGVideoManager.enterYCGVideoPlayerActivity(getContext(), (ArrayList<ProviderVideoModel>) categoryList,paramsModel,position,0);
            }
        });


//        对于嵌套滚动  上下滑动加载更多的处理

          videoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With GAP_HANDLING_NONE the grid does not rebalance its columns by itself, so
                // span assignments and item spacing are recomputed whenever the scroll state
                // changes.
                staggeredGridLayoutManager.invalidateSpanAssignments();
                recyclerView.invalidateItemDecorations();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-up is enabled only when the list cannot scroll further down, and pull-down
                // only when it cannot scroll further up. This keeps the frame's gestures from
                // competing with the list's own scrolling.
                if (!canScrollDown(recyclerView)){
                    pullFrameLayout.setPullUpEnable(true);
                }else {
                    pullFrameLayout.setPullUpEnable(false);
                }
                if (!canScrollUp(recyclerView))
                    pullFrameLayout.setPullDownEnable(true);
                else
                    pullFrameLayout.setPullDownEnable(false);

            }
        });

        pullFrameLayout.setOnRefreshListener(new SwipePullToRefreshFrameLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // The next page number comes from the item count. For example, 20 items with
                // pageSize 10 give page 3.
                paramsModel.pageNo = videoAdapter.getItemCount() / paramsModel.pageSize + 1;
                paramsModel.typeTagId = Integer.parseInt( tagList.get(currentTagPosition).value);
                getVideoCategoryList(false);
            }

            @Override
            public void onRefreshing() {
                paramsModel.pageNo = 1;
                // Refresh restarts at page 1 for the selected tag.
                paramsModel.typeTagId = Integer.parseInt( tagList.get(currentTagPosition).value);
                getVideoCategoryList(false);
            }
        });
    }

    private GetRecomVideosReqParamsModel createParamModel(int pageNo,int typeTagId){
        GetRecomVideosReqParamsModel paramsModel = new GetRecomVideosReqParamsModel();
        paramsModel.pageNo  = pageNo;
        paramsModel.typeTagId = typeTagId;
        return paramsModel;
    }


    private void getData() {
        // Dictionary tags are appended after the preset tag, so index 0 keeps that tag.
        GetSysConfHelper.getSysDict("WS_VIDEO_ONLINE_TYPE_TAG", SysDictModel.class, new IModelResultListener<SysDictModel>() {
            @Override
            public void onSuccess(String tag, SysDictModel result, List<SysDictModel> resultList, String serviceName, String fullUrl) {
                tagList.addAll(resultList);
                tagAdapter.setData(tagList);

            }

            @Override
            public void onError(String tag) {

            }

            @Override
            public void onFail(String tag, String msg, String fullUrl) {
                showToast(msg);
            }

            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }
        });
        // tagList.get(0) is the preset tag added in initView, whose value is 0, so the first video
        // request uses typeTagId 0.
        paramsModel = createParamModel(1,Integer.parseInt(tagList.get(0).value));
        getVideoCategoryList(true);
    }

    private void initView(View view){
        pullFrameLayout = (SwipePullToRefreshFrameLayout) view.findViewById(R.id.ycg_video_category_pull_to_refresh);
        tagRecyclerView = (RecyclerView) view.findViewById(R.id.ycg_video_category_tag_recyclerview);
        videoRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.ycg_video_category_video_recyclerview);
        emptyView = view.findViewById(R.id.ycg_video_category_emptyview);

        tagAdapter = new YCGVideoCategoryTagAdapter(getContext(),R.layout.ycg_video_category_tag_layout);
        videoAdapter = new YCGVideoCategoryVideoAdapter(getContext(),R.layout.ycg_video_category_video_layout, 1);

        LinearLayoutManager tagLinearLayoutManager = new LinearLayoutManager(getContext());
        tagLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecyclerView.addItemDecoration(new QuickAskListSpaceItemDecoration(AppConfig.dip2px(getContext(),5)));
        tagRecyclerView.setLayoutManager(tagLinearLayoutManager);
        tagRecyclerView.setAdapter(tagAdapter);


        // Two vertical columns. With GAP_HANDLING_NONE, column gaps are handled by the span
        // invalidation in the scroll listener.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        videoRecyclerView.addItemDecoration(new GridSpacingItemDecoration(AppConfig.dip2px(getContext(),5)));

        videoRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        videoRecyclerView.setAdapter(videoAdapter);
        // With no item animator, rows inserted by load-more appear without animation.
        videoRecyclerView.setItemAnimator(null);
        videoRecyclerView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);

        pullFrameLayout.setPullUpEnable(true);
        pullFrameLayout.setVerticalNestScrollView(videoRecyclerView);


        // This tag is added before any dictionary tags, so it sits at index 0 and starts selected,
        // matching currentTagPosition 0.
        SysDictModel myAttentionTag = new SysDictModel();
        myAttentionTag.isSelected = true;
        myAttentionTag.name = "\u6211\u7684\u5173\u6ce8";
        myAttentionTag.value = "0";
        tagList.add(myAttentionTag);
    }


    public boolean canScrollDown(RecyclerView recyclerView) {
        // Direction 1 asks whether content remains below; false means the list is at its bottom.
        return ViewCompat.canScrollVertically(recyclerView,1);
    }

    public boolean canScrollUp(RecyclerView recyclerView) {
        int sdk = Build.VERSION.SDK_INT;
        // Direction -1 asks whether content remains above; false means the list is at its top.
        return ViewCompat.canScrollVertically(recyclerView,-1);
    }




}
