/*
 * Reuses the brand zone list rows for the market business list, hiding each row's classify section
 * and separator line after the parent adapter has built the row.
 */
package pelrino.cn.yaocaigou.cmmarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import pelrino.cn.yaocaigou.adapter.BrandZoneAdapter;

public class CMMarketBusinessAdapter extends BrandZoneAdapter{

    public CMMarketBusinessAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        // GONE drops the classify block from the layout, while INVISIBLE keeps the line's space;
        // both rely on the parent storing a ViewHolder as the row's tag.
        holder.ll_classify_content.setVisibility(View.GONE);
        holder.v_line.setVisibility(View.INVISIBLE);
        return view;
    }
}
