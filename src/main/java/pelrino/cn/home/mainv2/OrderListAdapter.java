/*
 * Builds the rows of a ListView of pharmacy orders and handles the pharmacist's actions on them.
 * indexSrc picks one of three row layouts: quoting (0 and 3), in progress (1) and finished (2).
 * Each row is built from an OrderInfo in the shared list. Quote dialogs and the delivery-fee field
 * write prices back into that list, and calculateTotal recomputes the order total there.
 * notifyDataSetChanged then rebuilds the rows from the changed data. Submitting a quote or
 * notifying a buyer goes through HomeWebHelper. A quote reply leads to a dialog whose OK button
 * drops the order from the local database and the list, then refreshes through the Handler.
 */
package pelrino.cn.home.mainv2;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.TITApplication;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pelrino.cn.IM.model.RecordDetailMessage;
import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.database.DBSaver.DBSaverBase;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.database.model.DBModel_submit_drugInfo;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.home.net.HomeWebHelper;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.libs.widget.CustomerRatingBar;

@Deprecated
public class OrderListAdapter extends BaseAdapter{
	public boolean ifRefresh = false;
	public LayoutInflater inflater;
	public Context context;
	public List<OrderInfo> list;
	/**
	 * Holds the view of the most recent quote dialog; each call to showQuoteDialog replaces it.
	 */
	public View dialogView;
	/**
	 * Reassigned while rows are built, so it ends up pointing at the price view of the last
	 * product of the row built most recently.
	 */
	public TextView mQuotePrice;
	public int listSize = 0;
	/**
	 * Chooses the row layout and the text rules in getView, initOrderView and fixOrderLayout: 0
	 * and 3 are awaiting payment or quote, 1 is in progress, 2 is finished.
	 */
	public int indexSrc = 0;
	public DisplayMetrics dm;
	/**
	 * Read once in the constructor; all sizes below are scaled from screenW against a reference
	 * width of 640 or 1129.
	 */
	public int screenW , screenH;
	public int paotuiFlag;
	/**
	 * Called by UIHandle after a refresh message, so an owner can react when orders are removed.
	 */
	public OrderListAdapterListener listener;
	public interface OrderListAdapterListener{
		void listChange();
	}
	/**
	 * The list is kept by reference, so edits to prices, totals and removed orders made here are
	 * seen by the caller that passed it in.
	 */
	public OrderListAdapter(Context context, List<OrderInfo> list, int srcIndex){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.indexSrc = srcIndex;
		screenW = AppConfig.getScreenWidth();
		screenH = AppConfig.getScreenHeight();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift once an order is removed from the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder and a freshly inflated row are made on every call; the holder only groups
		// view lookups for this one build.
		ViewHolder holder = new ViewHolder();
		switch(indexSrc){
		case 0:
		case 3:
			/**
			 * 待付款
			 */
			convertView = getToPayView(position,holder);
			break;
		case 1:
			/**
			 * 进行中
			 */
			convertView = getGoingView(position,holder);
			break;
		case 2:
			/**
			 * 已完成
			 */
			convertView = getDoneView(position,holder);
			break;
		// For any other indexSrc the convertView passed in is returned unchanged, which may be
		// null.
		default:
			break;
		}
		return convertView;
	}


	/**
	 * Holds the views of one row; each layout fills only the fields it has, with btnCommit only in
	 * quoting rows, the header and delivery views only in progress rows, and the ratings only in
	 * finished rows.
	 */
	class ViewHolder{
		public TextView tvDistance;
		public TextView tvordertime;
		public TextView tvCompetitors;
		public TextView tvCustomerTip;
		public TextView tvPhone;
		public TextView tvAddress;
		public TextView tvHistoryInfo;
		public EditText etPaoTuiFee;
		public TextView tvToatal;
		public TextView tvDeliveryTip;
		
		public Button btnCommit;
		public Button btnDelivery;
		
		public LinearLayout ll_orderlist_item_wrapper;
		public RelativeLayout rl_orderHeader;
		public LinearLayout ll_container;
		public LinearLayout ll_commentWrapper;
		public LinearLayout ll_comment_speed;
		public LinearLayout ll_comment_service;
		public LinearLayout ll_comment_describe;
		public ListView lvProduct;
		public ImageView ivOrderStatus;
		public CustomerRatingBar ratingBar_describe,ratingBar_speed,ratingBar_service;
		public TextView comment;
		public View dividerAboveDelivery;
	}
	
	
	/**
	 * 待付款
	 * @param position
	 * @param holder
	 * @return
	 */
	private View getToPayView(final int position, final ViewHolder holder){
		View navileView = inflater.inflate(R.layout.order_list_item, null);
		holder.tvDistance = (TextView) navileView.findViewById(R.id.orderlist_item_distance);
		holder.tvordertime = (TextView) navileView.findViewById(R.id.orderlist_item_date);
		holder.tvCompetitors = (TextView) navileView.findViewById(R.id.orderlist_item_pharmasist);
		holder.tvCustomerTip = (TextView) navileView.findViewById(R.id.orderlist_item_customer_info_tip);
		holder.tvPhone = (TextView) navileView.findViewById(R.id.orderlist_item_phone);
		holder.tvAddress = (TextView) navileView.findViewById(R.id.orderlist_item_address);
		holder.tvHistoryInfo = (TextView) navileView.findViewById(R.id.orderlist_item_historyInfo);
		holder.ll_container = (LinearLayout) navileView.findViewById(R.id.orderlist_item_container);
		holder.etPaoTuiFee = (EditText) navileView.findViewById(R.id.orderlist_item_paotui);
		holder.tvToatal = (TextView) navileView.findViewById(R.id.orderlist_item_total);
		holder.btnCommit = (Button) navileView.findViewById(R.id.orderlist_item_btncommit);
		holder.ll_orderlist_item_wrapper = (LinearLayout) navileView.findViewById(R.id.ll_orderlist_item_wrapper);
		// Must run after btnCommit and the wrapper are looked up, because fixOrderLayout resizes
		// them and initOrderView attaches the commit listener to btnCommit.
		fixOrderLayout(holder);
		initOrderView(holder,position);
		
		// Clears the product container so that only this order's products are added below.
		holder.ll_container.removeAllViews();
		List<ProductInfo> productlist = list.get(position).productInfoList;
		for(int productPos = 0;productPos<productlist.size();productPos++){
			ProductInfo model = productlist.get(productPos);
			View productItem = inflater.inflate(R.layout.main_product_list_item, null);
			RelativeLayout rl_wrapper = (RelativeLayout)productItem.findViewById(R.id.productlist_rl_wrapper);
			RelativeLayout rl_price = (RelativeLayout) productItem.findViewById(R.id.productlist_rl_price);
			TextView tvProductName = (TextView)productItem.findViewById(R.id.productlist_drugname);
			TextView tvAmount = (TextView)productItem.findViewById(R.id.productlist_amount);
			TextView tvPriceLook = (TextView) productItem.findViewById(R.id.productlist_price);
			Button btnQuote = (Button) productItem.findViewById(R.id.productlist_ivquote);
			ImageButton ibtnEdit = (ImageButton) productItem.findViewById(R.id.productlist_ibtn_bianji);
			
			LinearLayout.LayoutParams rl_wrapperLayoutParams = (LinearLayout.LayoutParams) rl_wrapper.getLayoutParams();
			// Multiplies before dividing so integer division keeps precision; with screenW 1080,
			// 130*1080/1129 gives 124 pixels.
			rl_wrapperLayoutParams.height = 130*screenW/1129;
			rl_wrapperLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			rl_wrapperLayoutParams.setMargins(20*screenW/1129, 5*screenW/1129, 20*screenW/1129, 5*screenW/1129);
			rl_wrapper.setLayoutParams(rl_wrapperLayoutParams);
			
			RelativeLayout.LayoutParams rl_priceLayoutParmars = (RelativeLayout.LayoutParams) rl_price.getLayoutParams();
			rl_priceLayoutParmars.height = 125*screenW/1129;
			rl_priceLayoutParmars.width = 400*screenW/1129;
			rl_price.setLayoutParams(rl_priceLayoutParmars);
			
			RelativeLayout.LayoutParams tvAmountLayoutParams = (RelativeLayout.LayoutParams) tvAmount.getLayoutParams();
			tvAmountLayoutParams.width = 237*screenW/1129;
			tvAmount.setLayoutParams(tvAmountLayoutParams);
			
			RelativeLayout.LayoutParams tvPriceLookLayoutParams = (RelativeLayout.LayoutParams) tvPriceLook.getLayoutParams();
			tvPriceLookLayoutParams.width = 250 * screenW /1129;
			tvPriceLook.setLayoutParams(tvPriceLookLayoutParams);
			
			RelativeLayout.LayoutParams btnQuoteLayoutParams = (RelativeLayout.LayoutParams) btnQuote.getLayoutParams();
			btnQuoteLayoutParams.width = 300*screenW/1129;
			// Dividing by 2258, twice the 1129 reference width, halves the scale, so 212 units
			// become 106 on the 1129 scale.
			btnQuoteLayoutParams.height = 212*screenW/2258;
			btnQuote.setLayoutParams(btnQuoteLayoutParams);
			
			tvProductName.setText(model.drugName);
			tvAmount.setText(Html.fromHtml("数量：<font color=\"#FE5C03\">"+model.amount+"</font>"));
			
			// Records the order index and the product index so that click handlers can find the
			// ProductInfo in the list again after rows are rebuilt.
			final ProductHolder productHolder = new ProductHolder();
			productHolder.priceTextView = tvPriceLook;
			productHolder.productInstance = model;
			productHolder.position = position;
			productHolder.subPositon = productPos;
			productHolder.ibtnEdit = ibtnEdit;
			
			// The quote button's click handler gets the holder back through this tag, not through
			// the loop variables.
			btnQuote.setTag(productHolder);
			
			mQuotePrice = productHolder.priceTextView;
			final int subPos  = productPos;
			// The edit button reopens the quote dialog for a product that already has a price.
			productHolder.ibtnEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showQuoteDialog(productHolder, position, subPos);
				}

				
			});
			/*已经报价*/
			if(model.isQuote){
				btnQuote.setVisibility(View.GONE);
				productHolder.priceTextView.setVisibility(View.VISIBLE);
				productHolder.ibtnEdit.setVisibility(View.VISIBLE);
				// A product marked quoted with an empty price, for example when OK was pressed on
				// an empty field, shows a formatted zero instead of failing to parse.
				if(model.quotePrice.equals("")){
					tvPriceLook.setText(AppConfig.decimalFormat.format(0L)+"元/盒");
				}else {
					tvPriceLook.setText(AppConfig.decimalFormat.format(Double.parseDouble(model.quotePrice))+"元/盒");
				}
			}
			else{
				// For an unquoted product the click hides the button and shows the price and edit
				// views at once. If the dialog is then cancelled, notifyDataSetChanged rebuilds
				// the row, and because isQuote is still false the button comes back.
				btnQuote.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
						final ProductHolder productHolder = (ProductHolder)v.getTag();
						
						productHolder.priceTextView.setVisibility(View.VISIBLE);
						productHolder.ibtnEdit.setVisibility(View.VISIBLE);
						
						showQuoteDialog(productHolder,productHolder.position,productHolder.subPositon);
					}

				});
			}
			holder.ll_container.addView(productItem);
		}
		return navileView;
	}

	
	/**
	 * 进行中
	 */
	private View getGoingView(final int position, final ViewHolder holder){
		View convertView = inflater.inflate(R.layout.order_list_item_going, null);
		holder.tvDistance = (TextView) convertView.findViewById(R.id.orderlist_item_distance);
		holder.tvordertime = (TextView) convertView.findViewById(R.id.orderlist_item_date);
		holder.tvCompetitors = (TextView) convertView.findViewById(R.id.orderlist_item_pharmasist);
		holder.tvCustomerTip = (TextView) convertView.findViewById(R.id.orderlist_item_customer_info_tip);
		holder.tvPhone = (TextView) convertView.findViewById(R.id.orderlist_item_phone);
		holder.tvAddress = (TextView) convertView.findViewById(R.id.orderlist_item_address);
		holder.tvHistoryInfo = (TextView) convertView.findViewById(R.id.orderlist_item_historyInfo);
		holder.ll_container = (LinearLayout) convertView.findViewById(R.id.orderlist_item_container);
		holder.etPaoTuiFee = (EditText) convertView.findViewById(R.id.orderlist_item_paotui);
		holder.tvToatal = (TextView) convertView.findViewById(R.id.orderlist_item_total);
		holder.ll_orderlist_item_wrapper = (LinearLayout) convertView.findViewById(R.id.ll_orderlist_item_wrapper);
		holder.rl_orderHeader = (RelativeLayout) convertView.findViewById(R.id.orderlist_item_gong_rl_orderheader);
		holder.dividerAboveDelivery = convertView.findViewById(R.id.view_divider_above_delivery);
		holder.tvDeliveryTip = (TextView)convertView.findViewById(R.id.tv_going_delivery_tip);
		holder.btnDelivery = (Button)convertView.findViewById(R.id.bt_going_delivery);
		
		
		// The order is stored on the button so the click handler reads it from the view instead of
		// from the captured position.
		holder.btnDelivery.setTag(list.get(position));
		
		
		holder.btnDelivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final OrderInfo order = (OrderInfo)v.getTag();
				// The holder is passed along so the server reply can restyle this row's tip and
				// button.
				notifyDispatchInfoToBuyer(order,holder);
			}
		});
		
		RelativeLayout.LayoutParams btn_deliveryLayoutParams  = (RelativeLayout.LayoutParams) holder.btnDelivery.getLayoutParams();
		// Uses a 640 reference width; at screenW 1080, 200*1080/640 gives 337 pixels.
		btn_deliveryLayoutParams.width = 200*screenW/640;
		btn_deliveryLayoutParams.height = 60*screenW/640;
		holder.btnDelivery.setLayoutParams(btn_deliveryLayoutParams);
		
		RelativeLayout.LayoutParams tvDeliveryTipLayoutParams = (RelativeLayout.LayoutParams) holder.tvDeliveryTip.getLayoutParams();
		tvDeliveryTipLayoutParams.width = 360*screenW/640;
		holder.tvDeliveryTip.setLayoutParams(tvDeliveryTipLayoutParams);
		
		
		fixOrderLayout(holder);
		// The delivery fee is shown but cannot be edited once an order is in progress.
		holder.etPaoTuiFee.setClickable(false);
		holder.etPaoTuiFee.setFocusable(false);
		initOrderView(holder,position);
		
		holder.ll_container.removeAllViews();
		List<ProductInfo> productlist = list.get(position).productInfoList;
		for(int productPos = 0;productPos<productlist.size();productPos++){
			ProductInfo model = productlist.get(productPos);
			View productItem = inflater.inflate(R.layout.main_product_list_item, null);
			RelativeLayout rl_wrapper = (RelativeLayout)productItem.findViewById(R.id.productlist_rl_wrapper);
			RelativeLayout rl_price = (RelativeLayout) productItem.findViewById(R.id.productlist_rl_price);
			TextView tvProductName = (TextView)productItem.findViewById(R.id.productlist_drugname);
			TextView tvAmount = (TextView)productItem.findViewById(R.id.productlist_amount);
			TextView tvPriceLook = (TextView) productItem.findViewById(R.id.productlist_price);
			// In progress rows always show the price and never the quote button.
			tvPriceLook.setVisibility(View.VISIBLE);
			Button btnQuote = (Button) productItem.findViewById(R.id.productlist_ivquote);
			btnQuote.setVisibility(View.GONE);
			ImageButton ibtnEdit = (ImageButton) productItem.findViewById(R.id.productlist_ibtn_bianji);
			
			LinearLayout.LayoutParams rl_wrapperLayoutParams = (LinearLayout.LayoutParams) rl_wrapper.getLayoutParams();
			rl_wrapperLayoutParams.height = 130*screenW/1129;
			rl_wrapperLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			rl_wrapperLayoutParams.setMargins(20*screenW/1129, 5*screenW/1129, 20*screenW/1129, 5*screenW/1129);
			rl_wrapper.setLayoutParams(rl_wrapperLayoutParams);
			
			RelativeLayout.LayoutParams rl_priceLayoutParmars = (RelativeLayout.LayoutParams) rl_price.getLayoutParams();
			rl_priceLayoutParmars.height = 125*screenW/1129;
			rl_priceLayoutParmars.width = 350*screenW/1129;
			rl_price.setLayoutParams(rl_priceLayoutParmars);
			
			RelativeLayout.LayoutParams tvAmountLayoutParams = (RelativeLayout.LayoutParams) tvAmount.getLayoutParams();
			tvAmountLayoutParams.width = 237*screenW/1129;
			tvAmount.setLayoutParams(tvAmountLayoutParams);
			
			RelativeLayout.LayoutParams btnQuoteLayoutParams = (RelativeLayout.LayoutParams) btnQuote.getLayoutParams();
			btnQuoteLayoutParams.width = 350*screenW/1129;
			btnQuoteLayoutParams.height = 212*screenW/2258;
			btnQuote.setLayoutParams(btnQuoteLayoutParams);
			
			RelativeLayout.LayoutParams priceLayoutParams = (RelativeLayout.LayoutParams)tvPriceLook.getLayoutParams();
			priceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tvPriceLook.setLayoutParams(btnQuoteLayoutParams);
			
			tvProductName.setText(model.drugName);
			tvAmount.setText(Html.fromHtml("数量：<font color=\"#FE5C03\">"+model.amount+"</font>"));
			
			final ProductHolder productHolder = new ProductHolder();
			productHolder.priceTextView = tvPriceLook;
			productHolder.productInstance = model;
			productHolder.position = position;
			productHolder.subPositon = productPos;
			productHolder.ibtnEdit = ibtnEdit;
			
			btnQuote.setTag(productHolder);
			
			btnQuote.setVisibility(View.GONE);
			productHolder.priceTextView.setVisibility(View.VISIBLE);
			productHolder.ibtnEdit.setVisibility(View.GONE);
			// Here quotePrice is parsed without an empty check, so every product of an in-progress
			// order must carry a numeric price string.
			tvPriceLook.setText(AppConfig.decimalFormat.format(Double.parseDouble(model.quotePrice))+"元/盒");
			
			holder.ll_container.addView(productItem);
		}
		return convertView;
	}
	
	/**
	 * 初始化订单布局
	 */
	private void initOrderView(final ViewHolder holder,final int position){
		// The distance is truncated to whole metres, so "356.8" is shown as "距您 356 m".
		holder.tvDistance.setText(new StringBuilder("距您 ").append((int)Double.parseDouble(list.get(position).distance)).append(" m").toString());
		holder.tvordertime.setText(Html.fromHtml(new StringBuilder("<font color=\"#646464\">下单时间:</font>").append(list.get(position).ordertime).toString()));
		// This is the default competitor line; the in-progress and finished branches below
		// overwrite it with their own message.
		holder.tvCompetitors.setText(Html.fromHtml(new StringBuilder("<font color=\"#646464\">号外:</font><font color=\"#fe5c03\">另外还有 ").append(list.get(position).competitors).append("个药师也抢到了本订单!</font>").toString()));
		String phone = list.get(position).phone;
		
		
		switch (indexSrc) {
		case 1:
			/*配送中*/
			switch (list.get(position).orderType) {
			case "1":
				holder.tvCompetitors.setText(Html.fromHtml("<font color=\"#646464\">号外:</font>买家选择中......"));
				holder.rl_orderHeader.setBackgroundResource(R.drawable.main_order_header_gray);
				// The phone must have at least four characters, or substring throws; for example
				// "13800001111" is shown as "138****1111".
				holder.tvPhone.setText(Html.fromHtml(
						new StringBuilder("电话：<font color=\"#979797\">")
						.append(phone.substring(0,3))
						.append("</font>****<font color=\"#979797\">")
						.append(phone.substring(phone.length()-4,phone.length()))
						.append("</font>").toString()));
				holder.tvAddress.setText(Html.fromHtml(new StringBuilder("地址：<font color=\"#979797\">")
						.append(list.get(position).address)
						.append("</font>").toString()));
				// While the buyer is still choosing, the divider, tip and delivery button are all
				// hidden.
				holder.dividerAboveDelivery.setVisibility(View.GONE);
				holder.tvDeliveryTip.setVisibility(View.GONE);
				holder.btnDelivery.setVisibility(View.GONE);
				break;
			case "2":	
				holder.tvCustomerTip.setText(list.get(position).name);
				
				holder.tvPhone.setText(new StringBuilder("电话：").append(list.get(position).phone).toString());
				holder.tvAddress.setText(new StringBuilder("地址：").append(list.get(position).address).toString());
				holder.tvCompetitors.setText(Html.fromHtml(new StringBuilder("<font color=\"#646464\">号外:</font>买家已付款")
						.append(list.get(position).total)
						.append("元，请及时送货，交付货物后提醒买家确认收货，以确保货款及时进入您的百草园账户。")
						.toString()));
				holder.tvDeliveryTip.setText("去送货时点击这里通知买家");
				holder.btnDelivery.setText("去送货");
				holder.btnDelivery.setTextColor(Color.parseColor("#ffffff"));
				holder.btnDelivery.setBackgroundResource(R.drawable.bg_green_border_corner);
				break;
			case "6":
				holder.tvCustomerTip.setText(list.get(position).name);
				
				holder.tvPhone.setText(new StringBuilder("电话：").append(list.get(position).phone).toString());
				holder.tvAddress.setText(new StringBuilder("地址：").append(list.get(position).address).toString());
				holder.tvCompetitors.setText(Html.fromHtml(new StringBuilder("<font color=\"#646464\">号外:</font>买家已付款")
						.append(list.get(position).total)
						.append("元，请及时送货，交付货物后提醒买家确认收货，以确保货款及时进入您的百草园账户。")
						.toString()));
				holder.tvDeliveryTip.setText("感谢支持，送货路上请注意安全");
				holder.btnDelivery.setText("正在送货");
				holder.btnDelivery.setBackgroundResource(R.drawable.bg_gray_corner);
				holder.btnDelivery.setTextColor(Color.parseColor("#828282"));
				// After a dispatch notice the button stays visible but no longer accepts clicks.
				holder.btnDelivery.setClickable(false);
			default:
				break;
			}
			break;
		case 2:
			/*已完成*/
			holder.tvCompetitors.setText(Html.fromHtml("<font color=\"#646464\">号外:</font>交易完成，赚钱啦！"));
			// A literal "null" string in the data is shown as empty, for the name, phone and
			// address alike.
			holder.tvCustomerTip.setText(list.get(position).name.equals("null") ? "" : list.get(position).name);
			holder.tvPhone.setText(new StringBuilder("电话：").append(list.get(position).phone.equals("null")?"" : list.get(position).phone).toString());
			holder.tvAddress.setText(new StringBuilder("地址：").append(list.get(position).address.equals("null") ? "" : list.get(position).address).toString());
			break;
		/*待付款*/
		case 0:
		case 3:
			// A mobile number keeps its first three and last four digits; any other number keeps
			// only its last four, so it too needs at least four characters.
			if(RegexUtils.isMobileNO(phone)){
				phone = new StringBuilder("电话：<font color=\"#979797\">").append(phone.substring(0,3))
						.append("</font>****<font color=\"#979797\">")
						.append(phone.substring(phone.length()-4,phone.length())).append("</font>").toString();
			}else{
				phone = new StringBuilder("电话：****<font color=\"#979797\">")
					.append(phone.substring(phone.length()-4,phone.length())).append("</font>").toString();
			}
			
			holder.tvPhone.setText(Html.fromHtml(phone));
			holder.tvAddress.setText(Html.fromHtml(new StringBuilder("地址：<font color=\"#979797\">")
					.append(list.get(position).address).append("</font>").toString()));
			// The buyer history line is shown only when flag is "1"; otherwise it is removed from
			// the layout.
			if(list.get(position).flag.equals("1")){
				holder.tvHistoryInfo.setText(list.get(position).buyerHistoryOrderInfo);
			}else{
				holder.tvHistoryInfo.setVisibility(View.GONE);
			}
			
			break;
		default:
			break;
		}
		
		// No fee, an empty fee or "0" leaves the field empty with a hint of "0"; any other value
		// is shown as a whole number.
		String paotuifei = list.get(position).compensation;
		if(paotuifei == null || paotuifei.equals("") 
				|| paotuifei.equals("") || paotuifei.equals("0")){
			holder.etPaoTuiFee.setHint("0");
		}else{
			// For example "12.5" becomes 12. This runs before the watcher below is added, so
			// filling the field here does not write back or recompute.
			holder.etPaoTuiFee.setText(""+Float.valueOf(list.get(position).compensation).intValue());
		}
		
		// Each build adds one watcher to the freshly inflated field. Every edit is stored in the
		// order's compensation and the total is recomputed at once.
		holder.etPaoTuiFee.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field stores "", which calculateTotal treats as zero and the commit
				// check rejects.
				String paotuifei = s.toString();
				list.get(position).compensation = paotuifei;
				
				calculateTotal(holder,position);
			}
		});
		// Computes the total once at build time so that OrderInfo.total is set before the commit
		// button can read it.
		calculateTotal(holder,position);
		// Only quoting rows have a commit button.
		if(indexSrc != 2 && indexSrc != 1){
			holder.btnCommit.setTag(list.get(position));
			holder.btnCommit.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								final OrderInfo orderInfo = (OrderInfo)v.getTag();
								
								// The checks run in order and stop at the first failure: every
								// product needs a price other than "" or "0", then a fee is
								// required, then a non-zero total.
								for (ProductInfo product : orderInfo.productInfoList) {
									if(product.quotePrice.equals("") || product.quotePrice.equals("0")){
										Toast.makeText(context, "请先对药品进行报价,然后提交报价", Toast.LENGTH_LONG).show();
										return;
									}
								}
								// A fee of "" blocks submission, while "0" passes on to the total
								// check.
								if(orderInfo.compensation == null || orderInfo.compensation.equals("")){
									Toast.makeText(context, "您可以填写跑腿费,然后提交报价", Toast.LENGTH_LONG).show();
									return;
								}else{
									String total = list.get(position).total;
									// The total is formatted by calculateTotal as "#0.00", so an
									// order whose prices and fee are all zero reads "0.00" and is
									// rejected.
									if(total.equals("")||total.equals("0.00")){
										Toast.makeText(context, "请先对药品进行报价并填写跑腿费,然后提交报价", Toast.LENGTH_LONG).show();
									}else {
										submitDrugList(orderInfo);
									}
								}
							}
						});
			
		}
	}
	
	/**
	 * 已完成
	 * @param position
	 * @param holder
	 * @return
	 */
	private  View getDoneView(final int position,final ViewHolder holder){
		View convertView = inflater.inflate(R.layout.order_list_item_done, null);
		holder.tvDistance = (TextView) convertView.findViewById(R.id.orderlist_item_distance);
		holder.tvordertime = (TextView) convertView.findViewById(R.id.orderlist_item_date);
		holder.tvCompetitors = (TextView) convertView.findViewById(R.id.orderlist_item_pharmasist);
		holder.tvCustomerTip = (TextView) convertView.findViewById(R.id.orderlist_item_customer_info_tip);
		holder.tvPhone = (TextView) convertView.findViewById(R.id.orderlist_item_phone);
		holder.tvAddress = (TextView) convertView.findViewById(R.id.orderlist_item_address);
		holder.tvHistoryInfo = (TextView) convertView.findViewById(R.id.orderlist_item_historyInfo);
		holder.ll_container = (LinearLayout) convertView.findViewById(R.id.orderlist_item_container);
		holder.etPaoTuiFee = (EditText) convertView.findViewById(R.id.orderlist_item_paotui);
		holder.tvToatal = (TextView) convertView.findViewById(R.id.orderlist_item_total);
		holder.ll_orderlist_item_wrapper = (LinearLayout) convertView.findViewById(R.id.ll_orderlist_item_wrapper);
		
		holder.ivOrderStatus =(ImageView)convertView.findViewById(R.id.iv_order_status);
		holder.ratingBar_describe =(CustomerRatingBar)convertView.findViewById(R.id.cr_comment_describe);
		holder.ratingBar_speed =(CustomerRatingBar)convertView.findViewById(R.id.cr_comment_speed);
		holder.ratingBar_service =(CustomerRatingBar)convertView.findViewById(R.id.cr_comment_service);
		holder.comment=(TextView)convertView.findViewById(R.id.tv_comment);
		
		
		
		fixOrderLayout(holder);
		// Finished rows show the fee as read-only, the same as in-progress rows.
		holder.etPaoTuiFee.setClickable(false);
		holder.etPaoTuiFee.setFocusable(false);
		initOrderView(holder,position);
		
		// The rating bars are display only, so touches cannot change the buyer's scores.
		holder.ratingBar_describe.touchable(false);
		holder.ratingBar_speed.touchable(false);
		holder.ratingBar_service.touchable(false);
		
		// Each rating string must parse as a float, or building the row throws.
		holder.ratingBar_describe.setNumberOfStarts(Float.parseFloat(list.get(position).descForProduct));
		holder.ratingBar_speed.setNumberOfStarts(Float.parseFloat(list.get(position).descForSpeed));
		holder.ratingBar_service.setNumberOfStarts(Float.parseFloat(list.get(position).descForService));
		// A missing comment, either null or the string "null", shows a hint instead of text.
		if(list.get(position).content == null || list.get(position).content.equals("null")){
			
			holder.comment.setHint("对方尚未对您做出评价！");
		}else{
			
			holder.comment.setText(list.get(position).content);
		}
		
		
		// orderType "3", "4" and "5" each pick a status image; any other value leaves the image
		// from the layout.
		if(list.get(position).orderType.equals("3"))
			holder.ivOrderStatus.setImageResource(R.drawable.order_success);
		else if(list.get(position).orderType.equals("4"))
			holder.ivOrderStatus.setImageResource(R.drawable.order_fail);
		else if(list.get(position).orderType.equals("5"))
			holder.ivOrderStatus.setImageResource(R.drawable.order_down);
		
		
		holder.ll_container.removeAllViews();
		List<ProductInfo> productlist = list.get(position).productInfoList;
		for(int productPos = 0;productPos<productlist.size();productPos++){
			ProductInfo model = productlist.get(productPos);
			View productItem = inflater.inflate(R.layout.main_product_list_item, null);
			RelativeLayout rl_wrapper = (RelativeLayout)productItem.findViewById(R.id.productlist_rl_wrapper);
			RelativeLayout rl_price = (RelativeLayout) productItem.findViewById(R.id.productlist_rl_price);
			TextView tvProductName = (TextView)productItem.findViewById(R.id.productlist_drugname);
			TextView tvAmount = (TextView)productItem.findViewById(R.id.productlist_amount);
			TextView tvPriceLook = (TextView) productItem.findViewById(R.id.productlist_price);
			tvPriceLook.setVisibility(View.VISIBLE);
			Button btnQuote = (Button) productItem.findViewById(R.id.productlist_ivquote);
			btnQuote.setVisibility(View.GONE);
			ImageButton ibtnEdit = (ImageButton) productItem.findViewById(R.id.productlist_ibtn_bianji);
			
			LinearLayout.LayoutParams rl_wrapperLayoutParams = (LinearLayout.LayoutParams) rl_wrapper.getLayoutParams();
			rl_wrapperLayoutParams.height = 130*screenW/1129;
			rl_wrapperLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			rl_wrapperLayoutParams.setMargins(20*screenW/1129, 5*screenW/1129, 20*screenW/1129, 5*screenW/1129);
			rl_wrapper.setLayoutParams(rl_wrapperLayoutParams);
			
			RelativeLayout.LayoutParams rl_priceLayoutParmars = (RelativeLayout.LayoutParams) rl_price.getLayoutParams();
			rl_priceLayoutParmars.height = 125*screenW/1129;
			rl_priceLayoutParmars.width = 350*screenW/1129;
			rl_price.setLayoutParams(rl_priceLayoutParmars);
			
			RelativeLayout.LayoutParams tvDrugNameLayoutParams = (RelativeLayout.LayoutParams) tvProductName.getLayoutParams();
			// 400 on the 2258 scale equals 200 on the 1129 scale.
			tvDrugNameLayoutParams.width = 400*screenW/2258;
			tvProductName.setLayoutParams(tvDrugNameLayoutParams);
			
			RelativeLayout.LayoutParams tvAmountLayoutParams = (RelativeLayout.LayoutParams) tvAmount.getLayoutParams();
			tvAmountLayoutParams.width = 187*screenW/1129;
			tvAmount.setLayoutParams(tvAmountLayoutParams);
			
			RelativeLayout.LayoutParams btnQuoteLayoutParams = (RelativeLayout.LayoutParams) btnQuote.getLayoutParams();
			btnQuoteLayoutParams.width = 350*screenW/1129;
			btnQuoteLayoutParams.height = 212*screenW/2258;
			btnQuote.setLayoutParams(btnQuoteLayoutParams);
			
			RelativeLayout.LayoutParams priceLayoutParams = (RelativeLayout.LayoutParams)tvPriceLook.getLayoutParams();
			priceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tvPriceLook.setLayoutParams(btnQuoteLayoutParams);
			
			tvProductName.setText(model.drugName);
			tvAmount.setText(Html.fromHtml("数量：<font color=\"#FE5C03\">"+model.amount+"</font>"));
			
			ProductHolder productHolder = new ProductHolder();
			productHolder.priceTextView = tvPriceLook;
			productHolder.productInstance = model;
			productHolder.position = position;
			productHolder.subPositon = productPos;
			productHolder.ibtnEdit = ibtnEdit;
			
			btnQuote.setTag(productHolder);
			
			btnQuote.setVisibility(View.GONE);
			productHolder.priceTextView.setVisibility(View.VISIBLE);
			productHolder.ibtnEdit.setVisibility(View.GONE);
			tvPriceLook.setText(AppConfig.decimalFormat.format(Double.parseDouble(model.quotePrice))+"元/盒");
			
			holder.ll_container.addView(productItem);
		}
		return convertView;
	}
	
	/**
	 * Tells the server that the goods are on their way and, on success, moves the order to the "6"
	 * state locally. The context must be a BaseActivity, because the loading view is shown through
	 * it.
	 */
	private void notifyDispatchInfoToBuyer(final OrderInfo orderInfo , final ViewHolder viewHolder){
		((BaseActivity)context).showLoadingView("正在通知用户", 10000L);
					
		HomeWebHelper.notifyDispatchInfoToBuyer(orderInfo.orderid, new IResultListener() {
						
						@Override
						public void onResult(CoreFuncReturn cfr) {
							((BaseActivity)context).hideLoadingView();
							// The row changes only when the call succeeds, the reply code is
							// "40001" and data.success is "1"; any other outcome shows a toast
							// with the reason.
							if(cfr.isOK){
								String json = (String)cfr.tag;
								DBModel_httprequest<Map<String,String>> httpRequest = new DBModel_httprequest<Map<String,String>>();
								httpRequest.setModelByJson(json);
								if(httpRequest.code.equals("40001")){
									Map<String ,String> map = httpRequest.data;
									// Concatenating with "" turns a missing key into the string
									// "null", so a missing success flag takes the failure branch
									// instead of throwing.
									String success = "" + map.get("success");
									if(success.equals("1")){
										viewHolder.tvDeliveryTip.setText("感谢支持，送货路上请注意安全");
										viewHolder.btnDelivery.setBackgroundResource(R.drawable.bg_gray_border_corner);
										viewHolder.btnDelivery.setTextColor(Color.parseColor("#979797"));
										viewHolder.btnDelivery.setClickable(false);
										// Setting the state to "6" and refreshing rebuilds the row
										// through the "6" branch of initOrderView, which keeps the
										// greyed button across later rebuilds.
										orderInfo.orderType = "6";
										OrderListAdapter.this.notifyDataSetChanged();
									}else{
										Toast.makeText(context, "通知用户失败，原因："+httpRequest.message, Toast.LENGTH_LONG).show();
									}
								}else{
									Toast.makeText(context, "提交失败，原因：" + httpRequest.message, Toast.LENGTH_LONG).show();
								}
							}else{
								((BaseActivity)context).showToast("提交失败，原因：" + cfr.msg);
							}
						}
					});		
	}
	
	/**
	 * Does the same binding as the inline edit listener in getToPayView: it points mQuotePrice at
	 * the product's price view and makes the edit button open the quote dialog.
	 */
	private void setIbtnEdit(final ProductHolder productHolder, final int position, final int subPos){
		mQuotePrice = productHolder.priceTextView;
		productHolder.ibtnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showQuoteDialog(productHolder, position, subPos);
			}
		});
	}
	
	class ProductViewHolder{
		public TextView tvPrice;
		public String price;
		public ImageButton ibtnEdit;
	}
	
	/**
	 * Carries a product, its price and edit views, and the pair of indexes (order, product) that
	 * the dialog uses to write the chosen price back into the list.
	 */
	class ProductHolder{
		public ProductInfo productInstance;
		public TextView priceTextView;
		public int position;
		public int subPositon;
		public ImageButton ibtnEdit;
	}
	/**
	 * Tied to the looper of the thread that creates the adapter; message 0 refreshes the rows and
	 * tells the listener.
	 */
	public final Handler UIHandle = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				notifyDataSetChanged();
				if(listener != null){
					listener.listChange();
				}
				// Once the last order has been removed, the app goes back to the home activity
				// through finishToActivity.
				if(list.size() == 0){
					TITApplication.mInstance.finishToActivity(YSBHomeActivity.class);
				}
			}
		};
	};
	/**
	 * Used after list removals so that the refresh, the listener call and the empty-list check all
	 * run on the Handler's thread.
	 */
	public void sendMSG(int what,Object obj){
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		UIHandle.sendMessage(msg);
	}
	
	public void setListener(OrderListAdapterListener listener){
		this.listener = listener;
	}
	
	/**
	 * 限制价格输入框输入的内容
	 * @param editText
	 */
	public void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Cuts extra decimals; for "12.345" the dot is at index 2, and 6-1-2 = 3 is more
				// than 2, so the text becomes "12.34".
				if(s.toString().contains(".")) {
					if(s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if(s.toString().trim().equals(".")) {
					s = new StringBuilder("0").append(s).toString();
					editText.setText(s);
					editText.setSelection(2);
				}
				// A leading zero not followed by a dot is cut back to "0", so "05" becomes "0";
				// the return skips the range check.
				if(s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if(!s.toString().substring(1,2).equals(".")) {
						editText.setText(s.subSequence(0,1));
						editText.setSelection(1);
						return;
					}
				}
				// The integer part is compared, so "1500" is replaced by "999" and "999.99" is
				// kept.
				if(!s.toString().equals("") && (int)Double.parseDouble(s.toString())>999) {
					editText.setText("999");
					editText.setSelection(3);
				}
			}
		});
	}
	/**
	 * Applies the margins and widths shared by all three row layouts; at screenW 640 the numbers
	 * are used unchanged, and at 1080 a margin of 20 becomes 33.
	 */
	private void fixOrderLayout(ViewHolder viewHolder){
		LinearLayout.LayoutParams orderHeaderLayoutParams = (LinearLayout.LayoutParams)viewHolder.ll_orderlist_item_wrapper.getLayoutParams();
		orderHeaderLayoutParams.setMargins(20*screenW/640, 20*screenW/640, 20*screenW/640, 0);
		viewHolder.ll_orderlist_item_wrapper.setLayoutParams(orderHeaderLayoutParams);
		
		RelativeLayout.LayoutParams etPaotuiFeeLP = (RelativeLayout.LayoutParams)viewHolder.etPaoTuiFee.getLayoutParams();
		etPaotuiFeeLP.width = 100 * screenW / 640;
		viewHolder.etPaoTuiFee.setLayoutParams(etPaotuiFeeLP);
		// Must stay in step with the layouts, since only the quoting layout's btnCommit was looked
		// up; for other indexSrc values it is null.
		if(indexSrc != 2 && indexSrc != 1){
			LinearLayout.LayoutParams btnCommitLP = (LinearLayout.LayoutParams)viewHolder.btnCommit.getLayoutParams();
			btnCommitLP.width = 500*screenW/1129;
			btnCommitLP.height = 100*screenW/1129;
			btnCommitLP.setMargins(0,35*screenW/1129, 0, 35*screenW/1129);
			viewHolder.btnCommit.setLayoutParams(btnCommitLP);
		}
	}
	
	/**
	 * Shows a price entry dialog for one product. OK stores the entered text and marks the product
	 * quoted; Cancel resets the price to "0" only for a product that was not quoted yet. Both
	 * refresh the rows.
	 */
	final void showQuoteDialog(ProductHolder ph,final int position,final int subPos){
		dialogView = LayoutInflater.from(context).inflate(R.layout.mainv2_dialog_view, null);
		android.app.AlertDialog.Builder editAlert = new AlertDialog.Builder(context).setView(dialogView);
		
		final EditText etQuotePrice = (EditText) dialogView.findViewById(R.id.dialog_view_quote_price_value);
		// The dialog's price field gets the same decimal and 999 limits as any price input.
		setPricePoint(etQuotePrice);
		
		
		TextView tvDrugName = (TextView)dialogView.findViewById(R.id.dialog_view_drugname);
		// A drug name of "null" shows as empty, and a null or "null" factory leaves only the
		// label.
		tvDrugName.setText(ph.productInstance.drugName.equals("null") ? "" : ph.productInstance.drugName) ;
		
		TextView tvDataSheet = (TextView)dialogView.findViewById(R.id.dialog_view_datasheet);
		tvDataSheet.setText(Html.fromHtml(new StringBuilder("<font color=\"#969696\">规格:</font>").append(ph.productInstance.datasheet).toString()));
		
		TextView tvFactory = (TextView)dialogView.findViewById(R.id.dialog_view_factory);
		if(ph.productInstance.factory == null || ph.productInstance.factory.equals("null")){
			tvFactory.setText(Html.fromHtml(new StringBuilder("<font color=\"#969696\">厂家:</font>").toString()));
		}else {
			tvFactory.setText(Html.fromHtml(new StringBuilder("<font color=\"#969696\">厂家:</font>").append(ph.productInstance.factory).toString()));
		}
		
		TextView tvAmount = (TextView)dialogView.findViewById(R.id.dialog_view_amount);
		tvAmount.setText(Html.fromHtml(new StringBuilder("<font color=\"#969696\">购买数量:</font>").append(ph.productInstance.amount).toString()));
		
		final AlertDialog dialog = editAlert.show();
		
		Button btnOk = (Button)dialogView.findViewById(R.id.dialog_view_bt_ok);
		Button btnCancel = (Button)dialogView.findViewById(R.id.dialog_view_bt_cancel);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String price = etQuotePrice.getText().toString();
				// The raw text is stored, so an empty entry gives a quoted product with price "",
				// which is shown as zero and blocked at commit.
				list.get(position).productInfoList.get(subPos).isQuote = true;
				list.get(position).productInfoList.get(subPos).quotePrice = price;
				notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling a first quote puts the price back to "0", so the rebuilt row shows
				// the quote button again; cancelling an edit keeps the earlier price.
				if(!list.get(position).productInfoList.get(subPos).isQuote){
					list.get(position).productInfoList.get(subPos).quotePrice = "0";
					notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Sums price times amount over the order's products and adds the fee, treating null or empty
	 * strings as zero. For example, price "12.5" with amount "2" plus fee "5" gives 30, stored and
	 * shown as "30.00".
	 */
	private void calculateTotal(ViewHolder viewholder,final int position){
		double totalPrice = 0;
		for (int index = 0; index < list.get(position).productInfoList.size(); index++) {
			ProductInfo productInfo = list.get(position).productInfoList.get(index);
			double price = (productInfo.quotePrice==null||productInfo.quotePrice.equals("")) ? 0 : Double.parseDouble(productInfo.quotePrice);
			double amount = (productInfo.amount==null||productInfo.amount.equals("")) ? 0 : Double.parseDouble(productInfo.amount);
			totalPrice+=(price*amount);
		}
		double compensation = list.get(position).compensation==null||list.get(position).compensation.equals("") ? 0 
				: Double.parseDouble(list.get(position).compensation);
		DecimalFormat df = new DecimalFormat("#0.00"); 
		totalPrice+=compensation;
		// The formatted total is written back into the order, where the commit check and
		// submitDrugList read it.
		list.get(position).total = df.format(totalPrice);
		viewholder.tvToatal.setText(Html.fromHtml(new StringBuilder("合计：<font color=\"#FE5C03\">")
								.append(df.format(totalPrice))
								.append("</font>元").toString()));
	}
	
	/**
	 * Shows the reply to a quote. Null title or message keeps the layout's own text. The OK button
	 * removes the order whatever the outcome code was.
	 */
	private void showQuoteSuccessDialog(String title,String message,String btn,String sendOrderId){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		
		View dialogView = inflater.inflate(R.layout.mainv2_quote_success_dialog, null);
		TextView tvTitle = (TextView)dialogView.findViewById(R.id.quotedialog_tv_title);
		TextView tvTip = (TextView)dialogView.findViewById(R.id.quotedialog_tv_tip);
		if(title != null)
			tvTitle.setText(title);
		if(message != null){
			tvTip.setText(message);
		}
		final String sendOrderId_tag = sendOrderId;
		Button btn_OK = (Button)dialogView.findViewById(R.id.quotedialog_btn_ok);
		btn_OK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog.isShowing())
					dialog.dismiss();
				deletQuotedOrder(sendOrderId_tag);
			}
		});
		
		dialog.setView(dialogView);
		dialog.show();
	}
	
	/**
	 * Deletes the local detail records tied to an order, removes every order with that id from the
	 * list, and then asks the Handler to refresh.
	 */
	private void deletQuotedOrder(final String sendOrderId){
				List<Class<?>> shoppingcartmodelCodes = new ArrayList<Class<?>>();
				shoppingcartmodelCodes
						.add(RecordDetailMessage.class);
				List<?> models = new DBPicker()
						.pickModelsWithModelCode(
								(Class<RecordDetailMessage>) shoppingcartmodelCodes.get(0), null);

				DBSaverBase dBSaverBase = new DBSaver();
				for (int i = 0; i < models.size(); i++) {
					RecordDetailMessage model = (RecordDetailMessage) models.get(i);
					// One delete statement, which removes all rows with this id, is run for each
					// matching record, so several matches run it several times.
					if (model.sendOrderId.equals(sendOrderId)) {
						dBSaverBase.manager.openDB();
						StringBuilder sb = new StringBuilder();
						sb.append("delete from ").append("Data_Record_Detail_Data");
						sb.append(" where ").append("sendOrderId").append(" = ");
						// sqlEscapeString wraps the id in quotes and escapes quotes inside it
						// before it is joined into the SQL.
						sb.append(DatabaseUtils.sqlEscapeString(sendOrderId));
						dBSaverBase.manager.execSQL(sb.toString());
						dBSaverBase.manager.closeDB();
					}
				}
					// Removing through the iterator lets entries be dropped while looping without
					// a ConcurrentModificationException.
					for(Iterator<OrderInfo> orderinfoit = list.iterator();orderinfoit.hasNext();){
						OrderInfo orderinfo = orderinfoit.next();
						if(orderinfo.orderid.equals(sendOrderId)){
							orderinfoit.remove();
						}
					}
					// Refreshes through the Handler, which also returns to the home activity if no
					// orders are left.
					sendMSG(0, null);
	}
	
	/**
	 * 提交报价
	 */
	private void submitDrugList(final OrderInfo orderinfo) { 
		final String sendOrderid= orderinfo.orderid;
		String orderOfferTotal= orderinfo.total;
		String paoTuiFee = orderinfo.compensation;
		String buyerid = orderinfo.buyerid;
		String distance = orderinfo.distance;
		// This local list shadows the adapter's order list inside this method.
		List<DBModel_submit_drugInfo> list = new ArrayList<DBModel_submit_drugInfo>();
		for ( ProductInfo product: orderinfo.productInfoList ) {
			DBModel_submit_drugInfo submit_drugInfo = new DBModel_submit_drugInfo();
			submit_drugInfo.amount = product.amount;
			submit_drugInfo.drugid = product.drugid;
			
			// The offer is the raw price string as typed in the quote dialog.
			submit_drugInfo.offer = product.quotePrice;
			list.add(submit_drugInfo);
		}
                ((ActivityOrderHistory)context).showLoadingView("正在提交报价", 10000L);
		HomeWebHelper.submitOfferForOrder(sendOrderid, orderOfferTotal, paoTuiFee, buyerid, distance, list, new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn cfr) {
				// When isOK is false the loading view is hidden and the failure reason is
				// shown.
				if ( cfr.isOK ) {
					String json = (String) cfr.tag ;
					/* 解析JSON并转换为实例 */
					DBModel_httprequest model = new DBModel_httprequest();
					model.setModelByJson(json);
                                        ((ActivityOrderHistory)context).hideLoadingView();
					if(model.code.equals("40001")){
						@SuppressWarnings("unchecked")
						Map<String,String> map = (Map<String,String>)(model.data);
						// A missing success key becomes "null" and falls into the default case,
						// which shows nothing.
						String success = "" + map.get("success");

						// Success "1" shows the default dialog, while "2" (order ended or gone)
						// and "3" (already quoted) show failure text; all three lead to the
						// order's removal when OK is pressed.
						switch(success){
						case "1":
							/*
							 * 报价成功
							 */
							showQuoteSuccessDialog(null, null, success, sendOrderid);
							break;
						case "2":
							showQuoteSuccessDialog("报价失败！", "亲，来晚了，此订单已结束或者取消或者不存在！", success, sendOrderid);
							break;
						case "3":
							showQuoteSuccessDialog("报价失败！", "亲，此单已经报过价了!", success, sendOrderid);
							break;
						default:
							break;
						}
					}else{
						// A duration of 1 is Toast.LENGTH_LONG.
						Toast.makeText(context, new StringBuilder("很抱歉，提交报价失败了.原因是：")
							.append( model.message).toString(), 1).show();
					}
				}else{
					((ActivityOrderHistory)context).hideLoadingView();
					Toast.makeText(context, new StringBuilder("很抱歉，提交报价失败了.原因是：")
						.append(cfr.msg).toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
