/*
 * Shows a paged list of recent purchase records for one product passed in the launching intent.
 * onCreate reads that product, inflates the layout, then runs initView (views and an empty adapter
 * with a page size of 20), setView (title, back button, load-more listener) and updateData for the
 * first page. Every load-more calls updateData again. currentPage picks the page to request and
 * advances only on success, when the returned records are appended to the adapter's list.
 */
package pelrino.cn.yaocaigou.component.productdetail.activity;

import android.os.Bundle;
import android.view.View;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.productdetail.adapter.PurchaseRecordsAdapter;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;
import pelrino.cn.yaocaigou.component.productdetail.net.YCGProductDetailWebHelper;
import pelrino.cn.yaocaigou.component.productdetail.widget.PurchaseRecordListView;
import pelrino.cn.yaocaigou.component.productdetail.widget.YCGRecordCountLayout;

/**
 * 最近购买记录详情页
 */
public class YCGPurchaseRecordsDetailActivity extends BaseActivity {

	static public final String EXTRA_PRODUCT_DETAIL = "productDetailModel";

	public View contentView;
	public YSBNavigationBar navPurchaseRecord;
	public YCGRecordCountLayout llPurchaseRecordCount;
	public PurchaseRecordListView lvPurchaseRecord;

	public ProductDetail productDetail;//由上一页带过来的信息
	public PurchaseRecordsAdapter recordsAdapter;
	/**
	 * Advanced only in onSuccess and never reset, so after a failure the next load-more requests
	 * the same page again.
	 */
	public int currentPage = 1; //当前翻到的页数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(YCGPurchaseRecordsDetailActivity.class.getName());
		super.onCreate(savedInstanceState);

		productDetail = (ProductDetail) (getIntent().getSerializableExtra(EXTRA_PRODUCT_DETAIL));
		// Without the product there is no wholesale id to query, so the page closes at once; e.a.b
		// is repeated here so it also runs on this exit path.
		if (productDetail == null) {
			showToast("");
			finish();
			e.a.b(YCGPurchaseRecordsDetailActivity.class.getName());
			return;
		}
		contentView = getLayoutInflater().inflate(R.layout.yaocaigou_purchase_records_activity, null);
		setContentView(contentView);

		initView();
		setView();
		updateData();
		e.a.b(YCGPurchaseRecordsDetailActivity.class.getName());
	}

	private void addThreePointsButton() {}

	private void initView() {
		navPurchaseRecord = (YSBNavigationBar)findViewById(R.id.navPurchaseRecord);
		llPurchaseRecordCount = (YCGRecordCountLayout)findViewById(R.id.llPurchaseRecordCount);
		lvPurchaseRecord = (PurchaseRecordListView)findViewById(R.id.lvPurchaseRecord);

		//adapter
		recordsAdapter = new PurchaseRecordsAdapter(this, new ArrayList<ProductDetail.SaleInfo.Records>());
		// The page size set just below is both the limit sent with each request and the yardstick
		// onSuccess uses to decide whether more data remains.
		lvPurchaseRecord.setAdapter(recordsAdapter);
		//设置page size
		lvPurchaseRecord.setPageSize(20);
	}

	private void setView() {
		navPurchaseRecord.setTitle("采购记录");
		navPurchaseRecord.setDefaultColorBar();
		navPurchaseRecord.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YCGPurchaseRecordsDetailActivity.class);
				finish();
				g.a.b(v, YCGPurchaseRecordsDetailActivity.class);
			}
		});
		lvPurchaseRecord.setOnPageListener(new IPageList.OnPageListener() {
			@Override
			public void onLoadMoreItems() {
				updateData();
			}
		});
	}

	private void updateData() {
		YCGProductDetailWebHelper.getMoreRecords(productDetail.wholesaleid, String.valueOf(currentPage), ""+lvPurchaseRecord.getPageSize(), new IModelResultListener<ProductDetail.SaleInfo>() {

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				LoadingDialogManager.mInstance.dismissDialog();
				return true;
			}

			@Override
			public void onSuccess(String url, ProductDetail.SaleInfo model, List<ProductDetail.SaleInfo> list, String rawData, String act) {
				// When saleinfo is absent the callback returns and leaves the page number, the
				// list and the loading state unchanged.
				ProductDetail.SaleInfo saleInfo = model.saleinfo;
				if (saleInfo == null)
					return;
				// The order and quantity totals are set only from the first page's response.
				if (1 == currentPage) {
					llPurchaseRecordCount.setOrderCount(saleInfo.count);
					llPurchaseRecordCount.setDrugCount(saleInfo.num,productDetail.unit);
				}
				currentPage++;
				recordsAdapter.recordsList.addAll(saleInfo.records);
				recordsAdapter.notifyDataSetChanged();
				// With a page size of 20, a full page of 20 takes the first branch. An empty
				// second page after a full first one leaves the list at 20 and takes the middle
				// branch. A short page, such as 7 on page one or 5 after 20, leaves 7 or 25 and
				// takes the last branch.
				if(saleInfo.records.size() == lvPurchaseRecord.getPageSize()){//每页返回20条
					lvPurchaseRecord.finishLoading(true, false);//加载成功，还有更多数据
				}else if(recordsAdapter.recordsList.size() == lvPurchaseRecord.getPageSize()){
					lvPurchaseRecord.finishLoading(false,true);//加载成功，已显示所有数据
				}else{
					lvPurchaseRecord.finishLoading(false, false);
				}
			}

			@Override
			public void onFail(String url, String message, String act) {
				// Neither this path nor onError advances currentPage, so the next load-more asks
				// for the same page.
				YCGPurchaseRecordsDetailActivity.this.showToast(message);
				lvPurchaseRecord.finishLoading(false);
			}

			@Override
			public void onError(String msg) {
				YCGPurchaseRecordsDetailActivity.this.showToast(msg);
				lvPurchaseRecord.finishLoading(false);
			}
		});
	}
}
