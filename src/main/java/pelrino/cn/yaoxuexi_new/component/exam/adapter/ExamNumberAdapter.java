/*
 * Supplies the grid or list of numbered circles on the exam question picker, one per
 * ExamChooseModel item. Items are added through the ArrayAdapter API, because the constructor
 * takes only a context. Each row shows the question's position counting from one and switches its
 * text color and oval background on whether that question is completed.
 */
package pelrino.cn.yaoxuexi_new.component.exam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamChooseModel;

/**
 * pelrino.cn.yaoxuexi_new.component.exam.adapter
 * <p>
 * 考试题选择界面（numbers）的适配器
 */
public class ExamNumberAdapter extends ArrayAdapter<ExamChooseModel> {

    public ExamNumberAdapter(@NonNull Context context) {
        super(context, R.layout.exam_number_choose_layout_item);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated once per new row; the ViewHolder stored as the tag is reused when the view
            // is recycled.
            convertView = StringUtils.inflate(this, R.layout.exam_number_choose_layout_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The parentheses add before concatenating, so a questionIndex of 0 shows "1"; without
        // them "" + 0 + 1 would show "01".
        viewHolder.tvExamIndex.setText("" + (getItem(position).questionIndex + 1));
        // Both the completed and normal branches set color and background, so a recycled cell
        // never keeps the previous question's style.
        if (getItem(position).isCompleted) {
            viewHolder.tvExamIndex.setTextColor(getContext().getResources().getColor(R.color._fe5c02));
            viewHolder.tvExamIndex.setBackgroundResource(R.drawable.bg_exam_choose_number_oval_completed);
        } else {
            viewHolder.tvExamIndex.setTextColor(getContext().getResources().getColor(R.color._666666));
            viewHolder.tvExamIndex.setBackgroundResource(R.drawable.bg_exam_choose_number_oval_normal);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView tvExamIndex;

        public ViewHolder(View convertView) {
            tvExamIndex = (TextView) convertView.findViewById(R.id.exam_index_number);
        }
    }

}
