/*
 * Builds a bottom popup that explains a product's discounted price. initContentView inflates the
 * layout, finds the close button, the price and note text views and the discount list, then
 * creates the row adapter and wires them together. setData fills the texts from a
 * DisPriceInfoModel and hands its coupon rows to the adapter, and show anchors the window to the
 * bottom of the activity's decor view. The context must be an Activity for show, and a
 * BaseActivity for setBackgroundAlpha.
 */
package pelrino.cn.yaocaigou.component.productdetail.displaydiscount.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.TITAdapterLinearLayout;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.BasePopupWindow;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.productdetail.displaydiscount.adapter.DisplayDiscountPopupwindowAdapter;
import pelrino.cn.yaocaigou.component.productdetail.displaydiscount.model.DisPriceInfoModel;

/**
 * 优惠价格详情弹框
 */
public class DisplayDiscountPopupWindow extends BasePopupWindow {
	public Context mContext;
	public ImageView iv_close;
	public TextView tv_disprice;
	public TextView tv_desc;
	public TITAdapterLinearLayout lv_discount;// 优惠列表
	public DisplayDiscountPopupwindowAdapter adapter; // 优惠列表adapter

	public DisPriceInfoModel data;

	public DisplayDiscountPopupWindow(Context context) {
		super(context);
		// 设置动画
		setAnimationStyle(R.style.popupwindow_animation_style);
		// mContext is set after super returns, and setData reads it to get the currency symbol.
		this.mContext = context;
	}

	/**
	 * Runs from initContentView only after all views and the adapter exist; if called earlier,
	 * iv_close or adapter would still be null.
	 */
	private void setViews() {
		// 关闭窗体按钮点击监听
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, DisplayDiscountPopupWindow.class);
				dismiss();
				g.a.b(v, DisplayDiscountPopupWindow.class);
			}
		});
		lv_discount.setAdapter(adapter);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void initContentView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.ycg_productdetail_display_disount_popupwindow, null);
		setContentView(view);

		iv_close = (ImageView) view.findViewById(R.id.ycg_product_detail_display_discount_popupwindow_iv_close);
		tv_disprice = (TextView) view.findViewById(R.id.ycg_productdetail_discount_window_disprice_tv);
		tv_desc = (TextView) view.findViewById(R.id.ysc_product_detail_displaydiscount_popupwindow_desc_tv);
		lv_discount = (TITAdapterLinearLayout) view.findViewById(R.id.ysc_product_detail_displaydiscount_popupwindow_lv);
		adapter = new DisplayDiscountPopupwindowAdapter(context);

		setViews();
	}

	// 设置阴影
	@Override
	public void setBackgroundAlpha(float bgAlpha) {
		// The alpha is set on the activity window's attributes, and FLAG_DIM_BEHIND is added
		// before those attributes are written back.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha;// 0.0-1.0
		((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		((BaseActivity) context).getWindow().setAttributes(lp);
	}

	public void setData(DisPriceInfoModel data) {

		// 设置最低采购价
		if (data.couponDisInfoItemListNew != null) {
			DisPriceInfoModel.CouponDisInfoItem item = new DisPriceInfoModel.CouponDisInfoItem();
			item.couponTypeName = "商品采购价";
			item.couponNote = "";
			item.minusPrice = DecimalUtil.getRmbSymbol(mContext) + data.minPrice;
			data.couponDisInfoItemListNew.add(0, item);
		}

		this.tv_desc.setText(data.priceDisNote);
		// 优惠价
		String dis_price = DecimalUtil.getRmbSymbol(mContext) + data.disPrice;
		this.tv_disprice.setText(dis_price);

		// If couponDisInfoItemListNew is null, the adapter reports zero rows.
		adapter.setData(data.couponDisInfoItemListNew);
		adapter.notifyDataSetChanged();
	}

	public void show() {
		Activity activity = (Activity) context;
		try {
			// Gravity.BOTTOM with offsets 0,0 puts the window at the bottom edge of the activity.
			// If showing fails, the exception is printed and otherwise ignored.
			this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
