/*
 * Shows a read-only list of certificates: each row holds the certificate name, an image loaded
 * through the Universal Image Loader with one shared set of display options, the expiry date and a
 * status tip. Tapping a loaded image opens it full size through DisplayLargeImageManager. The
 * adapter keeps its own list, which is filled by copying in the constructor and setData; add then
 * inserts new entries into it. Nothing in the rows can be edited.
 */
package pelrino.cn.joinstore.storepermission.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.joinstore.storepermission.model.LicenseCertModel;
import pelrino.cn.libs.DisplayLargeImageManager;

public class LicenseUpdateAdapter extends BaseAdapter {
	public Context mContext;
	/**
	 * An adapter-owned list; setData copies entries into it, so later changes to the caller's list
	 * do not reach the adapter.
	 */
	public List<LicenseCertModel> mData = new ArrayList<>();
	/**
	 * Shared by all rows and reassigned on each getView call, so it only ever refers to the row
	 * bound last.
	 */
	public ViewHolder holder = null;
	/**
	 * Placeholders are used while loading and for empty URLs, a separate image marks a failed
	 * load, images are cached in memory and shown without scaling.
	 */
	public DisplayImageOptions mOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.drugdefault)
			.showImageOnFail(R.drawable.upload_failed_img)
			.showImageForEmptyUri(R.drawable.drugdefault)
			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
			.imageScaleType(ImageScaleType.NONE)
			.build();

	public LicenseUpdateAdapter(Context context, List<LicenseCertModel> data) {
		this.mContext = context;
		setData(data);
	}

	private void showLookImage(String imageUrl){
		if(!TextUtils.isEmpty(imageUrl)){
			DisplayLargeImageManager.enterDisplayLargeImageActivity(mContext,imageUrl);
		}
	}

	/**
	 * Inserts before the current last entry, so that entry stays at the end; for example, adding D
	 * to [A, B, C] gives [A, B, D, C].
	 */
	public void add(LicenseCertModel object) {
		if (object != null) {
			mData.add(mData.size()-1, object);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (mData != null) {
			return mData.size();
		} else {
			return 0;
		}
	}

	@Override
	public LicenseCertModel getItem(int position) {
		if (mData != null) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.license_no_update_adapter_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bound row is filled, so a recycled view never keeps what it last showed.
		if(position < getCount()){
			final LicenseCertModel model = getItem(position);
			if(model.certName == null){
				holder.tv_license_name.setText("");
			}else{
				holder.tv_license_name.setText(model.certName);
			}

			// The click listener is set again on each bind and captures this row's model, so a
			// recycled row opens its current URL and not an earlier one.
			if(model.certUrl != null && !model.certUrl.isEmpty()) {
				holder.iv_license_image.setVisibility(View.VISIBLE);
				holder.iv_license_icon.setVisibility(View.GONE);
				holder.tv_license_icon_tip.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(model.certUrl, holder.iv_license_image, mOption);
				holder.rl_license_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						g.a.a(v, LicenseUpdateAdapter.class);
						showLookImage(model.certUrl);
						g.a.b(v, LicenseUpdateAdapter.class);
					}
				});
			}else {
				holder.iv_license_image.setVisibility(View.GONE);
				holder.iv_license_icon.setVisibility(View.VISIBLE);
				holder.tv_license_icon_tip.setVisibility(View.VISIBLE);
			}

			// Status 3 rows show no date, the same as in the edit list.
			if(model.certStatus == 3) {
				holder.tv_license_date.setText("");
			}else{
				if(model.expireDate != null && !model.expireDate.isEmpty()){
					holder.tv_license_date.setText(""+model.expireDate);
				}else {
					holder.tv_license_date.setText("");
				}
			}
			// status 0 shows the out-of-date tip, status 2 the not-filled-in tip
			if(model.certStatus == 0){
				holder.iv_license_date_tip.setVisibility(View.VISIBLE);
				holder.iv_license_date_tip.setImageResource(R.drawable.business_scope_ic_out_of_date);
			}else if(model.certStatus == 2){
				holder.iv_license_date_tip.setVisibility(View.VISIBLE);
				holder.iv_license_date_tip.setImageResource(R.drawable.business_scope_ic_not_write);
			}else{
				// INVISIBLE rather than GONE keeps the tip's space, so the row layout does not
				// move between statuses.
				holder.iv_license_date_tip.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Copies the given entries into the owned list; it does not call notifyDataSetChanged itself.
	 */
	public void setData(List<LicenseCertModel> list) {
		mData.clear();
		mData.addAll(list);
	}

	class ViewHolder {
		public TextView tv_license_name;
		public RelativeLayout rl_license_image;
		public ImageView iv_license_image;
		public TextView tv_license_date;
		public ImageView iv_license_date_tip;
		public ImageView iv_license_icon;
		public TextView tv_license_icon_tip;
		public ViewHolder(View itemView) {
			tv_license_name = (TextView) itemView.findViewById(R.id.tv_license_name);
			rl_license_image = (RelativeLayout) itemView.findViewById(R.id.rl_license_image);
			iv_license_image = ((ImageView) itemView.findViewById(R.id.iv_license_image));
			tv_license_date = (TextView) itemView.findViewById(R.id.tv_license_date);
			iv_license_date_tip = (ImageView) itemView.findViewById(R.id.iv_license_date_tip);
			iv_license_icon = (ImageView) itemView.findViewById(R.id.iv_license_icon);
			tv_license_icon_tip = (TextView) itemView.findViewById(R.id.tv_license_icon_tip);
		}
	}
}
