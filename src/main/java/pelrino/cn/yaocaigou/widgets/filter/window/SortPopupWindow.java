/*
 * Shows a list of sort options in a popup that fills the parent. setOptionData hands the options
 * to SortListAdapter, and setCurSelect passes a key to mark as selected. Tapping a row sends the
 * listener a one-item list holding that row's data and then dismisses; tapping the fill area
 * outside the list only dismisses.
 */
package pelrino.cn.yaocaigou.widgets.filter.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.filter.interfaces.OnFilterListener;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.yaocaigou.widgets.filter.adapter.SortListAdapter;

public class SortPopupWindow extends PopupWindow {
    public SortListAdapter sortListAdapter;
    public ListView lvPopup;
    public View lv_fills;
    public Context ctx;
    public OnFilterListener _listener;

    public SortPopupWindow(Context context) {
        // The context passed in is kept for inflation and resources and is not handed to the
        // superclass constructor.
        super();
        this.ctx = context;
        initViews();

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 需要设置一下此参数，点击外边可消失
        this.setBackgroundDrawable(ctx.getResources().getDrawable(R.color.transparent));
        // 设置点击窗口外边窗口消失
        this.setOutsideTouchable(true);
    }


    private void initListener(){
        lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, SortPopupWindow.class);
                if (null != _listener) {
                    List<FilterOptionItemModel> selectOptions = new ArrayList<FilterOptionItemModel>();
                    // The listener gets only the option at the tapped position, taken from the
                    // adapter's data items.
                    selectOptions.add(sortListAdapter.getDataItem(position));
                    _listener.onResult(selectOptions);
                }
                dismiss();
                g.a.d(view, SortPopupWindow.class);
            }
        });

        // The fill view around the list closes the popup without reporting any selection.
        lv_fills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, SortPopupWindow.class);
                dismiss();
                g.a.b(v, SortPopupWindow.class);
            }
        });
    }

    private void initViews(){
        final LayoutInflater inflater = LayoutInflater.from(ctx);

        final View view = inflater.inflate(R.layout.yaocaigou_filter_sort_list, null);
        setContentView(view);
        lvPopup = (ListView) view.findViewById(R.id.lv_filter_popup);
        lv_fills = view.findViewById(R.id.fill_content);
        sortListAdapter = new SortListAdapter(ctx);

        lvPopup.setAdapter(sortListAdapter);

        initListener();
    }

    public void setCurSelect(String key) {
        // The selected key is kept by the adapter, so it can be set before or after the options
        // are loaded.
        sortListAdapter.setSelected(key);
    }

    public void setOnSelectListener(OnFilterListener onFilterListener) {
        _listener = onFilterListener;
    }

    public void setOptionData(List<FilterOptionItemModel> datas) {
        sortListAdapter.setDataItems(datas);
    }
};
