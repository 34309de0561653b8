/*
 * Binds a list of LicenseCertModel entries into editable rows, each with a name, an expiry date, a
 * status icon and a CertificationLayout that holds the certificate image. The user can delete the
 * image, tap it to view it or upload a new one through the TakePhotoPopupWindow, or tap the edit
 * icon to choose a new expiry in BusinessScopeValidityTimeSelectDialog. Each edit changes the
 * shared model objects in place, sets isModify and calls notifyDataSetChanged, so getView rebinds
 * the rows from the changed models. When curAuditStatus is 0, rows are locked: the date edit icon
 * is hidden and deleting is turned off.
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
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.CertificationLayout;
import pelrino.cn.joinstore.business_scope.dialog.BusinessScopeValidityTimeSelectDialog;
import pelrino.cn.joinstore.storepermission.model.LicenseCertModel;
import pelrino.cn.libs.DisplayLargeImageManager;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.mediwiki.search.util.UIUtils;

public class LicenseModifyAdapter extends BaseAdapter {
	public Context mContext;
	public TakePhotoPopupWindow mTakePhotoPopupWindow;
	/**
	 * Holds the caller's list by reference, so setData clears and refills the caller's own list,
	 * and row edits are visible to whoever passed it in.
	 */
	public List<LicenseCertModel> mData;
	/**
	 * Becomes true after a delete or an expiry change that differs from the stored one; nothing in
	 * this class sets it back to false.
	 */
	public boolean isModify = false;
	/**
	 * Given by the constructor; the value 0 locks every row against deleting and date editing.
	 */
	public int curAuditStatus = -1;

	public LicenseModifyAdapter(Context context, List<LicenseCertModel> data,TakePhotoPopupWindow takePhotoPopupWindow, int auditStatus) {
		this.mContext = context;
		this.mTakePhotoPopupWindow = takePhotoPopupWindow;
		this.curAuditStatus = auditStatus;
		mData = data;
	}

	public boolean GetIsModify(){
		return isModify;
	}

	private void showLookImage(String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
			DisplayLargeImageManager.enterDisplayLargeImageActivity(mContext, imageUrl);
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.license_modify_adapter_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LicenseCertModel model = getItem(position);
		// Updated on every bind because a recycled holder may now stand for a different row; the
		// click listener reads it at click time.
		holder.position = position;

		if (model.certName != null && !model.certName.isEmpty()) {
			holder.tv_name.setText(model.certName);
		} else {
			holder.tv_name.setText("");
		}

		// Status 3 is the state set when the long-term option is chosen in the dialog, so no date
		// text is shown for it.
		if(model.certStatus == 3){
			holder.tv_validity.setText("");
		}else {
			if (model.expireDate != null && !model.expireDate.isEmpty()) {
				holder.tv_validity.setText("" + model.expireDate);
			} else {
				holder.tv_validity.setText("");
			}
		}

		// No certificate URL: the upload state goes back to 0 and the not-filled icon is shown
		// whatever certStatus holds.
		if (CommonUtil.isStringEmpty(model.certUrl)) {
			holder.cert_image_layout.setUploadState(0);
			holder.iv_certificate_validity.setVisibility(View.GONE);
			holder.iv_certificate_validity_modify.setVisibility(View.GONE);
			holder.iv_certificate_validity.setVisibility(View.VISIBLE);
			holder.iv_certificate_validity.setImageResource(R.drawable.business_scope_ic_not_write);
		} else {
			// The image is loaded only when the URL differs from what the layout already shows, so
			// each notifyDataSetChanged does not reload the same image.
			if (holder.cert_image_layout.getImageUrl() == null || !holder.cert_image_layout.getImageUrl().equals(model.certUrl)) {
				holder.cert_image_layout.setCertificationImg(model.certUrl, new CertificationLayout.OnLoadListener() {
					@Override
					public void onLoadSuccess() {
						// The lock is applied again once the asynchronous load completes, as well
						// as right after binding below.
						if (curAuditStatus == 0) {
							holder.iv_certificate_validity_modify.setVisibility(View.GONE);
							holder.cert_image_layout.setDeleteEnable(false);
						}
					}
					@Override
					public void onLoadFail() {

					}
				});
			}
			holder.iv_certificate_validity_modify.setVisibility(View.VISIBLE);
			// status 0 shows the out-of-date tip, status 2 the not-filled-in tip
			if (model.certStatus == 0) {
				holder.iv_certificate_validity.setVisibility(View.VISIBLE);
				holder.iv_certificate_validity.setImageResource(R.drawable.business_scope_ic_out_of_date);
			} else if (model.certStatus == 2) {
				holder.iv_certificate_validity.setVisibility(View.VISIBLE);
				holder.iv_certificate_validity.setImageResource(R.drawable.business_scope_ic_not_write);
			} else {
				holder.iv_certificate_validity.setVisibility(View.GONE);
			}
		}
		// Runs after the branches above, so in audit status 0 it overrides the edit icon made
		// visible at the start of the URL branch.
		if(curAuditStatus == 0) {
			holder.iv_certificate_validity_modify.setVisibility(View.GONE);
			holder.cert_image_layout.setDeleteEnable(false);
		}

		// Deleting clears both URLs and the expiry and sets status 2, so the rebind shows an empty
		// date and the not-filled icon.
		holder.cert_image_layout.setOnDeleteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, LicenseModifyAdapter.class);
				model.certUrl = "";
				model.certDbUrl = "";
				holder.cert_image_layout.setUploadState(0);
				model.expireDate = "";
				model.certStatus = 2;
				isModify = true;
				notifyDataSetChanged();
				g.a.b(v, LicenseModifyAdapter.class);
			}
		});

		// Repeated fast taps and taps during an upload do nothing; an uploaded image opens full
		// size; otherwise the photo popup gets this holder so the result can go to this row.
		holder.cert_image_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, LicenseModifyAdapter.class);
				int position = holder.position;
				if (FastClickDetectUtil.isFastClick()) {
					g.a.b(v, LicenseModifyAdapter.class);
					return;
				}
				if (holder.cert_image_layout.isUploading()) {
					g.a.b(v, LicenseModifyAdapter.class);
					return;
				} else if (holder.cert_image_layout.isUploadSuccess()) {
					holder.cert_image_layout.enterDisplayLargeImage();
				} else {
					if (mTakePhotoPopupWindow != null) {
						mTakePhotoPopupWindow.show(holder);
					}
				}
				g.a.b(v, LicenseModifyAdapter.class);
			}
		});

		holder.iv_certificate_validity_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, LicenseModifyAdapter.class);
				// The long-term option is preselected only for certType 4 whose expiry already
				// equals the long-term string; other types get a dialog without that option.
				boolean isLongTime = false;
				if(model.certType == 4 && TextUtils.equals(UIUtils.getString(R.string.business_scope_long_time),model.expireDate)){
					isLongTime = true;
				}else {
					isLongTime = false;
				}
				final BusinessScopeValidityTimeSelectDialog mCertTimeDialog = new BusinessScopeValidityTimeSelectDialog(mContext,model.certType == 4);
				mCertTimeDialog.setOnTimeSelectListener(new BusinessScopeValidityTimeSelectDialog.OnMyTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v,boolean isLongTime) {
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						String time = format.format(date);
						// Picking long-term replaces the formatted date with the long-term string,
						// so the equality test below compares like with like.
						if (isLongTime) {
							time = UIUtils.getString(R.string.business_scope_long_time);
						}
						// An unchanged choice leaves isModify and the model as they were, though
						// the list is still refreshed.
						if(model != null && !TextUtils.equals(time,model.expireDate)){
							isModify = true;
							if(isLongTime){
								if(!TextUtils.equals(model.expireDate,UIUtils.getString(R.string.business_scope_long_time))){
									model.certStatus = 3;
									model.expireDate = UIUtils.getString(R.string.business_scope_long_time);
								}
							}else {
								model.expireDate = time;
								// The today-string test keeps today valid even if the picked Date
								// lies earlier than the current instant; a date before today gives
								// status 0 and today or later gives status 1.
								if (TextUtils.equals(mCertTimeDialog.getTodayTimeNumString(), time) || date.getTime() >= System.currentTimeMillis()) {
									model.certStatus = 1;
								} else {
									model.certStatus = 0;
								}
							}
						}
						notifyDataSetChanged();
					}
				});
				// The dialog opens only for a non-null model, with its title taken from the
				// certificate name.
				if (model != null) {
					mCertTimeDialog.selectLongTime(isLongTime);
					mCertTimeDialog.show(model.certName);
				}
				g.a.b(v, LicenseModifyAdapter.class);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_name;
		public TextView tv_validity;
		public ImageView iv_certificate_validity;
		public ImageView iv_certificate_validity_modify;
		public CertificationLayout cert_image_layout;
		public int position;
		public LicenseCertModel tempModel;

		public ViewHolder(View itemView) {
			tv_name = (TextView) itemView.findViewById(R.id.tv_license_exceed_modify_name);
			cert_image_layout = (CertificationLayout) itemView.findViewById(R.id.license_exceed_modify_cert_image_layout);
			tv_validity = ((TextView) itemView.findViewById(R.id.tv_license_exceed_modify_validity));
			iv_certificate_validity = (ImageView) itemView.findViewById(R.id.iv_license_exceed_modify_certificate_validity);
			iv_certificate_validity_modify = (ImageView) itemView.findViewById(R.id.iv_license_exceed_modify_certificate_validity_modify);
		}
	}

	/**
	 * Replaces the contents of the shared list but does not call notifyDataSetChanged, so the
	 * caller must refresh the list.
	 */
	public void setData(List<LicenseCertModel> list) {
		mData.clear();
		mData.addAll(list);
	}
}
