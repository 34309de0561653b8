package pelrino.cn.yaocaigou.component.groupon.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.base.search.model.SearchHistoryPrefix;
import pelrino.cn.base.search.util.SearchHistoryManager;
import pelrino.cn.yaocaigou.component.groupon.adapter.GrouponSearchResultAdapter;

/**
 * 拼团搜索的联想/历史列表：输入为空时显示搜索历史，否则显示联想词，点选一项回调给页面去搜索
 */
public class GrouponSearchResultLayout extends LinearLayout {

    public interface OnSelectItemListener {
        void onSeletcItem(String item);
    }

    public TextView tvTitle;
    public TextView tvClear;
    public ListView lvResult;
    public GrouponSearchResultAdapter adapter;
    public SearchHistoryManager historyManager = new SearchHistoryManager(SearchHistoryPrefix.YAOCAIGOU);
    public OnSelectItemListener onSelectItemListener;
    /**
     * 当前显示的是否为搜索历史
     */
    public boolean isShowHistory;

    public GrouponSearchResultLayout(Context context) {
        this(context, null);
    }

    public GrouponSearchResultLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        titleBar.setPadding(padding, padding, padding, padding);
        tvTitle = new TextView(context);
        tvTitle.setText("搜索历史");
        titleBar.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvClear = new TextView(context);
        tvClear.setText("清空");
        tvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                historyManager.clearHistory();
                showHistory();
            }
        });
        titleBar.addView(tvClear);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        lvResult = new ListView(context);
        adapter = new GrouponSearchResultAdapter(context);
        lvResult.setAdapter(adapter);
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = adapter.getItem(position);
                if (onSelectItemListener != null && item != null) {
                    saveSearchHistory(item);
                    onSelectItemListener.onSeletcItem(item);
                }
            }
        });
        addView(lvResult, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        onSelectItemListener = listener;
    }

    /**
     * 保存搜索历史，空词不保存
     */
    public void saveSearchHistory(String searchKey) {
        if (!TextUtils.isEmpty(searchKey) && !TextUtils.isEmpty(searchKey.trim())) {
            historyManager.addHistory(searchKey.trim());
        }
    }

    /**
     * 显示联想词；搜索词为空时显示搜索历史
     */
    public void setSearchResultData(String searchKey, List<String> keys) {
        if (TextUtils.isEmpty(searchKey)) {
            showHistory();
            return;
        }
        isShowHistory = false;
        ((View) tvTitle.getParent()).setVisibility(GONE);
        adapter.clear();
        if (keys != null) {
            adapter.addAll(keys);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 回到初始状态：显示搜索历史
     */
    public void resetLayout() {
        showHistory();
    }

    private void showHistory() {
        isShowHistory = true;
        List<String> history = historyManager.getHistory();
        ((View) tvTitle.getParent()).setVisibility(history == null || history.isEmpty() ? GONE : VISIBLE);
        adapter.clear();
        if (history != null) {
            adapter.addAll(history);
        }
        adapter.notifyDataSetChanged();
    }
}
