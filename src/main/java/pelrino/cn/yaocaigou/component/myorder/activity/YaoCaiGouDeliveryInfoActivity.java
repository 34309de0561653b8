package pelrino.cn.yaocaigou.component.myorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.model.Model_DeliveryInfo;
import pelrino.cn.yaocaigou.widgets.DeliveryInformationView;

/**
 * 药采购送货方式详情(物流信息): 按"orderID"取订单的配送信息;
 * 带有"logistics_no"时按该物流单号查询.
 */
public class YaoCaiGouDeliveryInfoActivity extends BaseActivity {

	public String orderId;
	public String logisticsNo;
	public String logisticsShipperCode;

	public YSBNavigationBar nav;
	public DeliveryInformationView deliveryInformationView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(YaoCaiGouDeliveryInfoActivity.class.getName());
		super.onCreate(savedInstanceState);
		// 页面只有导航栏和物流信息两部分, 直接用代码搭建
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		nav = new YSBNavigationBar(this);
		root.addView(nav, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		deliveryInformationView = new DeliveryInformationView(this);
		root.addView(deliveryInformationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
		orderId = getIntent().getStringExtra("orderID");
		logisticsNo = getIntent().getStringExtra("logistics_no");
		logisticsShipperCode = getIntent().getStringExtra("logistics_shipperCode");

		nav.setTitle("物流信息");
		nav.setDefaultColorBar();
		deliveryInformationView.setVisibility(View.GONE);

		loadDeliveryInfo();
		e.a.b(YaoCaiGouDeliveryInfoActivity.class.getName());
	}

	private void loadDeliveryInfo() {
		IModelResultListener<Model_DeliveryInfo> listener = new IModelResultListener<Model_DeliveryInfo>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				hideLoadingView();
				return true;
			}

			@Override
			public void onSuccess(String tag, Model_DeliveryInfo model, List<Model_DeliveryInfo> list, String total, String totalPage) {
				deliveryInformationView.setVisibility(View.VISIBLE);
				deliveryInformationView.setData(model);
				// 整页显示物流详情, 不用折叠的简要模式
				deliveryInformationView.setDetailMode();
			}

			@Override
			public void onFail(String code, String message, String data) {
				showToast(message);
				showFailedLoading(v -> loadDeliveryInfo());
			}

			@Override
			public void onError(String message) {
				showToast(message);
				showFailedLoading(v -> loadDeliveryInfo());
			}
		};
		showLoadingView();
		if (logisticsNo != null)
			YCGMyorderWebHelper.getDeliveryInfos(orderId, logisticsNo, logisticsShipperCode, listener);
		else
			YCGMyorderWebHelper.getDeliveryInfos(orderId, listener);
	}
}
