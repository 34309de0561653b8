/*
 * Shows advertisement images in a list, one rounded image per AdListDetailModel item, passing a
 * gray default ad drawable to the image loader.
 */
package pelrino.cn.personcenter.blanknote.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.advertisement.model.AdListDetailModel;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.libs.ImageLoaderHelper;

/**
 * 此类描述的是：利息优惠广告列表的adapter
 */
public class InterestFavorableAdapter extends ArrayAdapter<AdListDetailModel>
{

	public InterestFavorableAdapter(@NonNull Context context)
	{
		super(context,R.layout.activity_blank_note_interest_favorable_adapter_layout);
	}

	@Override
	public @NonNull View getView(int position,  @Nullable View convertView, @NonNull ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// Image size and margins are set only when a row is inflated, and recycled rows keep them.
		// Width, height and side margins come from StringUtils.scale with 690, 263 and 30, each
		// paired with 750. The cast requires the image's parent in the layout to be a
		// LinearLayout.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.activity_blank_note_interest_favorable_adapter_layout, null);
			viewHolder.iv_interest_favarable_ad = (RoundedImageView) convertView.findViewById(R.id.iv_interest_favarable_ad);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.iv_interest_favarable_ad.getLayoutParams();
			params.width = StringUtils.scale(690, 750);
			params.height = StringUtils.scale(263, 750);
			params.leftMargin = StringUtils.scale(30, 750);
			params.rightMargin = StringUtils.scale(30, 750);
			viewHolder.iv_interest_favarable_ad.setLayoutParams(params);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder) convertView.getTag();
		// getItem reads from the ArrayAdapter's own item list. The constructor passes no items, so
		// they must be added through the adapter.
		ImageLoaderHelper.displayImage(getItem(position).imgUrl,viewHolder.iv_interest_favarable_ad, R.drawable.default_ad_gray_750_286);
		return convertView;
	}

	class ViewHolder
	{
		public RoundedImageView iv_interest_favarable_ad; //广告的图片
	}

}
