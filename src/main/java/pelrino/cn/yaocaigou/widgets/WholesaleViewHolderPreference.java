/*
 * Binds one seckill drug row and keeps it in step with a timer. setPreferenceData fills the views
 * and remembers the item, and onTick re-applies the seckill state flag to that same item on each
 * tick. The static fields are bound only in setPreferenceData, while the time-dependent flag is
 * refreshed on every tick.
 */
package pelrino.cn.yaocaigou.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.PreferencePriceView;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.ScareBuyingState;

/**
 * 秒杀标签 ItemView复用
 * 
 */
public class WholesaleViewHolderPreference implements TimerInterface {
	ImageView imagePath;// 药品图片
	ImageView imagePath_flag;// 药品图标
	TextView name;// 药品名
	TextView factory;// 厂家
	TextView tv_abbreviation;// 药品包装
	PreferencePriceView preferencePrice;// 秒杀价
	ScareBuyingState scareBuyingState;// 秒杀状态旗帜
	ImageView iv_preference_state;// 秒杀状态
	/**
	 * The last bound item; onTick reads it, so it must change whenever the holder is rebound to
	 * another row.
	 */
	WholesalesModel dataItem;//数据

	public WholesaleViewHolderPreference(View convertView) {
		scareBuyingState = (ScareBuyingState) convertView.findViewById(R.id.ScareBuyingState);
		imagePath = (ImageView) convertView.findViewById(R.id.iv_order_drug_image);
		imagePath_flag = (ImageView) convertView.findViewById(R.id.iv_order_drug_flag);
		preferencePrice = (PreferencePriceView) convertView.findViewById(R.id.preference_price);
		name = (TextView) convertView.findViewById(R.id.yaocaigou_home_cell_tv_name);
		factory = (TextView) convertView.findViewById(R.id.yaocaigou_home_cell_tv_factory);
		iv_preference_state = (ImageView) convertView.findViewById(R.id.iv_preference_state);
		tv_abbreviation = (TextView) convertView.findViewById(R.id.tv_abbreviation);
	}

	/**
	 * 设置秒杀商品数据
	 * 
	 * @param data
	 */
	public void setPreferenceData(WholesalesModel data) {
        // Stored first, so a tick that fires during or after binding refreshes the new row rather
        // than the previous one.
        this.dataItem = data;
        ImageLoaderHelper.displayImage(data.drugimageurl, imagePath, R.drawable.default_drug_image);
        ImageLoaderHelper.displayImage(data.promotion_url2, imagePath_flag, R.color.transparent);
        name.setText(data.drugname);
        factory.setText(data.manufacturer);
        tv_abbreviation.setText(data.abbreviation);

        //如果厂商为空，则隐藏
        if (!CommonUtil.isStringEmpty(data.manufacturer) && data.sale_type != 2) {
        	factory.setVisibility(View.VISIBLE);
        } else {
        	factory.setVisibility(View.INVISIBLE);
        }

        // Shows the seckill price next to the old price.
        preferencePrice.setData(data.price, data.old_price);// 秒杀
        scareBuyingState.setViews(data);// 秒杀状态旗帜
        // States 0 to 3 each pick a matching image. Any other value leaves the image unchanged, so
        // a reused holder keeps the earlier row's image.
        switch (data.state) {
        case 0:
			iv_preference_state.setImageResource(R.drawable.preference_state_0);
			break;
        case 1:
			iv_preference_state.setImageResource(R.drawable.preference_state_1);
			break;
        case 2:
			iv_preference_state.setImageResource(R.drawable.preference_state_2);
			break;
        case 3:
			iv_preference_state.setImageResource(R.drawable.preference_state_3);
			break;
        }
    }


	//-----------------------------------Timer---------------------------------------//
	@Override
	public void onTick() {
		// Until setPreferenceData has run, dataItem is still null, and that null is what gets
		// passed here.
		scareBuyingState.setViews(dataItem);
	}
    
}
