/*
 * Shows a bottom-anchored purchase sheet where the user picks a quantity for one wholesale item.
 * setJoinCarMap stores the item data and calls fillData, which fills the views, wires the quantity
 * selector's callbacks and calls show; a request then fetches the provider's delivery floor and
 * cart total. Each quantity result from the selector runs checkDisplayPrice, which looks up the
 * tier unit price, updates the unit, struck-through and total prices, records currentNum and
 * recomputes the amount still needed to reach the delivery floor. Confirming hands wholesaleId and
 * the selected number to the registered listener, dismisses the window and records a
 * cart-modification analytics event. The context must be a BaseActivity, because showing, dimming
 * and toasts all cast it.
 */
package pelrino.cn.yaocaigou.widgets.checknumpopupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;
import cn.pelrino.ysbanalytics.base.BaseYsbEvent;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.core.BaseObject;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.NumberSelector;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.model.PromotionalLabelsModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconAndTitleLayout;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.model.GetUserProviderDeliveryInfoModel;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.model.JoinCarMap;

/**
 * 选好货品后的对话框
 */
public class BuyPopupWindow extends BaseObject {

	/**
	 * Host context; it is cast to BaseActivity or Activity wherever the window, decor view or
	 * toasts are needed, so any other Context type throws ClassCastException.
	 */
	public Context mContext;
	/**
	 * Created once in the constructor and reused for every show and dismiss.
	 */
	public PopupWindow mPopupWindow;

	public RelativeLayout rl_top_hint;
	public TextView tv_hintText;
	public TextView tv_name;
	public ImageView iv_close;
	public TextView tv_inventory;	//库存
	public TextView tv_validDate;	//有效期
	public NumberSelector ns_number;
	public Button btn_ok;			//确定
	public TextView tv_calculate;	//几件装
	public TextView tv_total_money; //总金额
	public View label_line; //活动标签的分割线
	public LinearLayout ll_label; //活动标签父布局
	public TextView displayPriceTV; //单价
	public TextView originalPriceTV; //原单价
	public TextView tv_glogo_tax; //出境关税
	public TextView tv_delivery_floor_price;//还差一元起送
	public TextView tv_limitOrderNum; //起购量 限购量说明

	/**
	 * Item data from setJoinCarMap; confirm, setDeliveryFloor and changeSubBackground read its
	 * fields directly, so it must be set before the window is used.
	 */
	public JoinCarMap joinCarMap;
	public String wholesaleId = "";
	/**
	 * Quantity most recently priced by checkDisplayPrice, which assigns it only after all price
	 * views are updated; confirm measures the change against it.
	 */
	public int currentNum = 0;	//当前选取的数量

	/**
	 * Tier price for currentNum; it keeps its previous value when the item has no step lists.
	 */
	public double unitPrice = 0; //单价，是一个变化值

	public OnMakeSureClickListener mListener; //确定点击时的事件

	//商户配送信息
	public double deliveryFloor; //起送配置信息
	/**
	 * Both this and deliveryFloor stay 0 until the delivery-info request succeeds, so earlier
	 * shortfall calculations use a floor and cart total of 0.
	 */
	public double providerCartTotalPrice; //商家购物车总金额

	/**
	 * The window and views are built at once, so setJoinCarMap can fill them afterwards.
	 */
	public BuyPopupWindow(Context context){
		mContext = context;
		initPopupWindow();
	}
	/**
	 * 显示PopupWindow
	 */
	public void show() {
		// Anchored to the activity's decor view at the bottom edge with no offset.
		mPopupWindow.showAtLocation(((BaseActivity) mContext).getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		ns_number.clearFocus();
		btn_ok.requestFocus();
		// The dismiss listener checks the same flag to restore alpha 1, so both sides stay paired.
		if (isNeedSetBackgroundAlpha) {
			setBackgroundAlpha(0.4f);
		}
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopupWindow() {
		mPopupWindow = new PopupWindow();
		// Inflated with a null root; the window size comes from setWindowLayoutMode below.
		View popupView = View.inflate(mContext, R.layout.popupwindow_buy, null);
		initView(popupView);
		initListener();
		// Style 1 is the one changeSubBackground uses while the number is at or below the minimum.
		ns_number.setBackgroundStyle1(1);
		// 设置视图
		mPopupWindow.setContentView(popupView);
		// 设置弹出窗体的宽和高
		mPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体动画效果
		mPopupWindow.setAnimationStyle(R.style.popupwindow_animation_style);
		
		// Outside-touchable and focusable together, with a non-null background drawable, let an
		// outside tap or the back key close the window.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);

		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// setSoftInputMode keeps a single mode value, so this adjust-resize value replaces the one
		// set just before.
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Runs on every dismissal (close icon, confirm, outside tap); it restores full window
		// alpha, clears the dim flag and then forwards to the external listener.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isNeedSetBackgroundAlpha) {
					setBackgroundAlpha(1f);
					((BaseActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
				if (onDismissListener != null) {
					onDismissListener.onDismiss();
				}
			}
		});
	}

	//初始化控件
	private void initView(View view) {
		rl_top_hint = (RelativeLayout) view.findViewById(R.id.rl_top_hint);
		tv_hintText = (TextView) view.findViewById(R.id.tv_hintText);

		tv_name = (TextView) view.findViewById(R.id.popupwindow_buy_tv_name);
		iv_close = (ImageView) view.findViewById(R.id.popupwindow_buy_iv_close);
		tv_inventory = (TextView) view.findViewById(R.id.popupwindow_buy_tv_inventory);
		tv_validDate = (TextView) view.findViewById(R.id.popupwindow_buy_tv_valid_date);
		ns_number = (NumberSelector) view.findViewById(R.id.popupwindow_buy_ns_number);
		btn_ok = (Button) view.findViewById(R.id.popupwindow_buy_btn_ok);
		tv_calculate = (TextView) view.findViewById(R.id.popuwindow_buy_tv_calculate);
		tv_total_money = (TextView) view.findViewById(R.id.popuwindow_buy_tv_total_money);
		label_line = view.findViewById(R.id.label_line);
		ll_label = (LinearLayout) view.findViewById(R.id.ll_label);
		displayPriceTV = (TextView) view.findViewById(R.id.popup_window_display_price_tv);
		originalPriceTV = (TextView) view.findViewById(R.id.popup_window_original_price);
		tv_glogo_tax  = (TextView) view.findViewById(R.id.tv_glogo_tax);
		tv_delivery_floor_price = (TextView) view.findViewById(R.id.tv_delivery_floor_price);
		tv_limitOrderNum = (TextView) view.findViewById(R.id.tv_limitOrderNum);
		
		// Hidden until setDeliveryFloor decides visibility from the computed shortfall.
		tv_delivery_floor_price.setVisibility(View.GONE);
		
		//默认隐藏，填充数据时根据近效期状态再显示
		rl_top_hint.setVisibility(View.GONE);

		// Rounded 30dp pill background for the near-expiry hint text.
		ShapeDrawable tipsDrawable = new ShapeDrawable.ShapeDrawableBuilder()
				.setStrokeWidth(0)
				.setCornerRadius(DensityUtil.dip2px(mContext, 30))
				.setColor(Color.parseColor("#FFF3E0"))
				.build();

		tv_hintText.setBackgroundDrawable(tipsDrawable);

	}

	//初始化事件
	private void initListener() {
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, BuyPopupWindow.class);
				dismiss();
				g.a.b(view, BuyPopupWindow.class);
			}
		});

		// The listener runs before dismiss, so it receives the selector's number while the window
		// is still open; onDismiss callbacks fire inside dismiss, before the analytics event.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, BuyPopupWindow.class);
				if(mListener != null){
					mListener.onMakeSureClick(wholesaleId, ns_number.getNumber());
				}
				dismiss();
				String manJiangTitle = "";
				// Later matching tags overwrite earlier ones, so the title of the last matching
				// tag is reported.
				if(CollectionUtil.isCollectionNotEmpty(joinCarMap.discountTags))
				{
					for (PromotionalLabelsModel labelModel : joinCarMap.discountTags)
					{
						if (labelModel.word.equals("")) {
							manJiangTitle = labelModel.tagTitle;
						}
					}
				}
				// Signed change since the last priced quantity; for example currentNum 10 and a
				// selector at 30 give 20, and updateAmount reports the magnitude via Math.abs.
				int modifyNum = ns_number.getNumber() - currentNum;
				String modifyType = "";
				if (modifyNum < 0)
				{
					modifyType = "";
				}
				else if (modifyNum == 0)
				{
					modifyType = "";
				}
				else
				{
					modifyType = "";
				}
                BaseYsbEvent adAnalyticsEvent = new SensorEvent.Builder()
                        .addProperties("modifyType", modifyType)
                        .addProperties("operationType", "")
                        .addProperties("wholesaleId", wholesaleId)
                        .addProperties("wholesaleDrugName", joinCarMap.drugName)
                        .addProperties("updateAmount", Math.abs(modifyNum))
                        .addProperties("drugAmount", ns_number.getNumber())
                        .addProperties("unitPrice", unitPrice)
                        .addProperties("manJiang", manJiangTitle)
                        .setCategory("modifyShoppingCart")
                        .setAction("").build();
                YsbTrackerManager.mInstance.trackEvent(adAnalyticsEvent);
				g.a.b(view, BuyPopupWindow.class);
			}
		});
	}

	//根据选取数量计算单价和总价，并刷新起送显示
	private void checkDisplayPrice(JoinCarMap joinCarMap, int currentNum) {
		double price = 0;
		double displayPrice = 0;
		try
		{
			if (!CollectionUtil.isListEmpty(joinCarMap.stepCnt) && !CollectionUtil.isListEmpty(joinCarMap.stepPrice))
			{
				price = joinCarMap.stepPrice.get(0);
				displayPrice = CartHelper.checkDisplayPrice(joinCarMap.stepCnt, joinCarMap.stepPrice, currentNum);
				unitPrice = displayPrice;
				if (unitPrice == price) {
					displayPriceTV.setTextColor(mContext.getResources().getColor(R.color.text_t2));
					originalPriceTV.setVisibility(View.GONE);
				} else {
					displayPriceTV.setTextColor(mContext.getResources().getColor(R.color._fd5c02));
					originalPriceTV.setVisibility(View.VISIBLE);
				}
			}

			displayPriceTV.setText(mContext.getString(R.string.shopping_cart_item_price, DecimalUtil.formatMoney(unitPrice)));
			// OR-ing adds strike-through while keeping the other paint flags, and repeating it
			// changes nothing.
			originalPriceTV.getPaint().setFlags(originalPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG ); 
			originalPriceTV.setText(mContext.getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(price));
			// Total is unit price times quantity; for example 8 × 30 formats 240.
			tv_total_money.setText(mContext.getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(unitPrice * currentNum));
			// Reached only if every view update above succeeded; an exception leaves currentNum
			// and the delivery hint unchanged.
			this.currentNum = currentNum;
			
			setDeliveryFloor();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//填充数据
	private void fillData() 
	{
		// Without data nothing is filled and the window is not shown.
		if (joinCarMap == null)
		{
			return;
		}

		// Status 1 shows the near-expiry hint.
		if (joinCarMap.nearEffectStatus == 1) {
			rl_top_hint.setVisibility(View.VISIBLE);
		} else {
			rl_top_hint.setVisibility(View.GONE);
		}

		// The name is set 100 ms later and reads the joinCarMap field when it runs, not when it
		// was posted.
		tv_name.postDelayed(new Runnable() {
			@Override
			public void run() {
				StringUtils.appendWithSuffixAndSetText(new StringBuilder(), joinCarMap.drugName, "", tv_name);
			}
		}, 100);

		if (CollectionUtil.isListNotEmpty(joinCarMap.discountTags))
		{
			// Labels from an earlier fill are cleared before the new ones are added.
			ll_label.removeAllViews();
			label_line.setVisibility(View.VISIBLE);
			ll_label.setVisibility(View.VISIBLE);
			for (int i = 0; i < joinCarMap.discountTags.size(); i++)
			{
				PromotionalLabelsModel l = joinCarMap.discountTags.get(i);
				LabelIconAndTitleLayout labelLayout = new LabelIconAndTitleLayout(mContext);
				labelLayout.set(l.word, l.bgColor, l.tagTitle);
				ll_label.addView(labelLayout);
				// Every label except the last gets a 5dp bottom margin; the cast works because
				// addView into the LinearLayout gave the child LinearLayout params.
				if (i != joinCarMap.discountTags.size() - 1)
				{
					LayoutParams params = (LayoutParams)labelLayout.getLayoutParams();
					params.bottomMargin = DensityUtil.dip2px(mContext, 5);
					labelLayout.setLayoutParams(params);
				}
			}
		}
		else
		{
			label_line.setVisibility(View.GONE);
			ll_label.setVisibility(View.GONE);
		}

		StringUtils.appendAndSetText(StringUtils.newBuilder(""), joinCarMap.stockStatus, tv_inventory); //库存
		tv_validDate.setText(CommonUtil.isStringNotEmpty(joinCarMap.validDate) ? StringUtils.newBuilder("").append(joinCarMap.validDate).toString() : ""); //有效期
		if (!TextUtils.isEmpty(joinCarMap.limitMessage)) //起购量/限购量
		{
			tv_limitOrderNum.setText(joinCarMap.limitMessage);
			tv_limitOrderNum.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_limitOrderNum.setVisibility(View.INVISIBLE);
		}
		try
		{
			// A joined amount of 0 means the item is not yet in the cart, so the selector starts
			// at the minimum purchase; otherwise it starts at the cart quantity. A failure here is
			// logged and the rest of the setup continues.
			ns_number.setNumber(joinCarMap.joinedAmount == 0 ? joinCarMap.drugMinAmount : joinCarMap.joinedAmount); //数量选择
			ns_number.setMaxNumber(joinCarMap.maxAmount);
			ns_number.setMinNumber(joinCarMap.drugMinAmount);
			ns_number.setIncrease(joinCarMap.step);
		}
		catch (Exception e)
		{
			logErr(e);
		}

		// A final copy for the anonymous listeners; a step of 0 would make every num % step throw
		// ArithmeticException.
		final int step = joinCarMap.step;	//扩大作用域
		ns_number.setOnNumberChangeListener(new NumberSelector.OnNumberChangeListener() {

			@Override
			public void onFocusChange(boolean hasFocus, int num,int status) {
				// When focus leaves, a number that is not a step multiple is rounded with
				// getIncreasedNumber, and then a value above maxAmount is reset. Both checks use
				// the original num, so both can fire in turn.
				if (hasFocus == false)  //当焦点不是此输入框
				{
					if(num % step != 0){
						((BaseActivity)mContext).showToast(StringUtils.newBuilder("")
								.append(joinCarMap.step)
								.append("")
								.toString()
								);
						ns_number.setNumber(CommonUtil.getIncreasedNumber(num, step));
					}
					if(num > joinCarMap.maxAmount) //判断最大值
					{
						((BaseActivity)mContext).showToast(joinCarMap.message);
						ns_number.setNumber(CommonUtil.getIncreasedNumber(joinCarMap.maxAmount, joinCarMap.step));
					}
				}
			}

			@Override
			public void onMaxNumCheck(boolean boolean1) {
				// When the selector reports the maximum was exceeded, the number is reset to
				// maxAmount adjusted by getIncreasedNumber with the step.
				if (boolean1) {
					((BaseActivity)mContext).showToast(joinCarMap.message);
					ns_number.setNumber(CommonUtil.getIncreasedNumber(joinCarMap.maxAmount, step));
				}
			}

			@Override
			public void onMinNumCheck(boolean boolean1) {
				// When the selector reports the value is under the minimum, it is reset to exactly
				// drugMinAmount.
				if (boolean1) {
					((BaseActivity)mContext).showToast(StringUtils.newBuilder("")
							.append(joinCarMap.drugMinAmount)
							.append(joinCarMap.unit)
							.append("")
							.toString());
					ns_number.setNumber(joinCarMap.drugMinAmount);
				}

			}

			@Override
			public void onResult(int num) {

				// Prices, the total, the delivery hint and the minus-button style are refreshed
				// only on this path and in fillData.
				checkDisplayPrice(joinCarMap, num);
				changeSubBackground();
			}
		});

		// The plus and minus handlers add no increment of their own; each only rounds a number
		// that is not a step multiple and shows a toast.
		ns_number.setAddBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, BuyPopupWindow.class);
				if (ns_number.getNumber() % step != 0) {
					((BaseActivity)mContext).showToast(StringUtils.newBuilder("")
							.append(step)
							.append("")
							.toString());
					ns_number.setNumber(CommonUtil.getIncreasedNumber(ns_number.getNumber(), step));
				}
				g.a.b(v, BuyPopupWindow.class);
			}
		});

		ns_number.setSubBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				g.a.a(v, BuyPopupWindow.class);
				if (ns_number.getNumber() % step != 0) {
					((BaseActivity)mContext).showToast(StringUtils.newBuilder("")
							.append(step)
							.append("")
							.toString());
					ns_number.setNumber(CommonUtil.getIncreasedNumber(ns_number.getNumber(), step));
				}
				g.a.b(v, BuyPopupWindow.class);

			}
		});
		tv_calculate.setText(joinCarMap.unit.equals("") ? "" : ""); //设置单位

		//出境关税显示
		if(joinCarMap.isGlobal ==1){
			tv_glogo_tax.setVisibility(View.VISIBLE);
			String tax = DecimalUtil.formatMoney(joinCarMap.tax); //四舍五入处理
			if(TextUtils.isEmpty(tax)){
				tax = joinCarMap.tax;
			}
			tv_glogo_tax.setText(StringUtils.newBuilder("")
					.append(mContext.getString(R.string.symbol_of_RMB))
					.append(tax)
					.toString());
			
		}else{
			tv_glogo_tax.setVisibility(View.INVISIBLE);
		}
		// Prices the initial number before the window appears.
		checkDisplayPrice(joinCarMap, ns_number.getNumber());//计算单价
		show();

	}

	//设置背景透明度
	private void setBackgroundAlpha(float alpha) {
		// Alpha applies to the whole activity window and FLAG_DIM_BEHIND is added; onDismiss
		// clears the flag.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = alpha;
		((BaseActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		((BaseActivity) mContext).getWindow().setAttributes(lp);
	}

	/**
	 * 隐藏确定按钮
	 */
	public void hideButton() {
		// Hiding the button removes the only path that calls the confirm listener.
		btn_ok.setVisibility(View.GONE);
	}

	/**
	 * 显示确定按钮
	 */
	public void showButton() {
		// Focus moves to the button, away from the number input.
		btn_ok.setVisibility(View.VISIBLE);
		ns_number.clearFocus();
		btn_ok.requestFocus();
	}

	/**
	 * 隐藏popupwindow
	 */
	public void dismiss(){
		// Triggers the OnDismissListener set in initPopupWindow.
		mPopupWindow.dismiss();
	}

	/**
	 * 获取popupwindow实例
	 * @return
	 */
	public PopupWindow getPopupWindow(){
		return mPopupWindow;
	}

	/**
	 * 给popupwindow设置数据
	 * @param joinCarMap
	 */
	public void setJoinCarMap(String wholesaleId, JoinCarMap joinCarMap){
		// The id and data are stored before fillData so that its handlers and the request read
		// them. fillData already shows the window, so the delivery hint updates after the response
		// arrives.
		this.wholesaleId = wholesaleId;
		this.joinCarMap = joinCarMap;
		fillData();
		
		//获取起送和购物车总金额
		getUserProviderDeliveryInfo();
	}

	/**
	 * 设置确定按钮点击监听事件
	 * @param listener
	 */
	public void setOnMakeSureClickListener(OnMakeSureClickListener listener) {
		mListener = listener;
	}
	
	//当数量发生变化，根据变化后的数量及总金额，刷新起送显示
	private void setDeliveryFloor()
	{
		//返差的价钱
		double defferCash = 0;
		// Shortfall = floor − cart total − value added by this selection. Not in the cart: floor
		// 100, cart 60, 5 × 4 = 20 leaves 20. With joinedAmount 3 and 5 selected, only 2 × 4 = 8
		// is added, leaving 32.
		if (joinCarMap.joinedAmount == 0)//购物车中还没有该商品
		{
			defferCash =  (deliveryFloor - providerCartTotalPrice) -  (currentNum * unitPrice);
		} else {
			defferCash =  (deliveryFloor - providerCartTotalPrice) -  ((currentNum  - joinCarMap.joinedAmount) * unitPrice);
		}
		// A zero or negative shortfall hides the hint with INVISIBLE, though its text is still
		// set.
		if (DecimalUtil.isEltZero(defferCash))
		{
			tv_delivery_floor_price.setVisibility(View.INVISIBLE);
		}
		else
		{
			tv_delivery_floor_price.setVisibility(View.VISIBLE);
		}
		// The floor is truncated to an int for display; for example 99.5 shows as 99.
		tv_delivery_floor_price.setText((int)deliveryFloor + "元起配，还差" + DecimalUtil.formatMoney(defferCash)+ "");
	}

	//关闭时的监听
	public interface OnDismissListener{
		/**
		 * Called from the window's own dismiss callback after the background is restored.
		 */
		public void onDismiss();
	}

	//确定时监听事件
	public interface OnMakeSureClickListener {
		/**
		 * Receives the item id and the selector's number at the moment of confirmation.
		 */
		public void onMakeSureClick(String wholesaleId, int number);
	}

	/**
	 * Style 2 applies above the minimum and style 1 at or below it; the call is skipped when the
	 * current style already matches.
	 */
	private void changeSubBackground(){
		if(ns_number.getNumber()>joinCarMap.drugMinAmount){
			if (ns_number.getCurrentBackgroundStyle()!=2) {
				ns_number.setBackgroundStyle1(2);
			}
		}else if (ns_number.getCurrentBackgroundStyle()!=1) {
			ns_number.setBackgroundStyle1(1);
		}
	}

	/*
	 * ================================================================================================
	 * OnDismissListener
	 * ================================================================================================
	 */
	public OnDismissListener onDismissListener;

	/**
	 * Replaces any earlier listener; null turns forwarding off.
	 */
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}
	
	public boolean isNeedSetBackgroundAlpha = true;
	/**
	 * show and onDismiss each read this flag, so changing it while the window is open can leave
	 * the activity dimmed.
	 */
	public void setIsNeedSetBackgroundAlpha(boolean isNeed) {
		isNeedSetBackgroundAlpha = isNeed;
	}
	
	//获取商家配送信息
	private void getUserProviderDeliveryInfo()
	{
		// Errors and failures are ignored and the fields keep their values; success stores the
		// floor and cart total and recomputes the shortfall with the current quantity and price.
		CaiGouWebHelper.getUserProviderDeliveryInfo(wholesaleId, new IModelResultListener<GetUserProviderDeliveryInfoModel>(){

			@Override
			public void onError(String errorString) {}

			@Override
			public boolean onGetResultModel(NetResultModel nrm) {return true;}

			@Override
			public void onSuccess(String url, GetUserProviderDeliveryInfoModel t,
					List<GetUserProviderDeliveryInfoModel> alst, String msg,
					String errorString) 
			{
				deliveryFloor = t.deliveryFloor;
				providerCartTotalPrice = t.providerCartTotalPrice;
				setDeliveryFloor();
			}

			@Override
			public void onFail(String url, String msg, String errorString) {}
		});
	}
}
