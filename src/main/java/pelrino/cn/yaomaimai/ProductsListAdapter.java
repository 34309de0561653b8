/*
 * Binds scan-campaign items to list rows that show a drug image, name, store count, scan count,
 * formatted reward and a status button. Callers fill the public listItems list. Rows are recycled
 * through a ViewHolder kept as the view tag, so each bind has to reset any status property an
 * earlier bind may have changed. Only status "1" attaches a click handler. That handler checks
 * login, then store membership, then a scan ban, and only then opens the scan screen.
 */
package pelrino.cn.yaomaimai;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaomaimai.model.SaomaListNetModel;
import pelrino.cn.yaomaimai.scan.ActivityScanCodeV3;

public class ProductsListAdapter extends BaseAdapter{

	/**
	 * Public and filled from outside. getCount tolerates null here, but getItem and getView read
	 * it directly.
	 */
	public List<SaomaListNetModel.ListItem> listItems = new ArrayList<SaomaListNetModel.ListItem>();
	public LayoutInflater inflater;
	/**
	 * The click handler also uses this Activity to start the login, store and scan screens and to
	 * build the ban dialog.
	 */
	public Activity context;

	public ProductsListAdapter(Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing here.
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null or range check here, so position must lie in 0..getCount()-1.
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no recycled view. Otherwise the holder stored as
		// its tag supplies the child views without another lookup.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yaomaimai_main_druglist, null);
			holder.ivDrugIcon = (ImageView) convertView.findViewById(R.id.yaomaimai_main_listitem_drugicon);
			holder.tvDrugName = (TextView)convertView.findViewById(R.id.yaomaimai_main_listitem_drugname);
			holder.tvPartnerNumber = (TextView)convertView.findViewById(R.id.yaomaimai_main_listitem_partnernumber);
			holder.tvSalesVolume = (TextView)convertView.findViewById(R.id.yaomaimai_main_listitem_salesvolume);
			holder.tvStatus = (TextView)convertView.findViewById(R.id.yaomaimai_main_listitem_status);
			// This is read once, at inflation, before any status has recoloured the text. It
			// therefore keeps the layout's own colours for later binds.
			holder.statusColors = holder.tvStatus.getTextColors();
			holder.tvAward = (TextView)convertView.findViewById(R.id.yaomaimai_main_listitem_award);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final SaomaListNetModel.ListItem item;
		try {
			// If any exception is thrown while binding, binding stops at that point. The view is
			// still returned with whatever had been set before the exception.
			item = listItems.get(position);
			holder.eventId = item.eventid;
			holder.subsidized1 = item.subsidized1;
			ImageLoaderHelper.displayImage(item.druglogo, holder.ivDrugIcon, 
													R.drawable.drugdefault);
			holder.tvDrugName.setText(item.cnname);//药品名
			holder.tvPartnerNumber.setText(item.drugstore);//参加药店
			holder.tvSalesVolume.setText(item.saomacount);//扫码量
			holder.tvAward.setText(DecimalUtil.formatMoney(item.subsidized1));//金额
			// Only statuses "0", "1" and "3" are handled. Any other value clears the click
			// listener but leaves the background and colour from the row's previous use.
			switch (item.status) {//状态
			case "0":
				// Statuses 0 and 3 remove any listener left by a previous bind, so a recycled row
				// stops starting the scan flow.
				holder.tvStatus.setOnClickListener(null);
				holder.tvStatus.setBackgroundResource(R.drawable.yaomaimai_event_icon_0);
				holder.tvStatus.setTextColor(Color.parseColor("#fe5c03"));
				break;
			// This case restores the text colour the row was inflated with.
			case "1"://扫码
				holder.tvStatus.setBackgroundResource(R.drawable.yaomaimai_event_icon_1);
				holder.tvStatus.setTextColor(holder.statusColors);
				// A new listener is attached on every bind. It reads nothing from the row's item,
				// so every row with status 1 leads to the same scan screen.
				holder.tvStatus.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						g.a.a(v, ProductsListAdapter.class);
						// Login is checked first, with request code 9001, then store membership,
						// with 9008. Results for both codes go to the Activity passed to the
						// constructor.
						if(!YSBAuthManager.isLogin()){
							YSBAuthManager.enterLogin(context, 9001);
							// Each early return repeats g.a.b, so the g.a.a at the start of the
							// click is matched on every exit path.
							g.a.b(v, ProductsListAdapter.class);
							return;
						}else{
							if(!JoinStoreHelper.isAddStore()){
								JoinStoreHelper.addStore(context, context.getResources().getString(R.string.hint_join_shop_scan),
										9008);
								g.a.b(v, ProductsListAdapter.class);
								return;
							}
						}

						// A value of 1 blocks scanning. A one-button dialog shows forbidden_msg
						// and the scan screen is not opened.
						if(YSBUserManager.getUserInfo().saomaforbidden == 1){
							final UniversalDialog notificationDialog = new UniversalDialog(context);
							notificationDialog.setTitle("温馨提示");
							// The empty-string prefix makes the message text, so a null message
							// shows as the word null.
							notificationDialog.setContent(""+YSBUserManager.getUserInfo().forbidden_msg);
							notificationDialog.addButton("知道了", 1, new UniversalDialog.OnClickListener() {
								@Override
								public void onClick(UniversalDialog dialog, View contentView) {
									dialog.dismiss();
								}
							});
							notificationDialog.show();
							g.a.b(v, ProductsListAdapter.class);
							return;
						}
						Intent intent = new Intent(context,ActivityScanCodeV3.class);
						context.startActivity(intent);
						g.a.b(v, ProductsListAdapter.class);
					}
				});
				break;
			case "3":
				holder.tvStatus.setOnClickListener(null);
				holder.tvStatus.setBackgroundResource(R.drawable.yaomaimai_event_icon_3);
				holder.tvStatus.setTextColor(Color.parseColor("#bbbbbb"));
				break;
			default:
				holder.tvStatus.setOnClickListener(null);
				break;
			}
		} catch (Exception e) {
		}

		return convertView;
	}
	/**
	 * One holder exists per inflated row and is stored as that row's tag. Its view fields are set
	 * once, at inflation; eventId, subsidized1 and the view contents are rewritten on every bind.
	 */
	public final class ViewHolder{
		//药品图片
		public ImageView ivDrugIcon;
		//药品名字
		public TextView tvDrugName;
		//参加活动的药店数量
		public TextView tvPartnerNumber;
		//扫码量
		public TextView tvSalesVolume;
		//状态
		public TextView tvStatus;
		//奖励金额
		public TextView tvAward;
		//对应活动Id
		public String eventId;
		//扫码奖励金额
		public String subsidized1;
		//状态按钮初始文字颜色
		public ColorStateList statusColors;
	}
}
