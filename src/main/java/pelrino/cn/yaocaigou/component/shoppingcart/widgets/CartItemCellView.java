/*
 * Renders one shopping-cart line item from a CartInfoModel and turns taps and quantity edits on it
 * back into changes to that same model. setData stores the model and its position, then setContent
 * loads the image, wires the click handlers, sets up the quantity selector, refreshes the stock
 * hint, recomputes the tiered unit price and rebuilds the label column. Selection and quantity
 * changes are written into the shared model, queued with BaseCartHelper.addUpdateList, and the
 * recomputed line total is reported to the TotalPriceListener. The static CartHelper.isEdit flag
 * decides everywhere whether the edit-mode or checkout-mode selection flag is read and written.
 * initViews assigns the view fields that setViews and setData use, so it has to run before them.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.baseview.widget.TITLinearLayout;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.NumberSelector;
import pelrino.cn.libs.customkeyboard.CustomKeyboardManager;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.ShoppingCartManager;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.DiscountInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.OutOfStockHelper;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.model.PromotionalLabelsModel;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconAndTitleLayout;

public class CartItemCellView extends TITLinearLayout{
	public View imageWrapper;
	public ImageView checkIcon;
	public ImageView medicineImage;
	public TextView medicineName;
	public TextView minAmount;
	public TextView price;
	public TextView itemSum;
	public ShoppingCartNumberSelector numberSelector;
	public TextView oosHint;
	public TextView oldPrice;
	/**
	 * Line total shown in the sum label and reported to the listener: unitPrice times drugAmount,
	 * or 0 when performItemSelected finds the item unselected. Example: unitPrice 12.5 and
	 * drugAmount 4 give 50.0, formatted by DecimalUtil.formatMoney.
	 */
	public double totalPrice;
	/**
	 * The quantity callbacks and the plus and minus buttons call this directly, so it must be set
	 * through setOnTotalPriceListener before the user can touch the selector; performItemSelected
	 * and the coupon click check it for null first.
	 */
	public TotalPriceListener listener;
	/**
	 * Row index passed to OutOfStockHelper and to every listener call so the owner can tell which
	 * row changed.
	 */
	public int position;
	public TextView validDate;
	public TextView drugFactor;
	public LinearLayout ll_label;
	public View topLine, bottomLine;//组合商品分割线
	/**
	 * Shared model that this view changes in place: isSelected, isEditSelected, isChosen,
	 * drugAmount, unitPrice and isAmountOverflow are all written here.
	 */
	public CartInfoModel cartInfoModel;
	//抵用券的标签
	public CouponLabelView clv;
	public TextView tvSignTT;

	public CartItemCellView(Context context) {
		super(context);
	}

	public CartItemCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.shopping_cart_item_cell);
		imageWrapper = findViewById(R.id.ll_drug_image_wrapper);
		checkIcon = (ImageView) findViewById(R.id.shopping_cart_select_image);
		medicineImage = (ImageView) findViewById(R.id.shopping_cart_medicine_image);
		medicineName = (TextView) findViewById(R.id.shopping_cart_medicine_name);
		minAmount = (TextView) findViewById(R.id.shopping_cart_minimum_amount);
		price = (TextView) findViewById(R.id.shopping_cart_price);
		itemSum = (TextView) findViewById(R.id.shopping_cart_item_sum);
		numberSelector = (ShoppingCartNumberSelector) findViewById(R.id.shopping_cart_numberselector);
		oosHint = (TextView) findViewById(R.id.shopping_cart_item_number_hint);
		oldPrice = (TextView) findViewById(R.id.shopping_cart_old_price);
		ll_label = (LinearLayout) findViewById(R.id.ll_label);
		numberSelector.setBackground(1);
		numberSelector.setBackgroundStyle1(1);
		validDate = (TextView) findViewById(R.id.shopping_cart_valid_date_tv);
		drugFactor = (TextView) findViewById(R.id.shopping_cart_drug_factory_name);

		tvSignTT = (TextView)findViewById(R.id.tv_sign_tt);
		//组合商品相关
		topLine = findViewById(R.id.shopping_cart_subpay_item_line_top);
		bottomLine = findViewById(R.id.shopping_cart_subpay_item_line_bottom);
	}

	@Override
	public void setViews() {
		// Thin gray border drawn around the product image.
		ShapeDrawable d = new ShapeDrawable.ShapeDrawableBuilder()
		.setStrokeWidth(1)
		.setStrokeColor(Color.parseColor("#E5E5E5"))
		.build();
		imageWrapper.setBackgroundDrawable(d);

		// White, square-cornered outlined background for the badge that setContent shows only for
		// partnerType 2.
		ShapeDrawable tagSd = new ShapeDrawable.ShapeDrawableBuilder()
				.setCornerRadius(0)
				.setStrokeWidth(1)
				.setStrokeColor(getResources().getColor(R.color._fc950f))
				.setColor(Color.WHITE)
				.build();
		tvSignTT.setBackgroundDrawable(tagSd);
	}
	
	/**
	 * Passing false removes every label and hides the column; passing true leaves the column
	 * exactly as setDiscountLabel built it.
	 */
	public void setShowCouponLabelView(boolean isShow){
		if(!isShow){
			ll_label.removeAllViews();
			if(ll_label.getChildCount() < 1){				
				ll_label.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * Binding entry point: a recycled cell given a new model gets fresh listeners, and every
	 * displayed value is derived again from that model.
	 */
	public void setData(CartInfoModel cartInfoModel, int position){
		this.cartInfoModel = cartInfoModel;
		this.position = position;
		setContent();
	}

	public void setOnTotalPriceListener(TotalPriceListener listener){
		this.listener = listener;
	}

	/**
	 * Most steps share one try block, so an exception at any step skips the rest of that block and
	 * only prints a stack trace; checkDisplayPrice and setDiscountLabel sit outside it and still
	 * run.
	 */
	private void setContent() {
		try {
			// A failed load and an empty logo URI both show drugdefault; memory caching lets rows
			// with the same logo reuse the decoded image.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.drugdefault)
			.showImageForEmptyUri(R.drawable.drugdefault)
			.cacheInMemory(true)
			.build();
			ImageLoader.getInstance().displayImage(cartInfoModel.logo, medicineImage, options);
			// In edit mode the tap flips isEditSelected, otherwise isSelected;
			// performItemSelected(true) then recomputes the total, repaints the icon, notifies the
			// listener, and the custom keyboard is closed so it does not stay open over the list.
			checkIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(CartHelper.isEdit){
						cartInfoModel.isEditSelected = !cartInfoModel.isEditSelected;
					}
					else{
						cartInfoModel.isSelected = !cartInfoModel.isSelected;
					}
					performItemSelected(true);

					//强制收起键盘
					CustomKeyboardManager.ourInstance.hideKeyboard();
				}
			});
			// setNumberSelector runs checkDisplayPrice and sets totalPrice before writing the sum
			// label, so the sum already reflects the tiered price.
			setNumberSelector();
			setOosHint();
			// Both branches set visibility because a recycled cell may still show the badge from a
			// previous partnerType 2 item.
			if(cartInfoModel.partnerType == 2)
				tvSignTT.setVisibility(View.VISIBLE);
			else
				tvSignTT.setVisibility(View.GONE);

			String name = cartInfoModel.drugName + " " + cartInfoModel.drugSpec;
			medicineName.setText(name);
			// The image tap first runs BaseCartHelper.updateItemAmount behind a loading view and
			// navigates only in onFinish, whether or not isSuccess is true. wholesaleType 5 or 6
			// opens the time-limited sale page with the id as a string; other types parse
			// wholesaleId as an int, which throws NumberFormatException for a non-numeric id.
			medicineImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					g.a.a(view, CartItemCellView.class);
					((BaseActivity)getContext()).showLoadingView();
					BaseCartHelper.updateItemAmount(((BaseActivity)getContext()), new BaseCartHelper.OnFinishLoadingListener() {
						@Override
						public void onFinish(boolean isSuccess) {
							((BaseActivity)getContext()).hideLoadingView();

							if(cartInfoModel.wholesaleType ==5 || cartInfoModel.wholesaleType == 6){
								YCGProductDetailManager.enterTimeLimitedSaleDetails(getContext(),cartInfoModel.wholesaleId+"");
							}else {
                    			YCGProductDetailManager.enterProductDetails(getContext(), Integer.parseInt(cartInfoModel.wholesaleId),-1);
							}
						}

						@Override
						public void getMessage(String msg) {
							
						}
					});
					g.a.b(view, CartItemCellView.class);
				}
			});
			// Same flow as the image tap, so both handlers have to be changed together.
			medicineName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					g.a.a(view, CartItemCellView.class);
					((BaseActivity)getContext()).showLoadingView();
					BaseCartHelper.updateItemAmount(((BaseActivity)getContext()), new BaseCartHelper.OnFinishLoadingListener() {
						@Override
						public void onFinish(boolean isSuccess) {
							((BaseActivity)getContext()).hideLoadingView();
							if(cartInfoModel.wholesaleType ==5 || cartInfoModel.wholesaleType == 6){
								YCGProductDetailManager.enterTimeLimitedSaleDetails(getContext(),cartInfoModel.wholesaleId+"");
							}else {
								YCGProductDetailManager.enterProductDetails(getContext(), Integer.parseInt(cartInfoModel.wholesaleId),-1);
							}
						}

						@Override
						public void getMessage(String msg) {
							
						}
					});
					g.a.b(view, CartItemCellView.class);
				}
			});
			// Provisional price text; checkDisplayPrice later replaces unitPrice with the tier
			// price for the current amount and rewrites this label.
			price.setText(mContext.getString(R.string.shopping_cart_item_price,
					DecimalUtil.formatMoney(cartInfoModel.unitPrice)));
			// Minimum purchase and unit joined without a separator, e.g. drugMinAmount 10 and unit
			// "box" give "10box".
			String minStr = cartInfoModel.drugMinAmount + cartInfoModel.unit + "";
			minAmount.setText(minStr);
			//如果点击编辑按钮，则更新checkbox选择状态；如果点击结算按钮，则更新对应checkbox选中状态
			itemSelection(CartHelper.isEdit? cartInfoModel.isEditSelected:cartInfoModel.isSelected);
			// Cleared before the check so a recycled cell does not show the previous item's date
			// when this item has none.
			validDate.setText("");
			if(cartInfoModel.validDate != null && !cartInfoModel.validDate.equals("")){
                validDate.setVisibility(View.VISIBLE);
                validDate.setText(cartInfoModel.validDate + "");
            }
			drugFactor.setText("");
			if(!TextUtils.isEmpty(cartInfoModel.drugFactoryName)) {
				drugFactor.setVisibility(View.VISIBLE);
				drugFactor.setText(cartInfoModel.drugFactoryName);
			}
			
			//自拼套
			if(cartInfoModel.subPayTagId > 0){
				topLine.setVisibility(View.VISIBLE);
				if(!cartInfoModel.isLastSubPay){//不是最后一个
					bottomLine.setVisibility(View.VISIBLE);
				}else{
					bottomLine.setVisibility(View.INVISIBLE);
				}

			}else{
				topLine.setVisibility(View.INVISIBLE);
				bottomLine.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try so the tier price is still applied when an earlier binding step threw.
		checkDisplayPrice(cartInfoModel);

		setDiscountLabel();
	}

	//根据阶梯价计算显示单价
	private void checkDisplayPrice(CartInfoModel cartInfoModel) {
		try {
			double orgPrice = 0;
			if (!CollectionUtil.isListEmpty(cartInfoModel.stepCnt) && !CollectionUtil.isListEmpty(cartInfoModel.stepPrice)) {
				orgPrice = (double) cartInfoModel.stepPrice.get(0);
				cartInfoModel.unitPrice = CartHelper.checkDisplayPrice(cartInfoModel.stepCnt, cartInfoModel.stepPrice, cartInfoModel.drugAmount);
				// Exact double comparison: with stepPrice [10.0, 9.0] and an amount still in the
				// first tier, both are 10.0 and the struck-through price is hidden; reaching the
				// 9.0 tier shows 10.0 crossed out.
				if (orgPrice == cartInfoModel.unitPrice) {
					oldPrice.setVisibility(View.GONE);
				} else {
					oldPrice.setVisibility(View.VISIBLE);
				}
			}
			price.setText(mContext.getString(R.string.shopping_cart_item_price,
					DecimalUtil.formatMoney(cartInfoModel.unitPrice)));
			oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			String oldstr = getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(orgPrice);
			oldPrice.setText(oldstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The selector is disabled in edit mode. maxAmount and minAmount are captured at bind time, so
	 * the callbacks use those values even if the model changes later; inside them minAmount is
	 * this int, not the TextView field it shadows.
	 */
	private void setNumberSelector() {
		if (CartHelper.isEdit) {
			numberSelector.setEnabled(false);
		} else {
			numberSelector.setEnabled(true);
		}
		numberSelector.setInputWidgetsTouchListener(findViewById(R.id.anchor));
		final int maxAmount = cartInfoModel.maxAmount;
		final int minAmount = cartInfoModel.drugMinAmount;
		numberSelector.setNumber(cartInfoModel.drugAmount);
		numberSelector.setIncrease(cartInfoModel.step);
		try {
			checkDisplayPrice(cartInfoModel);
			// Unlike performItemSelected, this total ignores the selection state.
			totalPrice = cartInfoModel.unitPrice * cartInfoModel.drugAmount;
		} catch(Exception e) {
			e.getStackTrace();
		}
		setSumText();
		numberSelector.setOnNumberChangeListener(new NumberSelector.OnNumberChangeListener() {
			@Override
			public void onResult(int result) {
					if(result != cartInfoModel.drugAmount){
						removeOosItem();
						BaseCartHelper.addUpdateList(cartInfoModel);
						if(!numberSelector.editText.getText().toString().equals("")){
							cartInfoModel.isSelected = true;
							cartInfoModel.drugAmount = result;
							checkDisplayPrice(cartInfoModel);
							performItemSelected(false);
							setSumText();
						}
					}
							}

			@Override
			public void onMaxNumCheck(boolean isOver) {
				if (isOver) {
					((BaseActivity)mContext).showToast(cartInfoModel.message);
					cartInfoModel.drugAmount = maxAmount;
					numberSelector.setNumber(CommonUtil.getIncreasedNumber(maxAmount, cartInfoModel.step));
					BaseCartHelper.addUpdateList(cartInfoModel);
					((BaseActivity)mContext).showToast(cartInfoModel.message);
					removeOosItem();
					listener.onTotalPrice(DecimalUtil.formatMoney(totalPrice), position, cartInfoModel.isSelected);

				}
			}

			@Override
			public void onMinNumCheck(boolean isUnder) {
				if (isUnder) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(CustomKeyboardManager.ourInstance.isKeyboardShown())
								return;
							numberSelector.setNumber(cartInfoModel.drugMinAmount);
							((BaseActivity)mContext).showToast(minAmount + "" + cartInfoModel.unit +"");
						}
					}, 500);
				}
				Log.e("onNSMinCheck", isUnder + "");
			}

			@Override
			public void onFocusChange(boolean hasFocus, int curNumber, int preNumber) {
				if(!hasFocus) {
					if (curNumber % cartInfoModel.step != 0) {
						((BaseActivity) mContext).showToast(cartInfoModel.step + "");
						cartInfoModel.drugAmount = CommonUtil.getIncreasedNumber(curNumber, cartInfoModel.step);
					}

					if (curNumber > maxAmount) {
						((BaseActivity) mContext).showToast(cartInfoModel.message);
						cartInfoModel.drugAmount = CommonUtil.getIncreasedNumber(maxAmount, cartInfoModel.step);
						numberSelector.setNumber(cartInfoModel.drugAmount);
						removeOosItem();
						totalPrice = cartInfoModel.unitPrice * cartInfoModel.drugAmount;
						listener.onTotalPrice(DecimalUtil.formatMoney(totalPrice), position, cartInfoModel.isSelected);
						setSumText();
					}
					if (preNumber != curNumber)
					{
						cartInfoModel.isSelected=true;
					}
				}
			}
		});
		// Marks the item selected and notifies the listener before the step check; if the
		// displayed number is not a multiple of step, it is snapped with getIncreasedNumber and
		// written to both the model and the selector.
		numberSelector.setAddBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, CartItemCellView.class);
				cartInfoModel.isSelected = true;
				listener.onSelectionClick();
				//如果加减组件上显示的数量也不符合增量规则，加减操作将还原
				if(numberSelector.getNumber() % cartInfoModel.step != 0){
					((BaseActivity) mContext).showToast(cartInfoModel.step+"");
					cartInfoModel.drugAmount = CommonUtil.getIncreasedNumber(numberSelector.getNumber(), cartInfoModel.step);
					numberSelector.setNumber(cartInfoModel.drugAmount);
				}
				CustomKeyboardManager.ourInstance.hideKeyboard();
				g.a.b(view, CartItemCellView.class);
			}
		});
		// Mirrors the add button; keep the two handlers in step.
		numberSelector.setSubBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, CartItemCellView.class);
				cartInfoModel.isSelected = true;
				listener.onSelectionClick();
				//如果加减组件上显示的数量也不符合增量规则，加减操作将还原
				if(numberSelector.getNumber() % cartInfoModel.step != 0){
					((BaseActivity) mContext).showToast(cartInfoModel.step +"");
					cartInfoModel.drugAmount = CommonUtil.getIncreasedNumber(numberSelector.getNumber() , cartInfoModel.step);
					numberSelector.setNumber(cartInfoModel.drugAmount);
				}
				CustomKeyboardManager.ourInstance.hideKeyboard();
				g.a.b(view, CartItemCellView.class);
			}
		});
		// Limits are applied last, after the listeners are registered; if setMinNumber throws
		// NumberFormatException the floor falls back to 1.
		numberSelector.setMaxNumber(maxAmount);
		try{
			numberSelector.setMinNumber(cartInfoModel.drugMinAmount);
		}catch (NumberFormatException e){
			numberSelector.setMinNumber(1);
			e.printStackTrace();
		}
	}

	/**
	 * onTotalPrice receives the formatted line total, the row position and the checkout selection
	 * flag; onSelectionClick follows user selection actions from the check icon and the plus and
	 * minus buttons.
	 */
	public interface TotalPriceListener{
		void onTotalPrice(String total, int position, boolean isSelected);
		void onSelectionClick();
	}

	/**
	 * The total always follows isSelected, even in edit mode. Example: unitPrice 3.2 and
	 * drugAmount 5 give 16.0 when selected, 0 when not. Edit mode only repaints from
	 * isEditSelected; checkout mode also queues the model for update.
	 */
	private void performItemSelected(){
		if(cartInfoModel.isSelected)
			totalPrice = cartInfoModel.unitPrice * cartInfoModel.drugAmount;
		else
			totalPrice = 0;
		if(CartHelper.isEdit) {
			itemSelection(cartInfoModel.isEditSelected);
		}
		else {
			itemSelection(cartInfoModel.isSelected);
			BaseCartHelper.addUpdateList(cartInfoModel);
		}

		if(listener != null){
			listener.onTotalPrice(DecimalUtil.formatMoney(totalPrice), position, cartInfoModel.isSelected);
		}
	}

	// 先将checkbox状态恢复成真实选中状态
	private void itemSelection(boolean isSelect){
		if(isSelect){
			checkIcon.setImageResource(R.drawable.shopping_cart_selectall_check);
			if(!CartHelper.isEdit)
			cartInfoModel.isChosen = 2;
			OutOfStockHelper.selectOosItem(position, true);
		}
		else{
			checkIcon.setImageResource(R.drawable.shopping_cart_selectall_white_uncheck);
			if(!CartHelper.isEdit)
				cartInfoModel.isChosen = 0;
			OutOfStockHelper.selectOosItem(position, false);
		}
	}

	/**
	 * isClick is true only for the check icon tap, which adds onSelectionClick after the total is
	 * reported; quantity changes pass false.
	 */
	private void performItemSelected(boolean isClick){
		performItemSelected();
		if(isClick && listener != null){
			listener.onSelectionClick();
		}
	}

	/**
	 * Clears the overflow flag and drops the row from the out-of-stock list only when it was
	 * flagged and the amount is now within maxAmount; the hint is refreshed in every case.
	 */
	private void removeOosItem(){
		if(cartInfoModel.isAmountOverflow && cartInfoModel.drugAmount <= cartInfoModel.maxAmount){
			OutOfStockHelper.removeItemFromOosList(position);
			cartInfoModel.isAmountOverflow = !cartInfoModel.isAmountOverflow;
		}
		setOosHint();
	}

	/**
	 * Reads totalPrice, so callers update it first. saleType 2 shows the currency symbol and
	 * amount; other types use the shopping_cart_item_sum format string.
	 */
	private void setSumText() {
		if(cartInfoModel.saleType == 2){//套装
			String text = new StringBuilder("").append(mContext.getString(R.string.symbol_of_RMB)).append(DecimalUtil.formatMoney(totalPrice)).toString();
			itemSum.setText(text);
		}else{
			itemSum.setText(mContext.getString(R.string.shopping_cart_item_sum, DecimalUtil.formatMoney(totalPrice)));
		}
	}

	/**
	 * Made visible first, then styled by status. Status 0 with overflow shows maxAmount and unit
	 * on a highlight color, e.g. 20 and "box" give "20box"; status 0 without overflow goes to
	 * setPackage, which may hide it; statuses 1 and 2 show blank text on BG1; any other status
	 * keeps whatever text the view already had.
	 */
	private void setOosHint() {
		oosHint.setVisibility(VISIBLE);
		switch (cartInfoModel.status){
			//正常
			case 0:
				if(cartInfoModel.isAmountOverflow){
					String message = new StringBuilder("").append(cartInfoModel.maxAmount).append(cartInfoModel.unit).toString();
					oosHint.setText(message);
					oosHint.setBackgroundColor(Color.parseColor("#FF8800"));
				}else{
					setPackage();
				}
				break;
			case 1:
				oosHint.setBackgroundColor(getContext().getResources().getColor(R.color.BG1));
				oosHint.setText("");
				break;
			case 2:
				oosHint.setBackgroundColor(getContext().getResources().getColor(R.color.BG1));
				oosHint.setText("");
				break;
		}
	}

	/**
	 * 类型为套装时点击提示文字进入套装页面
	 */
	private void setPackage() {
		if(cartInfoModel.saleType == 2){//套装
			oosHint.setText("查看套装内容");
			oosHint.setBackgroundColor(Color.parseColor("#FF8800"));
			oosHint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					g.a.a(view, CartItemCellView.class);
					ShoppingCartManager.enterPackageActivity(((BaseActivity)mContext), Integer.parseInt(cartInfoModel.wholesaleId), cartInfoModel.drugAmount);
					g.a.b(view, CartItemCellView.class);
				}
			});
		}else {
			oosHint.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 抵用券icon
	 */
	private void addCouponLabelView() {
		if(cartInfoModel.couponTagId != 0)//新抵用券显示
		{
			clv = new CouponLabelView(getContext());
			DiscountInfoModel discountInfoModel = CartHelper.getCouponRelatedDiscountInfo(cartInfoModel.couponTagId);
			clv.setData(cartInfoModel.isSelected, discountInfoModel);
			ll_label.addView(clv);
			if(clv != null && cartInfoModel.isSelected)
			{
				clv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						g.a.a(view, CartItemCellView.class);
						cartInfoModel.isSelected = true;
						if(listener != null)
							listener.onTotalPrice(DecimalUtil.formatMoney(totalPrice), position, cartInfoModel.isSelected);
						YCGSearchParamModel paramModel = new YCGSearchParamModel();
						paramModel.tagId = cartInfoModel.couponTagId +"";
						YCGLabelParamModel labelParamModel = new YCGLabelParamModel();
						Label label = new Label();
						label.tagId = cartInfoModel.couponTagId;
						DiscountInfoModel discountInfoModel = CartHelper.getCouponRelatedDiscountInfo(cartInfoModel.couponTagId);
						label.tagName = discountInfoModel.couponTypeGroupName;
						label.tagDesc = discountInfoModel.couponTypeGroupDesc;
						labelParamModel.label = label;
						paramModel.mLabel = labelParamModel;
						YCGSearchManager.enterSearchResult(getContext(),paramModel);
						g.a.b(view, CartItemCellView.class);
					}
				});
				clv.setEnabled(!CartHelper.isEdit && !discountInfoModel.isOverFlow);
			}
		}
	}
	/**
	 * 自拼套优惠标签
	 */
	
	private void setDiscountLabel() {
		ll_label.removeAllViews();
		ll_label.setVisibility(View.VISIBLE);
		addCouponLabelView();
		switch (cartInfoModel.wholesaleType) {
		case 5:
		case 6:
			//只展示商详的折扣标签，而不是商详+购物车的
			//限时下面margin增加10dp
			if(clv != null)
				((LinearLayout.LayoutParams)clv.getLayoutParams()).bottomMargin = DensityUtil.dip2px(getContext(), 10);
			LabelIconAndTitleLayout label = new LabelIconAndTitleLayout(getContext());
			// Type 5 uses shopping_cart_sale_str and type 6 uses shopping_cart_sale_str_coupon.
			label.set(getContext().getString(R.string.shopping_cart_sale), "",getContext().getString(cartInfoModel.wholesaleType==5?R.string.shopping_cart_sale_str:R.string.shopping_cart_sale_str_coupon));
			label.setDisNoteColor(getResources().getColor(R.color._666666)); //设置字颜色
			label.setCornerSize(5); 
			ll_label.addView(label);
			break;
		default:
			if(CollectionUtil.isListNotEmpty(cartInfoModel.discountTags)){
				if(clv != null)
					((LinearLayout.LayoutParams)clv.getLayoutParams()).bottomMargin = DensityUtil.dip2px(getContext(), 10);
				
				for(int i = 0; i < cartInfoModel.discountTags.size(); i ++){
					PromotionalLabelsModel tag = cartInfoModel.discountTags.get(i);

					LabelIconAndTitleLayout icon = new LabelIconAndTitleLayout(getContext());
					icon.set(tag.word, tag.bgColor,tag.tagTitle);
					icon.setDisNoteColor(getResources().getColor(R.color._999999));//设置字颜色
					icon.setCornerSize(4); 
					ll_label.addView(icon);//自拼套的标签
					// Every tag except the last gets a 5 dp bottom margin, e.g. with three tags
					// only the first two are spaced.
					if(i != cartInfoModel.discountTags.size() - 1){
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
						params.bottomMargin = DensityUtil.dip2px(getContext(), 5);
						icon.setLayoutParams(params);
					}
				}
			}
			break;
		}
		//分类返现标签
		addCashBackTag();
		if(ll_label.getChildCount() < 1){
			ll_label.setVisibility(GONE);
		}
	}

	public void setcheckIconInVisible(){
		checkIcon.setVisibility(INVISIBLE);
	}
	
	/**
	 * Reads wholesaleCashBack without a null check, so the model must supply it. All cash-back
	 * tags go into one LinearLayout, horizontal by default, with 5 dp top padding, added after the
	 * other labels.
	 */
	private void addCashBackTag() {
		if(!CollectionUtil.isCollectionEmpty(cartInfoModel.wholesaleCashBack.cashBackTags)){
			LinearLayout llCash = new LinearLayout(getContext());
			LabelIconAndTitleLayout icon = null;
			for (LoadPreferenceBSV3NetModel.ProviderItem.CashBackTagModel tag : cartInfoModel.wholesaleCashBack.cashBackTags) {
				icon = new LabelIconAndTitleLayout(getContext());
				icon.set(tag.word, tag.bgColor,"");
				llCash.addView(icon);
			}
			if(llCash.getChildCount()>0){
				llCash.setPadding(0, DensityUtil.dip2px(getContext(), 5), 0, 0);//设置距离上方分组位置5dp
				llCash.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ll_label.addView(llCash);
			}
			
		}
	}
}
