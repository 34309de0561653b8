package pelrino.cn.personcenter.oosmemo.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.personcenter.oosmemo.model.GetWsNoteListModel;

/**
 * 缺货本列表：每行一个缺货本（标题，最后修改人和时间）
 */
public class OosMemoAdapter extends ArrayAdapter<GetWsNoteListModel> {

    /**
     * 列表底部是否挂着回收站入口
     */
    public boolean hasRecycle = false;

    public OosMemoAdapter(Context context) {
        super(context, R.layout.oosmemo_ws_recycle_item);
    }

    public void setHasRecycle(boolean hasRecycle) {
        this.hasRecycle = hasRecycle;
        notifyDataSetChanged();
    }

    public ArrayList<GetWsNoteListModel> getAllItems() {
        ArrayList<GetWsNoteListModel> items = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            items.add(getItem(i));
        }
        return items;
    }

    private static class ViewHolder {
        public TextView title;
        public TextView date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.oosmemo_ws_recycle_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_oosmemo_ws_recycle_item_title);
            holder.date = (TextView) convertView.findViewById(R.id.tv_oosmemo_ws_recycle_item_date);
            convertView.findViewById(R.id.btn_oosmemo_ws_recycle_item).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetWsNoteListModel model = getItem(position);
        holder.title.setText(model.title);
        holder.date.setText(model.userName + " 更新于 " + model.updateTime);
        return convertView;
    }
}
