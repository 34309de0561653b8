/*
 * Renders the first-level category list. Each row shows a model's classify_name, a coloured ribbon
 * picked by position from a fixed palette, and a selected look for the row whose index equals
 * curSelectPosition. Callers move the highlight through setCurSelectPosition, which stores the
 * index and redraws the visible rows. getView is the one place where the selected and unselected
 * styles are applied.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.model.ClassifyWholesaleListModel;

public class ClassifyLevel1Adapter extends ArrayAdapter<ClassifyWholesaleListModel> {
    /**
     * Static, so every instance shares it. Ribbons cycle through these nine entries by position
     * modulo the list size, so position 10 gives 10 % 9 = 1, the second entry. Each entry must be
     * a string that Color.parseColor accepts.
     */
    public static List<String> ribbonColors = new ArrayList<String>();
   
    static {
        ribbonColors.add("#fd5c02");
        ribbonColors.add("#2e9be6");
        ribbonColors.add("#3cb371");
        ribbonColors.add("#e6a23c");
        ribbonColors.add("#9b59b6");
        ribbonColors.add("#e74c3c");
        ribbonColors.add("#16a085");
        ribbonColors.add("#34495e");
        ribbonColors.add("#d35400");
    }
    
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until changed;
     * an index outside the list highlights no row.
     */
    public int curSelectPosition = 0;
    
    public ClassifyLevel1Adapter(Context context) {
        super(context, R.layout.ycg_classify_level1_item);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Rows are recycled. A ViewHolder is created and stored as the tag only on first
        // inflation, and later calls read it back.
        if (convertView == null) {
            convertView = StringUtils.inflate(ClassifyLevel1Adapter.this, R.layout.ycg_classify_level1_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ClassifyWholesaleListModel obj = getItem(position);
        vh.tv_ycg_classify_level1_item_title.setText(obj.classify_name);
        
        // Both branches set the selected state, the separator visibility and the title colour, so
        // a recycled view never keeps the styling of the row it showed before.
        if(curSelectPosition == position) {
            vh.ll_ycg_classify_level1_item.setSelected(true);
            vh.v_ycg_classify_level1_item_line.setVisibility(View.GONE);
            vh.tv_ycg_classify_level1_item_title.setTextColor(getContext().getResources().getColor(R.color.T4));
        } else {
            vh.ll_ycg_classify_level1_item.setSelected(false);
            vh.v_ycg_classify_level1_item_line.setVisibility(View.VISIBLE);
            vh.tv_ycg_classify_level1_item_title.setTextColor(getContext().getResources().getColor(R.color.gray6));
        }
        
        // 设置边框颜色
        vh.v_ycg_classify_level1_item_ribbon.setBackgroundColor(Color.parseColor(ribbonColors.get((position % ribbonColors.size()))));
        
        return convertView;
    }
    
    /**
     * The index is stored before notifyDataSetChanged, so the redraw sees the new value.
     */
    public void setCurSelectPosition(int curSelectPosition) {
        this.curSelectPosition = curSelectPosition;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public LinearLayout ll_ycg_classify_level1_item;
        public TextView tv_ycg_classify_level1_item_title;
        public View v_ycg_classify_level1_item_ribbon;
        public View v_ycg_classify_level1_item_line;
        
        public ViewHolder(View view) {
            ll_ycg_classify_level1_item = (LinearLayout) view.findViewById(R.id.ll_ycg_classify_level1_item);
            v_ycg_classify_level1_item_ribbon = view.findViewById(R.id.v_ycg_classify_level1_item_ribbon);
            tv_ycg_classify_level1_item_title = (TextView) view.findViewById(R.id.tv_ycg_classify_level1_item_title);
            v_ycg_classify_level1_item_line = view.findViewById(R.id.v_ycg_classify_level1_item_line);
        }
    }

}
