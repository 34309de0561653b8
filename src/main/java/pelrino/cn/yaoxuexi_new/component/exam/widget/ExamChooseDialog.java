/*
 * Bottom-anchored, full-width dialog with a grid of question numbers and a completed/total header,
 * used to jump to a question. The constructor inflates the view, sets up the window and the grid
 * adapter, then wires item clicks. Callers call setQuestionIndex, setData and setOnChooseListener
 * before show, as ExamDialogHelper.chooseQuestion does. setData scrolls to questionIndex, so the
 * index must be set first. A tap reports a 1-based question number to the listener and dismisses
 * the dialog.
 */
package pelrino.cn.yaoxuexi_new.component.exam.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialog;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaoxuexi_new.component.exam.adapter.ExamNumberAdapter;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamChooseModel;

public class ExamChooseDialog extends UniversalDialog {
    public Context context;
    public ViewHolder viewHolder;
    public ExamNumberAdapter adapter;
    public OnChooseListener onChooseListener;
    public int questionIndex;

    public ExamChooseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
        setListener();
    }

    private void initView() {


        View view = LayoutInflater.from(context).inflate(R.layout.exam_choose_layout, null);
        setContentView(view);
        viewHolder = new ViewHolder(view);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
        // Clearing the decor padding and using a MATCH_PARENT width let the dialog span the full
        // screen width at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        
        adapter = new ExamNumberAdapter(context);
        viewHolder.chooseGridView.setAdapter(adapter);

    }

    private void setListener(){

        viewHolder.chooseGridView.setOnItemClickListener((parent, view, position, id) -> {
            // Grid positions are 0-based but the listener receives 1-based numbers, so tapping the
            // first cell (position 0) reports 1. The listener must be set before the user can tap,
            // because it is called without a null check.
            onChooseListener.onChoose(position+1);
            dismiss();
        });
    }

    public void resetHeight() {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(displayMetrics);
        // Caps the height: if the screen height in pixels is below AppConfig.dip2px(context, 450),
        // the window wraps its content; otherwise the window is fixed at that value.
        if (displayMetrics.heightPixels < AppConfig.dip2px(context, 450)) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.dip2px(context, 450));

    }

    public void setData(int num,List<ExamChooseModel> list){
        // The header shows the completed count in a colored font tag, then "/" and the list size.
        // For example, num 3 with 20 models gives 3/20 with the 3 colored. The list must not be
        // null.
        viewHolder.tvCompletedNum.setText(Html.fromHtml("<font color='#fe5c02'>" + num + "</font>" + "/" + list.size()));
        adapter.clear();
        adapter.addAll(list);
        resetHeight();
        viewHolder.chooseGridView.smoothScrollToPosition(questionIndex);
    }


    public void setOnChooseListener(OnChooseListener onChooseListener){
        this.onChooseListener=onChooseListener;
    }


    public class ViewHolder {
        public GridView chooseGridView;
        public TextView tvCompletedNum;

        public ViewHolder(View view) {
            tvCompletedNum = (TextView) view.findViewById(R.id.tv_completed_num);
            chooseGridView = (GridView) view.findViewById(R.id.choose_grid_view_list);
        }
    }

    public void setQuestionIndex(int position){
        this.questionIndex=position;
    }

    public interface OnChooseListener {
        void onChoose(int i);
    }

}
