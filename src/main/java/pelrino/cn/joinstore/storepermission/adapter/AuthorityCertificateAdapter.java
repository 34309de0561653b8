/*
 * Binds a list of certificate models to rows that show a certificate image, its upload progress,
 * its review status and hints for each certificate type. getView inflates or recycles a row and
 * fills in the image and upload-state widgets. It then calls setCertStateUi to rearrange the
 * layout for the review status, and after that setGspState, whose visibility choices for the
 * question icon override the status step for every type except "3". Row state lives in the models:
 * click handlers and dialogs edit model fields and call notifyDataSetChanged so the list redraws
 * from them. Taps on the upload area go to an external OnUpLoadIconListener along with the row
 * position and model.
 */
package pelrino.cn.joinstore.storepermission.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.ViewBackgroundCreator;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.storepermission.model.AuthorityCertificateModel;
import pelrino.cn.joinstore.storepermission.widget.GspStateChangeDialog;

/**
 * 采购商企业资质适配器
 */
public class AuthorityCertificateAdapter extends BaseAdapter {
	
	/**
	 * Backing list for all rows. setData replaces its contents and add inserts into it; neither
	 * calls notifyDataSetChanged, so the rows on screen change only after the adapter is notified.
	 */
	public List<AuthorityCertificateModel> mData = new ArrayList<>();
	public Context mContext;
	/**
	 * One options object is built per adapter and shared by every row's image load.
	 */
	public DisplayImageOptions mOption =  new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)		//bitmap图片设置，	RGB格式图片。没有透明度。
			.cacheInMemory(true)						//缓存图片设置，	设置在内存中缓存
			.imageScaleType(ImageScaleType.NONE)		//图片不缩放
			.build();
	/**
	 * Left margin for the upload area in status-1 rows: a quarter of the screen width left over
	 * after a 260dp block.
	 */
	public int leftMarginInvalidCert;
	
	public AuthorityCertificateAdapter(Context mContext) {
		this.mContext = mContext;
		// For example, a 1080px screen at density 3 gives 260dp = 780px and (1080 - 780) / 4 =
		// 75px. A screen narrower than 260dp gives a negative margin.
		leftMarginInvalidCert = (AppConfig.getScreenWidth() - DensityUtil.dip2px(this.mContext, 260)) / 4;
	}
	
	/**
	 * mPosition must lie between 0 and the current size, or List.addAll throws
	 * IndexOutOfBoundsException; rows at and after that index move down.
	 */
	public void add(ArrayList<AuthorityCertificateModel> list, int mPosition){
		mData.addAll(mPosition, list);
	}

	@Override
	public int getCount() {
		// mData is set when declared, so this check matters only if a caller assigns null to the
		// public field.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public AuthorityCertificateModel getItem(int position) {
		// Returns null only when mData is null; an index out of range throws from List.get.
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when add inserts rows before it.
		return position;
	}
	
	@Override
	public @NonNull View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			// Inflating with a null parent means the root's own layout params from the XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.caigou_authority_apply_certificate_adapter, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps any layout changes from its last bind. Its holder still holds
			// the inflation-time values, which status 0 and 3 use to restore the layout.
			holder = (ViewHolder)convertView.getTag();
		}
		
		final AuthorityCertificateModel model = getItem(position);
		
		// The name is parsed as HTML, so markup in certName is rendered as styling.
		holder.tvCertName.setText(Html.fromHtml(model.certName));
		
		/**
		 * 设置资质上传时icon的margin
		 */
		RelativeLayout.LayoutParams ivLpCert = (RelativeLayout.LayoutParams)holder.iv_certificate_upload_state.getLayoutParams();
		// The state icon is reset to 29dp square and 32dp from the top on every bind, since a
		// recycled view may carry other params.
		ivLpCert.width = DensityUtil.dip2px(this.mContext, 29);
		ivLpCert.height = DensityUtil.dip2px(this.mContext, 29);
		ivLpCert.setMargins(0, DensityUtil.dip2px(this.mContext, 32), 0, 0);
		ivLpCert.addRule(RelativeLayout.RIGHT_OF);
		holder.iv_certificate_upload_state.setLayoutParams(ivLpCert);
		
		ImageLoader.getInstance().displayImage(model.imageUrl, holder.iv_certificate, mOption);
		
		// Judging by the texts shown: 0 is idle, 1 failed, 2 uploading and 3 finished. Any other
		// value leaves these widgets as the recycled view last had them.
		switch(model.upLoadState){
			case 0:
				// 0 is a fully transparent colour, which removes any tint left by the uploading
				// state.
				holder.tvLoadState.setBackgroundColor(0);
				// An idle row that already has an image shows only the image; without one it shows
				// the upload prompt and icon.
				if(CommonUtil.isStringNotEmpty(model.imageUrl)){
					holder.iv_certificate_upload_state.setVisibility(View.GONE);
					holder.tvLoadState.setText("");
				}else{
					StringUtils.setTextColor(mContext, R.color._a7a7a7, holder.tvLoadState);
					holder.tvLoadState.setText("立即上传");
					holder.iv_certificate_upload_state.setImageResource(R.drawable.upload_img);
					holder.iv_certificate_upload_state.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				holder.iv_certificate_upload_state.setVisibility(View.VISIBLE);
				holder.iv_certificate_upload_state.setImageResource(R.drawable.upload_failed_img);
				holder.tvLoadState.setText(" 上传失败,\n请重新上传");
				holder.tvLoadState.setBackgroundColor(0);
				holder.tvLoadState.setTextColor(Color.parseColor("#f43530"));
				break;
			case 2:
				holder.iv_certificate_upload_state.setImageResource(R.drawable.upload_img);
				holder.iv_certificate_upload_state.setVisibility(View.VISIBLE);
				holder.tvLoadState.setText("正在上传...");
				holder.tvLoadState.setBackgroundColor(mContext.getResources().getColor(R.color._99000000));
				// -1 is 0xFFFFFFFF, so the text is white over the tinted background.
				holder.tvLoadState.setTextColor(-1);
				break;
			case 3:
				holder.iv_certificate_upload_state.setVisibility(View.GONE);
				holder.tvLoadState.setText("");
				ImageLoader.getInstance().displayImage(model.imageUrl, holder.iv_certificate, mOption);
				holder.tvLoadState.setBackgroundColor(0);
				break;
		}
		// The listener is set again on every bind, so a recycled row reports the current position
		// and model rather than those it showed before.
		holder.rl_upLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onUpLoadIconListener != null)
					onUpLoadIconListener.onItem(AuthorityCertificateAdapter.this, position, model);
				
			}
		});
		
		// The required marker follows the need flag on every bind, so recycled rows don't keep a
		// stale marker.
		if(model.need){
			holder.tvNecessary.setVisibility(View.VISIBLE);
		}else{
			holder.tvNecessary.setVisibility(View.GONE);
		}
		
		// The order matters: setGspState runs second and hides the question icon for every type
		// but "3", overriding the visibility this step set.
		setCertStateUi(holder, model);
		
		setGspState(holder, model);
		
		return convertView;
	}
	
	
	/**
	 * 设置资质状态发生改变时的ui
	 */
	private void setCertStateUi(final ViewHolder holder, final AuthorityCertificateModel model) {
		// Status 0 and 3 restore the centred layout, 1 left-aligns the row and shows rejection
		// reasons, and 2 hides the question icon and reason area. Any other value changes nothing
		// here.
		switch (model.status) {
		case 0:
		case 3:
			holder.iv_gsp_question.setVisibility(View.VISIBLE);
			holder.ll_reapply_no_pass.setVisibility(View.GONE);
			holder.tv_reapply_no_pass_logo.setVisibility(View.GONE);
			holder.rl_upLoad.setBackground(mContext.getResources().getDrawable(R.drawable.bg_strke_d7d7d7_solid_ffffff));
			
			// addRule(verb, 0) removes a rule. Centring is added, left alignment is dropped, and
			// the margin and widths come from the holder's inflation-time values, undoing what a
			// status-1 bind did to this view.
			RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) holder.rl_upLoad.getLayoutParams();
			rlLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			rlLp.leftMargin = holder.upLoadLeftMargin;
			holder.rl_upLoad.setLayoutParams(rlLp);
			
			RelativeLayout.LayoutParams ll_cert_nameLl = (RelativeLayout.LayoutParams) holder.ll_cert_name.getLayoutParams();
			ll_cert_nameLl.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ll_cert_nameLl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			ll_cert_nameLl.width = holder.certNameWidth;
			holder.ll_cert_name.setLayoutParams(ll_cert_nameLl);
			
			RelativeLayout.LayoutParams toastLp = (RelativeLayout.LayoutParams) holder.tv_bottom_toast.getLayoutParams();
			toastLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			toastLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			toastLp.width = holder.toastWidth;
			holder.tv_bottom_toast.setLayoutParams(toastLp);
			break;
		case 1:
			holder.iv_gsp_question.setVisibility(View.VISIBLE);
			holder.ll_reapply_no_pass.setVisibility(View.VISIBLE);
			// A red border and logo mark a rejected image still in place. Once the image is empty
			// or isCertReUpLoad is set, the plain border comes back and the logo is hidden.
			if(CommonUtil.isStringEmpty(model.imageUrl) || model.isCertReUpLoad){
				holder.rl_upLoad.setBackground(mContext.getResources().getDrawable(R.drawable.bg_strke_d7d7d7_solid_ffffff));
				holder.tv_reapply_no_pass_logo.setVisibility(View.GONE);
			}else{
				holder.rl_upLoad.setBackground(mContext.getResources().getDrawable(R.drawable.bg_stroke_f43530_soilid_fffffff));
				holder.tv_reapply_no_pass_logo.setVisibility(View.VISIBLE);
			}
			
			RelativeLayout.LayoutParams rlLp1 = (RelativeLayout.LayoutParams) holder.rl_upLoad.getLayoutParams();
			rlLp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rlLp1.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			// The upload area shifts right by the screen-derived margin instead of being centred.
			rlLp1.leftMargin = leftMarginInvalidCert;
			holder.rl_upLoad.setLayoutParams(rlLp1);
			
			RelativeLayout.LayoutParams ll_cert_nameLl1 = (RelativeLayout.LayoutParams) holder.ll_cert_name.getLayoutParams();
			// Width is twice the margin plus 115dp. With the 75px margin at density 3 that gives
			// 150 + 345 = 495px.
			ll_cert_nameLl1.width = leftMarginInvalidCert * 2 + DensityUtil.dip2px(mContext, 115);
			holder.ll_cert_name.setLayoutParams(ll_cert_nameLl1);
			
			RelativeLayout.LayoutParams toastLp1 = (RelativeLayout.LayoutParams) holder.tv_bottom_toast.getLayoutParams();
			toastLp1.width = leftMarginInvalidCert * 2 + DensityUtil.dip2px(mContext, 115);
			holder.tv_bottom_toast.setLayoutParams(toastLp1);
			
			// The same params object is fetched again to swap centring for left alignment once the
			// width is set.
			RelativeLayout.LayoutParams ll_cert_nameLl2 = (RelativeLayout.LayoutParams) holder.ll_cert_name.getLayoutParams();
			ll_cert_nameLl2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ll_cert_nameLl2.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			holder.ll_cert_name.setLayoutParams(ll_cert_nameLl2);
			
			RelativeLayout.LayoutParams toastLp2 = (RelativeLayout.LayoutParams) holder.tv_bottom_toast.getLayoutParams();
			toastLp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			toastLp2.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			holder.tv_bottom_toast.setLayoutParams(toastLp2);
			
			// All rejection reasons are joined with "/" into one string for the line.
			holder.tv_reapply_no_pass.setText(CollectionUtil.join(model.unAcceptReason, "/"));
			// Line count and ellipsis are only known after layout, so this listener waits for it.
			// It removes itself once getLayout is non-null, and each status-1 bind adds a new one.
			// If the last line has ellipsized characters, the text was cut, and the "more" button
			// is shown.
			holder.tv_reapply_no_pass.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					Layout l = holder.tv_reapply_no_pass.getLayout();
					if(l != null){
						holder.tv_reapply_no_pass.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						int lines = l.getLineCount();
						if(lines > 0){
							if (l.getEllipsisCount(lines - 1) > 0) {
								holder.tv_reapply_no_pass_more.setVisibility(View.VISIBLE);
							}else{
								holder.tv_reapply_no_pass_more.setVisibility(View.GONE);
							}
						}
					}
					
				}
			});
			holder.tv_reapply_no_pass_more.setBackground(ViewBackgroundCreator.getBackground(mContext.getResources().getColor(R.color._ffffff), 
					mContext.getResources().getColor(R.color._d7d7d7), DensityUtil.dip2px(mContext, 13)));
			holder.tv_reapply_no_pass_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog shows the full joined reasons with a single button that only
					// dismisses it.
					final UniversalDialogV2 dialog = new UniversalDialogV2(mContext);
					dialog.setTitleVisible(false);
					dialog.setContentText(CollectionUtil.join(model.unAcceptReason, "/"));
					dialog.addButton("我知道了", 2, new View.OnClickListener() {
						
						@Override
						public void onClick(View v1) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			break;
		case 2:
			holder.iv_gsp_question.setVisibility(View.GONE);
			holder.ll_reapply_no_pass.setVisibility(View.GONE);
			holder.tv_reapply_no_pass_logo.setVisibility(View.GONE);
			// A status-2 row with no image replaces the upload-state text that getView set.
			if(CommonUtil.isStringEmpty(model.imageUrl)){
				holder.tvLoadState.setText("未上传");
			}
			break;
		}
		
	}


	/**
	 * 根据证件类型设置底部提示及GSP状态
	 */
	private void setGspState(ViewHolder holder, final AuthorityCertificateModel model) {
		// Comparing the string form of certType with "3", "7" and "6" picks the bottom hint and
		// whether the question icon shows.
		if(String.valueOf(model.certType).equals("3")){
			/**
			 * type = 3, 即为gsp证件
			 */
			
			if(model.gspWait)
			{
				// 等待办理回执发放中，暂不上传
				holder.tv_bottom_toast.setText("等待办理回执发放中，暂不上传");
				// For GSP rows the hint shows only while gspWait is set.
				holder.tv_bottom_toast.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the hint's space in the layout, unlike GONE.
				holder.tv_bottom_toast.setVisibility(View.INVISIBLE);
			}
			// Only GSP rows get this handler; it opens a chooser whose answers edit the model
			// directly.
			holder.iv_gsp_question.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final GspStateChangeDialog dialog = new GspStateChangeDialog(mContext);
					dialog.setOnClickItemListener(new GspStateChangeDialog.OnClickItemListener() {
						
						@Override
						public void onItem(int position) {
							// Choice 0 marks the state changed and clears waiting. Choice 1
							// selects waiting. Choice 2 clears waiting without marking a change.
							switch(position){
							case 0:
								model.isGspStateChange = true;
								model.gspWait = false;
								dialog.dismiss();
								break;
							case 1:
								dialog.dismiss();
								// With an image present, waiting needs confirmation. Only "确定"
								// sets waiting and clears imageUrl, dbUrl and upLoadState, so the
								// row goes back to the upload prompt; "取消" leaves the model
								// unchanged.
								if(CommonUtil.isStringNotEmpty(model.imageUrl)){
									final UniversalDialogV2 confirmDialog = new UniversalDialogV2(mContext);
									confirmDialog.setTitleVisible(false);
									confirmDialog.setContentText("您已在GSP证件区域上传图片，选择等待办理回执中，将删除您已上传的图片，确定要选择吗？");
									confirmDialog.addButton("取消", 0, new View.OnClickListener() {
										
										@Override
										public void onClick(View view) {
											confirmDialog.dismiss();
										}
									});
									confirmDialog.addButton("确定", 2, new View.OnClickListener() {
										
										@Override
										public void onClick(View view) {
											model.gspWait = true;
											model.isGspStateChange = true;
											confirmDialog.dismiss();
											model.imageUrl = "";
											model.dbUrl = "";
											model.upLoadState = 0;
											notifyDataSetChanged();
										}
									});
									confirmDialog.show();
								}else{
									model.isGspStateChange = true;
									model.gspWait = true;
								}
								break;
							case 2:
								model.gspWait = false;
								dialog.dismiss();
								break;
							}
							// This redraw runs for every choice, including choice 1 before the
							// confirm dialog is answered; the confirm handler redraws again after
							// clearing the image.
							notifyDataSetChanged();
						}
					});
					
					dialog.show();
				}
			});
			
		}else if(String.valueOf(model.certType).equals("7")){
			/**
			 * type = 7, 即为账号注册资质
			 */
			holder.tv_bottom_toast.setText("需写本账号注册人的姓名和身份证号");
			holder.tv_bottom_toast.setVisibility(View.VISIBLE);
			// Types 6 and 7 always show their hint and hide the question icon, whatever status set
			// earlier.
			holder.iv_gsp_question.setVisibility(View.GONE);
		}else if(String.valueOf(model.certType).equals("6")){
			/**
			 * type = 6, 即为个人身份证资质
			 */
			holder.tv_bottom_toast.setText("需为本人身份证");
			holder.tv_bottom_toast.setVisibility(View.VISIBLE);
			holder.iv_gsp_question.setVisibility(View.GONE);
		} else{
			/**
			 * 其余的
			 */
			holder.tv_bottom_toast.setVisibility(View.INVISIBLE);
			holder.iv_gsp_question.setVisibility(View.GONE);
		}
		
	}


	/**
	 * Callback for taps on a row's upload area. It receives this adapter, the row position and
	 * that row's model.
	 */
	public interface OnUpLoadIconListener{
		public void onItem(BaseAdapter mAdapter, int position, AuthorityCertificateModel model);
	}
	
	/**
	 * While null, taps on the upload area do nothing.
	 */
	public OnUpLoadIconListener onUpLoadIconListener;
	
	public void setOnUpLoadIconListener(OnUpLoadIconListener onUpLoadIconListener){
		this.onUpLoadIconListener = onUpLoadIconListener;
	}
	

	/**
	 * Caches a row's child views plus three layout values read at inflation: the upload area's
	 * left margin and the widths of the name block and the bottom hint.
	 */
	class ViewHolder{
		
		public RelativeLayout rl_upLoad;
		public TextView tvLoadState;
		public TextView tvCertName;
		public TextView tvNecessary;
		public ImageView iv_certificate;
		public ImageView iv_certificate_upload_state;
		public ImageView iv_gsp_question;
		public TextView tv_bottom_toast;
		public LinearLayout ll_reapply_no_pass;
		public TextView tv_reapply_no_pass;
		public TextView tv_reapply_no_pass_more;
		public TextView tv_reapply_no_pass_logo;
		public LinearLayout ll_cert_name;
		public int upLoadLeftMargin;
		public int certNameWidth;
		public int toastWidth;
		
		public ViewHolder(View v) {
			rl_upLoad = (RelativeLayout)v.findViewById(R.id.rl_caigou_authority_apply_certificate_adapter_upLoad);
			tvLoadState = (TextView) v.findViewById(R.id.tv_caigou_authority_apply_certificate_adapter_load_state);
			tvCertName = (TextView) v.findViewById(R.id.tv_caigou_authority_apply_certificate_adapter_cert_name);
			tvNecessary = (TextView) v.findViewById(R.id.tv_caigou_authority_apply_certificate_adapter_necessary);
			iv_certificate = (ImageView) v.findViewById(R.id.iv_caigou_authority_apply_certificate_adapter_certificate);
			iv_certificate_upload_state = (ImageView) v.findViewById(R.id.iv_caigou_authority_apply_certificate_adapter_certificate_upload_state);
			iv_gsp_question = (ImageView) v.findViewById(R.id.iv_caigou_authority_apply_certificate_adapter_gsp_question);
			tv_bottom_toast = (TextView) v.findViewById(R.id.tv_caigou_authority_apply_certificate_adapter_bottom_toast);
			ll_reapply_no_pass = (LinearLayout) v.findViewById(R.id.ll_caigou_authority_apply_certificate_adapter_reapply_no_pass);
			tv_reapply_no_pass = (TextView) v.findViewById(R.id.tv_caigou_authority_apply_certificate_adapter_reapply_no_pass);
			tv_reapply_no_pass_more = (TextView) v.findViewById(R.id.tv_caigou_authority_apply_certificate_adapter_reapply_no_pass_more);
			tv_reapply_no_pass_logo = (TextView) v.findViewById(R.id.tv_caigou_authority_apply_certificate_adapter_reapply_no_pass_logo);
			ll_cert_name = (LinearLayout) v.findViewById(R.id.ll_caigou_authority_apply_certificate_adapter_cert_name);
			// These values are read before any bind changes the params, so they hold the XML
			// values that status 0 and 3 restore.
			upLoadLeftMargin = ((RelativeLayout.LayoutParams) rl_upLoad.getLayoutParams()).leftMargin;
			certNameWidth = ll_cert_name.getLayoutParams().width;
			toastWidth = tv_bottom_toast.getLayoutParams().width;
		}
	}


	public void setData(List<AuthorityCertificateModel> list) {
		// Copies the given list into mData; a null list makes addAll throw NullPointerException
		// after mData has already been cleared.
		mData.clear();
		mData.addAll(list);
	}
	
}
