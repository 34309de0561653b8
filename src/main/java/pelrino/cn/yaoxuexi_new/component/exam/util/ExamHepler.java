/*
 * Collects exam helpers used from screens: opening the user's exam list, turning an exam type code
 * into an ExamType, creating an empty answer model and opening the error-correction web page.
 * recoverError shows a loading dialog and asks GetSysConfHelper for the ERROR_CORRECTION_URL
 * setting. On success it opens WebViewActivity at that URL with the exam type, exam id and poster
 * id appended as query parameters.
 */
package pelrino.cn.yaoxuexi_new.component.exam.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.webview.activity.WebViewActivity;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamAnswerModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.activity.MyExamActivity;
import pelrino.cn.yaoxuexi_new.model.ExamType;

public class ExamHepler {


    public static void startMyexam(Context context) {
        StringUtils.startActivity(context, MyExamActivity.class);
    }

    /**
     * Codes 0 to 8 each map to one ExamType, and any other code returns null, so callers must
     * check the result.
     */
    public static ExamType getExamType(int examtype) {

        switch (examtype) {
            case 0:
                return ExamType.PROCTICE_ON_CLASS;

            case 1:
                return ExamType.Simulations;

            case 2:
                return ExamType.Prediction;

            case 3:
                return ExamType.Test_Collection;

            case 4:
                return ExamType.Gufen;

            case 5:
                return ExamType.Chapter;

            case 6:
                return ExamType.Corpration;

            case 7:
                return ExamType.Cpa;

            case 8:
                return ExamType.Error_killer;
        }

        return null;
    }

    public static ExamAnswerModel createExamAnswer(int examrecordid, int examtype, int examid, int count) {

        ExamAnswerModel examAnswerModel = new ExamAnswerModel();
        // The id follows the rule that saveAnswer also applies, so the model is later stored under
        // this same id unless its record id changes.
        examAnswerModel.answerId = ExamCacheHelper.createAnswerId(examrecordid, examtype);

        examAnswerModel.examrecordid = examrecordid;
        examAnswerModel.examid = examid;
        examAnswerModel.examtype = examtype;

        // One empty string is added per question so that answers can later be set by position. The
        // answer list must already exist on a new model, and a count of zero or less leaves it
        // empty.
        for (int i = 0; i < count; i++)
            examAnswerModel.answer.add("");

        return examAnswerModel;
    }

    public static void recoverError(final Context context, final int examType, final int examId, final int posterId) {
        LoadingDialogManager.mInstance.showLoadingDialog(context);
        GetSysConfHelper.getSysConf("ERROR_CORRECTION_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public void onSuccess(
                    String status,
                    BaseSysConfigModel model,
                    List<BaseSysConfigModel> modelList,
                    String msg,
                    String failFlag) {
                String errorCorrectionUrl = model.ERROR_CORRECTION_URL;
                if (errorCorrectionUrl.equals("")){
                    Toast.makeText(context, "null url", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The query is assembled from examType=, the type, &, examId=, the id, &,
                // posterId= and the poster id, in that order. For type 1, exam 20 and poster 5 it
                // reads examType=1&examId=20&posterId=5.
                String params = StringUtils.newBuilder(StringUtils.concat(StringUtils.newBuilder(StringUtils.concat(StringUtils.newBuilder("", "examType=").append(examType).toString(), "&"), "examId=")
                        .append(examId).toString(), "&"), "posterId=").append(posterId).toString();
                // A URL that already has a query string gets the parameters after &, and any other
                // URL gets them after ?. The variable then holds the full URL that is passed to
                // the web view.
                if(errorCorrectionUrl.contains("?")){
                    params = StringUtils.join(errorCorrectionUrl, "&", params);
                }else {
                    params = StringUtils.join(errorCorrectionUrl, "?", params);
                }

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", params);
                context.startActivity(intent);
            }

            @Override
            public void onFail(
                    String resultCode,
                    String message,
                    String flag) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // The loading dialog is dismissed here and in onError, while onSuccess and onFail
                // leave it alone.
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onError(String errorMsg) {
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }
}
