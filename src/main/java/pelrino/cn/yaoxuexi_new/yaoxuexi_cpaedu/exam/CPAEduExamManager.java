/*
 * Keeps one shared object holding the detail and record models for the exam in progress, from
 * entering it until the paper is handed in; release clears both and drops the instance.
 * refreshExamRecord asks the server for the entrance record of the current courseId and swaps it
 * in. checkAnswer opens the analysis screen, but the first time a user looks without having sent
 * the paper, it shows a warning dialog and reports the viewing to the server first. enterExam
 * starts the record screen with the courseId passed as an int extra.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.activity.CPAEduExamAnalyseActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.activity.CPAEduExamRecordActivity;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamDetailModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.model.CPAExamRecordModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.net.CPAEduExamWebHelper;

/**
 *  全局针对一个试卷的周期进行管理的单件类，从进入试卷到交卷后
 *
 */
public class CPAEduExamManager {

    /**
     * Lazily created in getInstance and set back to null by release, so the next getInstance after
     * a release returns a fresh, empty manager.
     */
    public static CPAEduExamManager manager;
    public CPAExamDetailModel mExamDetail;
    public CPAExamRecordModel mRecordModel;
    
    public static CPAEduExamManager getInstance(){
        if (manager == null){
            manager = new CPAEduExamManager();
        }
        return manager;
    }

    /**
     * Assumes an instance exists, because it dereferences manager before clearing it.
     */
    public static void release(){
        manager.mExamDetail = null;
        manager.mRecordModel = null;
        manager = null;
    }
    
    /**
     * These accessors read and write through the static instance, not this, so they share state
     * with whatever getInstance returns.
     */
    public CPAExamDetailModel getExamDetail() {
		return manager.mExamDetail;
	}
    
    public CPAExamRecordModel getExamRecordModel() {
		return manager.mRecordModel;
	}

    public void setExamDetail(CPAExamDetailModel examDetail) {
		manager.mExamDetail = examDetail;
	}
    
    public void setExamRecordModel(CPAExamRecordModel recordModel){
    	manager.mRecordModel = recordModel;
    }

    public void refreshExamRecord(){
    	refreshExamRecord(null);
    }
    /**
     * 刷新考试记录
     */
    public void refreshExamRecord(final OnLoadExamRecordListener listener){
    	// With no record there is no courseId to query, so the method returns without ever calling
    	// the listener.
    	if(mRecordModel == null){
    		return;
    	}
    	CPAEduExamWebHelper.getCpaExamEntranceMsg(mRecordModel.courseId, new IModelResultListener<CPAExamRecordModel>() {
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
			
			@Override
			public void onSuccess(String action, CPAExamRecordModel model,
					List<CPAExamRecordModel> list, String page, String total) {
				if(model != null){
					// The courseId held locally is copied onto the new model, so later calls such
					// as recordAnswer still use the same course. A null model on success leaves
					// the old record in place and the listener is not told.
					int examId = mRecordModel.courseId;
					mRecordModel = model;
					mRecordModel.courseId = examId;
					if(listener != null){
						listener.onLoadExamRecord(mRecordModel);
					}
				}
			}
			
			@Override
			public void onFail(String action, String message, String etc) {
				if(listener != null){
					listener.onLoadExamRecord(null);
				}
			}
			
			@Override
			public void onError(String error) {
				if(listener != null){
					listener.onLoadExamRecord(null);
				}
			}
		});
    }
    
    public void checkAnswer(final Activity context){
    	checkAnswer(context, 0);
    }
    
    /**
     * Requires mRecordModel to be set. requestCode is used only on the dialog path, where the
     * analysis screen is started for a result, and the no-argument overload passes 0.
     */
    public void checkAnswer(final Activity context, final int requestCode){
    	if (!mRecordModel.hasAnswer){
            return;
        }
        // The dialog is skipped when the paper has already been sent or the answers were already
        // viewed, and the analysis screen then opens with a plain startActivity.
        if (!mRecordModel.isSendPoof && !mRecordModel.isSawAnswer){
            final UniversalDialog dialog = new UniversalDialog(context);
            dialog.setTitle("温馨提示");
            dialog.setContent("查看答案后将不能再参加考试，不能再刷新您的最高分咯");
            dialog.addButton("继续查看", 1, new UniversalDialog.OnClickListener() {
                @Override
                public void onClick(final UniversalDialog dialog, View v) {
                    // Answers open only after the server records the viewing. On failure or error
                    // a toast is shown and the dialog stays open, so the user can try again or
                    // cancel.
                    CPAEduExamWebHelper.recordAnswer(mRecordModel.courseId, new IModelResultListener(){

						@Override
						public boolean onGetResultModel(NetResultModel resultModel) {
							return true;
						}

						@Override
						public void onSuccess(String action, Object model,
								List list, String page, String total) {
							Intent i = new Intent(context, CPAEduExamAnalyseActivity.class);
		                    context.startActivityForResult(i, requestCode);
		                    dialog.dismiss();
		                    // Marking the record as seen means the next checkAnswer goes straight
		                    // to the analysis screen without the warning.
		                    mRecordModel.isSawAnswer = true;
						}

						@Override
						public void onFail(String action, String message, String etc) {
							// Appending "" turns a null message into the text "null", so makeText
							// never receives null.
							Toast.makeText(context, message+"", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(String error) {
							Toast.makeText(context, error+"", Toast.LENGTH_SHORT).show();
						}
                    	
                    });
                }
            });
            dialog.addButton("取消", 2, new UniversalDialog.OnClickListener() {
                @Override
                public void onClick(UniversalDialog dialog, View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else {
            Intent i = new Intent(context, CPAEduExamAnalyseActivity.class);
            context.startActivity(i);
        }
    }
    
    public static void enterExam(Context context, int courseId){

    	StringUtils.startActivityWithIntExtra(context, CPAEduExamRecordActivity.class, "courseId", courseId);
    }
    
    /**
     * Receives the refreshed record, or null when the request fails or errors.
     */
    public static interface OnLoadExamRecordListener{
    	public void onLoadExamRecord(CPAExamRecordModel model);
    }
}
