/*
 * A page indicator that shows the current and total page numbers and stays hidden until setVisible
 * is called. Callers set the total first with setTotalPage, which flags a change, and then pass
 * the current page to setCurrentPage. That method skips redundant redraws using lastPage and the
 * flag, clamps the page to the total, and hides the bar while no total is known.
 * calculateCurrentPage derives a page number from a result offset.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

/**
 * 商品搜索结果的提示按钮
 *      里面包含了总页数和当前页的计算逻辑
 *      根据提供的原始位置直接计算当前页码
 * need: context
 * XML include:
 <pelrino.cn.yaocaigou.widgets.PageHintLayout
 android:id="@+id/ll_jump_to_specified_page"
 android:layout_width="match_parent"
 android:layout_height="match_parent" />
 * Java:
 * PageHintLayout ll_jump_to_specified_page；
 * ll_jump_to_specified_page = (PageHintLayout)findViewById(R.id.ll_jump_to_specified_page);
 * 若有必要可设置底部的分页栏不显示：：：ll_jump_to_specified_page.setGoes();
 * 在有效回调方法中调用 ：：ll_jump_to_specified_page.setCurrentPage(currentPage); ： currentPage计算方法的result
 * ll_jump_to_specified_page.setTotalPage(totalPage);
 * 需要显示分页栏时调用PageHintLayout.setVisible()
 */
public class PageHintLayout extends LinearLayout {

    public Context context;
    public LinearLayout ll_page;
    public TextView tv_current_page;
    public TextView tv_all_page;

    public PageHintLayout(Context context) {
        super(context);
        this.context = context;
        iniView();
    }

    public PageHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        iniView();
    }

    public PageHintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        iniView();
    }

    public int lastPage = 0; // 切换时有变化:当前页码 的size
    public int totalPageC = 0; //总页数
    /**
     * Set by setTotalPage so that the next setCurrentPage redraws even when the page number has
     * not changed.
     */
    public boolean isTotalPageChange = false;


    private void iniView() {
        LinearLayout lyoutParent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.page_hint, this);
        this.ll_page = (LinearLayout) lyoutParent.findViewById(R.id.ll_page);
        this.tv_current_page = (TextView) lyoutParent.findViewById(R.id.tv_current_page);
        this.tv_all_page = (TextView) lyoutParent.findViewById(R.id.tv_all_page);
        ll_page.setVisibility(GONE);
    }

    /**
     * 计算当前页（按每页10条计算）
     */
    public int calculateCurrentPage(int start, int pageSize) {
        int currentPage = 0;
        // The divisor is fixed at 10 whatever pageSize is; pageSize only shifts the offset. For
        // example, start 11 with pageSize 10 gives (11 + 10 - 2) / 10 + 1 = 2.
        currentPage = (start + pageSize - 2) / 10 + 1;
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        // 总页数为0表示不需要分页，隐藏分页栏
        if (totalPageC == 0) {
            setGoes();
            return;
        }

        if (currentPage == lastPage && isTotalPageChange == false) {
            return;
        } else {
            isTotalPageChange = false;
        }

        // Clamped so the bar never shows a page above the total; lastPage stores the clamped
        // value.
        if (currentPage > totalPageC) {
            currentPage = totalPageC;
        }
        lastPage = currentPage;

        // Only the texts change here; the bar stays hidden until setVisible is called.
        this.tv_current_page.setText(currentPage + "");
        tv_all_page.setText(totalPageC + "");
    }

    public void setTotalPage(int totalpage) {
        // A zero total is ignored. Once a total is set, this method never brings totalPageC back
        // to 0, so the hide branch of setCurrentPage no longer applies.
        if (totalpage != 0 && totalPageC != totalpage) {
            totalPageC = totalpage;
            isTotalPageChange = true;
        }
    }

    public void setGoes() {
        if (this.ll_page.getVisibility() != GONE) {
            this.ll_page.setVisibility(GONE);
        }
    }

    public void setVisible() {
        if (this.ll_page.getVisibility() != VISIBLE) {
            this.ll_page.setVisibility(VISIBLE);
        }
        return;
    }
}
