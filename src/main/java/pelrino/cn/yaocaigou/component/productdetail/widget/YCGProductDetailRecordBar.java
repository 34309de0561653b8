/*
 * Shows a product's sales summary as an order count, a quantity with its unit, and up to five
 * purchase records in a list. It stays hidden until setData gets non-null data. Touch events are
 * intercepted at this layout, so the list and its children never receive them. A tap on the bar
 * reaches the listener given to setOnClickListener only after setData has seen at least five
 * records.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.base.BaseFrameLayout;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.component.productdetail.adapter.PurchaseRecordsAdapter;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

public class YCGProductDetailRecordBar extends BaseFrameLayout{
	public YCGRecordCountLayout llRecordCount;
	public ListView lvRecordbar;
	public TextView tvRecordMore;
	/**
	 * Starts with an empty list; setData replaces recordsList and then refreshes it.
	 */
	public PurchaseRecordsAdapter adapter;
	
	/**
	 * Kept here rather than on the view, so setData decides whether taps are wired. It is read at
	 * tap time, so it may be set before or after setData.
	 */
	public OnClickListener _onClickListener;
	
	public YCGProductDetailRecordBar(Context context) {
		super(context);
	}
	
	public YCGProductDetailRecordBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void initViews() {
		setContentView(R.layout.yaocaigou_product_detail_record_bar);
		
		llRecordCount = (YCGRecordCountLayout) findViewById(R.id.llRecordCount);
		lvRecordbar = (ListView) findViewById(R.id.lvRecordbar);
		tvRecordMore = (TextView) findViewById(R.id.tvRecordMore);
		adapter = new PurchaseRecordsAdapter(getContext(), new ArrayList<>());
		lvRecordbar.setAdapter(adapter);
	}
	
	@Override
	public void setViews() {
		setVisibility(View.GONE);
	}

	@Override
	public void fixUI() {
	}
	
	public void setData(ProductDetail.SaleInfo saleInfo){
		if (saleInfo == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			llRecordCount.setOrderCount(saleInfo.count);
			llRecordCount.setDrugCount(saleInfo.num,saleInfo.unit);
			
			OnClickListener onClickListener = null;
			// Five or more records show only the first five plus the "more" label: eight records
			// give rows 0 to 4. With three records all three show and the label stays hidden.
			if (CollectionUtil.isCollectionNotEmpty(saleInfo.saleRecordList) && saleInfo.saleRecordList.size() >= 5) {
				adapter.recordsList = saleInfo.saleRecordList.subList(0, 5);
				tvRecordMore.setVisibility(View.VISIBLE);
				onClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						g.a.a(v, YCGProductDetailRecordBar.class);
						if (_onClickListener != null) {
							_onClickListener.onClick(v);
						}
						g.a.b(v, YCGProductDetailRecordBar.class);
					}
				};
			} else {
				adapter.recordsList = saleInfo.saleRecordList;
				tvRecordMore.setVisibility(View.GONE);
			}
			// Calls the base method directly because the override below only stores the listener.
			// With fewer than five records this passes null.
			super.setOnClickListener(onClickListener);
			adapter.notifyDataSetChanged();
			lvRecordbar.setClickable(false);
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this._onClickListener = onClickListener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
