/*
 * Lists recommended products under an order's details in a list view. The adapter starts with an
 * empty list. setRecommendation swaps in the caller's list and asks the adapter to redraw. Tapping
 * a row asks the adapter for that position's wholesale id and opens the product detail screen
 * through YCGProductDetailManager.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.yaocaigou.adapter.YaoCaiGouOrderAdapter;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * Description：订单详情-推荐
 */
public class YCGOrderDetailRecommendLayout extends LinearLayout {

	public ViewHolder viewHolder;
	public YaoCaiGouOrderAdapter lvAdapter;

	public YCGOrderDetailRecommendLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public YCGOrderDetailRecommendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public YCGOrderDetailRecommendLayout(Context context) {
		super(context);
		initLayout();
	}

	/**
	 * Every constructor calls this. It inflates the layout, attaches an adapter with an empty list
	 * and wires the row tap to open product details.
	 */
	private void initLayout() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.yaocaigou_myorder_recommend_layout, this);
		viewHolder = new ViewHolder();
		viewHolder.lvYCGMyorderRecommend = (NoScrollListView) findViewById(R.id.lvYCGMyorderRecommend);
		
		lvAdapter = new YaoCaiGouOrderAdapter(getContext(), new ArrayList<WholesalesModel>());
		viewHolder.lvYCGMyorderRecommend.setAdapter(lvAdapter);
		viewHolder.lvYCGMyorderRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				g.a.c(view, YCGOrderDetailRecommendLayout.class);
				String wholesaleid = lvAdapter.getWholesaleid(position);
				// The view's context is cast to Activity, so this layout must be inflated with an
				// Activity context, or the tap throws ClassCastException.
				YCGProductDetailManager.enterProductDetails((Activity)getContext(), wholesaleid, -1);
				g.a.d(view, YCGOrderDetailRecommendLayout.class);
			}
		});
		
	}
	
	/**
	 * The adapter now reads the caller's list object itself. notifyDataSetChanged makes the list
	 * view redraw from it.
	 */
	public void setRecommendation(List<WholesalesModel> recommendations){
		lvAdapter.data = recommendations;
		lvAdapter.notifyDataSetChanged();
		
	}
	public class ViewHolder {
		public NoScrollListView lvYCGMyorderRecommend;
	}

}
