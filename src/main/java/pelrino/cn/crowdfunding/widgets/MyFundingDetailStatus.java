/*
 * Status panel of a funding-detail screen, whose content depends on the state and type of a
 * FundingDetailNetModel. setData keeps the model and passes it to checkStatus. checkStatus hides
 * the panel for state 0 and shows the status or an interest summary for state 1. It hands state 2
 * to displayContent, which for type 0 also makes the panel open the order detail on tap. Both
 * methods use views looked up in initViews, which must therefore have run first.
 */
package pelrino.cn.crowdfunding.widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseLinearLayout;
import pelrino.cn.config.AppConfig;
import pelrino.cn.crowdfunding.model.FundingDetailNetModel;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;

public class MyFundingDetailStatus extends BaseLinearLayout {

	private TextView statusText;
	private TextView interestDesc;
	private TextView statusMoreText;
	private LinearLayout contentLayout;
	private ImageView moreImage;
	private FundingDetailNetModel fundingModel;
	/**
	 * 正在进行
	 */
	private static final int TYPE_GOING = 0;
	/**
	 * 即将结束
	 */
	public static final int TYPE_CLOSING = 1;
	/**
	 * 已结束
	 */
	public static final int TYPE_DONE = 2;

	public MyFundingDetailStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(FundingDetailNetModel model) {
		fundingModel = model;
		checkStatus(model);
	}

	private void checkStatus(FundingDetailNetModel model) {
		// Clearing the listener first means a reused panel is only clickable again when
		// displayContent sets it, for state 2 with type 0.
		contentLayout.setOnClickListener(null);
		switch (model.state) {
		case 0: // 淘宝团等待分割
			this.contentLayout.setVisibility(View.GONE);
			break;
		case 1: // 淘宝团尚未完成
			contentLayout.setVisibility(View.VISIBLE);
			statusText.setText("状态: " + model.status);
			if (model.type == 0) { // 原价购买
				interestDesc.setVisibility(View.GONE);
				statusMoreText.setVisibility(View.GONE);
			} else if (model.type == 1) { // 投资有利息
				interestDesc.setVisibility(View.VISIBLE);
				statusMoreText.setVisibility(View.VISIBLE);
				interestDesc.setText(model.msg);
				// Builds HTML from rate_total, then the interest formatted by
				// AppConfig.decimalFormat in orange, then the currency unit.
				statusMoreText.setText(Html.fromHtml(model.rate_total + "<font color='#fe5c03'>"
								+ AppConfig.decimalFormat.format(model.interest)
								+ "</font>元"));
			}
			break;
		case 2: // 淘宝团已完成
			this.contentLayout.setVisibility(View.VISIBLE);
			displayContent(model);
			break;

		default:
			break;
		}
	}

	/**
	 * The parameter hides the fundingModel field, and this final copy is the one the click
	 * listener captures. The check-order text is looked up here, not in initViews.
	 */
	private void displayContent(final FundingDetailNetModel fundingModel) {
		if (fundingModel.type == 0) { // 原价购买
			interestDesc.setVisibility(View.GONE);
			moreImage.setVisibility(View.VISIBLE);
			statusMoreText.setVisibility(View.GONE);
			TextView checkOrderText = (TextView) findViewById(R.id.funding_myfunding_check_order_text);
			checkOrderText.setVisibility(View.VISIBLE);

			contentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The order id is passed as a String built with String.valueOf.
					YCGMyorderManager.enterOrderDetail(mContext,
							String.valueOf(fundingModel.wholesale_orderid));
				}
			});
		} else if (fundingModel.type == 1) { // 投资有利息
			interestDesc.setVisibility(View.VISIBLE);
			statusMoreText.setVisibility(View.VISIBLE);
			moreImage.setVisibility(View.GONE);
			findViewById(R.id.funding_myfunding_check_order_text).setVisibility(View.GONE);
			interestDesc.setText(fundingModel.msg);
			statusMoreText.setText(Html.fromHtml(fundingModel.rate_total
							+ "<font color='#fe5c03'>"
							+ AppConfig.decimalFormat.format(fundingModel.interest)
							+ "</font>元"));
		}
		statusText.setText("状态: " + fundingModel.status);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.funding_myfunding_detail_status);
		contentLayout = (LinearLayout) findViewById(R.id.funding_myfunding_detail_status_content);
		statusText = (TextView) findViewById(R.id.funding_myfunding_status_text);
		interestDesc = (TextView) findViewById(R.id.funding_myfunding_detail_status_interest_desc);
		statusMoreText = (TextView) findViewById(R.id.funding_myfunding_status_more_desc);
		moreImage = (ImageView) findViewById(R.id.funding_myfunding_detail_status_more_image);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void fixUI() {

	}

}
