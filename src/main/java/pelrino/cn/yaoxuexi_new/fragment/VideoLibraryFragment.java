/*
 * Shows a paged list of course videos for the selection held by the host activity's workshop (sort
 * id, category id and level id). Each page comes from YaoXueXiNewWebHelper.getChapters, which
 * updateData calls whenever the list asks for more items. Results are appended to the adapter's
 * data set, and that data set's size also sets the next page number. reLoadVidioList empties the
 * data set to start again from page one. Tapping a row records it in history and opens the course
 * player, and when scrolling stops the host is told whether the list is at its top.
 */
package pelrino.cn.yaoxuexi_new.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;
import pelrino.cn.yaoxuexi_new.adapter.VideoLibraryAdapter;
import pelrino.cn.yaoxuexi_new.component.history.util.HistoryHelper;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.model.VideoModel;
import pelrino.cn.yaoxuexi_new.net.YaoXueXiNewWebHelper;

public class VideoLibraryFragment extends BaseFragment {

    public YSBPageListView lvVideo;
    /**
     * Its data set holds every loaded item in arrival order, and its count is what updateData
     * divides to find the next page.
     */
    public VideoLibraryAdapter adpter;
    /**
     * Set in onAttach only when the host activity implements the listener; otherwise it stays null
     * and the scroll callback reports nothing.
     */
    public FlexibleFrameLayout.OnTopListener onTopListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_library, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView runs first so that the adapter, the page size and the page listener are all in
        // place before loading begins.
        lvVideo.startLoad();
    }

    private void initView(View view) {
        lvVideo = (YSBPageListView) view.findViewById(R.id.clv_video);
        adpter = new VideoLibraryAdapter(getContext());
        lvVideo.setAdapter(adpter);
        // The page size of 10 is both the request size and the divisor for the page number in
        // updateData.
        lvVideo.setPageSize(10);
        lvVideo.setEmptyImageResidAndTips(R.drawable.yaoxuexi_no_video, getResources().getString(R.string.yxx_fragment_empty_tips));
        lvVideo.setOnPageListener(new IPageList.OnPageListener() {
            // Each call from the list issues exactly one page request.
            public void onLoadMoreItems() {
                updateData();
            }
        });

        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, VideoLibraryFragment.class);
                VideoModel item = (VideoModel) adpter.getItem(position);
                    //保存历史记录
                HistoryHelper.saveSpecialHistory(item);
                // courseid is an int turned into a string for the player. History is saved before
                // this call, so the row is recorded even though the fragment is then left.
                YXXVideoManager.enterCoursePlayer(getContext(), item.courseid + "");
                g.a.d(view, VideoLibraryFragment.class);
            }
        });

        lvVideo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only reports once scrolling stops; at rest the list is at the top when its first
                // item is shown and sits at offset 0.
                if (i == SCROLL_STATE_IDLE && onTopListener != null) {
                    // getChildAt(0) is null when the list has no visible children; such a list
                    // counts as being at the top.
                    onTopListener.onTop(absListView.getChildCount() == 0 || absListView.getFirstVisiblePosition() == 0 && absListView.getChildAt(0).getTop() == 0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Requests the next page for the workshop's current sort, category and level. The page number
     * is count / pageSize + 1, so an empty adapter asks for page 1 and 20 loaded items ask for
     * page 3. Every cast here requires the host activity to be a XuexiMainActivity.
     */
    private void updateData() {
        YaoXueXiNewWebHelper.getChapters(((XuexiMainActivity) getActivity()).getWorkshop().getCurrentInitModel().sortId,
                ((XuexiMainActivity) getActivity()).getWorkshop().getSelected_categoryId(),
                ((XuexiMainActivity) getActivity()).getWorkshop().getSelected_levelId(),
                (adpter.getCount() / lvVideo.getPageSize()) + 1,
                lvVideo.getPageSize(), new IModelResultListener<VideoModel>() {

                    @Override
                    public void onError(String content) {
                        // The reply can arrive after the fragment has detached; with no context
                        // there is no toast or host to update, so handling stops here.
                        if (getContext() == null) {
                            return;
                        }
                        Toast.makeText(getContext(), "加载异常", Toast.LENGTH_SHORT).show();
                        if (lvVideo == null)
                            return;
                        // After a failed load, the tab title bar stays visible only if some items
                        // were already loaded, and the host's loading view is hidden.
                        lvVideo.finishLoading(false);
                        ((XuexiMainActivity) getContext()).setTabTitleBarVisible(CollectionUtil.isCollectionNotEmpty(adpter.getDataSet()));
                        ((BaseActivity) getContext()).hideLoadingView();
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        return true;
                    }


                    @Override
                    public void onFail(String code, String desc, String extra) {
                        if (getContext() == null) {
                            return;
                        }
                        // Shows the server's own description text rather than a fixed message.
                        Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
                        lvVideo.finishLoading(false);
                        ((XuexiMainActivity) getContext()).setTabTitleBarVisible(CollectionUtil.isCollectionNotEmpty(adpter.getDataSet()));
                        ((BaseActivity) getContext()).hideLoadingView();
                    }

                    @Override
                    public void onSuccess(String originJson, VideoModel model, List<VideoModel> listModel, String resultJson, String notifyKey) {
                        // Appends rather than replaces, so the list grows page by page and the new
                        // count moves the next page number forward.
                        adpter.getDataSet().addAll(listModel);
                        adpter.notifyDataSetChanged();
                        // Passes true only when a full page of 10 came back; a short page of 7
                        // items passes false.
                        lvVideo.finishLoading(listModel.size() == lvVideo.getPageSize());
                        // The list is updated even when detached, and only the host call below
                        // needs a context.
                        if (getContext() == null) {
                            return;
                        }
                        ((BaseActivity) getContext()).hideLoadingView();

                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves onTopListener null.
        if (context instanceof FlexibleFrameLayout.OnTopListener) {
            onTopListener = (FlexibleFrameLayout.OnTopListener) context;
        }
    }

    /**
     * Does nothing until initView has run. Otherwise it clears the loaded items, so the next page
     * number becomes 0 / 10 + 1 = 1, then shows the host's loading view and restarts loading. The
     * cast requires the fragment to be attached to a BaseActivity.
     */
    public void reLoadVidioList() {
        if (adpter == null || adpter.getDataSet() == null || lvVideo == null) {
            return;
        }
        adpter.getDataSet().clear();
        adpter.notifyDataSetChanged();
        ((BaseActivity) getContext()).showLoadingView();
        lvVideo.startLoad();
    }
}
