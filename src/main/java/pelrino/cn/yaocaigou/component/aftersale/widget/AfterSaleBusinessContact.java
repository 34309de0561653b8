/*
 * Contact-the-seller block on the after-sale detail page. It shows the provider name, an IM row
 * that opens a chat with the provider and records a tracking event, and a help row that opens a
 * web page. init fills it from order info and hides each row whose condition is missing.
 */
package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModel;
import pelrino.cn.yaoshitong.YaoShiTongManager;

/***
 * 售后详情联系商家模块
 * 
 */
public class AfterSaleBusinessContact extends LinearLayout {
	public TextView tv_ycg_aftersale_provider_name;
	public LinearLayout ll_ycg_aftersale_im;
	public LinearLayout ll_ycg_aftersale_problem;

	public AfterSaleBusinessContact(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLyaout();
	}

	private void initLyaout() {
		// The two findViewById calls below search this view's children, so they must run after the
		// layout is inflated into it here.
		tv_ycg_aftersale_provider_name = (TextView) StringUtils.inflateAndFind(this,
				R.layout.ycg_aftersale_businesscontact_layout, this, R.id.tv_ycg_aftersale_provider_name);
		ll_ycg_aftersale_im = (LinearLayout) findViewById(R.id.ll_ycg_aftersale_im);
		ll_ycg_aftersale_problem = (LinearLayout) findViewById(R.id.ll_ycg_aftersale_problem);
	}

	/**
	 * An empty URL hides the help row. The parameter is final so the click listener can capture
	 * it.
	 */
	private void setAfterSaleHelp(final String afterSaleWeburl) {
		if (CommonUtil.isStringNotEmpty(afterSaleWeburl)) {
			ll_ycg_aftersale_problem.setVisibility(View.VISIBLE);
			ll_ycg_aftersale_problem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					g.a.a(v, AfterSaleBusinessContact.class);
					WebViewManager.enterWebView(getContext(), afterSaleWeburl, true);
					g.a.b(v, AfterSaleBusinessContact.class);
				}
			});
		} else {
			ll_ycg_aftersale_problem.setVisibility(View.GONE);
		}
	}

	private void setIM(boolean is_im, final int providerId, final String providerName, final String providerLogo) {
		// The row is shown only when init passes true, which happens only for is_im == 1. Any
		// other value hides it.
		if (is_im) {
			ll_ycg_aftersale_im.setVisibility(View.VISIBLE);
			ll_ycg_aftersale_im.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					g.a.a(v, AfterSaleBusinessContact.class);
					// providerId is widened to long, and providerName is passed for two contact
					// fields.
					YaoShiTongManager.enterChat(YaoShiTongManager.createContact((long) providerId, 3, providerName,
							providerName, providerLogo), null, null, 1);
					// Records a chat-entry event with the detail page as source, after the chat is
					// opened.
					YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
							.addProperties("source", "售后详情页").setAction("进入IM聊天页面")
							.setCategory("enterImChat").build());
					g.a.b(v, AfterSaleBusinessContact.class);
				}
			});
		} else {
			ll_ycg_aftersale_im.setVisibility(View.GONE);
		}
	}

	public void init(AfterSaleDetailNetModel.OrderInfo orderInfo) {
		tv_ycg_aftersale_provider_name.setText(orderInfo.providerName);
		setIM(orderInfo.is_im == 1, orderInfo.providerId, orderInfo.providerName, orderInfo.providerLogo);
		setAfterSaleHelp(orderInfo.afterSaleWeburl);
	}
}
