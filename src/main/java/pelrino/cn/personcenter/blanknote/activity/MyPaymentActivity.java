/*
 * Lists the user's monthly credit-pay bills with a footer and opens a bill's detail page when that
 * row allows it. Bills are fetched in onResume, so the list reloads each time the screen returns
 * to the front; setViews runs in onCreate first because the response handler writes to the adapter
 * and footer it creates.
 */
package pelrino.cn.personcenter.blanknote.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.adapter.MyCreditpayAdapter;
import pelrino.cn.personcenter.blanknote.model.MyCreditpayBillsModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.personcenter.blanknote.widget.MyCreditPaymentFooter;

public class MyPaymentActivity extends BaseActivity {
	public ListView lv_my_payment;
	public MyCreditpayAdapter adapter;
	public MyCreditPaymentFooter footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(MyPaymentActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blanknote_my_payment_activity);
		setViews();
		e.a.b(MyPaymentActivity.class.getName());
	}
	
	@Override
	public void onResume() {
		e.a.e(MyPaymentActivity.class.getName());
		super.onResume();
		getMyCreditpayBills();
		e.a.f(MyPaymentActivity.class.getName());
	}

	/**
	 * The loading view is hidden in onGetResultModel and again in onError; onFail only shows the
	 * message.
	 */
	private void getMyCreditpayBills() {
		showLoadingView();
		BlankNoteWebHelper.getMyCreditpayBills(new IModelResultListener<MyCreditpayBillsModel>() {
			
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				hideLoadingView();
				return true;
			}
			
			@Override
			public void onSuccess(String url, MyCreditpayBillsModel rootModel, List<MyCreditpayBillsModel> models, String msg, String timestamp) {
				// An empty or missing bill list clears the previous rows in the adapter.
				if (CollectionUtil.isCollectionNotEmpty(rootModel.myCreditpayBillDTOList)) {
					adapter.setDataList(rootModel.myCreditpayBillDTOList);
				} else {
					adapter.setDataList(new ArrayList<>());
				}
				adapter.notifyDataSetChanged();
				// The account creation date from the same response becomes the footer's start
				// timestamp.
				footer.setStartTimeStamp(rootModel.userCreateAccountDate);
			}
			
			@Override
			public void onFail(String url, String msg, String detailMsg) {
				showToast(msg);
			}
			
			@Override
			public void onError(String error) {
				hideLoadingView();
				showToast(error);
			}
		});
	}

	private void setViews() {
		YSBNavigationBar nav_my_payment = (YSBNavigationBar) findViewById(R.id.blank_note_my_payment_nav);
		nav_my_payment.setDefaultColorBar();
		nav_my_payment.setTitle("我的账单");
		nav_my_payment.setLeftListener(v -> finish() );
		((TextView) findViewById(R.id.blank_note_my_payment_range_tv)).setBackground(ViewBackgroundCreator.getCornerBackground(Color.WHITE, 80));
		lv_my_payment = (ListView) findViewById(R.id.blank_note_my_payment_lv);
		adapter = new MyCreditpayAdapter(this);
		lv_my_payment.setAdapter(adapter);
		// The footer row has no data item, so getItemAtPosition returns null for it and the tap is
		// ignored. A row with canGoToBillDetail opens the detail page for its month; any other row
		// shows its reason, or does nothing when the reason is empty.
		lv_my_payment.setOnItemClickListener((parent, view, position, id) -> {
			MyCreditpayBillsModel.MyCreditpayBillDTO item = (MyCreditpayBillsModel.MyCreditpayBillDTO) parent.getItemAtPosition(position);
			if (item == null) {
				return;
			}
			if (item.canGoToBillDetail) {
				BlankNoteManager.enterPaymentDetailActivity(this, item.month);
			} else {
				if (!TextUtils.isEmpty(item.cannotGoToBillDetailReason)) {
					showToast(item.cannotGoToBillDetailReason);
				}
			}
		});
		// The footer is created after the adapter and added to the list view, so it sits below
		// every bill row.
		footer = new MyCreditPaymentFooter(this);
		lv_my_payment.addFooterView(footer);
	}
}
