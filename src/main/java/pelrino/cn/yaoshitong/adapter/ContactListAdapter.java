/*
 * Backs a contact list with letter group headers and a name search. The constructor derives one
 * group label per contact from the first letter of its pinyin and keeps the labels in a list
 * parallel to the contacts. The filter builds a new pair of parallel lists for the matching
 * contacts, and publishResults swaps both in at once. getView reads from the filtered lists and
 * shows a header only on the first row of each group, and getPositionForSection scans them for the
 * first contact whose pinyin starts with a given character.
 */
package pelrino.cn.yaoshitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.yaoshitong.model.Contact;

public class ContactListAdapter extends BaseAdapter implements
		SectionIndexer, Filterable {
	/**
	 * Letters allowed as group headers; any first letter not found in this string is grouped under
	 * "#".
	 */
	public final String keys = "";
	public Context context;
	public List<String> groupNames;
	/**
	 * The full, unfiltered contacts. filterContactList and filterGroupNames must always have the
	 * same length and stay index-aligned.
	 */
	public List<Contact> contactList;
	public List<Contact> filterContactList;
	
	public List<String> filterGroupNames;
	public ContactListFilter filter;

	public ContactListAdapter(Context context, List<Contact> contactList) {
		super();
		this.context = context;
		this.contactList = contactList;
		// Until a filter runs, the filtered list is the same object as the full list.
		filterContactList = contactList;
		// With a null list, the group lists stay null.
		if (contactList != null) {
			groupNames = new ArrayList<String>();
			filterGroupNames = new ArrayList<String>();
			for (int i = 0; i < contactList.size(); i++) {
				String fdcPinyin = contactList.get(i).fdcPinyin;
				String temp="#"; 
				if (fdcPinyin != null) {
					// Takes the first character of the upper-cased, trimmed pinyin, e.g. "zhang"
					// gives "Z", which is then kept only if keys contains it.
					temp = fdcPinyin.toUpperCase().trim().substring(0, 1);
					if(!(keys.contains(temp))){//是否含有当前关键字符，如果没有，就用#
						temp = "#";
					}
				} 
				groupNames.add(temp);
				filterGroupNames.add(temp);
			}
		}
	}

	@Override
	public int getCount() {
		return filterContactList.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new ContactListFilter();
		return filter;
	}
	@Override
	public Object getItem(int arg0) {
		return filterContactList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are contact userids, not positions, so they stay stable across filtering.
		return filterContactList.get(arg0).userid;
	}

	@Override
	public int getPositionForSection(int section) {
		// Section 35 jumps straight to the top of the list.
		if (section == 35) {
			return 0;
		} else {
			for (int i = 0; i < this.getCount(); i++) {
				String sortStr = ((Contact) this.getItem(i)).fdcPinyin;
				if (sortStr != null) {
					char firstChar = sortStr.toUpperCase().charAt(0);
					if (firstChar == section) {
						// Returns the row before the first match, clamped at 0: a match at index 5
						// gives 4, and a match at index 1 or 0 gives 0.
						int pos = i - 1 > 0 ? i - 1 : 0;
						return pos;
					}
				}
			}
			// -1 means no contact's pinyin starts with that character.
			return -1;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions are not mapped back to sections: every position reports section 0, and
		// getSections is empty.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.yaoshitong_contact_cell, null);
				holder.tv_group = (TextView) convertView
						.findViewById(R.id.yaoshitong_contact_cell_tv_group);
				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.yaoshitong_contact_cell_iv_headerIcon);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.yaoshitong_contact_cell_tv_name);
				holder.tv_signature = (TextView) convertView
						.findViewById(R.id.yaoshitong_contact_cell_tv_signature);
				holder.tv_cursor = (TextView) convertView
						.findViewById(R.id.yaoshitong_contact_cell_tv_cursor);
				holder.tv_book = (TextView) convertView
						.findViewById(R.id.yaoshitong_contact_cell_tv_book);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.yaoshitong_contact_cell_tv_count);
				holder.riv_img = (RoundedImageView) convertView
						.findViewById(R.id.yaoshitong_contact_cell_riv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Contact contact = (Contact) getItem(position);
			holder.tv_name.setText(contact.username);
			holder.tv_signature.setText(contact.fdcSignature);
			// A header appears on row 0 and wherever the group label differs from the row above,
			// e.g. labels A, A, B show headers on rows 0 and 2.
			if (position != 0
					&& filterGroupNames.get(position).equals(
							filterGroupNames.get(position - 1))) {
				holder.tv_group.setVisibility(View.GONE);
			} else {
				holder.tv_group.setVisibility(View.VISIBLE);
				holder.tv_group.setText(filterGroupNames.get(position));
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	class ContactListFilter extends Filter {
		@Override
		public FilterResults performFiltering(CharSequence filterString) {
			// Filter runs this on a worker thread and then calls publishResults on the UI thread,
			// so the adapter's lists are only replaced on the UI thread.
			FilterResults results = new FilterResults();
			// The default result holds the full lists, and it is returned as is for a blank query.
			Object[] objs = {contactList,groupNames};
			results.count = contactList.size();
			results.values = objs;
			String prefixString = filterString.toString().trim();
			if (prefixString.equals("")) {
				return results;
			}
			List<Contact> values = new ArrayList<Contact>();
			List<String> letters = new ArrayList<String>();
			// 遍历contactList,判断是否与filterString匹配.
			for (int i = 0; i < contactList.size(); i++) {
				Contact contact = contactList.get(i);
				String userName = contact.username;
				// Matches the query anywhere in the username, not only at its start.
				if (userName.contains(prefixString)) {
					values.add(contact);
					String temp="#"; 
					if (contact.fdcPinyin != null) {
						temp = contact.fdcPinyin.toUpperCase().trim().substring(0, 1);
						if(!(keys.contains(temp))){//是否含有当前关键字符，如果没有，就用#
							temp = "#";
						}
					}
					// The label is derived the same way as in the constructor, so headers still
					// group correctly after filtering.
					letters.add(temp);
				}
			}
			objs = new Object[]{values,letters};
			results.count = values.size(); // 记录数目
			results.values = objs; // 匹配条目
			return results; // 返回过滤结果
		}

		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {
			//重置过滤后的数据,并通知数据发生了变化
			Object[] objs = (Object[])results.values;
			// Both lists are replaced together so that positions in getView stay aligned.
			filterContactList = (List<Contact>)objs[0];
			filterGroupNames = (List<String>)objs[1];
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		public TextView tv_group;
		public ImageView iv_head;
		public TextView tv_name;
		public TextView tv_signature;
		public TextView tv_book;
		public TextView tv_cursor;
		public TextView tv_count;
		public RoundedImageView riv_img;
	}
}
