/*
 * Binds each MoreBean to the item layout passed to the base class. convert is called for each
 * shown row with a BaseViewHolder that finds views by id, and it sets the row's name text and its
 * icon from the bean's drawable resource.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.pageload.BaseListAdapter;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.MoreBean;

public class MoreListAdapter extends BaseListAdapter<MoreBean, BaseViewHolder> {

	public MoreListAdapter(@Nullable List<MoreBean> data)
	{
		super(R.layout.yaoxuexi_course_play_item_more, data);
	}

	@Override
	public void convert(BaseViewHolder helper,
			MoreBean item)
	{
		helper.setText(R.id.yxx_course_player_item_more_iv_name, item.name);
		helper.setImageResource(R.id.yxx_course_player_item_more_iv_icon, item.iconRes);
	}

}
