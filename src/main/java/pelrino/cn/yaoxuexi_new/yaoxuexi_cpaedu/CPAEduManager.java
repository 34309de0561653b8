/*
 * Static entry points for the practice-center module: one converts a course model into the
 * parameter object an order request needs, and the rest start its screens or show its coupon
 * dialog. The helpers do not depend on one another and hold no state. Each launcher needs a live
 * Context or Activity to start from.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import unnamed.StringUtils;

import pelrino.cn.base.coupon.interfaces.CouponSelectListener;
import pelrino.cn.yaoxuexi_new.component.videoplayer.coupon.YXXCouponDialog;
import pelrino.cn.yaoxuexi_new.component.videoplayer.coupon.YXXCouponParamModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.activity.CpaPrintCertifyActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.activity.EduPaymentsActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.activity.CPAEduPlayVideoActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPACourseModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CpaCourseOrderParamModel;

/**
 * 执业中心提供给外界调用的方法
 */
public class CPAEduManager {
    /**
     * 执业中心的课程转化成订单中需要请求的参数
     * @param cpaCourseModel
     * @return
     */
    public static CpaCourseOrderParamModel convertToCourseOrderParamModel(CPACourseModel cpaCourseModel) {
        // A null course yields null rather than an empty parameter object.
        if (cpaCourseModel == null) {
            return null;
        }

        CpaCourseOrderParamModel cpaCourseOrderParamModel = new CpaCourseOrderParamModel();
        // Concatenating with an empty string gives the text form, so a courseId of 42 becomes
        // "42".
        cpaCourseOrderParamModel.courseId = cpaCourseModel.courseId + "";
        cpaCourseOrderParamModel.coursetypename = cpaCourseModel.coursetypename;
        cpaCourseOrderParamModel.coursetypeurl = cpaCourseModel.coursetypeurl;

        // The source and target fields have different names here, so each one is copied
        // individually.
        cpaCourseOrderParamModel.coverImgUrl = cpaCourseModel.courseimgurl;
        cpaCourseOrderParamModel.title = cpaCourseModel.coursetitle;
        cpaCourseOrderParamModel.teacherName = cpaCourseModel.teacher;
        cpaCourseOrderParamModel.buydesc = cpaCourseModel.buydesc;
        // The price is stored as text, for example 9.9 becomes "9.9".
        cpaCourseOrderParamModel.price = String.valueOf(cpaCourseModel.price);

        return cpaCourseOrderParamModel;
    }

    /**
     * 进入执业中心的缴费页面
     * @param activity
     */
    public static void enterEduPaymentsActivity(Activity activity){
        // The payments screen is started with no extras.
        activity.startActivity(new Intent(activity, EduPaymentsActivity.class));
    }

    /**
     * 进入执业中心的播放页面
     * @param context
     * @param courseId
     */
    public static void enterPlayVideoActivity(Context context, int courseId){
        // The helper receives the target class, the extra key "courseId" and its value.
        StringUtils.startActivity(context, CPAEduPlayVideoActivity.class, "courseId", courseId);
    }

    /**
     * 执业中心打印证书页面
     * @param activity
     * @param eventId 活动的ID
     */
    public static void enterPrintCertify(Activity activity, int eventId) {
        Intent toPrintIntent = new Intent(activity, CpaPrintCertifyActivity.class);
        // The print screen has to read the event id back under the key "cpa_event_id".
        toPrintIntent.putExtra("cpa_event_id", eventId);
        activity.startActivity(toPrintIntent);
    }

    /**
     * 进入执业中心的优惠券选择弹框页面
     * @param activity
     * @param yxxCouponParamModel 请求参数
     * @param callbackListener 页面回调
     */
    public static void enterYXXCoupongSelect(Context activity, YXXCouponParamModel yxxCouponParamModel, CouponSelectListener callbackListener) {
        YXXCouponDialog v = new YXXCouponDialog(activity, yxxCouponParamModel);
        // The listener is attached before show so that selections made in the dialog reach the
        // caller.
        v.setCallbackListener(callbackListener);
        v.show();
    }
}
