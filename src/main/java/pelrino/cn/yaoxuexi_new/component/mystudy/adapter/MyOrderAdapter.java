/*
 * Renders the user's course orders, one row per OrderResult, and lets each row pay, cancel or
 * delete its order. getView inflates a row or reuses a recycled one. drawView then picks the
 * visible action panel from the order status and scales sizes to the screen width, setListener
 * wires the buttons, and fillData writes the texts and images. The cancel and delete dialogs'
 * confirm callbacks change the data list in place and post MSG_data_change to UIHandler, which
 * calls notifyDataSetChanged so the list redraws. The list is the same object the caller passed to
 * the constructor, so the caller sees these edits.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.GetUserCourseOrdersNetModel;
import pelrino.cn.yaoxuexi_new.component.mystudy.model.GetUserCourseOrdersNetModel.OrderResult;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.OrderCancelDialog;
import pelrino.cn.yaoxuexi_new.component.mystudy.widget.OrderDeleteDialog;
import pelrino.cn.yaoxuexi_new.component.videoplayer.payment.YXXPaymentManager;

public class MyOrderAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read colors and strings, host the dialogs, start payment and hide the
	 * loading view.
	 */
	public BaseActivity activity;
	/**
	 * Replaced by the constructor argument; getCount treats a null list as empty, so getView is
	 * never reached for it.
	 */
	public List<OrderResult> data = new ArrayList<GetUserCourseOrdersNetModel.OrderResult>();
	/**
	 * Codes that UIHandler switches on; the cancel and delete callbacks send MSG_data_change.
	 */
	public final static int MSG_hideLoadingView = 1; 
	public final static int MSG_data_change = 2;
	
	/**
	 * Caches a row's child views; initView stores it as the row's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		public ImageView tv_img;
		public ImageView ivPCCourseTag;
		public LinearLayout llCourseInfo;
		public FrameLayout fl_img;
		public TextView tvPCOrderId;
		public LinearLayout llOrderContent;
		public TextView tv_lesson_name;
		public TextView tv_teacher;
		public TextView tvPCCoupon;
		public TextView tv_money;
		public LinearLayout llPay;
		public Button btnCancel;
		public Button btnPay;
		public LinearLayout llDone;
		public TextView tvPayTime;
		public TextView tvDone;
		
		public LinearLayout llOrderCancel;//订单取消部分
		public ImageView btnOrderDelete;
		public TextView tvOrderDelete;
	}
	

	public MyOrderAdapter(BaseActivity activity, List<OrderResult> data) {
		super();
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {
		View view = null;
		// Only a fresh row is inflated and given a holder; a recycled row already carries its
		// holder as its tag.
		if (v == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.personcenter_myorder_cell, null);
			initView(view);
		}else {
			view = v;
		}
		// All three passes run on every call, because a recycled row still shows the panels and
		// listeners of whatever order it last held. fillData must come after drawView, since
		// drawView hides the coupon text and only fillData shows it again.
		drawView(data.get(pos),(ViewHolder) view.getTag());
		setListener(data.get(pos),(ViewHolder) view.getTag());
		fillData(data.get(pos),(ViewHolder) view.getTag());
		return view;
	}
	
	/**
	 * 动态设置控件尺寸，适配不同分辨率 
	 * @param data
	 * @param holder
	 */
	private void drawView(OrderResult data , ViewHolder holder){

		// The constant is the receiver of equals, so a null status is safe and falls to the last
		// branch. An order waiting for payment shows the pay/cancel panel with an orange price. A
		// paid order shows the pay-time/done panel. Every other status, including a cancelled one,
		// shows the delete panel.
		if (GetUserCourseOrdersNetModel.ORDERSTATE_TOBEPAY.equals(data.status)) {
			//待付款
			holder.llOrderCancel.setVisibility(View.GONE);
			holder.llPay.setVisibility(View.VISIBLE);
			holder.llDone.setVisibility(View.GONE);
			holder.tv_money.setTextColor(activity.getResources().getColor(R.color.text_orange)); 
		}else if (GetUserCourseOrdersNetModel.ORDERSTATE_PAYED.equals(data.status)) {
			//交易成功
			holder.llOrderCancel.setVisibility(View.GONE);
			holder.llPay.setVisibility(View.GONE);
			holder.llDone.setVisibility(View.VISIBLE);
			holder.tv_money.setTextColor(activity.getResources().getColor(R.color.normal_black));
		}else {
			holder.llOrderCancel.setVisibility(View.VISIBLE);
			holder.llPay.setVisibility(View.GONE);
			holder.llDone.setVisibility(View.GONE);
			holder.tv_money.setTextColor(activity.getResources().getColor(R.color.normal_black));
		}
		// Reset for every bind; fillData shows it again only when the order has a coupon.
		holder.tvPCCoupon.setVisibility(View.GONE);
		
		// Every size below is a value from a 640-wide design scaled as value*width/640.
		// Multiplying first keeps precision before integer division truncates, so on a 1080 px
		// screen 30*1080/640 = 50.625 becomes 50.
		int widthOfSC = AppConfig.getScreenWidth(); 
		
		// These casts require each view's parent in the cell layout to be a LinearLayout.
		LayoutParams lParams = (LayoutParams) holder.llOrderContent.getLayoutParams();
		lParams.setMargins(30*widthOfSC/640, 20*widthOfSC/640, 30*widthOfSC/640, 20*widthOfSC/640);
		holder.llOrderContent.setLayoutParams(lParams);
		
		LayoutParams itemParams = (LayoutParams) holder.llCourseInfo.getLayoutParams();
		// For example, the row height on a 1080 px screen is 150*1080/640 = 253 px.
		itemParams.height = 150*widthOfSC/640;
		holder.llCourseInfo.setLayoutParams(itemParams);
		
		LayoutParams btnParams = (LayoutParams) holder.btnCancel.getLayoutParams();
		btnParams.width = 134*widthOfSC/640;
		btnParams.height = 52*widthOfSC/640;
		holder.btnCancel.setLayoutParams(btnParams);
		
		btnParams = (LayoutParams) holder.btnPay.getLayoutParams();
		btnParams.width = 134*widthOfSC/640;
		btnParams.height = 52*widthOfSC/640;
		btnParams.setMargins(40*widthOfSC/640, 15*widthOfSC/640, 30*widthOfSC/640, 15*widthOfSC/640);
		holder.btnPay.setLayoutParams(btnParams);
		
		btnParams = (LayoutParams) holder.tvPayTime.getLayoutParams();
		btnParams.setMargins(30*widthOfSC/640, 20*widthOfSC/640, 0, 30*widthOfSC/640);
		holder.tvPayTime.setLayoutParams(btnParams);
		
		btnParams = (LayoutParams) holder.tvDone.getLayoutParams();
		btnParams.setMargins(0, 20*widthOfSC/640,30*widthOfSC/640, 30*widthOfSC/640);
		holder.tvDone.setLayoutParams(btnParams);
		
		btnParams = (LayoutParams) holder.btnOrderDelete.getLayoutParams();
		btnParams.width = 30*widthOfSC/640;
		btnParams.height = 30*widthOfSC/640;
		btnParams.setMargins(30*widthOfSC/640, 20*widthOfSC/640, 0, 20*widthOfSC/640);
		holder.btnOrderDelete.setLayoutParams(btnParams);
		
		btnParams = (LayoutParams) holder.tvOrderDelete.getLayoutParams();
		btnParams.setMargins(0,0, 30*widthOfSC/640, 0);
		holder.tvOrderDelete.setLayoutParams(btnParams);
				
	}
	
	
	private void fillData(OrderResult data , ViewHolder holder){
		// Falls back to an empty string when there is no order number, so the row never shows
		// stale text.
		holder.tvPCOrderId.setText(StringUtils.builder("").append(CommonUtil.getTextOrDefault(data.orderSn, "")).toString());
		ImageLoaderHelper.displayImage(data.courseImgurl, holder.tv_img, R.drawable.list_img3x);
		// A transparent placeholder leaves the tag area blank until the image loads or when there
		// is no tag.
		ImageLoaderHelper.displayImage(data.courseTypeUrl, holder.ivPCCourseTag, R.color.transparent);
		holder.tv_lesson_name.setText(CommonUtil.getTextOrDefault(data.courseTitle, ""));
		holder.tv_teacher.setText(StringUtils.builder("").append(CommonUtil.getTextOrDefault(data.teacherName, "")).toString());
		holder.tv_money.setText(activity.getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(data.price));
		// time is treated as seconds and scaled to milliseconds as a long (1000L), so the product
		// cannot overflow int; for example 1500000000 becomes 1500000000000.
		holder.tvPayTime.setText(StringUtils.builder("").append(DateUtil.TimeFormat(data.time * 1000L, "")).toString());
		if (isNoCoupon(data.couponAmount)) {
			holder.tvPCCoupon.setVisibility(View.GONE);
		}else {
			StringUtils.setAmountText(StringUtils.builder(""), data.couponAmount, holder.tvPCCoupon);
			holder.tvPCCoupon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 是否没有优惠券 
	 * @param couponAmount
	 * @return
	 */
	private boolean isNoCoupon(String couponAmount){
		// Only null or empty counts as no coupon; any other text, even "0", is shown as a coupon
		// amount.
		boolean result = false;
		if(couponAmount == null || couponAmount.isEmpty() || "".equals(couponAmount)){
			result = true;
		}
		return result;
	}

	private void initView(View v) {
		ViewHolder holder = new ViewHolder();
		holder.tvPCOrderId = (TextView) v.findViewById(R.id.tvPCOrderId);
		holder.llOrderContent = (LinearLayout) v.findViewById(R.id.llPCOrderContent);
		holder.fl_img = (FrameLayout) v.findViewById(R.id.flPCcourseImg);
		holder.tv_img = (ImageView) v.findViewById(R.id.ivPCcourseImg);
		holder.ivPCCourseTag = (ImageView) v.findViewById(R.id.ivPCCourseTag);
		holder.llCourseInfo = (LinearLayout) v.findViewById(R.id.llPCCourseInfo);  
		holder.tv_lesson_name = (TextView) v.findViewById(R.id.personcenter_myorder_tv_lesson_name);
		holder.tv_teacher = (TextView) v.findViewById(R.id.personcenter_myorder_tv_teacher);
		holder.tvPCCoupon = (TextView) v.findViewById(R.id.tvPCCoupon);
		holder.tv_money = (TextView) v.findViewById(R.id.personcenter_myorder_tv_money);
		holder.llPay = (LinearLayout) v.findViewById(R.id.llPCPay);
		holder.btnCancel = (Button) v.findViewById(R.id.btnPCCancel);
		holder.btnPay = (Button) v.findViewById(R.id.btnPCPay);
		holder.llDone = (LinearLayout) v.findViewById(R.id.llPCDone);
		holder.tvPayTime = (TextView) v.findViewById(R.id.tvPCPayTime);
		holder.tvDone = (TextView) v.findViewById(R.id.tvPCDone); 
		holder.llOrderCancel = (LinearLayout) v.findViewById(R.id.llPCOrderCancel);
		holder.btnOrderDelete = (ImageView) v.findViewById(R.id.btnPCOrderDelete);
		holder.tvOrderDelete = (TextView) v.findViewById(R.id.tvPCOrderDelete);
		v.setTag(holder);
	}
	
	/**
	 * Listeners are reset on every bind so each button acts on the order currently bound to the
	 * row, not the one a recycled row held before.
	 */
	private void setListener(OrderResult data , ViewHolder holder){
		setPayListener(data, holder);
		setCancelListener(data.orderId, holder);
		setDeleteListener(data.orderId,holder);
	}
	
	/**
	 * 设置删除订单点击事件 
	 * @param orderId
	 * @param holder
	 */
	private void setDeleteListener(final String orderId, ViewHolder holder){
		holder.btnOrderDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, MyOrderAdapter.class);
				new OrderDeleteDialog(activity,orderId,new OrderDeleteDialog.CallBackListener() {
					
					@Override
					public void onCommit() {
						// data here is the adapter's list field. The iterator's remove avoids a
						// ConcurrentModificationException, and only the first order with a
						// matching id is removed before the loop stops.
						Iterator<OrderResult> ori = data.iterator();
						while (ori.hasNext()) {
							if (ori.next().orderId.equals(orderId)) {
								ori.remove();
								// The refresh is posted to UIHandler, so notifyDataSetChanged runs
								// as a later message rather than inside the dialog callback.
								sendMsg(MSG_data_change);
								break;
							}
						}
					}
				}).show();
				g.a.b(v, MyOrderAdapter.class);
			}
		});
		
	}
	
	/**
	 * 设置取消订单点击事件 
	 * @param orderId
	 * @param holder
	 */
	private void setCancelListener(final String orderId, ViewHolder holder){
		holder.btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, MyOrderAdapter.class);
				new OrderCancelDialog(activity, orderId, new OrderCancelDialog.CallBackListener() {
					
					@Override
					public void onCommit() {
						// Cancelling keeps the order in the list and only changes its status, so
						// on redraw drawView falls to its last branch and shows the delete panel.
						for (OrderResult orderResult : data) {
							if (orderResult.orderId.equals(orderId)) {
								orderResult.status = GetUserCourseOrdersNetModel.ORDERSTATE_CANCEL;
								sendMsg(MSG_data_change);
								break;
							}
						}
					}
				}).show();
				g.a.b(v, MyOrderAdapter.class);
			}
		});
	}
	
	/**
	 * This parameter shadows the list field; the listener captures this single order and passes
	 * its id and price to the payment manager.
	 */
	private void setPayListener(final OrderResult data , ViewHolder holder){
		holder.btnPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, MyOrderAdapter.class);
				YXXPaymentManager.startPay(activity,data.orderId,data.price);
				g.a.b(v, MyOrderAdapter.class);
			}
		});
	}
	
	private void sendMsg(final int what){
		Message msg = new Message();
		msg.what = what;
		UIHandler.sendMessage(msg);
	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the adapter, and the list refresh runs on that thread.
	 */
	public final Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_hideLoadingView:
				activity.hideLoadingView();
				break;
			case MSG_data_change:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

}
