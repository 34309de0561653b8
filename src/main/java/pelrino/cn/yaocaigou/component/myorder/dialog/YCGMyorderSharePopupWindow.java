/*
 * A popup that shares one order by pushing it to an account by phone, emailing it, or sending a
 * server-issued link to WeChat or QQ. Each option either opens an input dialog or requests data
 * from YCGMyorderWebHelper, and then closes the popup, so results arrive after it is gone and are
 * reported as toasts. Every request reads orderid, so setOrderid must be called before any option
 * is tapped. Showing the popup dims the window behind it, and dismissing it restores full
 * brightness.
 */
package pelrino.cn.yaocaigou.component.myorder.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BasePopupWindow;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.yaocaigou.component.myorder.model.DeleteWholesaleOrderModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;

@Deprecated
public class YCGMyorderSharePopupWindow extends BasePopupWindow {

	/**
	 * Order sent with every share request; it stays 0 until setOrderid parses a valid id.
	 */
	public int orderid;
	public ViewHolder viewHolder;
	/**
	 * A single Toast reused for platform share results, created on the first result.
	 */
	public Toast toast;

	public YCGMyorderSharePopupWindow(Context context) {
		super(context);
		// Set in the constructor, after super(context) has run.
		setAnimationStyle(R.style.popupwindow_animation_style);
	}

	@Override
	public void initContentView(Context context) {
		// Inflated with a null root, so the layout's root attributes take no parent into account;
		// the ViewHolder lookups rely on this view.
		View view = LayoutInflater.from(context).inflate(
				R.layout.ycg_myorder_share_window, null);
		setContentView(view);
		initView(view);
		initListener();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Dims the window behind the popup to half alpha while it is showing.
		setBackgroundAlpha(0.5f);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Restores full alpha after any dismissal, including the ones the option listeners
		// trigger.
		setBackgroundAlpha(1.0f);
	}

	private void initView(View v) {
		viewHolder = new ViewHolder(v);
	}

	private void initListener() {
		viewHolder.iv_myorder_share_close
				.setOnClickListener(view -> {
					YCGMyorderSharePopupWindow.this.dismiss();
				});

		// Opens a phone dialog; the number it returns is pushed to the server, and the outcome is
		// shown as a toast from context, because the popup is already dismissed.
		viewHolder.ll_myorder_share_yaoshibang_account
				.setOnClickListener(view -> {
					MYorderShareWithAcountDialog dialog = new MYorderShareWithAcountDialog(
							this.context);
					dialog.setOnCallBackLisenter(phone -> {
						YCGMyorderWebHelper.pushOrderDetailByPhone(orderid,
								phone,
								new IModelResultListener<DeleteWholesaleOrderModel>() {

									@Override
									public boolean onGetResultModel(
											NetResultModel resultModel) {
										return true;
									}

									@Override
									public void onError(String errorMsg) {
										Toast.makeText(context, errorMsg,
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onSuccess(
											String resultCode,
											DeleteWholesaleOrderModel resultModel,
											List<DeleteWholesaleOrderModel> resultModelList,
											String resultMsg,
											String requestUrl) {
										// A success value of 0 counts as accepted; any other value
										// shows the server's msg instead.
										if (resultModel.success == 0)
											Toast.makeText(context, "分享成功",
													Toast.LENGTH_SHORT).show();
										else
											Toast.makeText(context,
													resultModel.msg,
													Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onFail(String resultCode,
											String resultMsg, String requestUrl) {

									}
								});
						this.dismiss();
					});
					dialog.show();
					// The popup closes as soon as the dialog opens, so the dialog outlives it.
					this.dismiss();
				});

		viewHolder.ll_myorder_share_email.setOnClickListener(view -> {
			MYorderShareWithEmailDialog dialog = new MYorderShareWithEmailDialog(
					context);
			dialog.setOnCallBackLisenter(email -> {
				// The email dialog is handed over, so it closes only after the server accepts the
				// address and stays open on rejection.
				emailOrderDetail(email, dialog);
				this.dismiss();
			});
			dialog.show();
			this.dismiss();
		});

		viewHolder.ll_myorder_share_wechat.setOnClickListener(view -> {
			shareWithUmeng(SHARE_MEDIA.WEIXIN);
			this.dismiss();
		});

		viewHolder.ll_myorder_share_qq.setOnClickListener(view -> {
			shareWithUmeng(SHARE_MEDIA.QQ);
			this.dismiss();
		});
	}

	/**
	 * Fetches a share URL for the order and then opens the given platform. A failed URL request
	 * shows its message.
	 */
	private void shareWithUmeng(SHARE_MEDIA platform) {
		// The link comes from the server per order, so platform sharing starts only after this
		// request succeeds; onFail and onError show their messages instead.
		YCGMyorderWebHelper.getOrderDetailForwardURL(orderid,
				new IModelResultListener<ShareUrlModel>() {

					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}

					@Override
					public void onError(String errorMsg) {
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String resultCode,
							ShareUrlModel resultModel,
							List<ShareUrlModel> resultModelList,
							String resultMsg, String requestUrl) {
						// The cast requires context to be an Activity; any other Context throws
						// ClassCastException here.
						UMShareHelper.shareUrl((Activity) context, platform,
								resultModel, new UMShareListener() {

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								StringUtils.log("share onCancel ", platform, getClass());
							}

							@Override
							public void onError(SHARE_MEDIA platform, Throwable t) {
								StringUtils.log("share onError ", platform, getClass());
							}

							@Override
							public void onResult(SHARE_MEDIA platform) {
								StringUtils.log("share onResult ", platform, getClass());
								// Reusing one Toast means repeated results replace the shown text
								// instead of queuing new toasts.
								if (toast == null)
									toast = Toast.makeText(context, "分享成功",
											Toast.LENGTH_SHORT);
								toast.setText("分享成功");
								toast.show();
							}

							@Override
							public void onStart(SHARE_MEDIA platform) {
							}
						}).share();
					}

					@Override
					public void onFail(String resultCode, String resultMsg,
							String requestUrl) {
						Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void emailOrderDetail(String email, Dialog dialog) {
		YCGMyorderWebHelper.emailOrderDetail(orderid, email,
				new IModelResultListener<DeleteWholesaleOrderModel>() {

					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}

					@Override
					public void onError(String errorMsg) {
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(String resultCode,
							DeleteWholesaleOrderModel resultModel,
							List<DeleteWholesaleOrderModel> resultModelList,
							String resultMsg, String requestUrl) {
						// On success, the address is saved under "myorder_share_email" and the
						// email dialog is dismissed; on rejection, only the server msg is shown.
						if (resultModel.success == 0) {
							Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT)
									.show();
							AppConfig.setUserDefault("myorder_share_email",
									email);
							dialog.dismiss();
						} else
							Toast.makeText(context, resultModel.msg,
									Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(String resultCode, String resultMsg,
							String requestUrl) {
					}
				});
	}

	/**
	 * A non-numeric or null id is caught and logged, leaving orderid at its previous value, for
	 * example 0 if it was never set.
	 */
	public void setOrderid(String id) {
		try {
			orderid = Integer.valueOf(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request and toasts as the phone-dialog callback in initListener, but it takes the phone
	 * number directly.
	 */
	private void pushOrderDetailByPhone(String phone) {
		YCGMyorderWebHelper.pushOrderDetailByPhone(orderid, phone,
				new IModelResultListener<DeleteWholesaleOrderModel>() {

					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						return true;
					}

					@Override
					public void onError(String errorMsg) {
						Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(String resultCode,
							DeleteWholesaleOrderModel resultModel,
							List<DeleteWholesaleOrderModel> resultModelList,
							String resultMsg, String requestUrl) {
						if (resultModel.success == 0)
							Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT)
									.show();
						else
							Toast.makeText(context, resultModel.msg,
									Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(String resultCode, String resultMsg,
							String requestUrl) {

					}
				});
	}

	/**
	 * Looks up the popup's option views once, by id, from the inflated layout.
	 */
	class ViewHolder {
		public ImageView iv_myorder_share_close;
		public LinearLayout ll_myorder_share_yaoshibang_account;
		public LinearLayout ll_myorder_share_email;
		public LinearLayout ll_myorder_share_wechat;
		public LinearLayout ll_myorder_share_qq;

		public ViewHolder(View view) {
			this.iv_myorder_share_close = (ImageView) view
					.findViewById(R.id.iv_myorder_share_close);
			this.ll_myorder_share_yaoshibang_account = (LinearLayout) view
					.findViewById(R.id.ll_myorder_share_yaoshibang_account);
			this.ll_myorder_share_email = (LinearLayout) view
					.findViewById(R.id.ll_myorder_share_email);
			this.ll_myorder_share_qq = (LinearLayout) view
					.findViewById(R.id.ll_myorder_share_qq);
			this.ll_myorder_share_wechat = (LinearLayout) view
					.findViewById(R.id.ll_myorder_share_wechat);
		}

	}
}
