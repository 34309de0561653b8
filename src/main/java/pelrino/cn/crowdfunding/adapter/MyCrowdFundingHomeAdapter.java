/*
 * Builds the rows of the user's joined crowdfunding list. operationtype picks one of three tabs,
 * "0", "1" or "2", and an item's type "0" marks a spot item while any other value marks a presale.
 * All rows share the image, maker, name, discounted price, plan and amount spent; the tab and item
 * type choose the status line and the result line. Amounts pass through AppConfig.decimalFormat,
 * and highlighted figures are wrapped in font tags that Html.fromHtml renders.
 */
package pelrino.cn.crowdfunding.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.crowdfunding.model.Model_myCrowdFundingList.Model_MyCrowdFundingDetail;
import pelrino.cn.crowdfunding.net.ImageLoaderHelper;

/**
 * 我参与的众筹的Adapter。其中包括参与中、进行中和已结束的adapter
 */
public class MyCrowdFundingHomeAdapter extends BaseAdapter {
	private Context mContext;
	public List<Model_MyCrowdFundingDetail> mList;
	/**
	 * Set at construction and compared with equals on every getView, so it must not be null. A
	 * value other than "0", "1" or "2" leaves the status and result lines as the recycled view
	 * last had them.
	 */
	public String operationtype;

	public MyCrowdFundingHomeAdapter(Context mContext,
			List<Model_MyCrowdFundingDetail> mList, String operationtype) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.operationtype = operationtype;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, though getItem and getView index it directly.
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public Model_MyCrowdFundingDetail getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_crowdfunding_item, null);
			holder.fl_Icon = (FrameLayout) convertView
					.findViewById(R.id.item_fl_icon);
			holder.ll_detail = (LinearLayout) convertView
					.findViewById(R.id.item_ll_detail);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.item_tv_head);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.item_iv_drug_icon);
			holder.tvFactoryName = (TextView) convertView
					.findViewById(R.id.item_tv_factoryname);
			holder.tvDrugTitle = (TextView) convertView
					.findViewById(R.id.item_tv_drug_title);
			holder.tvBuyingRate = (TextView) convertView
					.findViewById(R.id.item_tv_bought_price);
			holder.tvPlan = (TextView) convertView
					.findViewById(R.id.item_tv_plan);
			holder.tvBought = (TextView) convertView
					.findViewById(R.id.item_tv_bought);
			holder.tvResult = (TextView) convertView
					.findViewById(R.id.item_tv_result);
			// Only the icon frame is resized, from a 640-unit design width. On a 1080-pixel screen
			// it becomes 1080*220/640 = 371 by 1080*170/640 = 286 after integer division. The cast
			// requires its parent in the row layout to be a RelativeLayout.
			int screenW = AppConfig.getScreenWidth();
			// 处理LayoutParams
			RelativeLayout.LayoutParams param;
			param = (RelativeLayout.LayoutParams) holder.fl_Icon.getLayoutParams();
			param.width = screenW * 220 / 640;
			param.height = screenW * 170 / 640;
			holder.fl_Icon.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every shared field below is set on each call, recycled or not, so a reused row shows
		// this item's data.
		Model_MyCrowdFundingDetail tempDetail = mList.get(position);
		// 设置图片
		ImageLoaderHelper.displayImage(tempDetail.drugimageurl,
				holder.ivIcon);
		// 设置生产厂商
		holder.tvFactoryName.setText(tempDetail.manufacturer);
		// 药品标题
		holder.tvDrugTitle.setText(tempDetail.crowdfunding_name);

		// 折后价
		holder.tvBuyingRate.setText(Html.fromHtml(mContext.getResources()
				.getString(R.string.symbol_of_RMB)
				+ AppConfig.decimalFormat.format(tempDetail.price)));
		// 参与方案
		holder.tvPlan.setText(Html
				.fromHtml("<font color = \"#2f3132\">参与方案：</font>"
						+ tempDetail.scheme));
		// 已购
		holder.tvBought
				.setText(Html
						.fromHtml("已购：<font color =\"#fd5c02\">"
								+ AppConfig.decimalFormat
										.format(tempDetail.totalcost)
								+ "</font>元"));
		// In the joined tab, spot items show the delivery title and time with the current market
		// price. Presale items show the bearing title and value with the interest under
		// rate_title.
		if (operationtype.equals("0")) {// 参与中
			if (tempDetail.type.equals("0")) {// 现货
				holder.tvStatus.setText(tempDetail.deliverytime_title + ":"
						+ tempDetail.deliverytime);
				holder.tvResult
						.setText(Html
								.fromHtml("当前市场价：<font color =\"#fd5c02\">"
										+ AppConfig.decimalFormat
												.format(tempDetail.currentprice)
										+ "</font>元"));
			} else {// 预售
				holder.tvStatus.setText(tempDetail.bearing_title + "："
						+ tempDetail.bearing);
				// 预售收益
				holder.tvResult
						.setText(Html
								.fromHtml(tempDetail.rate_title
										+ "：<font color =\"#fd5c02\">"
										+ AppConfig.decimalFormat
												.format(tempDetail.interest)
										+ "</font>元"));
			}
		} else if (operationtype.equals("1")) {// 进行中
			// 进行中的状态为状态和结果
			holder.tvStatus.setText(Html
					.fromHtml("状态："
							+ "<font color=\"#fd5c02\">"
							+ tempDetail.status
							+ "</font>"));
			// In the in-progress tab the status line is the same for both types and uses the
			// highlight colour. Only the result line depends on type: current market price for
			// spot, interest for presale.
			if (tempDetail.type.equals("0")) { // 如果是现货
				holder.tvResult
						.setText(Html
								.fromHtml("当前市场价：<font color =\"#fd5c02\">"
										+ AppConfig.decimalFormat
												.format(tempDetail.currentprice)
										+ "</font>元"));
			} else { // 如果是预售
				holder.tvResult
						.setText(Html
								.fromHtml(tempDetail.rate_title
										+ "：<font color =\"#fd5c02\">"
										+ AppConfig.decimalFormat
												.format(tempDetail.interest)
										+ "</font>元"));
			}
		} else if (operationtype.equals("2")) {// 已经结束
			// 已经结束的状态只显示状态、收益（、预售）
			holder.tvStatus.setText("状态:" + tempDetail.status);
			// 现货中只显示“查看详情”
			if (tempDetail.type.equals("0")) { // 如果是现货
				// Ended spot items show a plain view-details prompt instead of an amount, while
				// ended presale items still show their interest.
				holder.tvResult.setText("查看详情");
			} else {// 预售中显示预售收益
				holder.tvResult
						.setText(Html
								.fromHtml(tempDetail.rate_title
										+ "：<font color =\"#fd5c02\">"
										+ AppConfig.decimalFormat
												.format(tempDetail.interest)
										+ "</font>元"));
			}
		}
		return convertView;
	}

	/**
	 * Holds the views found once per inflated row; ll_detail is looked up but not changed in
	 * getView.
	 */
	class ViewHolder {
		public FrameLayout fl_Icon;
		public LinearLayout ll_detail;
		public TextView tvStatus;
		// drug_detail
		public ImageView ivIcon;
		public TextView tvFactoryName;
		public TextView tvDrugTitle;
		public TextView tvBuyingRate;
		public TextView tvPlan;
		public TextView tvBought;
		// 预售时间／收益 or 市场总价
		public TextView tvResult;
	}
}
