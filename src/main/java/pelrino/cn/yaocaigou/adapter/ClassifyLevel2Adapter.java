/*
 * Renders the second-level category list, where each row holds a title, a count and an embedded
 * non-scrolling grid of that category's nextlevel children, shown through its own
 * ClassifyLevel3Adapter. Row 0 is drawn differently: white background, side padding and no grid. A
 * tap on a row reports that row's model to level2Listener, and a tap on a grid cell reports the
 * child model to level3Listener. Both listeners are optional and are read at click time, so they
 * can be set before or after the list is shown.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.model.ClassifyWholesaleListModel;

public class ClassifyLevel2Adapter extends ArrayAdapter<ClassifyWholesaleListModel> {
    
    public OnCallBackListener level2Listener;
    public OnCallBackListener level3Listener;
    
    public ClassifyLevel2Adapter(Context context) {
        super(context, R.layout.ycg_classify_level2_item);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: a new row, holder and child adapter are built on every call,
        // and the holder is never stored as the view's tag.
        convertView = StringUtils.inflate(ClassifyLevel2Adapter.this, R.layout.ycg_classify_level2_item, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.level3Adapter = new ClassifyLevel3Adapter(getContext());
        viewHolder.gv_ycg_classify_level2_item.setAdapter(viewHolder.level3Adapter);

        ClassifyWholesaleListModel item = getItem(position);
        // The listeners capture only the holder and the position, so wiring them before the
        // content is bound is fine.
        initListener(viewHolder, position);

        viewHolder.tv_ycg_classify_level2_item_title.setText(item.classify_name);

        viewHolder.tv_ycg_classify_level2_item_num.setText("" + item.count);

        // The first row acts as a header. Its grid is hidden and never filled, so nextlevel of
        // item 0 is not read.
        if (position == 0) {
            // Repeats the title set above, but the concatenation turns a null classify_name into
            // the text null.
            viewHolder.tv_ycg_classify_level2_item_title.setText("" + item.classify_name);
            viewHolder.ll_ycg_classify_level2_item.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            // Left padding comes from StringUtils.scale(20, 640), right padding from screen width
            // * 20 / 640. On a 1080-pixel-wide screen the right side gets 21600 / 640 = 33 pixels
            // after integer division.
            viewHolder.ll_ycg_classify_level2_item.setPadding(StringUtils.scale(20, 640), 0, AppConfig.getScreenWidth()*20/640, 0);
            viewHolder.gv_ycg_classify_level2_item.setVisibility(View.GONE);
        } else {
            viewHolder.ll_ycg_classify_level2_item.setBackgroundColor(getContext().getResources().getColor(R.color.gray13));
            viewHolder.ll_ycg_classify_level2_item.setPadding(0, 0, 0, 0);
            viewHolder.gv_ycg_classify_level2_item.setVisibility(View.VISIBLE);
            // Clearing before addAll makes the grid show exactly this item's children rather than
            // appending to an earlier set.
            viewHolder.level3Adapter.clear();
            viewHolder.level3Adapter.addAll(item.nextlevel);
            viewHolder.level3Adapter.notifyDataSetChanged();
        }
        
        return convertView;
    }
    
    private void initListener(final ViewHolder viewHolder, final int position) {
        // The row's position is stored as its tag and read back at click time to look up the model
        // with getItem.
        viewHolder.ll_ycg_classify_level2_item.setTag(position);
        viewHolder.ll_ycg_classify_level2_item.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                g.a.a(v, ClassifyLevel2Adapter.class);
                if(level2Listener != null) {
                    // Skipped silently when no row listener has been set.
                    level2Listener.onItemClick(getItem((Integer)v.getTag()));
                }
                g.a.b(v, ClassifyLevel2Adapter.class);
            }
        });
        
        viewHolder.gv_ycg_classify_level2_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                g.a.c(view, ClassifyLevel2Adapter.class);
                if(level3Listener != null) {
                    // This position is inside the child grid, so the model comes from this row's
                    // own level3Adapter, not from this adapter's items.
                    level3Listener.onItemClick(viewHolder.level3Adapter.getItem(position));
                }
                g.a.d(view, ClassifyLevel2Adapter.class);
            }
        });
    }
    
    class ViewHolder {
        public NoScrollGridView gv_ycg_classify_level2_item;
        public LinearLayout ll_ycg_classify_level2_item;
        public TextView tv_ycg_classify_level2_item_title;
        public TextView tv_ycg_classify_level2_item_num;
        /**
         * The constructor leaves this unset; getView assigns it right after creating the holder.
         */
        public ClassifyLevel3Adapter level3Adapter;
        
        public ViewHolder(View view) {
            gv_ycg_classify_level2_item = (NoScrollGridView) view.findViewById(R.id.gv_ycg_classify_level2_item);
            ll_ycg_classify_level2_item = (LinearLayout) view.findViewById(R.id.ll_ycg_classify_level2_item);
            tv_ycg_classify_level2_item_title = (TextView) view.findViewById(R.id.tv_ycg_classify_level2_item_title);
            tv_ycg_classify_level2_item_num = (TextView) view.findViewById(R.id.tv_ycg_classify_level2_item_num);
        }
        
    }
    
    /**
     * One callback type serves both row and grid taps. The receiver gets only the tapped model,
     * not the level it came from.
     */
    public interface OnCallBackListener {
        public void onItemClick(ClassifyWholesaleListModel item);
    }
    
    /**
     * Replaces any earlier row listener; passing null turns row taps into no-ops.
     */
    public void setLevel2ItemClickListener(OnCallBackListener level2Listener) {
        this.level2Listener = level2Listener;
    }
    
    /**
     * Replaces any earlier grid-cell listener; passing null turns cell taps into no-ops.
     */
    public void setLevel3ItemClickListener(OnCallBackListener level3Listener) {
        this.level3Listener = level3Listener;
    }
}
