package pelrino.cn.yaoshitong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.IM.model.ChatMessage;
import pelrino.cn.IM.model.SystemMessage;
import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaoshitong.model.Contact;
import pelrino.cn.yaoshitong.util.ChatDBHelper;
import pelrino.cn.yaoshitong.util.YaoshitongUitl;

/**
 * 会话列表页面适配器
 */
public class SessionAdapter extends ArrayAdapter<Contact> implements Filterable
{
	public SessionFilter filter;
	/**
	 * Filter output is stored here. getView and getCount still read the adapter's own items, so
	 * this list does not change what is shown.
	 */
	public List<Contact> filterContactList = new ArrayList<Contact>();
	
	public SessionAdapter(Context context)
	{
		super(context, R.layout.yaoshitong_main_msg_cell);
	}

	@Override
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new SessionFilter();
		}
		return filter;
	}
	
	/**
	 * Matching is a case-sensitive substring test on username against the trimmed constraint. An
	 * empty constraint matches every contact.
	 */
	class SessionFilter extends Filter
	{
		@Override
		public FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults results = new FilterResults();
			// A null constraint throws here.
			final String name = constraint.toString().trim();
			ArrayList<Contact> contacts = new ArrayList<Contact>();
			// Reads the adapter items from the filter's worker thread, outside any lock.
			for (int i = 0; i < getCount(); i++)
			{
				Contact contact = getItem(i);
				// A contact with a null username throws.
				if (contact.username.contains(name))
				{
					contacts.add(contact);
				}

			}
			
			results.count = contacts.size();
			results.values = contacts;
			return results;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void publishResults(CharSequence constraint, FilterResults results)
		{
			filterContactList = (List<Contact>) results.values;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = StringUtils.inflate(this, R.layout.yaoshitong_main_msg_cell, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.yaoshitong_main_cell_iv_headerIcon);
			holder.tv_cursor = (TextView) convertView.findViewById(R.id.yaoshitong_main_cell_tv_cursor);
			holder.tv_name = (TextView) convertView.findViewById(R.id.yaoshitong_main_cell_tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.yaoshitong_main_cell_tv_date);
			holder.tv_content = (TextView) convertView.findViewById(R.id.yaoshitong_main_cell_tv_content);
			holder.iv_disturb = (ImageView) convertView.findViewById(R.id.iv_yaoshitong_sesson_item_disturb);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		Contact contact = getItem(position);
		
		// A negative userid marks a system-message contact that uses the message tables. A
		// non-negative userid uses the IM tables. The id is narrowed to int for the former.
		int unReadCount = 0;
		SystemMessage sysMsg = null;
		ChatMessage IMMsg = null;
		
		// Reset before the branches so that a recycled row never keeps the badge or the mute icon.
		holder.tv_cursor.setVisibility(View.GONE);
		holder.iv_disturb.setVisibility(View.GONE);
		holder.tv_name.setText(contact.username);
		if(contact.userid < 0)
		{
			unReadCount = ChatDBHelper.getMessageUnreadCount((int) contact.userid);
			sysMsg = ChatDBHelper.getLastMessage((int) contact.userid);
		}else
		{
			unReadCount = ChatDBHelper.getIMUnreadCount(contact.userid);
			IMMsg = ChatDBHelper.getLastIMMsg(contact.userid);
		}
		if(unReadCount > 0)
		{
			holder.tv_cursor.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = holder.tv_cursor.getLayoutParams();
			
			// With notifications enabled the badge shows the count and wraps its content. When
			// muted it becomes a small dot with no text, width 20/640 of the screen (about 34 px
			// on a 1080 px screen).
			if (contact.enableNotify)
			{
				holder.tv_cursor.setText(unReadCount + "");
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}else
			{
				holder.tv_cursor.setText("");
				params.width = AppConfig.getScreenWidth() * 20 / 640;
				params.height = StringUtils.scale(20, 640);
				holder.tv_cursor.setPadding(0, 0, 0, 0);
			}
			
			holder.tv_cursor.setLayoutParams(params);
		}
		
		// The mute icon is visible exactly when notifications are disabled.
		holder.iv_disturb.setVisibility(contact.enableNotify? View.GONE : View.VISIBLE);

		// A positive id loads a remote avatar. SYSTEM (-3) gets a fixed drawable. Zero and any
		// other negative id get the app logo.
		if(contact.userid > 0)
		{
			ImageLoaderHelper.displayImage(contact.headurl, holder.iv_head, R.drawable.msg_im_store_logo_default);
		}else if(contact.userid == Contact.User.SYSTEM)
		{
			holder.iv_head.setImageResource(R.drawable.msg_preferential_promotion);
		}else
		{
			holder.iv_head.setImageResource(R.drawable.ysb_logo_bang);
		}
		
		// Branches the same way as the lookup above, so only one of sysMsg and IMMsg can be
		// non-null.
		if(contact.userid < 0)
		{
			if(sysMsg != null)
			{
				holder.tv_date.setText(YaoshitongUitl.formatContactTime(sysMsg.ctime));
				holder.tv_content.setText(sysMsg.content);
			}else
			{
				holder.tv_date.setText("");
				holder.tv_content.setText("[没有消息]");
			}
		}else
		{
			if(IMMsg != null)
			{
				holder.tv_date.setText(YaoshitongUitl.formatContactTime(IMMsg.ctime));
				holder.tv_content.setText(IMMsg.content);
			}else
			{
				holder.tv_date.setText("");
				holder.tv_content.setText("暂无聊天记录");
			}
		}
		return convertView;
	}

	class ViewHolder
	{
		public ImageView iv_head;
		public TextView tv_cursor;
		public TextView tv_name;
		public TextView tv_date;
		public TextView tv_content;
		public ImageView iv_disturb;
	}
	
}
