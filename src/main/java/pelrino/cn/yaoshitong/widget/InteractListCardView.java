package pelrino.cn.yaoshitong.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaoshitong.model.OrderDetailModel;

/**
 * 聊天页互动弹窗中的一张订单卡片：订单号、下单时间、商品图、品种数、金额，
 * 按互动类型给出操作：1 退运费、2 申请售后（进入售后药品清单），3 订单跟踪（显示最新进度，进入配送详情）
 */
public class InteractListCardView extends LinearLayout {
	public TextView tv_sn;
	public TextView tv_time;
	public ImageView iv_logo;
	public TextView tv_info;
	public TextView tv_progress;
	public TextView tv_action;
	public OnSelectListener onSelectListener;

	public InteractListCardView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = dp2px(12);
		setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp2px(6));
		setBackground(background);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		tv_sn = createText(context, 13, 0xff333333);
		tv_time = createText(context, 12, 0xff999999);
		header.addView(tv_sn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(tv_time);
		addView(header);

		LinearLayout body = new LinearLayout(context);
		body.setOrientation(HORIZONTAL);
		body.setGravity(Gravity.CENTER_VERTICAL);
		body.setPadding(0, dp2px(8), 0, dp2px(8));
		iv_logo = new ImageView(context);
		iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		body.addView(iv_logo, new LayoutParams(dp2px(60), dp2px(60)));
		tv_info = createText(context, 13, 0xff666666);
		tv_info.setPadding(dp2px(10), 0, 0, 0);
		body.addView(tv_info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(body);

		tv_progress = createText(context, 12, 0xff999999);
		tv_progress.setVisibility(GONE);
		addView(tv_progress);

		tv_action = createText(context, 13, 0xfffe5c02);
		tv_action.setGravity(Gravity.END);
		tv_action.setPadding(0, dp2px(8), 0, 0);
		addView(tv_action, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void set(final int type, final int providerId, final String providerFullName, final OrderDetailModel model) {
		tv_sn.setText("订单号：" + model.sn);
		tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(model.addTime)));
		ImageLoaderHelper.displayImage(model.drugLogo, iv_logo, R.drawable.drugdefault);
		tv_info.setText("共" + model.categoryNum + "种商品\n合计：¥" + String.format(Locale.CHINA, "%.2f", model.totalCost)
				+ "（含运费¥" + String.format(Locale.CHINA, "%.2f", model.deliverFee) + "）");

		if (type == 3 && CollectionUtil.isListNotEmpty(model.processHistory)) {
			tv_progress.setVisibility(VISIBLE);
			tv_progress.setText(model.processHistory.get(model.processHistory.size() - 1));
		}

		if (type == 1) {
			tv_action.setText("申请退运费 >");
		} else if (type == 2) {
			tv_action.setText("申请售后 >");
		} else {
			tv_action.setText("查看物流 >");
		}

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1 || type == 2) {
					YCGMyorderManager.enterMyOrderDrugListAfterSalePage(getContext(), model.orderId, providerId, providerFullName);
				} else {
					YCGMyorderManager.enterDeliveryInfo(getContext(), model.orderId + "");
				}
				if (onSelectListener != null)
					onSelectListener.onSelect();
			}
		});
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	private TextView createText(Context context, int sizeSp, int color) {
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		textView.setTextColor(color);
		return textView;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public interface OnSelectListener {
		void onSelect();
	}
}
