package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.confirmorder.interfaces.OnDrugListClickListener;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;

/**
 * 确认订单页一个配送单元: 最多三张药品图、件数和配送方式, 点击图片查看药品清单.
 */
public class YCGConfirmorderDeliveryDrugItem extends LinearLayout
{

	public LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem wholesaleItem;

	public OnDrugListClickListener _onDrugListClickListener;

	public RelativeLayout rl_ycg_myorder_delivery_drug_imgs;
	public LinearLayout ll_ycg_myorder_delivery_drug_imgs;
	public TextView tv_ycg_myorder_delivery_drug_num;
	public View v_ycg_myorder_delivery_more;
	public LinearLayout ll_ycg_myorder_delivery;
	public TextView tv_ycg_myorder_delivery_drug_name;
	public TextView tv_ycg_myorder_delivery_drug_policy;

	public YCGConfirmorderDeliveryDrugItem(Context context)
	{
		super(context);
		initLayout();
	}

	private void initLayout()
	{
		View view = StringUtils.inflateLayout(this, R.layout.ycg_myorder_delivery_drug_layout, this);
		rl_ycg_myorder_delivery_drug_imgs   = (RelativeLayout)view.findViewById(R.id.rl_ycg_myorder_delivery_drug_imgs);
		ll_ycg_myorder_delivery_drug_imgs   = (LinearLayout)  view.findViewById(R.id.ll_ycg_myorder_delivery_drug_imgs);
		tv_ycg_myorder_delivery_drug_num    = (TextView)      view.findViewById(R.id.tv_ycg_myorder_delivery_drug_num);
		v_ycg_myorder_delivery_more         = view.findViewById(R.id.tv_ycg_myorder_delivery_more);
		ll_ycg_myorder_delivery             = (LinearLayout)  view.findViewById(R.id.ll_ycg_myorder_delivery);
		tv_ycg_myorder_delivery_drug_name   = (TextView)      view.findViewById(R.id.tv_ycg_myorder_delivery_drug_name);
		tv_ycg_myorder_delivery_drug_policy = (TextView)      view.findViewById(R.id.tv_ycg_myorder_delivery_drug_policy);

		rl_ycg_myorder_delivery_drug_imgs.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				g.a.a(v, YCGConfirmorderDeliveryDrugItem.class);
				if (!FastClickDetectUtil.isFastClick() && wholesaleItem != null && _onDrugListClickListener != null)
				{
					_onDrugListClickListener.onDrugListClick(wholesaleItem);
				}
				g.a.b(v, YCGConfirmorderDeliveryDrugItem.class);
			}
		});
	}

	/**
	 * hideDelivery为true时不显示配送方式
	 */
	public void setDeliveryInfo(LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem item, boolean hideDelivery)
	{
		this.wholesaleItem = item;

		tv_ycg_myorder_delivery_drug_num.setText(String.valueOf(item.deliveryTotalAmount));
		if (hideDelivery || (CommonUtil.isStringEmpty(item.deliveryName) && CommonUtil.isStringEmpty(item.deliveryPolicy)))
		{
			ll_ycg_myorder_delivery.setVisibility(View.GONE);
		}
		else
		{
			ll_ycg_myorder_delivery.setVisibility(View.VISIBLE);
			if (CommonUtil.isStringNotEmpty(item.deliveryName))
				tv_ycg_myorder_delivery_drug_name.setText(item.deliveryName);
			else
				tv_ycg_myorder_delivery_drug_name.setVisibility(View.GONE);
			tv_ycg_myorder_delivery_drug_policy.setText(item.deliveryPolicy);
		}

		ll_ycg_myorder_delivery_drug_imgs.removeAllViews();
		int drugImgNumShow = Math.min(3, item.wholesaleDrugList.size());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_ycg_myorder_delivery_drug_imgs.getLayoutParams();
		params.width = 142 * AppConfig.getScreenWidth() * drugImgNumShow / 640;
		ll_ycg_myorder_delivery_drug_imgs.setLayoutParams(params);
		for (int i = 0; i < drugImgNumShow; i++)
		{
			ImageView iv = new ImageView(getContext());
			ImageLoaderHelper.displayImage(item.wholesaleDrugList.get(i).logo, iv, R.drawable.drugdefault);
			ll_ycg_myorder_delivery_drug_imgs.addView(iv);
			LinearLayout.LayoutParams paramsIV = (LayoutParams) iv.getLayoutParams();
			paramsIV.width = StringUtils.scale(142, 640);
			paramsIV.height = StringUtils.scale(100, 640);
			iv.setLayoutParams(paramsIV);
		}
		v_ycg_myorder_delivery_more.setVisibility(item.wholesaleDrugList.size() > 3 ? View.VISIBLE : View.GONE);
	}

	public void setOnDrugListClickListener(OnDrugListClickListener listener)
	{
		this._onDrugListClickListener = listener;
	}
}
