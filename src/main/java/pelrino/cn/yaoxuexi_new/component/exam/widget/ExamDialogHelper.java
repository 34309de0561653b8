/*
 * Static methods that build and show the exam's dialogs and report the user's choice through small
 * callback interfaces. chooseQuestion opens the question-number grid, and its deprecated overload
 * uses a NumberPicker inside a UniversalDialog instead. The other methods build two-button
 * UniversalDialogs whose texts come from string resources on TITApplication.mInstance or from the
 * caller. Each button calls one DlgListener method with true or false, then dismisses. Nothing is
 * kept between calls; each call creates a new dialog.
 */
package pelrino.cn.yaoxuexi_new.component.exam.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.NumberPicker;

import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamChooseModel;

public class ExamDialogHelper {

    /**
     * Callback for the deprecated picker overload; it receives the picker's value, not a grid
     * position.
     */
    public interface OnChooseQuestionListener {
        void onChoose(int i);
    }


    public static void chooseQuestion(Context context, int position, int completedNum , List<ExamChooseModel> chooseModelList,final ExamChooseDialog.OnChooseListener listener) {

        ExamChooseDialog dialog = new ExamChooseDialog(context);
        // The index is set before setData because setData scrolls the grid to it.
        dialog.setQuestionIndex(position);
        dialog.setData(completedNum , chooseModelList );
        dialog.setOnChooseListener(listener);
        dialog.show();

    }


    @Deprecated
    public static void chooseQuestion(Context context, int min, int max, int current, final OnChooseQuestionListener listener) {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(current);
        picker.getValue();
        UniversalDialog dialog = new UniversalDialog(context);
        dialog.setTitle("选择题号");
        dialog.setContentVisibility(false);
        dialog.addViewToContent(picker);
        dialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {

            @Override
            public void onClick(UniversalDialog dialog, View view) {
                listener.onChoose(picker.getValue());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * onSave carries the save or submit decision and onContinue carries the resume decision. Each
     * dialog built here calls only one of the two, so an implementation can leave the other empty.
     */
    public interface DlgListener {
        void onSave(boolean isConfirm);

        void onContinue(boolean isContinue);
    }

    public static void backWithoutSubmit(Context context, final DlgListener listener) {

        final UniversalDialog dialog = new UniversalDialog(context);
        dialog.setTitle(TITApplication.mInstance.getString(R.string.yaoxuexi_dlg_title));
        dialog.addButton(TITApplication.mInstance.getString(R.string.yaoxuexi_dlg_leave), 2,
                new UniversalDialog.OnClickListener() {

                    @Override
                    public void onClick(UniversalDialog dialog, View view) {
                        // Leaving reports onSave(false) and saving reports onSave(true). Only the
                        // save button catches exceptions from the listener; if one is thrown
                        // there, dismiss is skipped and the dialog stays open.
                        listener.onSave(false);
                        dialog.dismiss();
                    }
                });
        dialog.addButton(TITApplication.mInstance.getString(R.string.yaoxuexi_dlg_save) , 1,
                new UniversalDialog.OnClickListener() {

                    @Override
                    public void onClick(UniversalDialog dialog, View view) {
                        try {
                            listener.onSave(true);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        dialog.setContent(TITApplication.mInstance.getString(R.string.yaoxuexi_dlg_content));
        dialog.show();

    }

    public static void chooseUnfinishExam(Context context, int num, final DlgListener listener) {
        final UniversalDialog dialog = new UniversalDialog(context);
        dialog.setTitle(TITApplication.mInstance.getString(R.string.yaoxuexi_dlg_title));
        dialog.addButton(TITApplication.mInstance.getString(R.string.yaoxuexi_dlg_answer_again), 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                try {
                    // Answer-again reports false and continue reports true. An exception from the
                    // listener is printed and leaves the dialog open, since dismiss comes after
                    // the call.
                    listener.onContinue(false);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.addButton(TITApplication.mInstance.getString(R.string.yaoxuexi_dlg_answer_continue), 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                try {
                    listener.onContinue(true);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The body is HTML: the content resource text, then num in a colored font tag, a
        // non-breaking space and the closing resource text. For example, num 4 puts a colored 4
        // between the two strings.
        dialog.setContent(Html.fromHtml(TITApplication.mInstance.getString(R.string.yaoxuexi_dlg_answer_content) + "<font color='#fe5c03'>" + num + "</font>&nbsp;" + (TITApplication.mInstance.getString(R.string.yaoxuexi_dlg_answer_lastcontent))));
        dialog.show();
    }

    public static void submitExamWithFinish(Context context, String buttonInfo, String allInfo, final DlgListener listener) {
        final UniversalDialog dialog = new UniversalDialog(context);
        // There is no title bar; the caller's buttonInfo becomes the body text and allInfo labels
        // the button that reports onSave(false).
        dialog.setTitleBarVisibility(false);
        dialog.setContent(buttonInfo);
        dialog.addButton(allInfo, 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {

                listener.onSave(false);
                dialog.dismiss();
            }
        });
        // The "马上交卷" (submit now) button reports onSave(true). Here it is added second with value
        // 1, while submitExamWithoutFinish adds it first with value 2, so the two methods differ
        // only in button order and those values.
        dialog.addButton("马上交卷", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {

                listener.onSave(true);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void submitExamWithoutFinish(Context context, String buttonInfo, String allInfo, final DlgListener listener) {
        final UniversalDialog dialog = new UniversalDialog(context);
        dialog.setTitleBarVisibility(false);
        dialog.setContent(buttonInfo);
        dialog.addButton("马上交卷", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {

                listener.onSave(true);

                dialog.dismiss();
            }
        });
        dialog.addButton(allInfo, 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                listener.onSave(false);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
