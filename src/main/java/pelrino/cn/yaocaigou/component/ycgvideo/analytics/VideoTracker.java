/*
 * Records playback statistics for a video on the fields of its ProviderVideoModel and batches the
 * finished records for upload. The calls are expected in order: init stores the open time; start
 * stores the start time and counts replays through loop; leave fills in the leave action, progress
 * and leave time, then calls commit. commit copies the model into a YCGVideoPlayInfo, adds it to
 * the shared static eventList, and calls clear to reset the model. upload sends a copy of
 * eventList and removes the sent entries only when the request succeeds. All times are whole
 * seconds.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.custom_video_player.util.MyExoPlayer;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;
import pelrino.cn.yaocaigou.component.ycgvideo.model.YCGVideoPlayInfo;
import pelrino.cn.yaocaigou.component.ycgvideo.net.YCGVideoWebHelper;

/**
 *  视频上传数据的统计事件
 *    其中关于播放进度的数据
 *    精确到秒
 *
 * */

public class VideoTracker {

    public static final String TAG = "VideoTracker";
    /**
     * Shared static buffer of committed records. It grows only through commit and shrinks only
     * when an upload succeeds, so records from a failed upload stay for the next call.
     */
    public static ArrayList<YCGVideoPlayInfo> eventList = new ArrayList<>();


    /**
     * Converts milliseconds to seconds by keeping the first ten decimal digits, so 1234567890123
     * becomes 1234567890. This equals division by 1000 only for 13-digit inputs. An input with
     * fewer than ten digits throws inside substring, is logged, and yields 0, which the other
     * methods treat as unset.
     */
    public static int getVideoTimeStamp(long time){
        try {
            return  Integer.parseInt(String.valueOf(time).substring(0,10));
        }catch (Exception e){
            LogUtil.LogErr(VideoTracker.class, "", e);
        }
        return 0;
    }

    //一次事件播放数据记录完，清除现有数据，准备下次打点数据记录
    public static void clear(ProviderVideoModel videoModel,String action){
        // 跳转到这几个页面时保留开始、打开时间和播放次数
        switch (action) {
            case "\u53bb\u53c2\u4e0e\u6d3b\u52a8":
            case "\u53bb\u5546\u6237\u9996\u9875":
            case "\u53bb\u8d2d\u4e70":
            case "\u53bb\u5546\u6237\u89c6\u9891\u9996\u9875":
                break;
            default:
                videoModel.startTime = 0;//打点事件
                videoModel.openTime = 0;//打开页面事件
                videoModel.playCnt = 0;// 播放次数
                break;
        }
        // The leave fields and progress are reset for every action, so the next record does not
        // carry them over.
        videoModel.leaveEvent = null;//离开事件
        videoModel.leaveTime = 0;//离开消息  时间
        videoModel.playTime =0;//播放进度
            Log.e(TAG,"clear");
        // Only this one action flushes the buffer at once. With any other action, records wait
        // until upload is next called.
        if (TextUtils.equals("\u70b9\u8fd4\u56de\u6309\u94ae",action)){
            //点击返回时 直接上传
            upload();
        }
    }

    public static void commit(ProviderVideoModel videoModel,String action ) {
        if (videoModel != null) {
            // A zero start time means start never ran for this viewing, so nothing is recorded.
            if (videoModel.startTime == 0) {
                return;
            }
            YCGVideoPlayInfo playInfo = new YCGVideoPlayInfo();
            playInfo.videoOnlineId = videoModel.videoOnlineId;//视频id
            playInfo.startTime = videoModel.startTime;//打点事件
            playInfo.openTime = videoModel.openTime;//打开页面事件
            playInfo.leaveEvent = videoModel.leaveEvent;//离开事件
            playInfo.leaveTime = videoModel.leaveTime;//离开消息  时间
            playInfo.playCnt = videoModel.playCnt;// 播放次数
            playInfo.playTime = videoModel.playTime;//播放时长
            // The record is a field-by-field copy, so clear below can reset the model without
            // changing the buffered entry.
            eventList.add(playInfo);

//            打印下本次播放数据
            logEvent(eventList);
//            清除数据
            clear(videoModel,action);
        }
    }

    public static void init(ProviderVideoModel videoModel) {
//        用于记录进入视频播放页面时的时间戳
        if (videoModel != null) {
            // Only an unset open time is written, so repeated init calls keep the first open time.
            if (videoModel.openTime == 0) {
                videoModel.openTime = getVideoTimeStamp(System.currentTimeMillis());
            }
        }
    }

    public static void leave(ProviderVideoModel videoModel,String action) {
        if (videoModel != null && videoModel.player != null && videoModel.startTime != 0) {
//            播放进度
            int playPrecise = videoModel.player.getCurrentVideoPosition()/1000;
//            时间戳
            int currentTimeStamp = getVideoTimeStamp(System.currentTimeMillis());

            videoModel.leaveEvent = action;
            // After at least one replay, progress of one second or less is recorded as 0. For
            // example, with playCnt 1, a position of 1500 ms gives playPrecise 1 and playTime 0,
            // while 2500 ms gives 2.
            videoModel.playTime = (videoModel.playCnt > 0) && (playPrecise <=1)  ? 0 : playPrecise;
            videoModel.leaveTime = currentTimeStamp;

            // commit also calls clear with the same action, which may trigger an immediate upload.
            commit(videoModel,action);
        }
    }

    public static void logEvent(List<YCGVideoPlayInfo> list) {
        for (YCGVideoPlayInfo videoPlayInfo : list) {
            Log.e(TAG, videoPlayInfo.toString());
        }
    }

    //    重播时记录播放次数
    public static void loop(ProviderVideoModel VideoModel) {
        if (VideoModel != null) {
            // The count grows only when isRepeat was set. Resetting the flag here stops repeated
            // start calls from counting one replay twice.
            if (VideoModel.isRepeat && VideoModel.player != null) {
                VideoModel.playCnt++;
                VideoModel.isRepeat = false;
            }
        }
    }

    //记录开始播放的时间戳
    public static void start(ProviderVideoModel videoModel) {
        if (videoModel != null) {
            // The start time is set only after init has set openTime. Once set, it is kept until
            // clear resets it.
            if (videoModel.openTime != 0) {
                if (videoModel.startTime == 0) {
                    videoModel.startTime = getVideoTimeStamp(System.currentTimeMillis());
                }
            }
            // loop runs on every start call, whether or not the start time was just set.
            loop(videoModel);
        }
    }

//    视频统计数据上传
    public static void upload() {
        if (!CollectionUtil.isCollectionEmpty(eventList)) {
            // A copy is passed; events added while the request is in flight stay in the list.
            final ArrayList<YCGVideoPlayInfo> sent = new ArrayList<>(eventList);
            YCGVideoWebHelper.saveVideoPlayInfo(sent, new IModelResultListener<NetResultModel>() {
                @Override
                public void onSuccess(String tag, NetResultModel result, List<NetResultModel> resultList, String serviceName, String fullUrl) {
                    // Only the entries in the snapshot are removed, so records committed during
                    // the request stay for the next upload. On error or failure nothing is
                    // removed.
                    eventList.removeAll(sent);
                }

                @Override
                public void onError(String tag) {
                }

                @Override
                public void onFail(String tag, String msg, String fullUrl) {

                }

                @Override
                public boolean onGetResultModel(NetResultModel result) {
                    return true;
                }
            });
        }
    }
}
