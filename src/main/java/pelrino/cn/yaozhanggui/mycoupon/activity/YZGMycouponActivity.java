/*
 * Screen listing the user's coupons. onCreate inflates the layout, binds views and then attaches
 * listeners. Every onResume refetches the whole list with one getCouponsList call, with no paging.
 * The navigation bar's right text opens coupon help. Tapping a type 11 or 13 coupon opens its
 * provider's store. Users whose conStatus is 1 also get an underlined footer that leads to the
 * coupon centre.
 */
package pelrino.cn.yaozhanggui.mycoupon.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.coupon.CouponManager;
import pelrino.cn.base.coupon.model.CouponHelpType;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.coupon.YCGCouponManager;
import pelrino.cn.yaozhanggui.mycoupon.adapter.YzgMycouponAdapter;
import pelrino.cn.yaozhanggui.mycoupon.model.GetCouponsListModel;
import pelrino.cn.yaozhanggui.utils.YzgWebHelper;

public class YZGMycouponActivity extends BaseActivity {
	private YSBNavigationBar nav_yzg_mycoupon;
	private YSBPageListView lv_yzg_mycoupon;
	private YzgMycouponAdapter mycouponAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yzg_mycoupon_activity);
		// initView must run first, because initListener uses the navigation bar and list fields
		// that it assigns.
		initView();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs on first start, so the list is fetched again on every return to this
		// screen.
		loadCoupon();
	}

	/** 控件的监听 **/
	private void initListener() {
		nav_yzg_mycoupon.enableRightTextView("使用说明", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponManager.enterCouponHelper(
						YZGMycouponActivity.this, CouponHelpType.MYCOUPON);
			}
		});
		lv_yzg_mycoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GetCouponsListModel.CouponItem coupon = mycouponAdapter.getItem(position);
				// 类型11、13的优惠券可跳转到商家店铺
				if (11 == coupon.type
						|| 13 == coupon.type) {
					// This matches the adapter, which shows the go-to-provider button only for
					// types 11 and 13.
					BusinessStoreManager.startBusinessStore(
							YZGMycouponActivity.this,
							coupon.providerId);
				}
			}
		});
	}

	/** 控件实例化 **/
	private void initView() {
		nav_yzg_mycoupon = (YSBNavigationBar) findViewById(R.id.nav_yzg_mycoupon);
		lv_yzg_mycoupon = (YSBPageListView) findViewById(R.id.lv_yzg_mycoupon);

		mycouponAdapter = new YzgMycouponAdapter(this);
		lv_yzg_mycoupon.setAdapter(mycouponAdapter);

		// 设置导航栏的标题
		nav_yzg_mycoupon.setTitle("我的优惠券");

		// 如果用户是正式用户显示
		if (YSBUserManager.getUserInfo().conStatus == 1) {
			LinearLayout ll = lv_yzg_mycoupon
					.setFooterTips("去【领券中心】，领取更多优惠券");
			// This assumes the first child of the footer layout is its TextView; underlining marks
			// the footer as a link.
			TextView tv = (TextView) ll.getChildAt(0);
			tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转到领券中心
					YCGCouponManager.enterYCGCouponCenter(YZGMycouponActivity.this);
				}
			});
		}
	}

	protected void loadCoupon() {
		showLoadingView();
		// 默认从第一页加载
		mycouponAdapter.clear();
		YzgWebHelper.getCouponsList(new IModelResultListener<GetCouponsListModel>() {
			@Override
			public boolean onGetResultModel(HttpResultModel result) {
				hideLoadingView();
				// 每次加载都是下拉刷新
				lv_yzg_mycoupon.finishLoading(false);
				return true;
			}
			@Override
			public void onSuccess(String apiName, GetCouponsListModel responseModel, List<GetCouponsListModel> morePageModels, String msg, String Code) {
				mycouponAdapter.clear();
				// ArrayAdapter.addAll notifies the list of the change, so no explicit refresh is
				// needed.
				mycouponAdapter.addAll(responseModel.userCouponList);
			}

			@Override
			public void onFail(String apiName, String msg, String Code) {
				showToast(msg);
			}

			@Override
			public void onError(String error) {
			}
		});
	}
}
