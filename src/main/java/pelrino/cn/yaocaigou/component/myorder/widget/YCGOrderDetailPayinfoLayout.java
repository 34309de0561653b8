/*
 * Builds the payment summary from an OrderDetail.PayInfo. Head items come first, then foot items,
 * each as a YCGOrderDetailPayinfoItem row. When showMyBankEntrance is set, a tappable text row for
 * the bank's electronic receipt follows. Last, the divider is hidden on a pay row only when it is
 * the last child. Clicks on the receipt row go to an OnPayItemClickListener, which is looked up at
 * click time, so it may be set before or after setPayinfo.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.ScreenUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.model.OrderDetail;

/**
 * 功能描述：orderdetail下PayInfo容器
 */
public class YCGOrderDetailPayinfoLayout extends LinearLayout {

	public LinearLayout ll_ycg_orderdetail_payinfo;
	public OnPayItemClickListener _payItemClickListener;

	public YCGOrderDetailPayinfoLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public YCGOrderDetailPayinfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public YCGOrderDetailPayinfoLayout(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {

		ll_ycg_orderdetail_payinfo = (LinearLayout) StringUtils.findChildView(
				this,
				R.layout.yaocaigou_myorder_payinfo_layout,
				this,
				R.id.ll_ycg_orderdetail_payinfo);
	}

	private void setViewsWithPayinfo(OrderDetail.PayInfo payinfo) {

		// Clearing first means repeated setPayinfo calls replace the rows instead of adding to
		// them.
		ll_ycg_orderdetail_payinfo.removeAllViews();

		//head
		for (OrderDetail.PayInfo.PayInfoItem info : payinfo.head) {
			YCGOrderDetailPayinfoItem item = new YCGOrderDetailPayinfoItem(getContext());
			item.setPayinfoItemData(info.key, info.value, info.color);
			ll_ycg_orderdetail_payinfo.addView(item);
		}

		//foot
		for (OrderDetail.PayInfo.PayInfoItem info : payinfo.foot) {
			YCGOrderDetailPayinfoItem item = new YCGOrderDetailPayinfoItem(getContext());
			item.setPayinfoItemData(info.key, info.value, info.color);
			ll_ycg_orderdetail_payinfo.addView(item);
		}

		//网商银行条目
		if(payinfo.showMyBankEntrance){
			final TextView tv_payInfo_myBank = new TextView(getContext());
			// LayoutParams here is LinearLayout.LayoutParams, because this class extends
			// LinearLayout.
			ll_ycg_orderdetail_payinfo.addView(tv_payInfo_myBank);

			tv_payInfo_myBank.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// The dp value is converted to pixels once and used for all four paddings.
			int _10dp = ScreenUtil.dp2px(getContext(), 10);
			tv_payInfo_myBank.setGravity(Gravity.CENTER_VERTICAL);
			tv_payInfo_myBank.setPadding(_10dp, _10dp, _10dp, _10dp);
			tv_payInfo_myBank.setTextSize(14);
			tv_payInfo_myBank.setTextColor(getContext().getResources().getColor(R.color._333333));
			tv_payInfo_myBank.setText("网商银行电子回单凭证");
			tv_payInfo_myBank.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
			tv_payInfo_myBank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read when the click happens, so a listener set after this
					// row was built still receives it.
					if (null != _payItemClickListener) {
						_payItemClickListener.onMyBankElectronicReceiptEntranceClick();
					}
				}
			});
		}

		// 隐藏最后一条的分割线
		int itemCount = ll_ycg_orderdetail_payinfo.getChildCount();
		// itemCount includes the bank row. With three pay rows and no bank row, rows 0 and 1 keep
		// their divider and row 2 hides it. With the bank row added, itemCount is 4, so all three
		// pay rows keep their divider, and the plain TextView is skipped by the instanceof check.
		for (int index = 0; index < itemCount; index++) {
			View view = ll_ycg_orderdetail_payinfo.getChildAt(index);
			if(view instanceof YCGOrderDetailPayinfoItem){
				((YCGOrderDetailPayinfoItem)view).setGapLineVisible(index < itemCount-1);
			}
		}
	}

	public void setPayinfo(OrderDetail.PayInfo orderPayInfo) {
		setViewsWithPayinfo(orderPayInfo);
	}

	public void setOnPayItemClickListener(OnPayItemClickListener listener){
		_payItemClickListener = listener;
	}

	/**
	 * Callback for taps on the bank electronic receipt row, which exists only when
	 * showMyBankEntrance is true.
	 */
	public interface OnPayItemClickListener{
		void onMyBankElectronicReceiptEntranceClick();
	}

}
