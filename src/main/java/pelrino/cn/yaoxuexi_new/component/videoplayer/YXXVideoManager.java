/*
 * Static entry points for course screens. It starts the course player with the course id under
 * "yxx_course_id", plus an optional chapter position or fragment name. It reaches a running player
 * or buying screen through TITApplication.mInstance to pass an authority code or to close it. It
 * also shows the coupon dialog, converts a chapter model into the order parameters for
 * CourseBuyingActivity, and opens local playback.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltetor.TITApplication;

import unnamed.StringUtils;

import pelrino.cn.base.coupon.interfaces.CouponSelectListener;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.CourseBuyingActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.YXXCoursePlayActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.activity.YXXLocalCoursePlayActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.coupon.YXXCouponDialog;
import pelrino.cn.yaoxuexi_new.component.videoplayer.coupon.YXXCouponParamModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.fragment.YXXCourseIntroductionFragment;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChaptersListModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.CourseOrderParamModel;

public class YXXVideoManager {
    /**
     * 进入视频播放页面
     * @param context
     * @param courseId
     */
    public static void enterCoursePlayer(Context context,String courseId){
        // The course id is stored on the intent under the key yxx_course_id.
        Intent intent = StringUtils.newIntent(context, YXXCoursePlayActivity.class,
                "yxx_course_id", courseId);

        // From an Activity the player is started for a result with request code 0, so that
        // activity's onActivityResult gets called back. A plain Context can only start it
        // normally.
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent,0);
        }else {
            context.startActivity(intent);
        }
    }

    public static void setourseAuthority(String authoritycode){
        // Looks up a player instance that is already open; if there is none, the code is dropped.
        Activity activity = TITApplication.mInstance.getActivity(YXXCoursePlayActivity.class);
         if (activity!=null){
             ((YXXCoursePlayActivity) activity).setAuthoritycode(authoritycode);
         }
    }
    /**
     * 进入视频播放页面
     * @param context
     * @param courseId
     * @param chapterPosition
     */
    public static void enterCoursePlayer(Context context,String courseId,int chapterPosition){
        // Unlike the other two overloads, this one always calls startActivity, so no result
        // returns even when the context is an Activity.
        Intent intent = StringUtils.newIntent(context, YXXCoursePlayActivity.class,
                "yxx_course_id", courseId);
        // The player reads the starting chapter index from init_chapter_position.
        intent.putExtra("init_chapter_position",chapterPosition);
        context.startActivity(intent);
    }

    /**
     * 关闭课程播放页面
     */
    public static void finishCoursePlayer(){
        // Closes the player activity through the application instance.
        TITApplication.mInstance.FinishActivity(YXXCoursePlayActivity.class);
    }

    /**
     * 进入视频播放页面
     * @param context
     * @param courseId
     * @param fragName
     */
    public static void enterCoursePlayer(Context context,String courseId,String fragName){
        Intent intent = StringUtils.newIntent(context, YXXCoursePlayActivity.class,
                "yxx_course_id", courseId);
        // The fragment name goes under the key the introduction fragment defines.
        intent.putExtra(YXXCourseIntroductionFragment.FRAG_NAME, fragName);

        if(context instanceof Activity){
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent,0);
        }else {
            context.startActivity(intent);
        }
    }

    public static void finishCourseBuyingAct() {
        TITApplication.mInstance.FinishActivity(CourseBuyingActivity.class);
    }

    public static void enterYXXCoupongSelect(Context context, YXXCouponParamModel model,
                                             CouponSelectListener listener) {
        YXXCouponDialog dialog = new YXXCouponDialog(context, model);
        // The listener is set before show, so a choice made in the dialog reaches it.
        dialog.setCallbackListener(listener);
        dialog.show();
    }

    public static void enterCourseBuy(Context context, ChapterNetModel chapterNetModel) {
        Intent intent = new Intent(context, CourseBuyingActivity.class);
        // A null chapterNetModel gives a null courseInfo extra.
        CourseOrderParamModel courseInfo = convertToCourseOrderParamModel(chapterNetModel);
        intent.putExtra("courseInfo", courseInfo);
        context.startActivity(intent);
    }

    /**
     * Copies the purchase fields, renaming courseimgurl to coverImgUrl, coursetitle to title and
     * teacher to teacherName. It returns null for null input.
     */
    public static CourseOrderParamModel convertToCourseOrderParamModel(ChapterNetModel chapterNetModel) {
        if(chapterNetModel == null){
            return null;
        }
        CourseOrderParamModel courseOrderParamModel = new CourseOrderParamModel();
        courseOrderParamModel.courseId = chapterNetModel.courseId;
        courseOrderParamModel.coursetypename = chapterNetModel.coursetypename;
        courseOrderParamModel.coursetypeurl = chapterNetModel.coursetypeurl;
        courseOrderParamModel.coverImgUrl = chapterNetModel.courseimgurl;
        courseOrderParamModel.title = chapterNetModel.coursetitle;
        courseOrderParamModel.teacherName = chapterNetModel.teacher;
        courseOrderParamModel.buydesc = chapterNetModel.buydesc;
        // The order model keeps the price as text, so it is converted with String.valueOf.
        courseOrderParamModel.price=String.valueOf(chapterNetModel.price);
        return courseOrderParamModel;
    }

    public static void playLocalVideo(Context context, ChaptersListModel model){
        // The chapter list model is passed to the local player under the key "video".
        StringUtils.openWithExtra(context,YXXLocalCoursePlayActivity.class,
                "video", model);
    }
}
