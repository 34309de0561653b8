/*
 * Shows recommended brands two per list row, pairing the model's recoBrand entries. getCount and
 * getItem turn the flat brand list into rows, and getView binds one or two brands into a recycled
 * cell. That cell's HotViewHolder scales every frame, icon and label to the screen width once,
 * when the cell is inflated. Each bound frame carries its brand as its view tag, and a shared
 * click handler passes that tag to the listener set through setOnBrandClickListener.
 */
package pelrino.cn.yaocaigou.more.glogo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.more.glogo.model.AllBrandModel;

public class GloGoBrandListAdapter extends BaseAdapter {

	public Context mContext;
	public AllBrandModel mAllBrandModel;

	public GloGoBrandListAdapter(Context context, AllBrandModel AllBrandModel) {
		mContext = context;
		mAllBrandModel = AllBrandModel;

	}

	@Override
	public int getCount() {
		// The row count is the brand count halved and rounded up: 5 brands give 5/2 + 5%2 = 2 + 1
		// = 3 rows, and the last row holds one brand.
		if (mAllBrandModel.recoBrand != null) {
			return mAllBrandModel.recoBrand.size() / 2 + mAllBrandModel.recoBrand.size() % 2;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mAllBrandModel == null) {
			return null;
		}
		// Row p covers brands 2p and 2p+1. For 5 brands, row 2 tests 5 < 5, which fails, so it
		// returns a one-element array holding brand 4 only.
		if (position * 2 + 1 < mAllBrandModel.recoBrand.size()) {
			return new AllBrandModel.RecommendBrand[] { mAllBrandModel.recoBrand.get(position * 2),
					mAllBrandModel.recoBrand.get(position * 2 + 1) };
		} else {
			return new AllBrandModel.RecommendBrand[] { mAllBrandModel.recoBrand.get(position * 2) };
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotViewHolder holder;
		if (convertView != null) {
			holder = (HotViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.glogo_brand_list_cell, null);
			holder = new HotViewHolder(convertView);
			convertView.setTag(holder);
		}
		// 清空内容,保证每个View的 ImageView都被赋值
		holder.clear();

		// Only the first row shows the section title; every other row sets it GONE, so a recycled
		// first-row cell loses its title.
		if (position == 0) {
			holder.ll_title.setVisibility(View.VISIBLE);
		} else {
			holder.ll_title.setVisibility(View.GONE);
		}

		// The array has one or two elements; when it has one, the second frame stays INVISIBLE
		// from clear().
		AllBrandModel.RecommendBrand[] infos = (AllBrandModel.RecommendBrand[]) getItem(position);
		AllBrandModel.RecommendBrand info = infos[0];

		ImageLoaderHelper.displayImage(info.background, holder.iv_1_1);
		ImageLoaderHelper.displayImage(info.url, holder.iv_1_2);
		holder.tv_1_name.setText(info.name);
		// The click handler reads the brand from this tag, and VISIBLE undoes the INVISIBLE set by
		// clear().
		holder.fl_1.setTag(info);
		holder.fl_1.setVisibility(View.VISIBLE);

		if (infos.length > 1) {
			info = infos[1];
			ImageLoaderHelper.displayImage(info.background, holder.iv_2_1);
			ImageLoaderHelper.displayImage(info.url, holder.iv_2_2);
			holder.tv_2_name.setText(info.name);
			holder.fl_2.setTag(info);
			holder.fl_2.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/************************************************************************
	 * 
	 * 内部类: HotViewHolder
	 * 
	 ***********************************************************************/
	class HotViewHolder {

		public LinearLayout ll_title;// 标题
		public TextView tv_title;// 标题文本
		public FrameLayout fl_1;// 图片父容器
		public FrameLayout fl_2;// 图片父容器
		public ImageView iv_1_1;// 背景图片
		public ImageView iv_1_2;// 前景图片
		public ImageView iv_2_1;// 背景图片
		public ImageView iv_2_2;// 前景图片
		public TextView tv_1_name;// 品牌名称
		public TextView tv_2_name;// 品牌名称

		public HotViewHolder(View convertView) {

			ll_title = (LinearLayout) convertView
					.findViewById(R.id.glogo_brand_list_cell_ll_title);
			tv_title = (TextView) convertView
					.findViewById(R.id.glogo_brand_list_cell_tv_title);

			fl_1 = (FrameLayout) convertView
					.findViewById(R.id.glogo_brand_list_cell_fl_1);
			fl_2 = (FrameLayout) convertView
					.findViewById(R.id.glogo_brand_list_cell_fl_2);

			iv_1_1 = (ImageView) convertView
					.findViewById(R.id.glogo_brand_list_cell_iv_1_1);
			iv_1_2 = (ImageView) convertView
					.findViewById(R.id.glogo_brand_list_cell_iv_1_2);

			iv_2_1 = (ImageView) convertView
					.findViewById(R.id.glogo_brand_list_cell_iv_2_1);
			iv_2_2 = (ImageView) convertView
					.findViewById(R.id.glogo_brand_list_cell_iv_2_2);

			tv_1_name = (TextView) convertView
					.findViewById(R.id.glogo_brand_list_cell_tv_1_name);

			tv_2_name = (TextView) convertView
					.findViewById(R.id.glogo_brand_list_cell_tv_2_name);

			// Sizes are given for a 750-wide design and scaled by screenWidth/750 with integer
			// division; on a 1080-pixel screen the image becomes 1080*320/750 = 460.
			int imgWidth = 320;// 基准图片尺寸
			int imgIconWidth = 164;// 基准图标尺寸
			int textViewWidth = 232;// 文本控件宽度
			int textViewHeight = 44;// 文本控件高度

			// 取得屏幕宽度
			int screenWidth = AppConfig.getScreenWidth();

			// 初始化宽度
			imgWidth = screenWidth * imgWidth / 750;
			imgIconWidth = screenWidth * imgIconWidth / 750;
			textViewWidth = screenWidth * textViewWidth / 750;
			textViewHeight = screenWidth * textViewHeight / 750;

			// 图片宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					imgWidth, imgWidth);
			// Outer margins of 38, inner margins of 17 and two 320 images add up to exactly 750,
			// so the pair spans the row; at 1080 pixels this gives 54, 460, 24, 24, 460, 54,
			// totalling 1076 after truncation.
			params.leftMargin = screenWidth * 38 / 750;
			params.rightMargin = screenWidth * 17 / 750;

			fl_1.setLayoutParams(params);

			params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
			params.leftMargin = screenWidth * 17 / 750;
			params.rightMargin = screenWidth * 38 / 750;

			fl_2.setLayoutParams(params);

			// 标志宽度

			params = new LinearLayout.LayoutParams(imgIconWidth, imgIconWidth);
			params.bottomMargin = screenWidth * 10 / 750;

			// Both foreground icons share one LayoutParams instance: an imgIconWidth square with a
			// bottom margin.
			iv_1_2.setLayoutParams(params);
			iv_2_2.setLayoutParams(params);

			// 文本尺寸
			params = new LinearLayout.LayoutParams(textViewWidth, textViewHeight);

			tv_1_name.setLayoutParams(params);
			tv_2_name.setLayoutParams(params);

			setListener();
		}

		/**
		 * Resets a recycled cell before binding. Null tags make clicks on an unbound frame do
		 * nothing, INVISIBLE hides a frame left over from an earlier row while keeping its space,
		 * and null drawables drop the earlier images. The name texts are not reset here.
		 */
		public void clear() {
			fl_1.setTag(null);
			fl_2.setTag(null);

			fl_1.setVisibility(View.INVISIBLE);
			fl_2.setVisibility(View.INVISIBLE);

			iv_1_1.setImageDrawable(null);
			iv_1_2.setImageDrawable(null);
			iv_2_1.setImageDrawable(null);
			iv_2_2.setImageDrawable(null);
		}

		/**
		 * One handler serves both frames. It reads the adapter's _onBrandClickListener at click
		 * time, so a listener set after the cells exist still gets clicks; a click is dropped when
		 * no listener is set or the frame has no brand tag.
		 */
		public void setListener() {
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (_onBrandClickListener == null) {
						return;
					}
					if (view.getTag() == null) {
						return;
					}
					_onBrandClickListener
							.onBrandClick((AllBrandModel.RecommendBrand) view
									.getTag());
				}
			};
			fl_1.setOnClickListener(onClickListener);
			fl_2.setOnClickListener(onClickListener);
		}
	}

	public interface OnBrandClickListener {
		public void onBrandClick(AllBrandModel.RecommendBrand object);
	}

	public OnBrandClickListener _onBrandClickListener;

	public void setOnBrandClickListener(OnBrandClickListener listener) {
		_onBrandClickListener = listener;
	}
}
