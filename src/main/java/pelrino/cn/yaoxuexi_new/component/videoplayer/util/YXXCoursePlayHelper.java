/*
 * Wraps three course-player network actions in static helpers: fetching share details for a
 * course, toggling a chapter's favourite state and reporting watch time. Each builds its request
 * through a web helper and receives results through an IModelResultListener. Sharing hands the
 * fetched ShareUrlModel to an OnResult callback and shows failures as a toast. Collecting checks
 * login first. Watch-time reports are sent without anyone observing the outcome.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.util;

import android.content.Context;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.home.net.HomeWebHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.RecordWatchInfo;
import pelrino.cn.yaoxuexi_new.component.videoplayer.net.YXXCourseWebHelper;

public class YXXCoursePlayHelper {

    public OnResult onResult;

    public static interface OnResult
    {
        public void onResult(ShareUrlModel item);
    }



    /**
     * Requests share details for courseId and passes the returned item to onResult. A null
     * onResult drops the result, and a failure message is shown as a short toast on ctx.
     */
    public static void shareCourse(final Context ctx, int courseId, final OnResult onResult)
    {

        HomeWebHelper.getShareDetail(1,courseId,0, 0, new IModelResultListener<ShareUrlModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // Closes the shared loading dialog whenever a result model arrives, so it is
                // cleared on both success and failure paths.
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onSuccess(String title, ShareUrlModel item, List<ShareUrlModel> models, String message,String msgType) {
                if(onResult!=null)
                {
                    onResult.onResult(item);
                }

            }

            @Override
            public void onFail(String title, String message, String msgType) {
                Toast.makeText(ctx,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String errorMsg) {
            }
        });

    }


    /**
     * Returns false and opens the login screen without sending anything when no user is logged in.
     * Otherwise it sends the favourite-state request and returns true, with the server's answer
     * arriving later through iRequestJsonListener.
     */
    public static boolean collectCourse(final Context context, String chapterId, boolean favStatus,
                                        IModelResultListener iRequestJsonListener)
    {
        if(!YSBAuthManager.isLogin())
        {
            YSBAuthManager.enterLogin(context);
            return false;
        }

        YXXCourseWebHelper.collectCourse(chapterId,favStatus,iRequestJsonListener);

        return true;

    }


    public static void recordWatchTime(String watchtime, String chapterid){
        // The web helper takes a list, so a single record is wrapped in a one-element list.
        List<RecordWatchInfo> recordWatchInfos = new ArrayList<>();
        RecordWatchInfo info = new RecordWatchInfo();
        info.watchtime = watchtime;
        info.chapterid = chapterid;
        recordWatchInfos.add(info);
        // Every callback is empty, so success or failure of the report is never acted on.
        YXXCourseWebHelper.recordWatchInfo(recordWatchInfos, new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String title, Object item, List models, String message, String msgType) {

            }

            @Override
            public void onFail(String title, String message, String msgType) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });

    }


}
