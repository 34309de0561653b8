/*
 * Confirm-order screen for a single limited-sale product. getIntentData reads the product from the
 * intent, and loadPreference then fetches the order preferences from the server. The success
 * callback builds the quantity layout, caps the quantity by the seckill limits, and fills in the
 * address, invoice and balance sections. The submit button then calls gotoPay, after checking the
 * address and ID details first when the order is global. limitsaleFactory is only assigned in
 * getDataFactory, so getIntentData and loadPreference depend on that call having happened before
 * them.
 */
package pelrino.cn.yaocaigou.component.confirmorder.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;

import java.util.List;

import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.YSBException;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderBaseDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderLimitsaleDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnGetQualificationListener;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnRemarkChangeListener;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceSBNetModel;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGConfirmorderLimitsaleLayout;
import pelrino.cn.yaocaigou.component.confirmorder.widget.YCGDeliveryUserinfoLayout;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

public class YCGConfirmOrderLimitsaleActivity extends YCGBaseConfirmOrderActivity {

	/**
	 * Null until getDataFactory runs; it holds the product, the preference result, quantities,
	 * remarks and identity info for this screen.
	 */
	public YCGConfirmOrderLimitsaleDataManager limitsaleFactory;


	@Override
	public YCGConfirmOrderBaseDataManager getDataFactory() {
		// Each call builds a fresh manager and replaces the field, so the field and the returned
		// base factory are the same object.
		limitsaleFactory = new YCGConfirmOrderLimitsaleDataManager();
		return limitsaleFactory;
	}



	/**
	 * Quantity cap for activity type "2", set from the seckill limits once preferences load; it
	 * stays 0 before then.
	 */
	public int maxAmountTobuy = 0;
	/**
	 * Rebuilt by each createWholeSaleInfoView call and null before the first successful load,
	 * which is why the keyboard listener checks it.
	 */
	public YCGConfirmorderLimitsaleLayout yaocaigouSingleContent;



	@Override
	public void initView() {
		super.initView();

		// This screen has no coupon or total-price description rows, so those base views are
		// hidden.
		viewHolder.llYCGCoupon.setVisibility(View.GONE);
		viewHolder.llYCGVarietyCoupon.setVisibility(View.GONE);
		viewHolder.vLine.setVisibility(View.GONE);
		viewHolder.totalPriceBline.setVisibility(View.GONE);
		viewHolder.totalPriceDesc.setVisibility(View.GONE);
	}

	@Override
	public void reLoadDeliveryUserinfo() {
		// Delivery info comes from the same preference request, so reloading it means repeating
		// the whole load.
		loadPreference();
	}

	@Deprecated
	@Override
	public void initListener() {
		super.initListener();

		viewHolder.confirmOrder_layout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {

			@Override
			public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus keyboardStatus) {
				try {
					if(yaocaigouSingleContent != null)
					{
						// The submit bar is hidden while the keyboard is shown, and on hide it
						// returns and focus is dropped from the field being edited.
						yaocaigouSingleContent.setKeyboardChange(KeyboardRelativeLayout.KeyboardStatus.SHOW.equals(keyboardStatus));
						if(KeyboardRelativeLayout.KeyboardStatus.SHOW.equals(keyboardStatus))
							viewHolder.llYCGConfirmSubmit.setVisibility(View.GONE);
						else
						{
							viewHolder.llYCGConfirmSubmit.setVisibility(View.VISIBLE);

							viewHolder.confirmOrder_layout.clearFocus();
						}
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		});
		viewHolder.mainScroller.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewHolder.mainScroller.getWindowToken(), 0);
				// The soft keyboard is hidden on any touch, and the event is passed to the
				// scroller itself; returning true keeps it from being handled twice.
				viewHolder.mainScroller.onTouchEvent(event);
				return true;
			}
		});

		viewHolder.llYCGConfirmSubmit.setSubmitListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				g.a.a(view, YCGConfirmOrderLimitsaleActivity.class);

				// Non-global orders pay directly, while global orders need a saved address and
				// registered ID info first.
				if(!isGloabal)
					gotoPay();
				else
				{
					if(!viewHolder.llYCGDeliveryUserinfo.hasAddress) {
						showDialog("请先填写收货地址");
						// g.a.b is called before each early return so every g.a.a at the top of
						// the click is paired.
						g.a.b(view, YCGConfirmOrderLimitsaleActivity.class);
						return;
					}else if(!viewHolder.llYCGDeliveryUserinfo.isUserInfoSaved()){
						showDialog("请先登记身份证信息");
						g.a.b(view, YCGConfirmOrderLimitsaleActivity.class);
						return;
					}
					else if(viewHolder.llYCGDeliveryUserinfo.viewHolder.tv_edit.isChecked()) {
						viewHolder.llYCGDeliveryUserinfo.setOnSaveListener(new YCGDeliveryUserinfoLayout.OnSaveListener() {

							@Override
							public void onResult(boolean isSuccess, String msg) {
								if(isSuccess) {
									limitsaleFactory.setIdentityInfo(
											new YCGGetPaymentIdReqModel.IdentityInfo(viewHolder.llYCGDeliveryUserinfo.getGlogoUsername(), viewHolder.llYCGDeliveryUserinfo.getGlogoUserId()));
									gotoPay();
								}
								viewHolder.llYCGDeliveryUserinfo.setOnSaveListener(null);
							}
						});
						viewHolder.llYCGDeliveryUserinfo.viewHolder.tv_edit.performClick();
					}
					else {
						limitsaleFactory.setIdentityInfo(
								new YCGGetPaymentIdReqModel.IdentityInfo(viewHolder.llYCGDeliveryUserinfo.getGlogoUsername(), viewHolder.llYCGDeliveryUserinfo.getGlogoUserId()));
						gotoPay();
					}
				}
				g.a.b(view, YCGConfirmOrderLimitsaleActivity.class);
			}
		});
	};

	@Override
	public void getIntentData() {
		try {
			// A missing extras bundle, a wrong type or a null product all end in the catch, which
			// shows a toast and closes the screen.
			ProductDetail detail = (ProductDetail) getIntent().getExtras().get("promoteModel");
            if(detail == null)
                throw new YSBException();

			limitsaleFactory.setProductDetail(detail);
		} catch (Exception e) {
			Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
			LogUtil.LogErr(YCGConfirmOrderLimitsaleActivity.class, "", e);
			finish();
		}
	}

	@Override
	public void loadPreference() {
		// Product id comes from the promote model's wholesaleid, and the provider id is the
		// wholesale position as a string.
		String productid = limitsaleFactory.getPromoteModel().wholesaleid;
		String providerid = String.valueOf(dataFactory.getWholesalePosition());

		// Waits up to 30000 ms; if the user cancels, the screen closes, and a timeout does nothing
		// here.
		LoadingDialogManager.mInstance.showLoadingDialog(YCGConfirmOrderLimitsaleActivity.this, 30000L, new LoadingDialogManager.OnCancelListener() {
			@Override
			public void onCancel() {
				finish();
			}

			@Override
			public void onTimeout() {

			}
		});



		CaiGouWebHelper.loadPreferenceBeforeSubmit(productid, providerid, new IModelResultListener<LoadPreferenceSBNetModel>() {

			@Override
			public void onError(String resultTag) {
				showToast(resultTag);
				// Both error paths show a retry view that runs loadPreference again, and both
				// dismiss the loading dialog.
				showFailedLoading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						g.a.a(v, YCGConfirmOrderLimitsaleActivity.class);
						loadPreference();
						g.a.b(v, YCGConfirmOrderLimitsaleActivity.class);
					}
				});
				LoadingDialogManager.mInstance.dismissDialog();
			}

			@Override
			public void onFail(String errorCode, String errorMsg, String resultTag) {
				showToast(errorMsg);
				showFailedLoading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						g.a.a(v, YCGConfirmOrderLimitsaleActivity.class);
						loadPreference();
						g.a.b(v, YCGConfirmOrderLimitsaleActivity.class);
					}
				});

				LoadingDialogManager.mInstance.dismissDialog();
			}

			@Override
			public boolean onGetResultModel(NetResultModel result) {
				return true;
			}

			@Override
			public void onSuccess(String resultTag, final LoadPreferenceSBNetModel model, List<LoadPreferenceSBNetModel> list,
								  String page, String max) {

				// Stored for the submit listener, which picks the global or direct payment path
				// from it.
				isGloabal = model.isGlobal;

				limitsaleFactory.setLoadPreferenceSBNetModel(model);

				//step1 ll_whole_sale_info
				viewHolder.llWholeSaleInfo.removeAllViews();
				// Old views are removed first so a reload does not stack a second quantity layout.
				viewHolder.llWholeSaleInfo.addView(
						createWholeSaleInfoView(limitsaleFactory.getProductDetail()));
				//step2 YCGDeliveryUserinfoLayout
				viewHolder.llYCGDeliveryUserinfo.setWholesalePosition(dataFactory.getWholesalePosition());
				viewHolder.llYCGDeliveryUserinfo.setTakeOverInfo(
						model.takeoverinfo, model.isGlobal, model.isGlobal);

				//step3  bottom
				handleUserinfoWithLimitsale(model, limitsaleFactory.getProductDetail());
				updateViewWithPrice();

				//step4 invoice
				setInvoiceInfo(model.hasInVoiceInfoEnter, model.isSetInvoiceInfo, model.invocieInfoMessage);

				//step5 balance
				viewHolder.llBalance.setBalance(model.balance);
				// The balance option is preselected only when DecimalUtil.isEltZero reports false
				// for the balance.
				if(!DecimalUtil.isEltZero(model.balance)) {
					viewHolder.llBalance.setSelectStatus(true);
				}

				viewHolder.mainScroller.setVisibility(View.VISIBLE);
				viewHolder.tvCompletementHint.setText(model.buyMsg);
				viewHolder.tvCompletementHint.setVisibility(View.VISIBLE);

				LoadingDialogManager.mInstance.dismissDialog();
			}
		});

	}

	private View createWholeSaleInfoView(final ProductDetail promoteModel){
		yaocaigouSingleContent = new YCGConfirmorderLimitsaleLayout(YCGConfirmOrderLimitsaleActivity.this, promoteModel);

		// Initial cap for non-"2" activity types; the value is captured here for the toast and for
		// the focus check.
		final int maxAmount = YCGConfirmOrderLimitsaleDataManager.getMaxAmount(promoteModel);


		yaocaigouSingleContent.setMaxNumber(maxAmount);
		yaocaigouSingleContent.setOnTotalPriceListener(new YCGConfirmorderLimitsaleLayout.onTotalPriceListener() {

			@Override
			public void onTotalPrice(String totalPrice, int totalNum) {
				limitsaleFactory.updateTotalNum(totalNum);
				updateViewWithPrice();
			}

			@Override
			public void onMaxNumCheck(boolean isMaxNum) {
				if(isMaxNum) {
					// Activity type "2" reports maxAmountTobuy, and other types report the
					// per-store maximum.
					if (promoteModel.activitytype.equals("2")) {
						showToast("您只能采购" + maxAmountTobuy + promoteModel.unit);
					} else
						showToast("该药品每店最多能采购" + maxAmount + promoteModel.unit);
				}
			}

			@Override
			public void onFocusChange(boolean hasFocus,
									  String numberFormat,int number,int oldValue) {
				// When focus is lost, a number over the cap reverts to the previous value; with a
				// cap of 5, typing 8 after 3 shows the toast and sets 3 again.
				if(!hasFocus) {
					if(promoteModel.activitytype.equals("2")) {
						if (number > maxAmountTobuy) {
							showToast("您只能采购" + maxAmountTobuy + promoteModel.unit);
							yaocaigouSingleContent.setNumber(oldValue);
						}

					} else {
						if (number > maxAmount) {
							showToast("该药品每店最多能采购" + maxAmount + promoteModel.unit);

							yaocaigouSingleContent.setNumber(oldValue);
						}
					}
				}


				// The price is recalculated whether or not the number was reverted.
				updateViewWithPrice();
			}
		});

		yaocaigouSingleContent.setRemarkListener(new OnRemarkChangeListener() {
			@Override
			public void onRemarkChange(List<Integer> providers, String remarkString) {
				// Remarks and qualification results go into the data manager, which keeps them for
				// submission.
				limitsaleFactory.setProviderRemark(providers, remarkString);
			}
		});

		yaocaigouSingleContent.setQualificationListener(new OnGetQualificationListener() {
			@Override
			public void onGetQualification(QualificationResultModel model) {
				limitsaleFactory.setProviderQualification(model);
			}
		});

		return yaocaigouSingleContent;
	}


	private void handleUserinfoWithLimitsale(LoadPreferenceSBNetModel data, ProductDetail productDetail) {

		// Fall back to 1 when no minimum amount is given
		int minAmount = productDetail == null || !CommonUtil.isStringNotEmpty(productDetail.minamount) ? 1 : Integer.parseInt(productDetail.minamount);

		LoadPreferenceSBNetModel.SecKill seckill = data.seckill;
		// remainAmount is the smaller of the per-user and store limits, and the cap also includes
		// leave; with peramount 10, storeamount 6 and leave 4, remainAmount is 6 and
		// maxAmountTobuy is 4.
		int remainAmount = Math.min(seckill.peramount, seckill.storeamount);
		maxAmountTobuy = Math.min(remainAmount, seckill.leave);
		yaocaigouSingleContent.setMaxNumber(maxAmountTobuy);
		// The check uses remainAmount, not the final cap; a minimum of 8 against remainAmount 6
		// shows the dialog.
		if(minAmount>remainAmount){
			final UniversalDialog confilctDialog = new UniversalDialog(YCGConfirmOrderLimitsaleActivity.this);
			confilctDialog.setTitle("温馨提示");
			confilctDialog.setContent("您的采购量已达到本期活动的采购上限，不要太贪心哦");
			confilctDialog.addButton("我知道了", 1, new UniversalDialog.OnClickListener() {
				@Override
				public void onClick(UniversalDialog dialog, View clickView) {
					dialog.dismiss();
					YCGConfirmOrderLimitsaleActivity.this.finish();
				}
			});
			// The dialog cannot be cancelled, so its button, which also closes the screen, is the
			// only way out.
			confilctDialog.setCancelable(false);
			confilctDialog.show();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each new touch clears the current focus before normal dispatch, so a field being edited
		// loses focus when the user touches elsewhere.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if(view!=null&&getCurrentFocus().getWindowToken()!=null)
				view.clearFocus();
		}
		return super.dispatchTouchEvent(ev);
	}
}
