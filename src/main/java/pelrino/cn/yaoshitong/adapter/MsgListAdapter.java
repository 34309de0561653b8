/*
 * Renders SystemMessage rows, reusing each row view through a ViewHolder kept as the view's tag.
 * Each call fills in the title, the formatted time and the content. It shows the image only for
 * message type 1 and shows the end marker once the message's timeout date has passed. The
 * constructor passes no items, so rows come only from what callers add through the inherited
 * ArrayAdapter methods.
 */
package pelrino.cn.yaoshitong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import unnamed.StringUtils;

import pelrino.cn.IM.model.SystemMessage;
import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaoshitong.util.YaoshitongUitl;

/**
 * 消息列表页面适配器
 */
public class MsgListAdapter extends ArrayAdapter<SystemMessage>
{

	public MsgListAdapter(Context context)
	{
		super(context, R.layout.yaoshitong_msg_list_cell);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A recycled row already carries the holder stored by setTag below, so the findViewById
		// lookups run only once per inflated row.
		if (convertView != null)
		{
			holder = (ViewHolder) convertView.getTag();
		} else
		{
			holder = new ViewHolder();
			convertView = StringUtils.inflate(this, R.layout.yaoshitong_msg_list_cell, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.yaoshitong_msg_list_cell_tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.yaoshitong_msg_list_cell_tv_date);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.yaoshitong_msg_list_cell_iv_image);
			holder.tv_content = (TextView) convertView.findViewById(R.id.yaoshitong_msg_list_cell_tv_content);
			holder.tv_readAll = (TextView) convertView.findViewById(R.id.yaoshitong_msg_list_cell_tv_readall);
			holder.tv_image_end = (ImageView) convertView.findViewById(R.id.yaoshitong_msg_list_cell_view_image_end);

			// Storing the holder here is what makes reuse work; without it the getTag cast above
			// would return null on the next pass.
			convertView.setTag(holder);
		}

		SystemMessage message = getItem(position);

		holder.tv_title.setText(message.title);
		holder.tv_date.setText(YaoshitongUitl.formatContactTime(message.ctime));
		holder.tv_content.setText(message.content);

		// Type 1 is the only type that shows an image. Other types set it to GONE so a recycled
		// row does not keep another message's picture.
		if (message.messagetype == 1)
		{
			holder.iv_image.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(message.imageurl, holder.iv_image, R.drawable.default_ad_gray_750_286);
		} else
		{
			holder.iv_image.setVisibility(View.GONE);
		}
		
		// Example: with a timeout at 1000 ms and the clock at 1500 ms, the marker shows and the
		// method returns early. A null others or a null date falls through to the hiding below.
		SystemMessage.Others others = message.getOthers();
		if (others != null)
		{
			Date endDate = others.timeoutDateTime;
			if(endDate != null)
			{
				long endMiliseconds = endDate.getTime();
				if(System.currentTimeMillis() > endMiliseconds)
				{
					holder.tv_image_end.setVisibility(View.VISIBLE);
					return convertView;
				}
			}
		}
		// This is reached when there is no timeout or it has not passed yet. Hiding is needed
		// because a recycled row may still show the marker.
		holder.tv_image_end.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Caches the child views of one row so getView need not search the layout again.
	 */
	class ViewHolder
	{
		public TextView tv_title;
		public TextView tv_date;
		public ImageView iv_image;
		public TextView tv_content;
		public TextView tv_readAll;
		public ImageView tv_image_end;
	}

}
