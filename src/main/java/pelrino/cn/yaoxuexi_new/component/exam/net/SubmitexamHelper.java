/*
 * Submits a finished exam answer to the server and keeps failed submissions in the local answer
 * cache so they can be sent again later. submitexam wraps the caller's listener. On error or
 * failure it flags the answer with needSubmit = 1 and saves it through ExamCacheHelper before
 * passing the callback on. On success it copies the server's record id and the current user id
 * onto the model and clears the flag. syncSubmitExam reads every flagged answer from the cache on
 * a new thread, runs each through submitexam again, and deletes a cached row once the server
 * accepts it.
 */
package pelrino.cn.yaoxuexi_new.component.exam.net;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamAnswerModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.SubmitExamNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.util.ExamCacheHelper;

public class SubmitexamHelper {

    public static void submitexam(final ExamAnswerModel answerModel, final IModelResultListener<SubmitExamNetModel> listener) {

        try {
            YXXExamWebHelper.submitexam(answerModel, new IModelResultListener<SubmitExamNetModel>() {

                @Override
                public void onError(String errorMsg) {

                    // The flag is set before saving so that getAllSubmitFailAnswer picks this
                    // answer up on the next sync; saveAnswer replaces any row already stored under
                    // the answer's id.
                    answerModel.needSubmit = 1;
                    ExamCacheHelper.saveAnswer(answerModel);

                    listener.onError(errorMsg);
                }

                @Override
                public boolean onGetResultModel(NetResultModel resultModel) {

                    return true;
                }

                @Override
                public void onFail(String errorCode, String errorMsg, String flag) {

                    answerModel.needSubmit = 1;
                    ExamCacheHelper.saveAnswer(answerModel);

                    listener.onFail(errorCode, errorMsg, flag);
                }

                @Override
                public void onSuccess(String status, SubmitExamNetModel model, List<SubmitExamNetModel> list, String msg, String flag) {

                    // The record id is copied only when the server sent a model, so a successful
                    // reply without one keeps the examrecordid the answer already had.
                    if (model != null)
                        answerModel.examrecordid = model.examrecordid;

                    answerModel.userId = YSBUserManager.getUserID();
                    answerModel.needSubmit = 0;
                    listener.onSuccess(status, model, list, msg, flag);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request reach this block; the caller still
            // gets a callback, as onError with an empty message.
            LogUtil.LogErr(SubmitexamHelper.class, "", e);
            listener.onError("");
        }
    }

    public static void syncSubmitExam() {

        try {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    List<ExamAnswerModel> list = ExamCacheHelper.getAllSubmitFailAnswer();
                    if (CollectionUtil.isCollectionEmpty(list))
                        return;

                    for (ExamAnswerModel answerModel : list) {
                        // The id is read before resubmitting so the success callback deletes the
                        // row under the id it was loaded with.
                        final int answerId = answerModel.answerId;

                        submitexam(answerModel, new IModelResultListener<SubmitExamNetModel>() {

                            @Override
                            public void onSuccess(String status, SubmitExamNetModel model, List<SubmitExamNetModel> list, String msg, String flag) {

                                ExamCacheHelper.deleteAnswer(answerId);
                            }

                            // Errors and failures need nothing here because submitexam has already
                            // saved the answer again with needSubmit = 1, which leaves it for the
                            // next sync.
                            @Override
                            public void onError(String errorMsg) {

                            }

                            @Override
                            public boolean onGetResultModel(NetResultModel resultModel) {

                                return true;
                            }

                            @Override
                            public void onFail(String errorCode, String errorMsg, String flag) {

                            }
                        });
                    }
                }
            }).start();

        } catch (Exception e) {

            LogUtil.LogErr(SubmitexamHelper.class, "", e);

        }
    }
}
