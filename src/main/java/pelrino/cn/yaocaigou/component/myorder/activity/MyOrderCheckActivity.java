/*
 * Shows a monthly order reconciliation screen: a month selector, total and saved amounts, one row
 * per payment method, and a button that opens the detailed view for that month. The year and month
 * start from the system calendar in initViews. Picking a date replaces them and calls refreshPage.
 * refreshPage hides the content and shows a loading dialog whose timeout offers a retry. The
 * public viewHolder, yearC and monthC are shared with MyOrderCheckMonthListener, which reads them
 * to fill the screen.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ScrollView;

import com.eltetor.common.LoadingDialogManager;

import java.util.Calendar;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.activity.BaseYCGActivity;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.widget.OrderDatePickerDialog;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderCheckDateLayout;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGOrderCheckViewLayout;

public class MyOrderCheckActivity extends BaseYCGActivity implements DatePickerDialog.OnDateSetListener {
	/**
	 * Public so MyOrderCheckMonthListener can fill these views; setViews and refreshPage
	 * dereference it, so both depend on initViews having created it first.
	 */
	public ViewHolder viewHolder;
	public int yearC;
	/**
	 * Zero-based month as given by Calendar.MONTH and by the date picker, so January is 0; the
	 * label and the month screen both add 1.
	 */
	public int monthC;
	/**
	 * Set only in initViews; onDateSet leaves it alone, so the picker always reopens on the
	 * current day of the month.
	 */
	public int dayC;
	/**
	 * Looks each section up once by id, so it can only find them after the activity's layout has
	 * been set.
	 */
	class ViewHolder {
		public ViewHolder(Activity activity) {
			YSBNavigationBar               = (YSBNavigationBar) activity.findViewById(R.id.YSBNavigationBar);
	    	SV_content                     = (ScrollView) activity.findViewById(R.id.SV_content);
	    	dateLayout_date                = (YCGOrderCheckDateLayout) activity.findViewById(R.id.dateLayout_date);
	    	dateLayout_totalMoney          = (YCGOrderCheckDateLayout) activity.findViewById(R.id.dateLayout_totalMoney);
	    	dateLayout_saveMoney           = (YCGOrderCheckDateLayout) activity.findViewById(R.id.dateLayout_saveMoney);
	    	order_check_coupon_pay         = (YCGOrderCheckViewLayout) activity.findViewById(R.id.order_check_coupon_pay);
	    	order_check_ysb_balance_pay    = (YCGOrderCheckViewLayout) activity.findViewById(R.id.order_check_ysb_balance_pay);
	    	order_check_third_pay          = (YCGOrderCheckViewLayout) activity.findViewById(R.id.order_check_third_pay);
	    	order_check_blank_pay          = (YCGOrderCheckViewLayout) activity.findViewById(R.id.order_check_blank_pay);
	    	order_check_want_check_btn     = (Button) activity.findViewById(R.id.order_check_want_check_btn);
	    	order_check_refund_balance     = (YCGOrderCheckViewLayout) activity.findViewById(R.id.order_check_refund_balance);
	    	order_check_month_pay          = (YCGOrderCheckViewLayout) activity.findViewById(R.id.order_check_month_pay);
		}
    	
    	//导航条
    	public YSBNavigationBar       YSBNavigationBar;
    	//content
    	public ScrollView         	   SV_content;
    	//时间section
    	public YCGOrderCheckDateLayout  dateLayout_date;
    	//总花费section
    	public YCGOrderCheckDateLayout  dateLayout_totalMoney;
    	public YCGOrderCheckDateLayout  dateLayout_saveMoney;
    	//详细支付section
    	public YCGOrderCheckViewLayout  order_check_coupon_pay; // 优惠券支付
		public YCGOrderCheckViewLayout  order_check_ysb_balance_pay; // 余额支付
		public YCGOrderCheckViewLayout  order_check_third_pay; // 第三方支付
		public YCGOrderCheckViewLayout  order_check_blank_pay; // 白条支付
		public Button     				 order_check_want_check_btn; // 进入当月对账明细
		public YCGOrderCheckViewLayout  order_check_refund_balance; // 退款
		public YCGOrderCheckViewLayout  order_check_month_pay; // 月结服务费
    }
    
    @Override
    public void setContentView() {
        setContentView(R.layout.yaocaigou_myorder_check_activity);
    }

    @Override
    public void fixUI() {
        
    }

    @Override
    public void getIntentData() {
        
    }

    @Override
    public void initViews() {
    	viewHolder = new ViewHolder(this);
    	
    	// Defaults the selection to the current month; in March, monthC is 2 and the label shows 3
    	// followed by the month string.
    	yearC = Calendar.getInstance().get(Calendar.YEAR); // 取得系统日期：年
    	monthC = Calendar.getInstance().get(Calendar.MONTH); // 取得系统日期：月
    	dayC = Calendar.getInstance().get(Calendar.DAY_OF_MONTH); // 取得系统日期：日
    	
    }

    @Override
    public void setViewsVisibility() {
        
    }

    @Override
    public void setViews() {
    	//导航条
    	viewHolder.YSBNavigationBar.setLeftListener(new View.OnClickListener() {	
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
    	viewHolder.YSBNavigationBar.setTitle(getString(R.string.tv_order_check));
    	viewHolder.YSBNavigationBar.setDefaultColorBar();
    	//详细支付section
    	viewHolder.order_check_coupon_pay.setViews(R.drawable.order_check_coupon_pay, getString(R.string.tv_use_coupon)); // 优惠券支付
    	viewHolder.order_check_ysb_balance_pay.setViews(R.drawable.order_check_ysb_balance_pay, getString(R.string.tv_balance_pay)); // 余额支付
    	viewHolder.order_check_third_pay.setViews(R.drawable.order_check_third_pay, getString(R.string.tv_third_pay)); // 第三方支付
    	viewHolder.order_check_blank_pay.setViews(R.drawable.order_check_blank_pay, getString(R.string.tv_blank_pay)); // 白条支付
    	viewHolder.order_check_refund_balance.setViews(R.drawable.order_check_refund_balance, getString(R.string.tv_refund_balance)); // 退款
    	viewHolder.order_check_month_pay.setViews(R.drawable.my_order_check_month_pay, "月结");
    	// Initial label uses the third argument 0, the same value restored on cancel and after a
    	// successful load.
    	viewHolder.dateLayout_date.setMonthText(yearC + getString(R.string.tv_year), (monthC+1) + getString(R.string.tv_month), 0);
    	
    	viewHolder.dateLayout_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches the label to 1 while the picker is open.
				viewHolder.dateLayout_date.setMonthText(yearC + getString(R.string.tv_year), 
						(monthC+1) + getString(R.string.tv_month), 
						1);
		    	// Passing the activity as the listener routes a confirmed date to onDateSet; the
		    	// dialog opens on the stored year, zero-based month and dayC.
		    	final OrderDatePickerDialog dialog = new OrderDatePickerDialog(MyOrderCheckActivity.this, MyOrderCheckActivity.this, yearC, monthC, dayC);
		    	dialog.show();
		    	// Only a cancel restores 0 here; after a confirmed date the label keeps 1 until
		    	// MyOrderCheckMonthListener.onSuccess resets it.
		    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialogInterface) {
			    		viewHolder.dateLayout_date.setMonthText(yearC + getString(R.string.tv_year), 
			    				(monthC+1) + getString(R.string.tv_month), 
			    				0);
					}
				});
			}
		});
    	
    	viewHolder.order_check_want_check_btn.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends a one-based month, so monthC 11 becomes 12 for December.
					YCGMyorderManager.enterMyOrderCheckMonth(MyOrderCheckActivity.this, yearC, monthC+1);
				}
			}
    	);
    }

    @Override
    public void refreshPage() {
		// Content stays hidden until MyOrderCheckMonthListener.onSuccess makes it visible again.
		viewHolder.SV_content.setVisibility(View.GONE);
		// The 5000 ms argument is the timeout; on timeout a failure view appears and clicking it
		// runs refreshPage again, while a cancel does nothing extra.
		LoadingDialogManager.mInstance.showLoadingDialog(MyOrderCheckActivity.this, 5000L, new LoadingDialogManager.OnCancelListener() {
			@Override
			public void onTimeout() {
				showFailedLoading(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						refreshPage();
					}
				});
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		int yearC = this.yearC;
		int monthC = this.monthC;
		
    }

	@Override
	public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
		// Takes only year and month from the picker; the chosen day is dropped.
		yearC = year;
		monthC = month;
		// Reloads for the new selection without resetting the month label.
		refreshPage();
	}
}
