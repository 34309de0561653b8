/*
 * Confirm-order screen for a crowdfunding project. On create it reads the project id from the
 * intent, then either sends the user to login (request code 9001) or loads order info from the
 * server into one shared FundingDetailNetModel. That model feeds the header and plan-selector
 * widgets and is read by every later handler. Quantity changes from the header update num and the
 * shown interest. The buy button checks the plan, the input and the remaining amount before
 * building payment parameters and starting payment. When an order already exists, a cancel button
 * appears and the plan is locked to that order's type.
 */
package pelrino.cn.crowdfunding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eltetor.common.logger.LogUtil;

import java.util.HashMap;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.GetServerDataListener;
import pelrino.cn.base.payment.model.PaymentParamModel;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.crowdfunding.model.FundingDetailNetModel;
import pelrino.cn.crowdfunding.payment.CFPaymentManager;
import pelrino.cn.crowdfunding.payment.model.CFGetPaymentIdReqModel;
import pelrino.cn.crowdfunding.utils.SubmitOrderHelper;
import pelrino.cn.crowdfunding.widgets.PlanSelector;
import pelrino.cn.crowdfunding.widgets.SubmitOrderHeader;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;

/**
 * [众筹]确认下单页面
 */
public class SubmitOrderActivity extends BaseFundingActivity {
	private static final String INTENT_KEY_FUNDINGID = "fundingId"; //用于接受过来的目标id
	private static final String TAG = SubmitOrderActivity.class.getSimpleName(); 
	/**
	 * Stays 0 when the extra is missing or not an integer; that id is still used for loading and
	 * for payment.
	 */
	private int crowdfunding_id;
	/**
	 * Quantity last reported by the header's onResult; it is 0 until the header first fires, and
	 * it is sent as the payment amount.
	 */
	private int num = 0;
	/**
	 * Created in onCreate and filled by refreshPage; the buy, cancel and header handlers all read
	 * this same instance.
	 */
	private FundingDetailNetModel fundingModel;
	private YSBNavigationBar nav_funding_submit_order;
	private SubmitOrderHeader submitOrderHeader;
	private PlanSelector planSelector;
	private Button btnBuy; //购买按钮
	private Button btnCancel; //取消订单按钮
	private LinearLayout submitContent;
	private KeyboardRelativeLayout contentLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.crowdfunding_id = 0; 
		try
		{
			// Any failure here (no extras, no key, non-numeric text) is caught below and leaves
			// the id at 0. The value goes through toString, so any extra type whose text is an
			// integer works.
			crowdfunding_id = Integer.parseInt(getIntent().getExtras().get(INTENT_KEY_FUNDINGID).toString());
		} catch(Exception e){
			e.getStackTrace();
		}
		fundingModel = new FundingDetailNetModel();
		initListener(); //为界面添加监听事件
		
		// 9001 is the request code that onActivityResult matches to know it is returning from
		// login.
		if(!YSBAuthManager.isLogin()){ //如果没有登陆，跳转登陆界面
			YSBAuthManager.enterLogin(this,9001);
		}else{  //已登陆则直接初始化界面
			refreshPage();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes when the request is the login one, even with result 0 (canceled), or when the
		// result is not canceled. For example, 9001 with result 0 reaches the toast and finish,
		// while another request with result 0 is skipped.
		if(requestCode== 9001 || 0 != resultCode){        //取消返回且不是登陆请求时不处理
			switch (requestCode) {
			case 9001: //如果是通过登陆界面返回过来的数据
				try{
					if(RESULT_OK == resultCode){  //如果登陆成功
						refreshPage();
					}
					else{
						Toast.makeText(this, "请先登录！",Toast.LENGTH_LONG).show();
						finish();
					}
				}
				catch(Exception e)
				{
					LogUtil.LogErr(getClass(), e);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 为确认下单界面添加事件监听
	 */
	private void initListener() {
		// 这里为购买按钮添加点击事件
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Investment type 2 is treated as no plan chosen.
				if (2 == planSelector.getInvestmentType())
				{
					showToast("请选择参与方案");
					return;
				}
				 // A nonzero result from checkInputValid is only logged; the user gets no toast
				 // here.
				 if (0 == planSelector.checkInputValid()) //返回0表示输入正常
				 {
					 //判断剩余可购数量是否达到最低起订量
					if (fundingModel.leaveamount >= fundingModel.minamount) {
                        CFPaymentManager paymentManager = new CFPaymentManager();
                        paymentManager.startPay(SubmitOrderActivity.this, getPaymentParamModel());
					} else {
						showToast("您的可购买数量为"
								+ fundingModel.leaveamount + "，不足最低起订量" + fundingModel.minamount
								+ "，不能下单了。");
					}
                } else {
					logMsg("order error");
				}
			}
		});
	}

    private PaymentParamModel getPaymentParamModel() {
        PaymentParamModel get = new PaymentParamModel();
        get.businessType = 7;
        if(fundingModel.ordertype == 1) {
            // Set only for an existing order, so the order continues instead of a new one
            // starting. An orderid of 0 gives "" and 42 gives "42"; for ordertype 0, orderId is
            // left unset.
            get.orderId = fundingModel.orderid == 0 ? "": String.valueOf(fundingModel.orderid);
        }
        get.needThirdPay = true;

        CFGetPaymentIdReqModel getPaymentIdReqModel = new CFGetPaymentIdReqModel();
        getPaymentIdReqModel.presellId = String.valueOf(crowdfunding_id);
        getPaymentIdReqModel.amount = String.valueOf(num);
        // Type and customer info come from planSelector's model, not from this activity's
        // fundingModel.
        getPaymentIdReqModel.investType = String.valueOf(planSelector.getFundingModel().investtype);
        getPaymentIdReqModel.customerInfo = convertToCustomerInfo(planSelector.getFundingModel().investtype, planSelector.getFundingModel());

        get.getPaymentIdReqModel = getPaymentIdReqModel;

        return get;
    }

    private CFGetPaymentIdReqModel.CustomerInfo convertToCustomerInfo(int type, FundingDetailNetModel fundingModel) {
        CFGetPaymentIdReqModel.CustomerInfo get = new CFGetPaymentIdReqModel.CustomerInfo();
        // Type 0 (buy goods) sends name, phone and address. Type 1 (invest) sends name, phone and
        // ID number. Any other type returns an empty CustomerInfo.
        switch (type){
            //买货方案
            case 0:
                get.customerName = fundingModel.buygoods.realname;
                get.phone = fundingModel.buygoods.phone;
                get.address = fundingModel.buygoods.address;
                break;
            //投资方案
            case 1:
                get.customerName = fundingModel.invest.realname;
                get.phone = fundingModel.invest.phone;
                get.IdCardNo = fundingModel.invest.identity;
                break;
            default:
                break;
        }
        return get;
    }

	/**
	 * 刷新界面数据
	 */
	private void refreshPage() {
		showLoadingView("正在加载...", 0);
		SubmitOrderHelper.getConfirmOrderInfo(crowdfunding_id, new GetServerDataListener() {

			@Override
			public void getData(Object data) {
				// The listener's data is assumed to be a HashMap; any other type would throw
				// ClassCastException here.
				HashMap<String, Object> dataMap = (HashMap<String, Object>) data;
				fundingModel.setModelByMap(dataMap);
                // Puts a fresh object in the sub-model of the other plan: invest for type 0,
                // buygoods for type 1. The lines after this read invest fields whichever type was
                // loaded.
                if(fundingModel.investtype == 0) {
                    fundingModel.invest = new FundingDetailNetModel.PROJECT_INVEST();
                }else if(fundingModel.investtype == 1)
                {
                    fundingModel.buygoods = new FundingDetailNetModel.PROJECT_BUY();
                }
				fundingModel.rate_title2 = fundingModel.invest.rate_title;

                //按最低起订量计算收益
				try{
                    // Interest shown at load uses the minimum quantity. For example, price 100 and
                    // minamount 10 give a principal of 1000 with the plan's rate and day. If this
                    // throws, the exception is swallowed and invest.interest keeps its earlier
                    // value.
                    fundingModel.invest.interest = SubmitOrderHelper.getInvestmentInterest(fundingModel.price * fundingModel.minamount, fundingModel.invest.rate, fundingModel.invest.day);
                }catch (Exception e){
                    e.getStackTrace();
                }

                //业务数据
				submitOrderHeader.setData(fundingModel);
				//计划数据
				planSelector.setFundingDetailModel(fundingModel, 0);

				checkOrderType(fundingModel.ordertype);
				// Both widgets are made visible only after their data has been set.
				submitOrderHeader.setVisibility(View.VISIBLE);
				planSelector.setVisibility(View.VISIBLE);
				hideLoadingView();
			}

			@Override
			public void getCode(int code) {
                hideLoadingView();
            }

			@Override
			public void getMessage(String message) {
				hideLoadingView();
			}

			@Override
			public void catchException(Exception e) {
				hideLoadingView();
				e.printStackTrace();
			}

			@Override
			public void getError(int error, String errorMsg) {
				hideLoadingView();
				// A nonzero error closes the page; error 0 only removes the loading view.
				if(error != 0)
				{
					finish();
				}
			}
		});
	}

	
	/**
     * @param ordertype 订单状态：0=没有该订单，1=有该订单
     */
	private void checkOrderType(int ordertype) {
		switch (ordertype) {
			case 1:
				// With an existing order, the cancel button shows, the buy button becomes "继续购买",
				// and only the order's plan stays visible, disabled so it cannot be switched.
				btnCancel.setVisibility(View.VISIBLE);
				btnCancel.setBackgroundResource(R.color.BG5);
				btnBuy.setBackgroundResource(R.color.BG4);
				btnBuy.setText("继续购买");
				btnBuy.setEnabled(true);
				//默认方案
				if(fundingModel.investtype == 0)
				{
					planSelector.setPlanAVisibility(true);
					planSelector.setPlanAEnable(false);
					planSelector.setPlanBVisibility(false);
				} else if(fundingModel.investtype == 1)
				{
					planSelector.setPlanBVisibility(true);
					planSelector.setPlanBEnable(false);
					planSelector.setPlanAVisibility(false);
				}
				break;
			case 0:
				btnCancel.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
	
	@Override
	void setContentView() {
		setContentView(R.layout.funding_submit_order_activity);
	}

	@Override
	void initViews() {
		nav_funding_submit_order = (YSBNavigationBar)findViewById(R.id.nav_funding_submit_order);
		submitOrderHeader = (SubmitOrderHeader)findViewById(R.id.submit_order_header_widget);
		planSelector = (PlanSelector)findViewById(R.id.submit_order_plan_selector);
		btnBuy = (Button)findViewById(R.id.funding_submit_order_btn_buy);
		btnCancel = (Button)findViewById(R.id.funding_submit_order_cancel_btn);
		submitContent = (LinearLayout)findViewById(R.id.funding_submit_content);
		contentLayout = (KeyboardRelativeLayout)findViewById(R.id.funding_submit_order_page_layout);
		btnBuy.setBackgroundResource(R.color.BG1);
	}

	@Override
	void setViews() {
		nav_funding_submit_order.setTitle("确认购买");
		//为数量输入栏添加监听事件
		submitOrderHeader.setOnPriceResultListener(new SubmitOrderHeader.onPriceResultListener() {

			@Override
			public void onResult(int num, double price) {
				SubmitOrderActivity.this.num = num;
				// Recomputes from the header's current price using invest's rate and day. The
				// result goes into fundingModel.interest, a separate field from the
				// invest.interest set during load.
				fundingModel.interest = SubmitOrderHelper.getInvestmentInterest(price, fundingModel.invest.rate, fundingModel.invest.day);
				planSelector.setInterest(fundingModel.rate_title2, fundingModel.interest);
			}

			@Override
			public void onFocusChange(boolean hasFocus) {
				Log.i(TAG, "hasFocus=" + hasFocus);
				// Losing focus restores the bottom area, as the keyboard HIDE branch below also
				// does.
				if (!hasFocus) {
					submitContent.setVisibility(View.VISIBLE);
				}
			}
		});

		planSelector.setOnPSTextChangeListener(new PlanSelector.onPlanChangeListener() {
			@Override
			public void onResult(boolean flag) {
				// Any plan text change enables the buy button, whatever the value of flag.
				btnBuy.setEnabled(true);
				btnBuy.setBackgroundResource(R.color.BG5);
			}

			@Override
			public void onPlanChange(int investmentType) {
			}

			@Override
			public void onFocusChange(boolean hasFocus) {
			}
		});
		
		//键盘弹出时隐藏底部区域，收起时恢复
		contentLayout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
			@Override
			public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus state) {
				Log.i(TAG, "state=" + state);
				if (state.equals(KeyboardRelativeLayout.KeyboardStatus.SHOW)) {
					submitContent.setVisibility(View.GONE);
				} else if (state.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)) {
					submitContent.setVisibility(View.VISIBLE);	
					// Clearing focus after the keyboard hides also triggers the header's
					// onFocusChange(false) path.
					contentLayout.clearFocus();
				}
			}
		});
		
		//取消按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingView("正在加载", 0);
				// The cancel request is keyed by orderid. Only a data response closes the page; a
				// code, message, exception or error just removes the loading view.
				SubmitOrderHelper.cancelOrder(fundingModel.orderid, new GetServerDataListener() {
					@Override
					public void getData(Object data) {
						hideLoadingView();
						finish();
					}
					@Override
					public void getCode(int code) {
                        hideLoadingView();
					}
					@Override
					public void getMessage(String message) {
						hideLoadingView();
					}
					@Override
					public void catchException(Exception e) {
						hideLoadingView();
					}
					@Override
					public void getError(int error, String errorMsg) {
                        hideLoadingView();
					}
				});
			}
		});
	}

	@Override
	void fixUI() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	void initLoadingView() {
	}
	
	/**
	 * 按下时清除当前控件的焦点
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each press-down, the focused view loses focus first. The event still reaches super,
		// so touch handling continues normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null && getCurrentFocus().getWindowToken() != null) {
				v.clearFocus();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

}
