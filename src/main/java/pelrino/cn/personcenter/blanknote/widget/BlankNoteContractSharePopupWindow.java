/*
 * A bottom popup that lets the user forward a contract link to WeChat or QQ. It reuses a share
 * layout, hides the moments option and rearranges the two remaining buttons. Each button dismisses
 * the popup and then shares shareUrlModel through UMShareHelper. The constructor stores the
 * activity and the model, then runs initView before initListener because the listeners attach to
 * views that initView looks up.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.NeedBgPopupWindow;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;

public class BlankNoteContractSharePopupWindow extends NeedBgPopupWindow {
    public BaseActivity activity;
    public TextView tvWechat, tvQQ;
    public ShareUrlModel shareUrlModel;

    public BlankNoteContractSharePopupWindow(Context context, ShareUrlModel shareUrlModel) {
        super(context);

        // The context must be a BaseActivity, otherwise this cast throws ClassCastException.
        activity = (BaseActivity) context;

        this.shareUrlModel = shareUrlModel;

        View contentView = LayoutInflater.from(context).inflate(R.layout.grouppon_share_popup, null);
        setContentView(contentView);
        initView(contentView);
        initListener();
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.popupwindow_animation_style);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }

    private void initListener() {
        tvWechat.setOnClickListener(view -> {
            dismiss();
            // The popup is dismissed before the share flow for the chosen platform is started with
            // the stored model.
            UMShareHelper.shareUrl(activity, SHARE_MEDIA.WEIXIN, shareUrlModel).share();
        });

        tvQQ.setOnClickListener(view -> {
            dismiss();
            UMShareHelper.shareUrl(activity, SHARE_MEDIA.QQ, shareUrlModel).share();
        });
    }

    private void initView(View view) {
        tvWechat = (TextView) view.findViewById(R.id.tv_share_wechat);
        tvQQ = (TextView) view.findViewById(R.id.tv_share_qq);
        TextView tvShareMoments = (TextView) view.findViewById(R.id.tv_share_moments);
        TextView tvForwardTitle = (TextView) view.findViewById(R.id.tv_forward_title);

        tvShareMoments.setVisibility(View.GONE);
        LinearLayout llShareFather = (LinearLayout) tvWechat.getParent();
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) llShareFather.getLayoutParams();
        // The button row's parent gets zero weight and no side margins, so its size comes from its
        // own width setting and the fixed margin below positions the buttons.
        llParams.weight = 0.0f;
        llParams.leftMargin = 0;
        llParams.rightMargin = 0;
        // One LayoutParams object, wrap content with a 90dp left margin converted to pixels, is
        // shared by both buttons, so they get the same sizing and spacing.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dip2px(activity, 90);
        tvWechat.setLayoutParams(params);
        tvQQ.setLayoutParams(params);
        // The title tells the user to forward the contract download link to the platforms listed
        // below.
        tvForwardTitle.setText("转发下载合同链接到以下平台");
    }

    @Override
    public void show() {
        super.show();
        // Anchoring to the bottom of the activity's decor view makes the popup appear along the
        // screen's bottom edge.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

}
