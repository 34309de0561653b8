/*
 * Binds each SysDictModel to a recycler tag cell, showing its name as the text and choosing the
 * background from isSelected.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.adapter;

import android.content.Context;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.joinstore.storepermission.model.SysDictModel;
import pelrino.cn.libs.widget.recyclerview.adapter.BaseRecyclerAdapter;
import pelrino.cn.libs.widget.recyclerview.viewholder.BaseRecyclerViewHolder;

public class YCGVideoCategoryTagAdapter extends BaseRecyclerAdapter<SysDictModel> {
    public YCGVideoCategoryTagAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, SysDictModel model) {
        TextView textView = holder.getView(R.id.ycg_video_category_tag_text);
        textView.setText(model.name);
        // Both branches set a background on every bind, so a recycled cell never keeps the
        // selected look of an earlier item.
        textView.setBackgroundResource(model.isSelected ? R.drawable.bg_solid_f46e22_corner_4dp : R.drawable.bg_solid_white_corner_4dp);
    }
}
