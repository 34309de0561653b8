/*
 * Header of a funding-detail screen, showing the headline price, the buy-in price, the total cost
 * and the scheme from a FundingDetailNetModel. initViews inflates the layout and looks up the text
 * views, while setViews and fixUI do nothing. setData writes to those views, so initViews must
 * have run first.
 */
package pelrino.cn.crowdfunding.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseLinearLayout;
import pelrino.cn.config.AppConfig;
import pelrino.cn.crowdfunding.model.FundingDetailNetModel;

public class MyFundingDetailHeader extends BaseLinearLayout{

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
	
	private TextView headingText;
	private TextView marketPriceText;
	private TextView buyinText;
	private TextView totalPrice;
	private TextView scheme;
	
	public MyFundingDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setData(FundingDetailNetModel model){
		// Type 0 shows the current market price, with a heading built from the unit. Type 1 shows
		// the invest object's interest under rate_title. Any other type leaves both views as they
		// were.
		if (model.type == 0) {
			marketPriceText.setText(AppConfig.decimalFormat.format(model.currentprice));
			headingText.setText("当前市场价(元/" + model.unit + ")");
		} else if (model.type == 1) {
			marketPriceText.setText(AppConfig.decimalFormat.format(model.invest.interest));
			headingText.setText(model.rate_title);
		}
		
		buyinText.setText(AppConfig.decimalFormat.format(model.price));
		totalPrice.setText(AppConfig.decimalFormat.format(model.totalcost));
		scheme.setText(model.scheme);
		// Exceptions from the status check are caught here, so the prices already written above
		// stay on screen.
		try {
			checkStatus(model);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	
	/**
	 * Each state branch is empty, so this call changes nothing visible.
	 */
	private void checkStatus(FundingDetailNetModel model){
		try {
			switch (model.state) {
			case 0: // 淘宝团等待分割
				break;
			case 1: // 淘宝团尚未完成
				break;
			case 2: // 淘宝团已完成

				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	
	@Override
	public void initViews() {
		setContentView(R.layout.funding_my_funding_detail_header);
		headingText = (TextView) findViewById(R.id.funding_detail_heading_desc);
		marketPriceText = (TextView) findViewById(R.id.funding_myfunding_detail_market_price_text);
		buyinText = (TextView) findViewById(R.id.funding_my_funding_detail_buyin_text);
		totalPrice = (TextView) findViewById(R.id.funding_my_funding_detail_totalprice_text);
		scheme = (TextView) findViewById(R.id.funding_my_funding_detail_scheme);
	}

	@Override
	public void setViews() {
		
	}

	@Override
	public void fixUI() {
		
	}

}
