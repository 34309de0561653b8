/*
 * Shows each question of a finished exam as a numbered round badge and colours it by the result: a
 * grey outline if the answer is empty, and a filled badge using one colour for a correct answer
 * and another for a wrong one. Binding also writes each model's zero-based list position into
 * questionIndex. Tapping a badge opens ExamResultQuestionListActivity. The activity receives one
 * ExamResultAnalysisUIModel that carries the whole list, the tapped index and the exam id.
 */
package pelrino.cn.yaoxuexi_new.component.exam.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.method.g;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.RoundTextView;
import pelrino.cn.yaoxuexi_new.component.exam.ExamResultQuestionListActivity;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamResultAnalysisUIModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;

/**
 * 考试结果列表（前往答案解析界面）
 */
public class ExamResultAdapter extends RecyclerView.Adapter<ExamResultAdapter.ViewHolder> {
    /**
     * Held by reference, so the questionIndex writes in onBindViewHolder change the caller's
     * objects, and each click passes this same list on.
     */
    public List<GetexamdetailNetModel> mDataSet;
    public Context context;
    public int examId;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final RoundTextView roundtextview;
        public ViewHolder(View v) {
            super(v);
            roundtextview = (RoundTextView) v.findViewById(R.id.textView);
        }

        public RoundTextView getRoundtextview()
        {
            return roundtextview;
        }
    }

    public ExamResultAdapter(Context context, List<GetexamdetailNetModel> dataSet, int examId) {
        this.context = context;
        mDataSet = dataSet;
        this.examId=examId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.text_row_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The label is one-based: position 0 shows "1".
        viewHolder.getRoundtextview().setText((position + 1) + "");
        final GetexamdetailNetModel netModel = mDataSet.get(position);
        // This overwrites the one-based value that ExamResultRecyclerViewFragment.initDataset
        // stored with the zero-based position. ExamResultAnalysisFragment.setView adds 1 back when
        // it builds the title.
        netModel.questionIndex=position;
        // Both null and "" count as unanswered. Only this branch draws a 1px border; the answered
        // branches set the width to 0 and fill with the stroke colour.
        if (CommonUtil.isStringEmpty(netModel.userAnswer)) {
            viewHolder.getRoundtextview().setTextColor(context.getResources().getColor(R.color.T3));
            viewHolder.getRoundtextview().setBorderWidth(1);
            viewHolder.getRoundtextview().setStrokeColor(context.getResources().getColor(R.color.round_bg_gray));
        } else {
            // This is an exact, case-sensitive string compare, so a multi-choice answer "BA"
            // against a correct answer "AB" is coloured as wrong.
            if (netModel.userAnswer.equals(netModel.correctanswer)) {
                viewHolder.getRoundtextview().setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.getRoundtextview().setBorderWidth(0);
                viewHolder.getRoundtextview().setStrokeColor(context.getResources().getColor(R.color.round_bg_green));
            } else {
                viewHolder.getRoundtextview().setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.getRoundtextview().setBorderWidth(0);
                viewHolder.getRoundtextview().setStrokeColor(context.getResources().getColor(R.color.round_bg_3));
            }
        }
        viewHolder.getRoundtextview().setText((position + 1) + "");

        // The listener captures this bind's position. A recycled holder gets a new listener on its
        // next bind, so the index stays in step with the label.
        viewHolder.getRoundtextview().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ExamResultAdapter.class);
                ExamResultAnalysisUIModel uiModel = new ExamResultAnalysisUIModel();
                uiModel.data_list = mDataSet;
                uiModel.index = position;
                uiModel.examId = examId;
                Intent intent = new Intent(context, ExamResultQuestionListActivity.class);
                intent.putExtra("INTENT_KEY_QUESTION_Param", uiModel);
                context.startActivity(intent);
                g.a.b(v, ExamResultAdapter.class);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null. A null list fails here when RecyclerView asks for the item
        // count.
        return mDataSet.size();
    }
}
