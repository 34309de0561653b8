package pelrino.cn.yaocaigou.component.groupon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.NeedBgPopupWindow;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.yaocaigou.component.groupon.net.GrouponWebHelper;

/**
 * 拼团分享弹窗：取拼团详情的转发链接，分享到微信、朋友圈或QQ
 */
public class GrouponSharePopupWindow extends NeedBgPopupWindow {

	public Context mContext;
	public int wholesaleId;

	public GrouponSharePopupWindow(Context context, int wholesaleId) {
		super(context);
		mContext = context;
		this.wholesaleId = wholesaleId;
		View view = LayoutInflater.from(mContext).inflate(R.layout.grouppon_share_popup, null);
		setContentView(view);
		init(view);
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popupwindow_animation_style);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
	}

	private void init(View view) {
		TextView tv_share_wechat = (TextView) view.findViewById(R.id.tv_share_wechat);
		TextView tv_share_moments = (TextView) view.findViewById(R.id.tv_share_moments);
		TextView tv_share_qq = (TextView) view.findViewById(R.id.tv_share_qq);

		View.OnClickListener mOnClickListener = clickedView -> {
			//分享
			((BaseActivity) mContext).showLoadingView();
			GrouponWebHelper.getTeamBuyDetailForwardUrl(wholesaleId, new IModelResultListener<ShareUrlModel>() {
				@Override
				public void onSuccess(String msg, ShareUrlModel model, List<ShareUrlModel> models, String tag, String tagstr) {
					((BaseActivity) mContext).hideLoadingView();
					SHARE_MEDIA share_media = (SHARE_MEDIA) clickedView.getTag();
					UMShareHelper.shareUrl((BaseActivity) mContext, share_media, model).share();
					dismiss();
				}

				@Override
				public void onError(String msg) {
					LogUtil.LogMsg(GrouponSharePopupWindow.class, msg);
					((BaseActivity) mContext).hideLoadingView();
					dismiss();
				}

				@Override
				public void onFail(String msg, String tag, String code) {
					LogUtil.LogMsg(GrouponSharePopupWindow.class, tag);
					((BaseActivity) mContext).hideLoadingView();
					dismiss();
				}

				@Override
				public boolean onGetResultModel(NetResultModel baseModel) {
					return true;
				}
			});
		};
		tv_share_wechat.setTag(SHARE_MEDIA.WEIXIN);
		tv_share_wechat.setOnClickListener(mOnClickListener);
		tv_share_moments.setTag(SHARE_MEDIA.WEIXIN_CIRCLE);
		tv_share_moments.setOnClickListener(mOnClickListener);
		tv_share_qq.setTag(SHARE_MEDIA.QQ);
		tv_share_qq.setOnClickListener(mOnClickListener);
	}

	@Override
	public void show() {
		super.show();
		showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
