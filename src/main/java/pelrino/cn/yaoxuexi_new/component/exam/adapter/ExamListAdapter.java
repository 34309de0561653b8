/*
 * Binds exam entries to list rows that show each exam's title plus its latest and highest score,
 * or an unanswered label in place of the scores. getView inflates a row only when the list offers
 * no recycled view and caches the row's four TextViews in a ViewHolder stored as the view's tag.
 * Each later call for a position reads that holder back and rewrites every field from the item
 * returned by getDataItem.
 */
package pelrino.cn.yaoxuexi_new.component.exam.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.widget.listview.adapter.YSBBaseAdapter;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetExamlistByType2NetModel;

/**
 * 药学习考试列表适配器
 */
public class ExamListAdapter extends YSBBaseAdapter<GetExamlistByType2NetModel.ExamItem> {

    public ExamListAdapter(Activity context, List<GetExamlistByType2NetModel.ExamItem> dataList) {
        super(context, dataList);
    }

    /**
     * Caches the row's TextViews so recycled rows skip repeated findViewById lookups; the instance
     * lives in the row view's tag.
     */
    class ViewHolder {
        public TextView tv_title;
        public TextView tv_latestScore;
        public TextView lb_highestScore;
        public TextView tv_highestScore;

        public ViewHolder() {}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A non-null convertView is always one this method inflated earlier, so its tag holds a
        // ViewHolder.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(_ctx).inflate(R.layout.yaoxuexi_exam_list_cell, parent, false);
            holder = new ViewHolder();

            holder.tv_title = (TextView) convertView.findViewById(R.id.yaoxuexi_exam_list_cell_tv_title);
            holder.tv_latestScore = (TextView) convertView.findViewById(R.id.yaoxuexi_exam_list_cell_tv_latest_score);
            holder.lb_highestScore = (TextView) convertView.findViewById(R.id.yaoxuexi_exam_list_cell_label_highest_score);
            holder.tv_highestScore = (TextView) convertView.findViewById(R.id.yaoxuexi_exam_list_cell_tv_highest_score);

            convertView.setTag(holder);
        }

        GetExamlistByType2NetModel.ExamItem examItem = getDataItem(position);

        holder.tv_title.setText(examItem.examtitle);

        // Both branches set every field and both visibilities, because a recycled row may still
        // show the other state, such as scores left over from an answered exam.
        if (examItem.isAnswer) {
            // Appending the score to a builder started from an empty string turns it into text for
            // setText.
            holder.tv_latestScore.setText(StringUtils.newStringBuilder("").append(examItem.latestScore).toString());
            holder.lb_highestScore.setVisibility(View.VISIBLE);
            holder.tv_highestScore.setVisibility(View.VISIBLE);
            holder.tv_highestScore.setText(StringUtils.newStringBuilder("").append(examItem.highestScore).toString());
        } else {
            holder.tv_latestScore.setText(_ctx.getString(R.string.unanswered));
            // INVISIBLE rather than GONE keeps the label and score space reserved, so answered and
            // unanswered rows keep the same layout.
            holder.lb_highestScore.setVisibility(View.INVISIBLE);
            holder.tv_highestScore.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
