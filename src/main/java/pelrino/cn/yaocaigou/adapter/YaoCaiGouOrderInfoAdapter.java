/*
 * Shows an order's drug lines in a list and can add one extra row for the delivery fee, with a
 * text filter over drug names. The caller's list is copied by setDataList, which may append a fee
 * row built from mDeliverFeeInfo. DrugFilter narrows that rebuilt list into filterDataList, the
 * list that getCount, getItem and getView read. notifyDataSetChanged runs in two passes, tied by
 * bNeedResetList: the first rebuilds and refilters, and the filter's publish step calls it again
 * for the real refresh. Tapping an after-sale button passes the row's item to
 * OnAfterSaleClickListener.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.myorder.model.LoadConfirmWholesalesDisCountedPriceOutModel;
import pelrino.cn.yaocaigou.model.OrderDetail;
import pelrino.cn.yaocaigou.model.WholesaleCashBackInfo;
import pelrino.cn.yaocaigou.widgets.DiscountLayout;
import pelrino.cn.yaocaigou.widgets.PackageLinearLayout;

public class YaoCaiGouOrderInfoAdapter extends BaseAdapter implements Filterable {
	public Context mContext;
	/**
	 * The caller's list, kept by reference; each rebuild copies it again, so changes made to it
	 * appear after the next notifyDataSetChanged.
	 */
	public List<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem> originList;
	/**
	 * The rows actually displayed: the filter's output, or the rebuilt list itself when the filter
	 * word is blank.
	 */
	public List<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem> filterDataList;
	/**
	 * The rebuilt list (drugs plus an optional fee row) before filtering; DrugFilter reads its
	 * source from here.
	 */
	public List<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem> dataList;

	/**
	 * The last filter word that was published; every rebuild runs the filter again with it, so the
	 * filter survives data changes.
	 */
	public String filterWord;
	/**
	 * True means the next notifyDataSetChanged must rebuild and refilter; publishResults sets it
	 * false so that the follow-up call only refreshes the views.
	 */
	public boolean bNeedResetList;
	public DrugFilter mFilter;

	/**
	 * Enables the after-sale buttons on drug rows and allows the delivery-fee row to be appended.
	 */
	public boolean bHasAfter;
	public OrderDetail orderDetail;
	public OrderDetail.DeliverFeeInfo mDeliverFeeInfo;
	/**
	 * 批价信息
	 */
	public List<LoadConfirmWholesalesDisCountedPriceOutModel> priceOutModels;
	
	public interface OnAfterSaleClickListener {
		public void onAfterSaleClick(OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem data);
	}
	/**
	 * Optional; when it is null, taps on the after-sale and fee buttons do nothing.
	 */
	public OnAfterSaleClickListener _onAfterSaleClickListener;
	public void onAfterSaleClick(OnAfterSaleClickListener listener) {
		_onAfterSaleClickListener = listener;
	}

	/**
	 * 订单页-批价
	 * @param priceOutModels
	 */
	public void setPriceOutModels(List<LoadConfirmWholesalesDisCountedPriceOutModel> priceOutModels) {
		// Only stores the list; rows show the discounted price once getView runs again, so the
		// caller has to refresh the adapter.
		this.priceOutModels = priceOutModels;
	}
	
	/**
	 * infolist must not be null, because setDataList copies it into a new list. The filter word starts
	 * empty and bNeedResetList starts true, so the first notifyDataSetChanged rebuilds the list
	 * and refilters it.
	 */
	public YaoCaiGouOrderInfoAdapter(Context context,List<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem> infolist) {
		this.mContext = context;
		this.originList = infolist;
		this.filterWord = "";
		this.bNeedResetList = true;

		dataList = new ArrayList<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem>();
		setDataList();
	}
	
	/**
	 * 获取打折信息
	 * @param cashBackInfoList
	 * @param wholesaleId
	 */
	private List<WholesaleCashBackInfo.WholesaleCashBackInfoTag> getTaglist(List<WholesaleCashBackInfo> cashBackInfoList, int wholesaleId) {

		// Returns the tags of the first cash-back entry whose wholesaleId matches, or an empty
		// list when there is no input or no match. For entries with ids 7 and 9 and a wholesaleId
		// of 9, it returns the second entry's tag list, which may itself be null.
		List<WholesaleCashBackInfo.WholesaleCashBackInfoTag> tagList = new ArrayList<WholesaleCashBackInfo.WholesaleCashBackInfoTag>();
		if (cashBackInfoList == null) {
			return tagList;
		}
		for (int i = 0; i < cashBackInfoList.size(); i++) {
			WholesaleCashBackInfo wholesaleCashBackInfo = cashBackInfoList.get(i);
			if (wholesaleCashBackInfo != null && wholesaleCashBackInfo.wholesaleId == wholesaleId) {
				tagList = wholesaleCashBackInfo.wholesaleCashBackTagDTOS;
				break;
			}
		}
		return tagList;
	}


	//将跟多的信息填充进去
	private void setDataList(){
		// A new list each time, so appending the fee row never changes the caller's originList.
		List<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem> list = new ArrayList<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem>(originList);

		// The do/while(false) only lets each unmet condition break out and skip the fee row: it
		// needs after-sale enabled, fee info present and a non-empty fee message.
		do{
			if(!bHasAfter || mDeliverFeeInfo == null)
				break;
			OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem fee = new OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem();

			if(TextUtils.isEmpty(mDeliverFeeInfo.deliverFeeMsg))
				break;//没有运费数据

			fee.drugName = mDeliverFeeInfo.deliverFeeMsg;
			fee.afterSaleId = mDeliverFeeInfo.deliverFeeAfterSaleId;
			fee.refundMsg = mDeliverFeeInfo.deliverFeeRefundInfo;
			fee.buttonStatus = mDeliverFeeInfo.deliverFeeButtonStatus;
			fee.afterSaleButtonName = mDeliverFeeInfo.deliverFeeAfterSaleButtonName;
			// Marker value that getView checks to draw this row as a fee row rather than as a
			// drug.
			fee.drugFactoryName = "deliverFee";
			list.add(fee);
		}while (false);

		// Both fields point to the same list until a non-blank filter publishes its own list into
		// filterDataList.
		dataList = list;
		filterDataList = list;
	}
	
	@Override
	public int getCount() {		
		// Counts filtered rows only, so the fee row is counted only while it passes the filter.
		return filterDataList != null ? filterDataList.size() : 0;
	}

	@NonNull
	@Override
	public Filter getFilter() {
		if (mFilter == null)
			mFilter = new DrugFilter();
		return mFilter;
	}
	
	@Override
	public Object getItem(int position) {
		return filterDataList != null ? filterDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder holder;
		// Inflates a new row and its holder only when there is no recycled view; a recycled row
		// gets its holder back from the view's tag.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_order_info_item, null);
			holder = new ViewHolder(convertView);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
				
		final OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem orderinfoItem = (OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem)getItem(position);
		// Any item whose manufacturer field equals the marker set in setDataList is drawn as the
		// fee row.
		if(orderinfoItem.drugFactoryName.equals("deliverFee")){
			//处理运费
			holder.ll_drugInfo.setVisibility(View.GONE);
			holder.rl_deliveryInfo.setVisibility(View.VISIBLE);
			holder.tv_deliverFee.setText(orderinfoItem.drugName);
			if(orderinfoItem.refundMsg == null || orderinfoItem.refundMsg.equals("")){
				holder.tv_deliverRefundState.setVisibility(View.GONE);
			}else {
				//设置售后状态信息
				holder.tv_deliverRefundState.setText(orderinfoItem.refundMsg);
				holder.tv_deliverRefundState.setVisibility(View.VISIBLE);
			}
			//设置按钮信息
			if(CommonUtil.isStringNotEmpty(orderinfoItem.afterSaleButtonName)){
				holder.btn_deliverOp.setText(orderinfoItem.afterSaleButtonName);
				holder.btn_deliverOp.setVisibility(View.VISIBLE);
			}else holder.btn_deliverOp.setVisibility(View.GONE);

			// Status 1 and 2 choose the button style; any other status hides the button even when
			// a button name is set, so the button shows only with a name and status 1 or 2.
			switch (orderinfoItem.buttonStatus){
				case 1:{
					//设置按钮样式,可以点击的按钮
					holder.btn_deliverOp.setBackgroundResource(R.drawable.selector_solid_white_stroke_bg1_bg2);
					holder.btn_deliverOp.setTextColor(mContext.getResources().getColor(R.color.T3));
					break;
				}
				case 2:{
					//设置按钮样式，不可点击样式
					holder.btn_deliverOp.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg4_corner);
					holder.btn_deliverOp.setTextColor(mContext.getResources().getColor(R.color.orange2));
					break;
				}
				default:holder.btn_deliverOp.setVisibility(View.GONE);
			}
			//按钮点击事件
			holder.btn_deliverOp.setTag(position);
			// The listener gets the item captured for this row, so a recycled button reports the
			// row it was last bound to.
			holder.btn_deliverOp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					g.a.a(view, YaoCaiGouOrderInfoAdapter.class);
					if (_onAfterSaleClickListener != null)
						_onAfterSaleClickListener.onAfterSaleClick(orderinfoItem);
					g.a.b(view, YaoCaiGouOrderInfoAdapter.class);
				}
			});
		}else{
			//处理成普通商品
			holder.rl_deliveryInfo.setVisibility(View.GONE);
			holder.ll_drugInfo.setVisibility(View.VISIBLE);
			try{
				// A failure while loading the image is logged and skipped, so the rest of the row
				// still gets its data.
				ImageLoaderHelper.displayImage(orderinfoItem.logo, holder.tv_orderdetail_drugimageurl, R.drawable.drugdefault);
			}catch (Exception e){
				e.printStackTrace();
			}
			holder.tv_orderdetail_drugname.setText(orderinfoItem.drugName);
			holder.tv_orderdetail_manufacturer.setText(orderinfoItem.drugFactoryName);
			holder.tv_orderdetail_price.setText(String.format("%s %s", DecimalUtil.getRmbSymbol(mContext), DecimalUtil.formatMoney(orderinfoItem.drugPrice)));
			// Renders a grey "×" followed by the purchase quantity, for example "× 3".
			holder.tv_number.setText(Html.fromHtml(StringUtils.builder("<font color='#999999'> \u00d7 </font>").append(orderinfoItem.drugAmount).toString()));
			holder.tv_orderdetail_amount.setVisibility(View.GONE);
			holder.tv_orderdetail_totalcost.setVisibility(View.GONE);

			// Hidden first because a recycled view may still show a package list from an earlier
			// row.
			holder.id_Package_list_layout.setVisibility(View.GONE);
			if(2 == orderinfoItem.sale_type && CollectionUtil.isCollectionNotEmpty(orderinfoItem.packageinfo)){
				holder.id_Package_list_layout.init((BaseActivity)mContext,orderinfoItem.packageinfo, false, 0);
				holder.id_Package_list_layout.setListViewClickable(false);//设置listView内容透传
				holder.id_Package_list_layout.setVisibility(View.VISIBLE);
			}

			if(CommonUtil.isStringEmpty(orderinfoItem.refundMsg)){
				holder.tv_refund_desc.setVisibility(View.GONE);
			}else{
				holder.tv_refund_desc.setVisibility(View.VISIBLE);
				holder.tv_refund_desc.setText(orderinfoItem.refundMsg);
			}
			//设置打折信息
			if(orderDetail != null){
				List<WholesaleCashBackInfo> cashBackInfoList = orderDetail.wholesaleCashBackInfo;
				List<WholesaleCashBackInfo.WholesaleCashBackInfoTag> tagList = null;
				try {
					tagList = getTaglist(cashBackInfoList, orderinfoItem.wholesaleId);
				}catch (Exception e){
					e.printStackTrace();
				}
				// Also covers a matched cash-back entry whose tag list is null, which getTaglist
				// passes through unchanged.
				if(tagList == null || tagList.size() <= 0) {
					holder.v_discountLayout.setVisibility(View.GONE);
				}else{
					holder.v_discountLayout.setVisibility(View.VISIBLE);
					holder.v_discountLayout.setDiscount(tagList);
				}
			}else{
				holder.v_discountLayout.setVisibility(View.GONE);
			}

			// INVISIBLE rather than GONE, so the row keeps its space whether or not a discounted
			// price is shown.
			holder.tv_zkPrice.setVisibility(View.INVISIBLE);
			if (priceOutModels != null) {
				int wholesaleId = orderinfoItem.wholesaleId;
				for (LoadConfirmWholesalesDisCountedPriceOutModel priceOutModel : priceOutModels) {
					// Shows the first model for this wholesaleId whose unit price is strictly
					// lower: a drug price of 10.00 with a zkUnitPrice of 8.50 shows the label, and
					// an equal 10.00 does not.
					if (priceOutModel.wholesaleId == wholesaleId && priceOutModel.zkUnitPrice < orderinfoItem.drugPrice) {
						holder.tv_zkPrice.setText(String.format("折后价 %s%s", DecimalUtil.getRmbSymbol(mContext), DecimalUtil.formatMoney(priceOutModel.zkUnitPrice)));
						holder.tv_zkPrice.setVisibility(View.VISIBLE);
						break;
					}
				}
			}

			// The button is made visible first, then the status switch may hide it again, and the
			// name is set in either case.
			if(bHasAfter){
				holder.btn_applyAfterSale.setVisibility(View.VISIBLE);
				//按钮
				switch (orderinfoItem.buttonStatus){
					case 1:{
						//设置按钮样式,可以点击的按钮
						holder.btn_applyAfterSale.setBackgroundResource(R.drawable.selector_solid_white_stroke_bg1_bg2);
						holder.btn_applyAfterSale.setTextColor(mContext.getResources().getColor(R.color.T3));
						break;
					}
					case 2:{
						//设置按钮样式，不可点击样式
						holder.btn_applyAfterSale.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg4_corner);
						holder.btn_applyAfterSale.setTextColor(mContext.getResources().getColor(R.color.orange2));
						break;
					}
					default:{
						holder.btn_applyAfterSale.setVisibility(View.GONE);
					}
				}
				holder.btn_applyAfterSale.setText(orderinfoItem.afterSaleButtonName);
				holder.btn_applyAfterSale.setOnClickListener(v ->{
					if(_onAfterSaleClickListener != null)
						_onAfterSaleClickListener.onAfterSaleClick(orderinfoItem);
				});
			}else{
				holder.btn_applyAfterSale.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Pass one rebuilds and starts the filter; the filter's publishResults calls back here
		// with bNeedResetList false, and that pass does the real refresh.
		if (bNeedResetList) {
			setDataList();
			getFilter().filter(filterWord);
		}
		else {
			// Re-arms the flag, so the next external call rebuilds the list again.
			bNeedResetList = true;
			super.notifyDataSetChanged();
		}
	}

	public void setOrderDetail(OrderDetail orderDetail) {
		// Only stores the order for the cash-back lookup in getView; it does not refresh the list
		// by itself.
		this.orderDetail = orderDetail;
	}
	/**
	 * Caches the row's child views, so findViewById runs only once for each inflated row.
	 */
	class ViewHolder {
		public ViewHolder(View view) {
			ll_drugInfo = (LinearLayout)view.findViewById(R.id.order_druglist_ll_drug_info);
			tv_orderdetail_drugimageurl = (ImageView) view.findViewById(R.id.tv_orderdetail_drugimageurl);
			tv_orderdetail_manufacturer = (TextView) view.findViewById(R.id.tv_orderdetail_manufacturer);
			tv_orderdetail_drugname = (TextView) view.findViewById(R.id.tv_orderdetail_drugname);
			tv_orderdetail_price = (TextView) view.findViewById(R.id.tv_orderdetail_price);
			tv_orderdetail_amount = (TextView) view.findViewById(R.id.tv_orderdetail_amount);
			tv_orderdetail_totalcost = (TextView) view.findViewById(R.id.tv_orderdetail_totalcost);
			tv_refund_desc = (TextView) view.findViewById(R.id.tv_refund_desc);
			llPrice = (LinearLayout) view.findViewById(R.id.ll_orderdetail_price);
			id_Package_list_layout = (PackageLinearLayout)view.findViewById(R.id.id_Package_list_layout);
			btn_applyAfterSale = view.findViewById(R.id.btn_apply_after_sale);
			v_discountLayout = view.findViewById(R.id.v_discountLayout);
			rl_deliveryInfo = (RelativeLayout)view.findViewById(R.id.order_druglist_rl_deliver);//运费样式
			tv_deliverFee = (TextView) view.findViewById(R.id.order_druglist_foot_tv_deliver);
			tv_deliverRefundState = (TextView) view.findViewById(R.id.order_druglist_foot_tv_state);
			btn_deliverOp = (Button) view.findViewById(R.id.order_druglist_foot_btn_op);
			tv_zkPrice = view.findViewById(R.id.order_drug_list_tv_zkUnitPrice);
			tv_number = view.findViewById(R.id.order_drug_list_tv_purchase_num);
			
			// Storing the holder on the view is what lets getView fetch it back from a recycled
			// convertView.
			view.setTag(this);
		}

		public TextView tv_number;

		public TextView tv_zkPrice;

		public LinearLayout ll_drugInfo;
		public ImageView tv_orderdetail_drugimageurl;
		public TextView tv_orderdetail_manufacturer;
		public TextView tv_orderdetail_drugname;
		public TextView tv_orderdetail_price;
		public TextView tv_orderdetail_amount;
		public TextView tv_orderdetail_totalcost;
		public LinearLayout llPrice;
		public TextView tv_refund_desc;
		public PackageLinearLayout id_Package_list_layout;
		public TextView btn_applyAfterSale;														//申请售后或相关状态按钮
		public DiscountLayout v_discountLayout;													//打折信息View
		public RelativeLayout rl_deliveryInfo;// 运费样式/
		public TextView tv_deliverFee;//运费
		public TextView tv_deliverRefundState;//运费退款状态
		public Button btn_deliverOp;//运费相关按钮
	}

	public void setDeliveryFeeInfo(OrderDetail.DeliverFeeInfo deliverFeeInfo) {
		mDeliverFeeInfo  = deliverFeeInfo;
		// Rebuilds the list, so the fee row is added, changed or removed to match the new info.
		notifyDataSetChanged();
	}

	public void setHasAfter(boolean hasAfter) {
		bHasAfter = hasAfter;
		// Rebuilds the list, because this flag controls both the after-sale buttons and whether a
		// fee row can appear.
		notifyDataSetChanged();
	}

	/**
	 * Android runs performFiltering on a worker thread and publishResults on the UI thread.
	 */
	private class DrugFilter extends Filter {
		@Override
		public FilterResults performFiltering(CharSequence constraint) {
			// Filters the rebuilt list rather than originList, so the fee row is matched by its
			// message like any drug name.
			List<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem> source = dataList;
			if (source == null) return null;

			FilterResults result = new FilterResults();
			result.count = source.size();
			result.values = source;

			String filter = constraint.toString();
			// A blank or whitespace-only word keeps every row; any other word is matched
			// untrimmed.
			if (!filter.trim().equals("")) {
				List<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem> list = new ArrayList<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem>();
				for (int i = 0; i < source.size(); ++i) {
					OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem item = source.get(i);
					// Case-sensitive substring match on the name: "amox" does not match
					// "Amoxicillin".
					boolean contains = null != item.drugName && item.drugName.contains(filter);
					// a package matches when any of its drugs matches by name or factory
					if(!contains && 2 == item.sale_type && !CollectionUtil.isCollectionEmpty(item.packageinfo)){
						for(OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem item1 : item.packageinfo){
							if((item1.drugName != null && item1.drugName.contains(filter)) || (item1.drugFactoryName != null && item1.drugFactoryName.contains(filter))){
								contains = true;
								break;
							}
						}
					}
					if(contains){
						list.add(item);
					}
				}
				result.count = list.size();
				result.values = list;
			}
			return result;
		}

		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {
			// A non-null result saves the word, swaps in the rows and clears the flag, so the
			// notifyDataSetChanged below only refreshes the views.
			if (results == null) filterDataList = null;
			else {
				filterWord = constraint.toString();
				filterDataList = (List<OrderDetail.ProviderItem.DeliveryItem.DeliveryDrugItem>) results.values;
				bNeedResetList = false;
			}
			notifyDataSetChanged();
		}
	}
}
