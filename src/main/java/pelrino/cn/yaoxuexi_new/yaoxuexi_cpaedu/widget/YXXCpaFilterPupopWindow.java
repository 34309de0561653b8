/*
 * Shows a popup list of filter options where the user picks exactly one. setOptions fills the
 * adapter, and tapping a row marks only that row as selected, hands it to the listener as a
 * one-element list and closes the popup. Tapping the empty view only closes the popup.
 * getCurSelectOption later reads the choice back from the selection flags on the adapter items.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.filter.interfaces.OnFilterListener;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.adapter.CpaFilterOptionAdapter;

public class YXXCpaFilterPupopWindow extends PopupWindow {
    /**
     * The isSelected flags on this adapter's items are the only record of the current choice; both
     * the click handler and getCurSelectOption read and write them.
     */
    public CpaFilterOptionAdapter optionAdapter;
    public ListView lv_cpa_filter;
    public OnFilterListener onFilterListener;
    public View v_yxx_cpa_filter_empty;

    public YXXCpaFilterPupopWindow(Context context) {
        this(context, null);
    }

    public YXXCpaFilterPupopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        initContentView(context);
    }

    public YXXCpaFilterPupopWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContentView(context);
    }
    public void initContentView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.yxx_cpa_filter_pupopwindow,null);
        this.setContentView(view);
        lv_cpa_filter = (ListView) view.findViewById(R.id.lv_yxx_cpa_filter);
        v_yxx_cpa_filter_empty = view.findViewById(R.id.v_yxx_cpa_filter_empty);
        optionAdapter = new CpaFilterOptionAdapter(context);
        lv_cpa_filter.setAdapter(optionAdapter);
        // Must run after both views are found above, because it attaches listeners to them.
        initListener();
    }

    private void initListener(){
        lv_cpa_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, YXXCpaFilterPupopWindow.class);
                // Each item is rewritten, so exactly one stays selected: tapping position 2 of 4
                // leaves the flags false, false, true, false.
                for(int i = 0;i < optionAdapter.getCount();i++){
                    optionAdapter.getItem(i).isSelected = (i == position);
                }
                // The listener takes a list, so the single chosen item is wrapped in one.
                List<FilterOptionItemModel> resultModel = new ArrayList<>();
                resultModel.add(optionAdapter.getItem(position));
                // With no listener set, the choice is still stored and the popup still closes.
                if(onFilterListener != null){
                    onFilterListener.onResult(resultModel);
                }
                YXXCpaFilterPupopWindow.this.dismiss();
                g.a.d(view, YXXCpaFilterPupopWindow.class);
            }
        });
        v_yxx_cpa_filter_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, YXXCpaFilterPupopWindow.class);
                // Closes without touching the selection flags or calling the listener.
                YXXCpaFilterPupopWindow.this.dismiss();
                g.a.b(view, YXXCpaFilterPupopWindow.class);
            }
        });
    }

    public void setOnFilterListener(OnFilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    /**
     * Replaces every option, so the choice now depends only on the flags carried by the new items.
     */
    public void setOptions(List<FilterOptionItemModel> list){
        optionAdapter.clear();
        optionAdapter.addAll(list);
    }

    /**
     * Returns the first flagged item. When nothing is flagged, including an empty list, it returns
     * a new blank model instead of null.
     */
    public FilterOptionItemModel getCurSelectOption(){
        int count = optionAdapter.getCount();
        for(int i = 0;i < count;i++){
            if(optionAdapter.getItem(i).isSelected)
                return optionAdapter.getItem(i);
        }

        return new FilterOptionItemModel();
    }
}
