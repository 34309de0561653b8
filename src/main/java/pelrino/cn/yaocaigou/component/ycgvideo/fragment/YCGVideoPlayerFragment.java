/*
 * Shows a vertically paged list of videos. The list comes from the launching intent or, when none
 * is passed, from a recommended-videos request built from the intent's provider and video ids.
 * onCreateView reads the intent, finds the views, creates the timer and event bus, wires the pager
 * and pull-to-refresh listeners, then either shows the passed list or requests page one. Pull-down
 * resets pageNo to 1 and replaces dataList, while pull-up advances pageNo and appends. Page
 * changes, swipes and timer ticks go to the shared event bus, and lifecycle callbacks start, stop
 * and release the timer, the bus and each model's player.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.VerticalViewPager;
import com.eltetor.common.LoadingDialogManager;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.CheckNetworkState;
import pelrino.cn.libs.widget.SwipePullToRefreshFrameLayout;
import pelrino.cn.yaocaigou.component.ycgvideo.adapter.YCGVideoPlayerPagerAdapter;
import pelrino.cn.yaocaigou.component.ycgvideo.analytics.VideoTracker;
import pelrino.cn.yaocaigou.component.ycgvideo.eventbus.YCGVideoPlayerEventBus;
import pelrino.cn.yaocaigou.component.ycgvideo.model.GetRecomVideosReqParamsModel;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;
import pelrino.cn.yaocaigou.component.ycgvideo.model.RecommandVideosModel;
import pelrino.cn.yaocaigou.component.ycgvideo.net.YCGVideoWebHelper;
import pelrino.cn.yaocaigou.component.ycgvideo.utils.YCGWIFIDialogHelper;

/**
 * Implements TimerInterface so that onTick receives the ticks of the timer created in
 * startDaemonThread.
 */
public class YCGVideoPlayerFragment extends BaseFragment implements TimerInterface {

    public View mContentView;
    /**Views*/
    public SwipePullToRefreshFrameLayout fl_refresh;
    public VerticalViewPager vViewPager;
    public YCGVideoPlayerPagerAdapter pagerAdapter;
    public ImageView coverView;

    //当前video在列表中的位置
    public int currentPosition;

    /**
     * Both ids are read from the intent with a default of 0 and are used only to build a request
     * model when none was passed.
     */
    public int videoId;
    public int providerId;
    /**
     * The request model is shared by every request; its pageNo is changed by refresh, load-more
     * and failed requests.
     */
    public GetRecomVideosReqParamsModel reqParamsModel;
    /**
     * Holds every loaded video; it replaces the list on a first page, grows on later pages and is
     * handed to the adapter each time.
     */
    public List<ProviderVideoModel> dataList;
    /**
     * Created in startDaemonThread but not started there; onResume starts it and onPause, onStop
     * and onDestroy stop it.
     */
    public TickTimer timer;

    /**首个item显示的位置*/
    public int firstIndex = 0;

    /**intent arguments*/
    public static final String INTENT_YCG_VIDEO_ONLINE_ID = "video_id";
    public static final String INTENT_YCG_VIDEO_PROVIDER_ID = "provider_id";
    public static final String INTENT_YCG_VIDEO_REQUEST_MODEL = "request_model";
    public static final String INTENT_YCG_VIDEO_LIST = "video_list";
    public static final String INTENT_YCG_VIDEO_LIST_INDEX = "video_list_index";
    /**Event Bus*/
    public YCGVideoPlayerEventBus mEventBus;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.ycg_video_player_fragment, null);
        // The order matters: dataList must be read before checkDataList, initViews creates the
        // adapter that startDaemonThread gives the event bus, and setViews attaches the adapter
        // before checkDataList selects firstIndex.
        getIntentData();
        initViews();
        startDaemonThread();
        setViews();
        if(!checkDataList()){
            getVideoList();
        }
        return mContentView;
    }

    private void getIntentData() {
        // Any exception here is printed and the reads after it are skipped, so later fields keep
        // their defaults.
        try {
            providerId = mActivity.getIntent().getIntExtra(INTENT_YCG_VIDEO_PROVIDER_ID, 0);
            videoId = mActivity.getIntent().getIntExtra(INTENT_YCG_VIDEO_ONLINE_ID, 0);
            reqParamsModel = (GetRecomVideosReqParamsModel) mActivity.getIntent().getSerializableExtra(INTENT_YCG_VIDEO_REQUEST_MODEL);
            dataList = ((List<ProviderVideoModel>)mActivity.getIntent().getSerializableExtra(INTENT_YCG_VIDEO_LIST));
            firstIndex = mActivity.getIntent().getIntExtra(INTENT_YCG_VIDEO_LIST_INDEX, 0);

            // A passed request model is used as is; only a newly built one gets the provider and
            // video ids.
            if(reqParamsModel == null){
                reqParamsModel = new GetRecomVideosReqParamsModel();
                reqParamsModel.providerId = providerId;
                reqParamsModel.videoOnlineId = videoId;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void getVideoList(){
        // Only this initial request shows the loading view; refresh and load-more call the
        // overload with false.
        getVideoList(true);
    }

    private void getVideoList(boolean needLoading){
        if(needLoading){
            ((BaseActivity)mActivity).showLoadingView("", 0, new LoadingDialogManager.OnCancelListener() {
                @Override
                public void onCancel() {
                    mActivity.hideLoadingView();
                }

                @Override
                public void onTimeout() {
                    ((BaseActivity) mActivity).hideFailedLoading();
                }
            });
        }

        //网络判断回调提示弹框和关闭方法功能归于YCGWIFIDialogHelper同一管理
        YCGWIFIDialogHelper.ourInstance.init();
        YCGVideoWebHelper.getRecommandVideos(reqParamsModel, new IModelResultListener<RecommandVideosModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netModel) {
                mActivity.hideLoadingView();
                return true;
            }

            @Override
            public void onError(String error) {
                mActivity.hideLoadingView();
                // Both error paths go through endRefreshState, which undoes the pageNo advance of
                // a failed load-more.
                endRefreshState();
            }

            @Override
            public void onFail(String returnCode, String message, String requestKey) {
                mActivity.hideLoadingView();
                endRefreshState();
                showToast(message);
            }

            @Override
            public void onSuccess(String s, final RecommandVideosModel recommandVideosModel, List<RecommandVideosModel> list, String s1, String s2) {
                // A missing videoList or results is treated as an empty page.
                List<ProviderVideoModel> results = recommandVideosModel.videoList == null || recommandVideosModel.videoList.results == null
                        ? new ArrayList<ProviderVideoModel>() : recommandVideosModel.videoList.results;
                // A page shorter than pageSize marks the end of the list; for example, 7 results
                // with pageSize 10 sets no-more-data. The lead video is not counted.
                boolean isNoMore = results.size() < reqParamsModel.pageSize;
                // On a first page the lead video goes first, so a video without others still shows.
                if(reqParamsModel.pageNo == 1 && recommandVideosModel.video != null){
                    results.add(0, recommandVideosModel.video);
                }
                // An empty page leaves dataList and the pager unchanged: a later page ends
                // load-more with no more data, while a first page ends the refresh and shows a
                // toast.
                if(results.size() == 0){
                    if(reqParamsModel.pageNo > 1){
                        fl_refresh.endLoadMore(true);
                    }else{
                        fl_refresh.endRefresh();
                        showToast("活动已结束");

                    }
                    return;
                }

                // On the first page, players held by the previously shown models are paused and
                // released; then the page, lead video first, becomes dataList.
                if(reqParamsModel.pageNo == 1){
                    fl_refresh.endRefresh();
                    fl_refresh.setNoMoreData(isNoMore);
                    if(dataList !=null && dataList.size() > 0){
                        for (int i=0;i<dataList.size();i++){
                            if(dataList.get(i).player != null){
                                dataList.get(i).player.pause();
                                dataList.get(i).player.releaseAll();

                            }
                        }
                    }
                    // The new page becomes dataList only after the old players are released, so no
                    // player from the replaced list keeps running.
                    dataList = results;
                }else{

                    fl_refresh.endLoadMore(isNoMore);
                    // Load-more appends the page to dataList, the accumulated list from earlier
                    // pages.
                    dataList.addAll(results);
                }
                // The cover stays visible until the first non-empty page arrives.
                coverView.setVisibility(View.GONE);

                // Every model in the whole list, not only the new page, is marked playable before
                // the adapter receives the list.
                for (ProviderVideoModel model: dataList
                     ) {
                    model.canPlay = true;
                }

               pagerAdapter.setData(dataList, mActivity, providerId);

                // Pull-up stays on only while the last item is shown; for example after appending
                // 10 items to 10 while on item 9, 19 > 9 turns pull-up off until onPageSelected
                // reaches item 19.
                if(pagerAdapter.getCount()-1 > vViewPager.getCurrentItem()){
                    fl_refresh.setPullUpEnable(false);
                }
                //获取调用接口之后
                YCGWIFIDialogHelper.isUsageAllowed = CheckNetworkState.getWIFIState(mActivity);
            }
        });
    }

    /**
     * Called only when a request fails; endLoadMore(false) ends load-more without marking the end
     * of the list, so a later pull-up can try again.
     */
    private void endRefreshState(){
        if(reqParamsModel.pageNo > 1){
            reqParamsModel.pageNo --;
            fl_refresh.endLoadMore(false);
        }else{
            fl_refresh.endRefresh();
        }
    }

    /**
     * Returns true when the intent carried a list, so onCreateView skips the request and the
     * passed list is shown starting at firstIndex.
     */
    private boolean checkDataList(){
        if(dataList != null){
            YCGWIFIDialogHelper.ourInstance.init();
            coverView.setVisibility(View.GONE);

            for (ProviderVideoModel model: dataList
                    ) {
                model.canPlay = true;
            }
            pagerAdapter.setData(dataList, mActivity, providerId);
            vViewPager.setCurrentItem(firstIndex);

            // The posted runnable runs on a later pass of the UI thread, after setCurrentItem, and
            // reports firstIndex as the new video with 0 as the previous one.
            vViewPager.post(new Runnable() {
                @Override
                public void run() {
                    currentPosition = firstIndex;
                    //第一次进详情页检测手机网络
                    YCGWIFIDialogHelper.isUsageAllowed = CheckNetworkState.getWIFIState(mActivity);
                    mEventBus.onVideoChanged(firstIndex, 0);
                }
            });
            return true;
        }
        return false;
    }

    private void initViews() {
        fl_refresh = (SwipePullToRefreshFrameLayout) mContentView.findViewById(R.id.ycg_video_player_fragment_fl_refresh);
        vViewPager = (VerticalViewPager) mContentView.findViewById(R.id.ycg_video_player_fragment_vvpager);
        coverView = (ImageView) mContentView.findViewById(R.id.ycg_video_player_fragment_cover_view);
        pagerAdapter = new YCGVideoPlayerPagerAdapter();
    }

    public static YCGVideoPlayerFragment newInstance(){
        YCGVideoPlayerFragment fragment = new YCGVideoPlayerFragment();

        return fragment;
    }

    private void setViews() {
        // Keeps up to two pages on each side of the current one alive, so nearby players are not
        // torn down on every swipe.
        vViewPager.setOffscreenPageLimit(2);
        vViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e(">>> video ", "scrolled position" + position);
            }

            @Override
            public void onPageSelected(int position) {
                g.a.d(YCGVideoPlayerFragment.class);
                Log.e(">>> video ", "selected : " + position);
                try{

                    // onVideoChanged receives the new and the old position, so currentPosition is
                    // updated only after the call.
                    mEventBus.onVideoChanged(position, currentPosition);
                    currentPosition = position;
                    // Pull-down is allowed only on the first item and pull-up only on the last;
                    // with 5 items, position 4 enables pull-up.
                    if(position == 0){
                        fl_refresh.setPullDownEnable(true);
                    }else{
                        fl_refresh.setPullDownEnable(false);
                    }
                    if(position == vViewPager.getAdapter().getCount() - 1){
                        fl_refresh.setPullUpEnable(true);
                    }else{
                        fl_refresh.setPullUpEnable(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                g.a.e(YCGVideoPlayerFragment.class);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so currentPosition records the item
                // the user starts dragging away from.
                if(state == 1){
                    currentPosition = vViewPager.getCurrentItem();
                }
            }
        });

        // transformPage runs for each visible page on every scroll frame, so onStart2ChangeVideo
        // is called many times during one swipe with the same currentPosition.
        vViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                try{
                    mEventBus.onStart2ChangeVideo(currentPosition);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        vViewPager.setAdapter(pagerAdapter);

        fl_refresh.setOnRefreshListener(new SwipePullToRefreshFrameLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // pageNo is advanced before the request and stepped back if the request fails, so
                // the next load-more asks for the same page again.
                reqParamsModel.pageNo ++;
                getVideoList(false);
            }

            @Override
            public void onRefreshing() {
                // Resetting to page one makes onSuccess replace dataList and release the old
                // players instead of appending.
                reqParamsModel.pageNo = 1;
                getVideoList(false);
                // getCurrentVideo returns null when no list is loaded, and that null is what the
                // tracker then receives.
                VideoTracker.leave(getCurrentVideo(), "下拉刷新列表");
            }
        });
        fl_refresh.setPullDownEnable(true);
    }

    private void startDaemonThread() {
        timer = new TickTimer(1000);
        timer.addTicker(this);
        // The event bus is created here and given to the adapter, so the pager's pages and this
        // fragment share one instance.
        mEventBus = new YCGVideoPlayerEventBus();
        pagerAdapter.setEventBus(mEventBus);
    }

    @Override
    public void onTick() {
        try {
            // Exceptions from the bus are printed so a failing tick does not stop later ticks.
            mEventBus.onTick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the model at currentPosition, or null without a list; the list must contain that
     * position, which holds after onPageSelected or the initial post.
     */
    public ProviderVideoModel getCurrentVideo(){
        if(dataList != null) {
            ProviderVideoModel videoModel = dataList.get(currentPosition);
            return videoModel;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // The timer and bus are stopped first, then every model's player is released and the list
        // is emptied.
        timer.stop();
        mEventBus.release();
        super.onDestroy();
        if (dataList!=null)
        {
            for (ProviderVideoModel model :
                    dataList) {
                if(model.player!=null)
                    model.player.releaseAll();
            }
            dataList.clear();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which restarts the timer and resumes the bus; onStop stops the
        // timer again as well.
        timer.stop();
        mEventBus.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        timer.start();
        mEventBus.onResume();

        Log.e(">>> video", "onresume");
    }

    @Override
    public void onStop() {
        super.onStop();
        timer.stop();
    }

}
