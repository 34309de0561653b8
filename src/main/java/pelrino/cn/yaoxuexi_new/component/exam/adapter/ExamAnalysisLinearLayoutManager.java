package pelrino.cn.yaoxuexi_new.component.exam.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 试题解析页的选项列表：选项全部展开显示，列表本身不滚动，由整个解析页滚动
 */
public class ExamAnalysisLinearLayoutManager extends LinearLayoutManager {

    public ExamAnalysisLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
