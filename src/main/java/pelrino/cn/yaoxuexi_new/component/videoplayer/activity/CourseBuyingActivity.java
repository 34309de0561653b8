/*
 * Shows a course purchase page and lets the user pay for it. Course details arrive as a
 * CourseOrderParamModel extra and are displayed with the list price as the starting bill. A coupon
 * screen lets the user pick coupons, whose prices are subtracted from that bill. The pay button
 * passes YXXPaymentManager either the existing order id or a new request holding the course id and
 * the chosen coupon ids, together with the bill. A user who is not logged in is sent to login
 * first. A cancelled login closes the page, and after a successful login a chapter query may also
 * close it. billSummary and couponIdSelect are the state shared between the coupon callback and
 * the pay button.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.coupon.interfaces.CouponSelectListener;
import pelrino.cn.base.coupon.model.CouponItem;
import pelrino.cn.base.coupon.model.CouponResultModel;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaoxuexi_new.activity.BaseXueXiActivity;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.coupon.YXXCouponParamModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.CourseOrderParamModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.payment.YXXGetPaymentIdReqModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.payment.YXXPaymentManager;
import pelrino.cn.yaoxuexi_new.net.YaoXueXiNewWebHelper;
import pelrino.cn.yaoxuexi_new.widget.LogoWithTagLayout;

public class CourseBuyingActivity extends BaseXueXiActivity{
	public static final String INTENT_KEY_courseInfo="courseInfo";
	public static final int REQUEST_CODE_LOGIN=1001;
	/**
	 * Replaced by the intent extra in getIntentData, so this default instance only survives if the
	 * extra read does not run.
	 */
	public CourseOrderParamModel paramModel=new CourseOrderParamModel();
	/**
	 * Amount to pay: the list price minus the selected coupon prices, floored at 0. It is shown in
	 * tvBillSummary and passed to the payment calls.
	 */
	public double billSummary=0;
	public ViewHolder viewHolder;
	/**
	 * Selected coupons keyed by couponId. The same map object is handed to the coupon screen as
	 * its current selection, and its key set becomes the coupon id list of a new payment request.
	 */
	public Map<String,CouponItem> couponIdSelect=new HashMap<String,CouponItem>();
	
	@Override
	public void getIntentData() {
		try {
			paramModel=(CourseOrderParamModel) getIntent().getSerializableExtra(INTENT_KEY_courseInfo);
		} catch (Exception e) {
			LogUtil.LogErr(CourseBuyingActivity.class, "", e);
			// finish() does not return from this method, so checkAuthority still runs after a
			// failed read.
			finish();
		}
		
		checkAuthority();
	}
	
	private void checkAuthority(){
		if(!YSBAuthManager.isLogin()){
			// The result comes back in onActivityResult under REQUEST_CODE_LOGIN. If the user is
			// already logged in, nothing is started here and loadAuthoritycode is not reached.
			YSBAuthManager.enterLogin(this, REQUEST_CODE_LOGIN);
		}
	}
	
	private void loadAuthoritycode(){
		YaoXueXiNewWebHelper.chapter(1, 1, paramModel.courseId, new IModelResultListener<ChapterNetModel>() {
			@Override
			public void onError(String error) {
				showToast(error);
			}
			
			@Override
			public void onFail(String errorKey, String errorDesc, String rootErrorKey) {
				showToast(errorDesc);
			}
			
			@Override
			public void onSuccess(String errorKey, ChapterNetModel model, List<ChapterNetModel> list, String errorDesc, String rootErrorKey) {
				// Only the first chapter's authoritycode is checked. When it equals "3", that
				// value is stored through YXXVideoManager and the purchase page closes. Any other
				// result, including a null model or an empty chapter list, leaves the page open.
				if(model!=null&&!CollectionUtil.isListEmpty(model.chapters)&&"3".equals(model.chapters.get(0).authoritycode)){
					YXXVideoManager.setourseAuthority("3");
					finish();
				}
			}
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}
		});
	}
	
	private void setListener() {
		viewHolder.btPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An order id carried in with the course is paid directly with the current bill.
				// Without one, a payment id request is built from the course id and the selected
				// coupons.
				if(CommonUtil.isStringNotEmpty(paramModel.orderId)){
					YXXPaymentManager.startPay(CourseBuyingActivity.this, paramModel.orderId, billSummary);
				}else{
					YXXGetPaymentIdReqModel getPaymentIdReqModel=new YXXGetPaymentIdReqModel();
					getPaymentIdReqModel.courseIdList.add(paramModel.courseId);
					getPaymentIdReqModel.couponIdList=new ArrayList<>(couponIdSelect.keySet());
					
					// The third argument is the negation of DecimalUtil.isEltZero(billSummary), so
					// it changes once coupons have reduced the bill to 0.
					YXXPaymentManager.startPay(CourseBuyingActivity.this, getPaymentIdReqModel, !DecimalUtil.isEltZero(billSummary), billSummary);
				}
			}
		});
		
		viewHolder.rlYXXCouponDesc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YXXCouponParamModel couponParamModel=new YXXCouponParamModel();
				couponParamModel.courseSet.add(paramModel.courseId);
				
				// Assigns the map itself rather than a copy, so the clear and put calls in
				// onResult below work on the same selection the coupon screen received.
				couponParamModel.couponSelect=couponIdSelect;
				
				
				YXXVideoManager.enterYXXCoupongSelect(CourseBuyingActivity.this, couponParamModel, new CouponSelectListener() {
					
					@Override
					public void onResult(CouponResultModel resultModel) {
						// The bill is recomputed from the list price on every result, so a coupon
						// removed in a later selection no longer counts. For example, price 99
						// with coupons 20 and 30 gives 49, and picking only the 20 coupon
						// afterwards gives 79.
						billSummary=Double.valueOf(paramModel.price);
						couponIdSelect.clear();
						int textColor=getResources().getColor(R.color.bg_middle_gray);
						
						if(CollectionUtil.isListNotEmpty(resultModel.couponList)){
							for(CouponItem couponItem:resultModel.couponList){
								couponIdSelect.put(couponItem.couponId, couponItem);
								billSummary-=Double.valueOf(couponItem.couponPrice);
							}
							
							viewHolder.tvYXXCouponPrice.setVisibility(View.VISIBLE);
							// Only the first coupon's price and type are displayed, while every
							// coupon is subtracted. The cast drops the fraction, so a 15.5 coupon
							// shows as 15.
							int price=(int) resultModel.couponList.get(0).couponPrice;
							viewHolder.tvYXXCouponPrice.setText(price+"");
							viewHolder.tvYXXCouponTitle.setText(resultModel.couponList.get(0).couponType+"");
							

							textColor=getResources().getColor(R.color.deep_gray);
						}else{
							viewHolder.tvYXXCouponPrice.setVisibility(View.GONE);
							viewHolder.tvYXXCouponTitle.setText("点击使用优惠券");
						}
						
						viewHolder.tvYXXCouponPrice.setTextColor(textColor);
						viewHolder.tvYXXCouponTitle.setTextColor(textColor);
						// Coupons worth more than the price would give a negative bill. For
						// example, 99 minus 120 is -21, which is shown and paid as 0.
						if(billSummary<=0){
							billSummary=0;
						}
						viewHolder.tvBillSummary.setText(getString(R.string.symbol_of_RMB)+DecimalUtil.formatMoney(billSummary));
					}
				});
			}
		});
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.yaoxuexi_video_buying);
	}

	@Override
	public void initViews() {
		viewHolder=new ViewHolder();
		viewHolder.navCourseBuy=(YSBNavigationBar) findViewById(R.id.navCourseBuy);
		viewHolder.rlOrderInfo=(LinearLayout) findViewById(R.id.llYXXOrderInfo);
		viewHolder.ltlVideoBuyLogo=(LogoWithTagLayout) findViewById(R.id.ltlVideoBuyLogo);
		viewHolder.llOrderText=(LinearLayout) findViewById(R.id.llYXXOrderText);
		viewHolder.courseName=(TextView) findViewById(R.id.tvYXXCourseName);
		viewHolder.teacherName=(TextView) findViewById(R.id.tvYXXTeacherName);
		viewHolder.courseType=(TextView) findViewById(R.id.tvYXXCourseType);
		viewHolder.tvPrice=(TextView) findViewById(R.id.tvYXXPrice);
		viewHolder.tvBuyDesc=(TextView) findViewById(R.id.tvYXXBuyDesc);
		viewHolder.tvYXXCouponTitle=(TextView) findViewById(R.id.tvYXXCouponTitle);
		viewHolder.tvYXXCouponPrice=(TextView) findViewById(R.id.tvYXXCouponPrice);
		viewHolder.tvBillSummaryLabel=(TextView) findViewById(R.id.tvYXXBillSummaryLabel);
		viewHolder.tvBillSummary=(TextView) findViewById(R.id.tvYXXBillSummary);
		viewHolder.rlYXXCouponDesc=(LinearLayout) findViewById(R.id.rlYXXCouponDesc);
		viewHolder.btPay=(Button) findViewById(R.id.btYXXPay);
	}

	@Override
	public void fixUI() {
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int screenWidth = dm.widthPixels; 
		
		viewHolder.ltlVideoBuyLogo.setLogoSize(240, 200);
		viewHolder.ltlVideoBuyLogo.setTagSize(80, 32, 12, 0);
		
		LinearLayout.LayoutParams llpOrderText=(LinearLayout.LayoutParams) viewHolder.llOrderText.getLayoutParams();
		// Sizes are scaled from a 640-pixel design width, multiplying before the integer division.
		// On a 1080-pixel-wide screen this height is 1080*200/640 = 337.
		llpOrderText.height=screenWidth*200/640;
		viewHolder.llOrderText.setLayoutParams(llpOrderText);
		
		viewHolder.tvBillSummaryLabel.setPadding(screenWidth * 20 / 640, screenWidth * 30 / 640, 0, screenWidth * 30 / 640);
		
		// the pay button is as wide as the order text block is high
		RelativeLayout.LayoutParams rllpBt=(RelativeLayout.LayoutParams) viewHolder.btPay.getLayoutParams();
		rllpBt.width=screenWidth*200/640;
		// With a 1080-pixel width, the button is 118 pixels high with 25-pixel top and bottom
		// margins and a 33-pixel right margin.
		rllpBt.height=screenWidth*70/640;
		int margin=screenWidth*15/640;
		rllpBt.setMargins(0, margin, screenWidth * 20 / 640, margin);
		viewHolder.btPay.setLayoutParams(rllpBt);
		
	}

	@Override
	public void setViews() {
		viewHolder.navCourseBuy.setTitle("");
		viewHolder.navCourseBuy.setDefaultColorBar();
		
		viewHolder.ltlVideoBuyLogo.setLogoUrl(paramModel.coverImgUrl);
		viewHolder.ltlVideoBuyLogo.setTagUrl(paramModel.coursetypeurl);

		viewHolder.courseName.setText(CommonUtil.getTextOrDefault(paramModel.title, ""));
		viewHolder.teacherName.setText(""+CommonUtil.getTextOrDefault(paramModel.teacherName, ""));
		viewHolder.courseType.setText(""+paramModel.coursetypename);
		viewHolder.tvPrice.setText(""+getString(R.string.symbol_of_RMB)+DecimalUtil.formatMoney(paramModel.price));
		// Starts the bill at the full price. It stays there until a coupon result arrives.
		billSummary=Double.valueOf(paramModel.price);
		viewHolder.tvBillSummary.setText(getString(R.string.symbol_of_RMB)+DecimalUtil.formatMoney(billSummary));
		viewHolder.tvBuyDesc.setText(CommonUtil.getTextOrDefault(paramModel.buydesc, ""));
		// Registering the listeners here needs viewHolder, which initViews fills.
		setListener();
	}

	@Override
	public void refreshPage() {
	}
	
	private class ViewHolder{
		public YSBNavigationBar navCourseBuy;
		public LinearLayout rlOrderInfo;
		public LogoWithTagLayout ltlVideoBuyLogo;
		public LinearLayout llOrderText;
		public TextView courseName;
		public TextView teacherName;
		public TextView courseType;
		public TextView tvPrice;
		public TextView tvBuyDesc;
		public TextView tvYXXCouponTitle;
		public TextView tvYXXCouponPrice;
		public TextView tvBillSummaryLabel;
		public TextView tvBillSummary;
		public LinearLayout rlYXXCouponDesc;
		public Button btPay;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login triggers the chapter check. Returning without being logged in closes
		// the purchase page.
		if(requestCode==REQUEST_CODE_LOGIN){
			if(YSBAuthManager.isLogin()){
				loadAuthoritycode();
			}else{
				finish();
			}
		}
	}
}
