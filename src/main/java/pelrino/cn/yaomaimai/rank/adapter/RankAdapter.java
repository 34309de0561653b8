/*
 * Binds a list of user maps to ranking rows. Each row shows the 1-based position, the nickname and
 * store title entries, and one count picked by tab: 0 reads SCAN_COUNT and 1 reads SHOW_COUNT.
 * Rows are reused through a ViewHolderRank stored as the view's tag, so the four view lookups run
 * once for each inflated view.
 */
package pelrino.cn.yaomaimai.rank.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;

public class RankAdapter extends BaseAdapter {
	public static final String SCAN_COUNT = "saomacount";
	public static final String SHOW_COUNT = "shaidancount";
	
	public List<Map> userInfoList = new ArrayList<Map>();
	public LayoutInflater inflater = null;
	public int tab;
	
	public RankAdapter(Context context, List<Map> userInfoList, int tab){
		this.userInfoList = userInfoList;
		this.inflater = LayoutInflater.from(context);
		this.tab = tab;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		if(userInfoList == null){
			return 0;
		}else{
			return userInfoList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return userInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderRank holder;
		// A new row is inflated and its holder attached as the tag. A reused convertView already
		// carries a holder, which the else branch reads back.
		if(convertView == null){
			holder = new ViewHolderRank();
			convertView = inflater.inflate(R.layout.yaomaimai_rank_list_item_v2, null);
			
			holder.tvRankNumber = (TextView)convertView.findViewById(R.id.tv_rank_number);
			holder.tvNickName = (TextView)convertView.findViewById(R.id.tv_nickname);
			holder.tvStoreTitle = (TextView)convertView.findViewById(R.id.tv_storetitle);
			holder.tvAmount = (TextView)convertView.findViewById(R.id.tv_amount);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolderRank)convertView.getTag();
		}

		Map userInfo = userInfoList.get(position);
		
		// The displayed rank is position plus one, so position 0 shows 1. The list must already be
		// in rank order, because the adapter does not sort it.
		holder.tvRankNumber.setText(position + 1+"");
		holder.tvNickName.setText(""+userInfo.get("nickname"));
		holder.tvStoreTitle.setText(""+userInfo.get("storetitle"));
		

		// Any other tab value sets no amount text, so a reused row keeps the amount it showed
		// before.
		switch (tab) {
		case 0:
			holder.tvAmount.setText(Html.fromHtml("扫码：<font color='#fe6c03'>"+userInfo.get(SCAN_COUNT)+"</font>"));
			break;
		case 1:
			holder.tvAmount.setText(Html.fromHtml("晒单：<font color='#fe6c03'>"+userInfo.get(SHOW_COUNT)+"</font>"));
			break;
		}
		
		return convertView;
	}
	
	class ViewHolderRank{
		public TextView tvRankNumber;
		public TextView tvNickName;
		public TextView tvStoreTitle;
		public TextView tvAmount;

		public ViewHolderRank() {}
	}
	
}
