/*
 * A bottom-anchored popup that lists order cards for one interaction type: 1 (退运费), 2 (申请售后) or 3
 * (订单跟踪). The expected call order is set followed by show. set fills the title and description,
 * adds one InteractListCardView per order and wires the close and more-orders buttons. show
 * anchors the popup to the activity's decor view and dims the window to 0.5 alpha, and dismiss
 * restores full alpha. Selecting a card, tapping close or tapping more-orders each dismiss the
 * popup; the last two also send a tracking event named after the title.
 */
package pelrino.cn.yaoshitong.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BasePopupWindow;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.AlignTextView;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaoshitong.model.OrderDetailListModel;
import pelrino.cn.yaoshitong.model.OrderDetailModel;

public class InteractListPopupWindow extends BasePopupWindow {
	public TextView title;
	public AlignTextView desc;
	public LinearLayout cardContainer;
	public ImageView delete;
	public TextView tvMoreOrders;
	/**
	 * set appends to this list and to cardContainer, so each instance should receive only one set
	 * call; InteractListLayout creates a new popup for each lookup.
	 */
	public List<OrderDetailModel> list = new ArrayList<>();

	public InteractListPopupWindow(Context context) {
		super(context);
		setAnimationStyle(R.style.popupwindow_animation_style);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Any route that closes the popup, such as a card selection, the close button or
		// more-orders, restores the full opacity that show dimmed to 0.5.
		setBackgroundAlpha(1.0f);
	}

	@Override
	public void initContentView(Context context) {
		// Inflated without a parent view; the fields below are looked up in this content view by
		// id.
		View convertView = LayoutInflater.from(context).inflate(R.layout.quick_ask_popupwindow_layout, null);
		setContentView(convertView);

		title = (TextView) convertView.findViewById(R.id.quick_ask_popupwindow_title);
		desc = (AlignTextView) convertView.findViewById(R.id.quick_ask_popupwindow_desc);
		cardContainer = (LinearLayout) convertView.findViewById(R.id.quick_ask_popupwindow_container);
		delete = (ImageView) convertView.findViewById(R.id.quick_ask_popupwindow_delete);
		tvMoreOrders = (TextView) convertView.findViewById(R.id.quick_ask_popupwindow_more_orders);
	}

	public void set(int type, int providerId, OrderDetailListModel testModel) {
		//设置标题
		if (type == 1) {
			title.setText("退运费");
			desc.setText("可直接申请退运费");
		}else if (type == 2) {
			title.setText("申请售后");
			desc.setText("商品退货退款、缺发票、缺资质等等问题都可以申请售后哦，商家处理更有效率。");
		}else if (type == 3) {
			title.setText("订单跟踪");
			desc.setText("您的待收货订单，我们正在努力处理中");
		}
		list.addAll(testModel.detailDTOS);
		for (int i = 0; i < list.size(); i++) {
			InteractListCardView interactListCardView = new InteractListCardView(context);
			interactListCardView.set(type,providerId,list.get(i).providerFullName,list.get(i));
			// The first card gets no top margin and each later card gets 10 dp, so three orders
			// get top margins of 0, 10 and 10 dp.
			if (i == 0) {
				cardContainer.addView(interactListCardView);
			}else {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0,AppConfig.dip2px(context,10),0,0);
				cardContainer.addView(interactListCardView,layoutParams);
			}
			// Choosing an order on any card closes the whole popup.
			interactListCardView.setOnSelectListener(
					() -> dismiss()
			);
		}
		// When total is 2 or less, tvMoreOrders keeps whatever visibility the layout gives it.
		if (testModel.total > 2) {
			tvMoreOrders.setVisibility(View.VISIBLE);
		}
		delete.setOnClickListener(
				v -> {
					dismiss();
					// The tracking event is sent only when the title has text, because the title
					// is used as the event name.
					if (CommonUtil.isStringNotEmpty(title.getText().toString())) {
						YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
								                                          .addProperties("name", title.getText().toString())
								                                          .addProperties("result", "直接关闭")
								                                          .setAction("IM聊天页面互动弹窗点击")
								                                          .setCategory("clickImInteractList")
								                                          .build()
						);
					}
				}
		);
		tvMoreOrders.setOnClickListener(
				v -> {
					// Reads the first order's providerFullName, which relies on list being
					// non-empty; InteractListLayout returns before building a popup when
					// detailDTOS is empty.
					YCGMyorderManager.enterMyorderSearchResult(context,list.get(0).providerFullName,"searchProvider",providerId+"");
					dismiss();
					if (CommonUtil.isStringNotEmpty(title.getText().toString())) {
						YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
								                                          .addProperties("name", title.getText().toString())
								                                          .addProperties("result", "更多订单")
								                                          .setAction("IM聊天页面互动弹窗点击")
								                                          .setCategory("clickImInteractList")
								                                          .build()
						);
					}
				}
		);
	}

	public void show() {
		// context must be an Activity. This cast sits outside the try block, so any other kind of
		// context throws here.
		Activity activity = (Activity) context;
		try  {
			showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			// The dimming runs only after showAtLocation succeeds; if showing throws, the stack
			// trace is printed and the window is not dimmed.
			setBackgroundAlpha(0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
