/*
 * Binds contacts to search result cells, recycling each cell's ViewHolder through the view tag and
 * setting only the contact's username on each row.
 */
package pelrino.cn.yaoshitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaoshitong.model.Contact;

public class ContactSearchListAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Held by reference, so the row count follows any change to this list once the adapter is
	 * notified.
	 */
	public List<Contact> contactList;
	public ContactSearchListAdapter(Context context, List<Contact> contactList) {
		super();
		this.context=context;
		this.contactList=contactList;

	}
	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return contactList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are positions, so they change when the list is reordered.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell carries the holder stored in its tag when it was first inflated, so
		// findViewById runs once per cell.
		if (convertView!=null) {
			holder=(ViewHolder)convertView.getTag();
		}else{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.yaoshitong_contact_search_cell, null);
			holder.iv_head=(ImageView)convertView.findViewById(R.id.yaoshitong_contact_search_cell_iv_headerIcon);
			holder.tv_name=(TextView)convertView.findViewById(R.id.yaoshitong_contact_search_cell_tv_name);
			holder.tv_age=(TextView)convertView.findViewById(R.id.yaoshitong_contact_search_cell_tv_age);
			holder.tv_sex=(TextView)convertView.findViewById(R.id.yaoshitong_contact_search_cell_tv_sex);
			holder.tv_area=(TextView)convertView.findViewById(R.id.yaoshitong_contact_search_cell_tv_area);
			holder.tv_position=(TextView)convertView.findViewById(R.id.yaoshitong_contact_search_cell_tv_position);
			holder.btn_add=(Button)convertView.findViewById(R.id.yaoshitong_contact_search_cell_btn_add);
			convertView.setTag(holder);
		}
		Contact contact=(Contact)getItem(position);
		// Only the name is filled from the contact; the other views in the holder keep their
		// layout contents.
		holder.tv_name.setText(contact.username);
		return convertView;
	}

	class ViewHolder{
		public ImageView iv_head;
		public TextView tv_name;
		public TextView tv_age;
		public TextView tv_sex;
		public TextView tv_area;
		public TextView tv_position;
		public Button btn_add;
	}
}
