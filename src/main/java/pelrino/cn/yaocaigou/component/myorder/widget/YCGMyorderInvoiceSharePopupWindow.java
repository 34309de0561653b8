package pelrino.cn.yaocaigou.component.myorder.widget;

import android.app.Activity;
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

import pelrino.cn.R;
import pelrino.cn.base.BasePopupWindow;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.yaocaigou.component.myorder.dialog.MYorderShareWithEmailDialog;
import pelrino.cn.yaocaigou.component.myorder.model.DeleteWholesaleOrderModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;

/**
 * 发票分享弹窗: 发送到邮箱, 或分享到微信、QQ; 不提供分享给药师帮账号.
 */
public class YCGMyorderInvoiceSharePopupWindow extends BasePopupWindow {

	public int orderid;
	public String pdfUrl = "";
	public ImageView iv_myorder_share_close;
	public LinearLayout ll_myorder_share_yaoshibang_account;
	public LinearLayout ll_myorder_share_email;
	public LinearLayout ll_myorder_share_wechat;
	public LinearLayout ll_myorder_share_qq;

	public YCGMyorderInvoiceSharePopupWindow(Context context) {
		super(context);
		setAnimationStyle(R.style.popupwindow_animation_style);
	}

	@Override
	public void initContentView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.ycg_myorder_share_window, null);
		setContentView(view);
		iv_myorder_share_close = (ImageView) view.findViewById(R.id.iv_myorder_share_close);
		ll_myorder_share_yaoshibang_account = (LinearLayout) view.findViewById(R.id.ll_myorder_share_yaoshibang_account);
		ll_myorder_share_email = (LinearLayout) view.findViewById(R.id.ll_myorder_share_email);
		ll_myorder_share_wechat = (LinearLayout) view.findViewById(R.id.ll_myorder_share_wechat);
		ll_myorder_share_qq = (LinearLayout) view.findViewById(R.id.ll_myorder_share_qq);
		ll_myorder_share_yaoshibang_account.setVisibility(View.GONE);

		iv_myorder_share_close.setOnClickListener(v -> dismiss());
		ll_myorder_share_email.setOnClickListener(v -> {
			MYorderShareWithEmailDialog dialog = new MYorderShareWithEmailDialog(this.context);
			dialog.setOnCallBackLisenter(email -> emailInvoice(email, dialog));
			dialog.show();
			dismiss();
		});
		ll_myorder_share_wechat.setOnClickListener(v -> {
			shareWithUmeng(SHARE_MEDIA.WEIXIN);
			dismiss();
		});
		ll_myorder_share_qq.setOnClickListener(v -> {
			shareWithUmeng(SHARE_MEDIA.QQ);
			dismiss();
		});
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		setBackgroundAlpha(0.5f);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		setBackgroundAlpha(1.0f);
	}

	public void setOrderid(String id) {
		try {
			orderid = Integer.valueOf(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	private void shareWithUmeng(SHARE_MEDIA platform) {
		YCGMyorderWebHelper.getOrderInvocieForwardURL(orderid, pdfUrl, new IModelResultListener<ShareUrlModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onError(String errorMsg) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String resultCode, ShareUrlModel resultModel, List<ShareUrlModel> resultModelList, String resultMsg, String requestUrl) {
				UMShareHelper.shareUrl((Activity) context, platform, resultModel, new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onResult(SHARE_MEDIA platform) {
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				}).share();
			}

			@Override
			public void onFail(String resultCode, String resultMsg, String requestUrl) {
				Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void emailInvoice(String email, MYorderShareWithEmailDialog dialog) {
		YCGMyorderWebHelper.emailOrderInvoice(orderid, email, pdfUrl, new IModelResultListener<DeleteWholesaleOrderModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onError(String errorMsg) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String resultCode, DeleteWholesaleOrderModel resultModel, List<DeleteWholesaleOrderModel> resultModelList, String resultMsg, String requestUrl) {
				if (resultModel.success == 0) {
					Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
					AppConfig.setUserDefault("myorder_share_email", email);
					dialog.dismiss();
				} else
					Toast.makeText(context, resultModel.msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(String resultCode, String resultMsg, String requestUrl) {
				Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
