/*
 * Shows the purchase details of a course passed in through the intent, lets the user pick coupons
 * that lower the total shown, and starts payment with the chosen coupon ids and that total. If the
 * user is not logged in, the screen sends them to login first. When they come back logged in, it
 * fetches chapter data and closes itself once the first chapter's authority code reads "3". The
 * state shared between the view setup, the coupon callback and the pay button is `paramModel`,
 * `couponIdSelect` and `billSummary`.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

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
import pelrino.cn.yaoxuexi_new.component.videoplayer.coupon.YXXCouponParamModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.CourseOrderParamModel;
import pelrino.cn.yaoxuexi_new.component.videoplayer.payment.YXXPaymentManager;
import pelrino.cn.yaoxuexi_new.net.YaoXueXiNewWebHelper;
import pelrino.cn.yaoxuexi_new.widget.LogoWithTagLayout;

/**
 * 权限购买界面，展示课程信息后前往购买功能
 */
public class CourseBuyingActivity extends BaseXueXiActivity {

	/**
	 * Bundle数据传递Key：课程信息实体,类型：CourseOrderParamModel
	 */
	public final static String INTENT_KEY_courseInfo = "courseInfo";

	/**
	 * Request code passed to the login screen and matched again in onActivityResult.
	 */
	private final static int REQUEST_CODE_LOGIN = 1001;

	private CourseOrderParamModel paramModel = new CourseOrderParamModel();
	private ViewHolder viewHolder;
	/**
	 * Amount to pay. It starts at the course price in setViews, is recomputed after every coupon
	 * selection, is floored at 0, and is what the pay button sends.
	 */
	private double billSummary = 0;
	/**
	 * Selected coupons keyed by couponId, so the same coupon is counted once. This same map is
	 * handed to the coupon picker as the current selection, and its keys become the coupon id list
	 * for payment.
	 */
	private Map<String,CouponItem> couponIdSelect = new HashMap<String, CouponItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only launches login and does not close this screen; the outcome is handled in
	 * onActivityResult under REQUEST_CODE_LOGIN.
	 */
	private void checkAuthority() {
		// 未登录，进入登录界面
		if (!YSBAuthManager.isLogin()) {
			YSBAuthManager.enterLogin(this, REQUEST_CODE_LOGIN);
		}
	}

	private void loadAuthoritycode() {
		// Requests chapter data for this course; only the first returned chapter's authoritycode
		// is looked at.
		YaoXueXiNewWebHelper.chapter(
				1,
				1,
				paramModel.courseId,
				new IModelResultListener<ChapterNetModel>(){
					@Override
					public boolean onGetResultModel(HttpResultModel arg0) {
						return true;
					}

					@Override
					public void onSuccess(String method, ChapterNetModel m,
							List<ChapterNetModel> mlist, String srcObj,
							String localObj) {
						// A null result or an empty chapter list leaves the screen open and
						// unchanged.
						if(m==null || CollectionUtil.isListEmpty(m.chapters)){
							return;
						}
						// Only the exact string "3" stores the authority through YXXVideoManager
						// and closes the purchase screen; any other code keeps the user here to
						// buy.
						if ("3".equals(m.chapters.get(0).authoritycode)) {
							YXXVideoManager.setourseAuthority("3");
							CourseBuyingActivity.this.finish();
						}
					}

					@Override
					public void onFail(String method, String errmsg,
							String errcode) {
						showToast(errmsg);
					}

					@Override
					public void onError(String errmsg) {
						showToast(errmsg);
					}
				}
		);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the login request is handled. If the user returns still logged out, the screen
		// finishes, since buying needs a login.
		switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				// 已经登陆 刷新购买权限
				if (YSBAuthManager.isLogin()) {
					loadAuthoritycode();
				} else {
					finish();
				}
				break;
		}
	}

	private void setListener() {
		viewHolder.btPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coupon ids are copied into a new list at click time, and the total sent is
				// whatever billSummary holds at that moment.
				new YXXPaymentManager().startPay(CourseBuyingActivity.this
						, YXXPaymentManager.getPaymentParamModel(
								paramModel.orderId
								,paramModel.courseId
								,new ArrayList<String>(couponIdSelect.keySet())
								,billSummary
						)
				);
			}
		});
		viewHolder.rlYXXCouponDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YXXCouponParamModel yxxCouponParamModel = new YXXCouponParamModel();
				yxxCouponParamModel.courseSet.add(paramModel.courseId);
				// Passes the live map rather than a copy, so the picker sees the coupons already
				// chosen.
				yxxCouponParamModel.couponSelect = couponIdSelect;
				YXXVideoManager.enterYXXCoupongSelect(
						CourseBuyingActivity.this
						, yxxCouponParamModel
						, new CouponSelectListener() {
							@Override
							public void onResult(CouponResultModel couponResultModel) {
								// Restarts from the full price on each result so discounts never
								// stack across repeated selections. For example, a price of "100"
								// with coupons of 30 and 80 gives 100 - 30 - 80 = -10, which the
								// floor below turns into 0. Double.valueOf throws on a price
								// string that is not numeric.
								billSummary = Double.valueOf(paramModel.price);
								couponIdSelect.clear();
								if(CollectionUtil.isListNotEmpty(couponResultModel.couponList)){
									for(CouponItem couponItem : couponResultModel.couponList){
										couponIdSelect.put(couponItem.couponId,couponItem);
										billSummary -= Double.valueOf(couponItem.couponPrice);
									}
									// The title shows the type of the first returned coupon only.
									viewHolder.tvYXXCouponTitle.setText(couponResultModel.couponList.get(0).couponType);
									viewHolder.tvYXXCouponNum.setVisibility(View.VISIBLE);
								}else{
									// An empty coupon result clears the selection, hides the count
									// and puts the prompt text back, and the total returns to the
									// full price.
									viewHolder.tvYXXCouponNum.setVisibility(View.GONE);
									viewHolder.tvYXXCouponTitle.setText("点击使用优惠券");
								}
								if(billSummary <= 0){
									billSummary = 0;
								}
								viewHolder.tvBillSummary.setText(getString(R.string.symbol_of_RMB)
										+ DecimalUtil.FormatMoney(billSummary));
							}
						}
				);
			}
		});
	}

	@Override
	protected void getIntentData() {

		try {
			// If the extra cannot be cast, the error is logged and the screen finishes, but
			// checkAuthority below still runs.
			paramModel = (CourseOrderParamModel)getIntent().getSerializableExtra(INTENT_KEY_courseInfo);
		} catch (Exception e) {
			LogUtil.LogErr(this.getClass(), e);
			finish();
		}

		this.checkAuthority();
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.yaoxuexi_video_buying);
	}

	@Override
	protected void refreshPage() {

	}

	@Override
	protected void initViews() {
		viewHolder = new ViewHolder();
		viewHolder.navCourseBuy = (YSBNavigationBar)findViewById(R.id.navCourseBuy);
		viewHolder.rlOrderInfo = (LinearLayout) findViewById(R.id.llYXXOrderInfo);
		viewHolder.ltlVideoBuyLogo = (LogoWithTagLayout) findViewById(R.id.ltlVideoBuyLogo);
		viewHolder.llOrderText = (LinearLayout) findViewById(R.id.llYXXOrderText);
		viewHolder.courseName = (TextView) findViewById(R.id.tvYXXCourseName);
		viewHolder.teacherName = (TextView) findViewById(R.id.tvYXXTeacherName);
		viewHolder.courseType = (TextView) findViewById(R.id.tvYXXCourseType);
		viewHolder.tvPrice = (TextView) findViewById(R.id.tvYXXPrice);
		viewHolder.tvBuyDesc = (TextView) findViewById(R.id.tvYXXBuyDesc);
		viewHolder.tvYXXCouponTitle = (TextView) findViewById(R.id.tvYXXCouponTitle);
		viewHolder.tvYXXCouponNum = (TextView) findViewById(R.id.tvYXXCouponNum);
		viewHolder.tvBillSummaryLabel = (TextView) findViewById(R.id.tvYXXBillSummaryLabel);
		viewHolder.tvBillSummary = (TextView) findViewById(R.id.tvYXXBillSummary);
		viewHolder.rlYXXCouponDesc = (LinearLayout) findViewById(R.id.rlYXXCouponDesc);
		viewHolder.btPay = (Button) findViewById(R.id.btYXXPay);
	}

	@Override
	protected void setViews() {
		viewHolder.navCourseBuy.setTitle("购买课程");

		viewHolder.ltlVideoBuyLogo.setLogoUrl(paramModel.coverImgUrl);
		viewHolder.ltlVideoBuyLogo.setTagUrl(paramModel.coursetypeurl);

		viewHolder.courseName.setText(CommonUtil.getTextOrDefault(paramModel.title,""));
		viewHolder.teacherName.setText("主讲：" + CommonUtil.getTextOrDefault(paramModel.teacherName,""));
		viewHolder.courseType.setText("类型：" + paramModel.coursetypename);
		viewHolder.tvPrice.setText("售价：" + getString(R.string.symbol_of_RMB)
				+ DecimalUtil.FormatMoney(paramModel.price));
		// Sets the baseline total to the parsed price; the coupon callback recomputes from the
		// same price string.
		billSummary = Double.valueOf(paramModel.price);
		viewHolder.tvBillSummary.setText(getString(R.string.symbol_of_RMB) + DecimalUtil.FormatMoney(billSummary));;
		viewHolder.tvBuyDesc.setText(CommonUtil.getTextOrDefault(paramModel.buydesc,""));

		// Listeners are attached only after the views are filled, and they rely on the viewHolder
		// built in initViews.
		setListener();
	}

	@Override
	protected void fixUI() {

		// Sizes are scaled from a 640-pixel-wide design to the real screen width, multiplying
		// before dividing to keep integer precision. On a 1080-pixel screen, the text block is
		// 200*1080/640 = 337 (337.5 truncated), and the button is 337 wide and 118 tall (118.125
		// truncated).
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		final int screenWidth = mDisplayMetrics.widthPixels;

		viewHolder.ltlVideoBuyLogo.setLogoSize(240,200);
		viewHolder.ltlVideoBuyLogo.setTagSize(80,32,12,0);

		LinearLayout.LayoutParams textlp = (LinearLayout.LayoutParams) viewHolder.llOrderText.getLayoutParams();
		textlp.height = 200 * screenWidth / 640;
		viewHolder.llOrderText.setLayoutParams(textlp);
		viewHolder.tvBillSummaryLabel.setPadding(
				screenWidth * 20 / 640
				, screenWidth * 30 / 640
				, 0
				, screenWidth * 30 / 640
		);

		RelativeLayout.LayoutParams btlp = (RelativeLayout.LayoutParams) viewHolder.btPay.getLayoutParams();
		btlp.width = 200 * screenWidth / 640;
		btlp.height = 70 * screenWidth / 640;
		btlp.setMargins(0
				, screenWidth * 15 / 640
				, screenWidth * 20 / 640
				, screenWidth * 15 / 640
		);
		viewHolder.btPay.setLayoutParams(btlp);
		// The coupon count starts hidden and is shown only after a selection returns coupons.
		viewHolder.tvYXXCouponNum.setVisibility(View.GONE);
	}

	/**
	 * Holds the views looked up once in initViews so the rest of the class does not call
	 * findViewById again.
	 */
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
		public TextView tvYXXCouponNum;
		public TextView tvBillSummaryLabel;
		public TextView tvBillSummary;
		public LinearLayout rlYXXCouponDesc;
		public Button btPay;
	}
}
