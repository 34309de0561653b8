/*
 * Shows a titled grid of advertisement entries, two columns by default, with each cell sized to
 * itemHeightPx and its image loaded by URL. A click hands the entry to AdHelper with the context
 * cast to Activity, so the view must be created with an Activity context. Subclasses change the
 * column count and itemHeightPx after this constructor. That works because the adapter reads
 * itemHeightPx each time it builds a cell.
 */
package pelrino.cn.yaocaigou.cmmarket.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.crowdfunding.net.ImageLoaderHelper;

/**
 * 市场首页本月推荐
 */
public class CMMonthRecommendLayout extends LinearLayout {

	/**
	 * Protected so subclasses can change the columns and the item height.
	 */
	protected NoScrollGridView sg_cmmarket_recommend;
	protected TextView tv_cmmarket_recommend_title;
	protected HotsaleAdapter hotsaleAdapter;

	/** 单个item的高度 */
	protected int itemHeightPx = 0;

	public CMMonthRecommendLayout(Context context) {
		super(context);
		initView();
	}
	
	public CMMonthRecommendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 设置推荐列表内容
	 */
	public void setRecommendData(String monthTitle, List<AdListDetailModel> recommendList) {
		// An empty list returns before anything changes, so the old entries and the current
		// visibility stay.
		if (CollectionUtil.isCollectionEmpty(recommendList)) {
			return;
		}
		
		super.setVisibility(VISIBLE);
		// The title is parsed as HTML, so markup in monthTitle is rendered.
		tv_cmmarket_recommend_title.setText(Html.fromHtml(monthTitle));
		// Clearing before addAll replaces the entries instead of appending to them.
		hotsaleAdapter.clear();
		hotsaleAdapter.addAll(recommendList);
	}

	private void initView(){
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.cmmarket_recommend_layout, this);

		sg_cmmarket_recommend = (NoScrollGridView) mView.findViewById(R.id.sg_cmmarket_recommend);
		tv_cmmarket_recommend_title = (TextView) mView.findViewById(R.id.tv_cmmarket_recommend_title);
		hotsaleAdapter = new HotsaleAdapter(getContext());
		sg_cmmarket_recommend.setAdapter(hotsaleAdapter);
		
		sg_cmmarket_recommend.setNumColumns(2);
		
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		// Half a column's width: on a 1080 px screen, 1080 / 2 * 0.5 = 270 px per item.
		itemHeightPx = (int) (metrics.widthPixels / 2 * 0.5);
		
		initListener();
	}
	
	private void initListener() {
		sg_cmmarket_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdHelper.ADOnclick(hotsaleAdapter.getItem(position), (Activity) getContext());
			}
		});
	}

	class HotsaleAdapter extends ArrayAdapter<AdListDetailModel> {
		public HotsaleAdapter(Context context) {
			super(context, R.layout.cmmarket_recommend_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = LayoutInflater.from(getContext()).inflate(R.layout.cmmarket_recommend_item, null);
			ImageView iv_cmmarket_recommend_item = (ImageView) mView.findViewById(R.id.iv_cmmarket_recommend_item);
			LinearLayout ll_cmmarket_recommend_item = (LinearLayout) mView.findViewById(R.id.ll_cmmarket_recommend_item);
			
			AdListDetailModel detailModel = getItem(position);
			ViewGroup.LayoutParams params = ll_cmmarket_recommend_item.getLayoutParams();
			// The height is applied per cell from itemHeightPx, so the value current when the grid
			// builds its cells is the one used.
			params.height = itemHeightPx;
			ll_cmmarket_recommend_item.setLayoutParams(params);
			// img_default is the placeholder handed to the image loader with the URL.
			ImageLoaderHelper.displayImage(detailModel.imgUrl, iv_cmmarket_recommend_item, R.drawable.img_default);
			return mView;
		}
	}
}
