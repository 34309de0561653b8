package pelrino.cn.yaocaigou.component.ycgvideo;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import pelrino.cn.yaocaigou.component.ycgvideo.activity.YCGVideoPlayerActivity;
import pelrino.cn.yaocaigou.component.ycgvideo.fragment.YCGVideoPlayerFragment;
import pelrino.cn.yaocaigou.component.ycgvideo.model.GetRecomVideosReqParamsModel;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;

/**
 * 类描述：逛视频(视频荟)入口统一管理
 */
public class YCGVideoManager {

    /**
     * 进入商户的视频播放页，从商户的第一个视频看起
     */
    public static void enterYCGVideoPlayerActivity(Context context, int providerId) {
        enterYCGVideoPlayerActivity(context, providerId, 0, 0, false);
    }

    /**
     * 进入商户的视频播放页，从指定视频看起
     */
    public static void enterYCGVideoPlayerActivity(Context context, int providerId, int pageNo, int videoOnlineId) {
        enterYCGVideoPlayerActivity(context, providerId, pageNo, videoOnlineId, false);
    }

    /**
     * 进入视频播放页
     *
     * @param providerId    从哪个商户的视频看起，0 为不限商户
     * @param pageNo        从第几页看起，0 为第一页
     * @param videoOnlineId 从商户的哪个视频看起，0 为不指定
     * @param isRecommend   true：推荐视频(带"推荐/分类"切换)，false：商户视频
     */
    public static void enterYCGVideoPlayerActivity(Context context, int providerId, int pageNo, int videoOnlineId, boolean isRecommend) {
        GetRecomVideosReqParamsModel reqParamsModel = new GetRecomVideosReqParamsModel();
        reqParamsModel.providerId = providerId;
        reqParamsModel.videoOnlineId = videoOnlineId;
        if (pageNo > 0) {
            reqParamsModel.pageNo = pageNo;
        }
        Intent intent = new Intent(context, YCGVideoPlayerActivity.class);
        intent.putExtra(YCGVideoPlayerFragment.INTENT_YCG_VIDEO_PROVIDER_ID, providerId);
        intent.putExtra(YCGVideoPlayerFragment.INTENT_YCG_VIDEO_ONLINE_ID, videoOnlineId);
        intent.putExtra(YCGVideoPlayerFragment.INTENT_YCG_VIDEO_REQUEST_MODEL, reqParamsModel);
        intent.putExtra(YCGVideoPlayerActivity.INTENT_IS_RECOMMEND, isRecommend);
        startActivity(context, intent);
    }

    /**
     * 从分类列表进入：带上已加载的列表，从第 index 个看起，继续按 reqParamsModel 加载更多
     */
    public static void enterYCGVideoPlayerActivity(Context context, ArrayList<ProviderVideoModel> videoList,
                                                   GetRecomVideosReqParamsModel reqParamsModel, int index, int providerId) {
        Intent intent = new Intent(context, YCGVideoPlayerActivity.class);
        intent.putExtra(YCGVideoPlayerFragment.INTENT_YCG_VIDEO_PROVIDER_ID, providerId);
        intent.putExtra(YCGVideoPlayerFragment.INTENT_YCG_VIDEO_REQUEST_MODEL, reqParamsModel);
        intent.putExtra(YCGVideoPlayerFragment.INTENT_YCG_VIDEO_LIST, videoList);
        intent.putExtra(YCGVideoPlayerFragment.INTENT_YCG_VIDEO_LIST_INDEX, index);
        intent.putExtra(YCGVideoPlayerActivity.INTENT_IS_RECOMMEND, false);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
