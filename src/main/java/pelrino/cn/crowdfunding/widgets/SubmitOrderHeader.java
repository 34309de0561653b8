/*
 * Quantity and price header for submitting an order. setData loads the model, limits the
 * NumberSelector to minamount through leaveamount in steps of increase, and shows the unit price
 * with a starting total. It then switches between an editable quantity for ordertype 0 and a fixed
 * buynum for ordertype 1. setViews wires the selector so each new count recomputes the total and
 * informs the listener, with toasts at the limits and a step correction when the field loses
 * focus.
 */
package pelrino.cn.crowdfunding.widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.BaseLinearLayout;
import pelrino.cn.config.AppConfig;
import pelrino.cn.crowdfunding.model.FundingDetailNetModel;
import pelrino.cn.crowdfunding.utils.SubmitOrderHelper;
import pelrino.cn.libs.NumberSelector;

public class SubmitOrderHeader extends BaseLinearLayout {

	private final int HIDING_KEYBOARD = 0;

	private TextView unCompletedText;
	private NumberSelector numberSelector;
	private TextView unitPriceSymbol;
	private TextView unitPrice;
	private TextView amountText;
	private TextView amountSymbol;
	private TextView totalPriceText;
	private onPriceResultListener listener;
	/**
	 * Starts as an empty model, so the selector callbacks have an object to read before setData
	 * replaces it.
	 */
	private FundingDetailNetModel fundingModel = new FundingDetailNetModel();

	public SubmitOrderHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.submit_order_header);
		unCompletedText = (TextView) findViewById(R.id.submit_order_header_uncompleted_text);
		numberSelector = (NumberSelector) findViewById(R.id.submit_order_header_number_selector);
		unitPriceSymbol = (TextView) findViewById(R.id.submit_order_header_unit_price_symbol);
		unitPrice = (TextView) findViewById(R.id.submit_order_header_unit_price_text);
		amountText = (TextView) findViewById(R.id.submit_order_header_amount_text);
		amountSymbol = (TextView) findViewById(R.id.submit_order_header_amount_symbol);
		totalPriceText = (TextView) findViewById(R.id.submit_order_header_total_price_text);
	}

	@Override
	public void setViews() {
		this.numberSelector.setBackground(1);
		this.numberSelector.setKeyboardChange(true);
		this.numberSelector
				.setOnNumberChangeListener(new NumberSelector.OnNumberChangeListener() {

					@Override
					public void onResult(int result) {
						// Example: price 12.5 and result 4 give 50.0, shown after the RMB symbol.
						double totalPrice = fundingModel.price * result;
						totalPriceText.setText(mContext
								.getString(R.string.symbol_of_RMB)
								+ AppConfig.decimalFormat.format(totalPrice));
						if (listener != null) {
							// Exceptions thrown by the listener are caught and logged, so the total text
							// above is still updated.
							try {
								listener.onResult(result, totalPrice);
								int surplus = fundingModel.leaveamount - result;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onMaxNumCheck(boolean isMax) {
						// The toasts cast mContext to BaseActivity, so the header must sit in a
						// BaseActivity or these callbacks throw ClassCastException.
						if (isMax) {
							((BaseActivity) mContext).showToast("您最多可以购买"
									+ fundingModel.leaveamount + "盒");
						}
					}

					@Override
					public void onMinNumCheck(boolean isMin) {
						if (isMin) {
							((BaseActivity) mContext).showToast("亲，"
									+ fundingModel.minamount + "盒起定哦");
						}
					}

					@Override
					public void onFocusChange(boolean onFocus, int currentNum,
							int flag) {
						if (!onFocus) {// 失焦
							// On losing focus, a typed count above leaveamount is clamped to it.
							// Any other count goes through SubmitOrderHelper.getFundingNumber with
							// increase before it is written back. For example, with leaveamount
							// 30, typing 45 sets 30 and shows the maximum toast.
							if (currentNum > fundingModel.leaveamount) { // 输入数量超过最大库存值
								numberSelector
										.setNumber(fundingModel.leaveamount);
								((BaseActivity) mContext)
										.showToast("您最多可以购买"
												+ fundingModel.leaveamount
												+ "盒");
							} else {
								int result = SubmitOrderHelper
										.getFundingNumber(currentNum,
												fundingModel.increase);
								numberSelector.setNumber(result);
							}
						}
						if (listener != null) {
							listener.onFocusChange(onFocus);
						}
					}
				});
	}

	/**
	 * 
	 * @param data 订单数据, 其中 ordertype 为订单种类 0: 淘宝团 1:预售
	 */
	public void setData(FundingDetailNetModel data) {
		fundingModel = data;
		unitPriceSymbol.setText(Html.fromHtml("预售单价 <font color='#7c7c7d'>(元/"
				+ data.unit + ")</font>"));
		unitPrice.setText(mContext.getString(R.string.symbol_of_RMB)
				+ AppConfig.decimalFormat.format(data.price));
		numberSelector.setMinNumber(data.minamount);
		numberSelector.setMaxNumber(data.leaveamount);
		numberSelector.setIncrease(data.increase);
		// The starting total uses minamount, which is the selector's lower bound; for example,
		// price 8 with minamount 10 shows 80.
		double totalPrice = data.price * data.minamount;
		totalPriceText.setText(mContext.getString(R.string.symbol_of_RMB)
				+ AppConfig.decimalFormat.format(totalPrice));
		setOrderType(data.ordertype);
	}

	private void setOrderType(int type) {
		switch (type) {
		case 0: // 淘宝团
			numberSelector.setVisibility(View.VISIBLE);
			amountText.setVisibility(View.GONE);
			unCompletedText.setVisibility(View.GONE);
			int surplus = fundingModel.leaveamount - fundingModel.minamount; // 剩余数量
			// leaveamount and unit are joined directly; for example, 30 and 盒 give 30盒, shown in
			// grey on a second line.
			amountSymbol
					.setText(Html
							.fromHtml("购买数量<br/><font color='#7c7c7d'>您最多可购买"
									+ fundingModel.leaveamount
									+ fundingModel.unit + "</font>"));
			break;
		// Presale orders have a fixed quantity, so buynum is shown as text and the uncompleted
		// notice is shown.
		case 1: // 预售订单
			numberSelector.setVisibility(View.GONE);
			amountText.setVisibility(View.VISIBLE);
			amountText.setText(String.valueOf(fundingModel.buynum));
			unCompletedText.setVisibility(View.VISIBLE);
			amountSymbol.setText("购买数量");
			break;

		default:
			break;
		}
	}

	@Override
	public void fixUI() {
		try {
			if (YaoShiBangApplication.getInstance() == null) return;
			// Sizes scale from a 640-wide design using integer division. On a 1080-pixel screen,
			// 50/640 gives 84 pixels of padding and 200/640 gives a selector 337 pixels wide.
			int screenWidth = AppConfig.getScreenWidth();

			unitPrice.setPadding(0, 0, screenWidth * 50 / 640, 0);

			amountText.setPadding(0, 0, screenWidth * 50 / 640, 0);

			totalPriceText.setPadding(0, 0, screenWidth * 50 / 640, 0);

			// A failed cast or lookup here is caught below, leaving the selector at its layout
			// size.
			LayoutParams params = (LayoutParams) numberSelector.getLayoutParams();
			params.width = screenWidth * 200 / 640;
			params.setMargins(0, 0, screenWidth * 50 / 640, 0);
			numberSelector.setLayoutParams(params);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	public interface onPriceResultListener {
		/**
		 * @param hasFocus 数量输入框是否获得焦点
		 */
		void onFocusChange(boolean hasFocus);

		/**
		 * @param number 数量
		 * @param totalPrice 总价格
		 */
		void onResult(int number, double totalPrice);
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one, and null stops
	 * notifications.
	 */
	public void setOnPriceResultListener(onPriceResultListener listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the header hides the keyboard tied to the selector's edit text, and
		// returning true consumes the rest of the gesture.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				numberSelector.editText.getWindowToken(), 0);
		return true;
	}

}
