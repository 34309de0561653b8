/*
 * A bottom share popup with a close icon and six share targets. Each target's click handler passes
 * the matching SHARE_MEDIA value to the OnShareType callback, if one is set, and then dismisses
 * the popup. Showing the popup dims the window behind it to half alpha. Every dismiss, whether
 * from a target, the close icon or elsewhere, goes through the overridden dismiss, which restores
 * full alpha.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;

import pelrino.cn.R;
import pelrino.cn.base.BasePopupWindow;
import pelrino.cn.yaocaigou.component.myorder.dialog.MYorderShareWithEmailDialog;

public class YxxSharePopupWindow extends BasePopupWindow {
    /**
     * Receives the chosen platform. It may stay null, in which case a tap only closes the popup.
     */
    public OnShareType onShareType;
    public ViewHolder viewHolder;
    public int orderid;

    public YxxSharePopupWindow(Context context) {
        super(context);
        this.setAnimationStyle(R.style.popupwindow_animation_style);
    }

    @Override
    public void initContentView(Context context) {
        // The layout is inflated without a parent, so the root's layout_* attributes are not
        // applied to it.
        View view = LayoutInflater.from(context).inflate(R.layout.yxx_share_window, null);
        setContentView(view);
        initView(view);
        // initListener reads viewHolder, so it has to run after initView has built the holder.
        initListener();
    }

    private void initView(View mView) {
        viewHolder = new ViewHolder(mView);
    }

    private void initListener() {
        viewHolder.iv_myorder_share_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewHolder.ll_myorder_share_wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without this check, a tap before setOnShareType is called would throw. With it,
                // the tap simply closes the popup.
                if(onShareType != null){
                	onShareType.onType(SHARE_MEDIA.WEIXIN);
                }
                dismiss();
            }
        });
        viewHolder.ll_myorder_share_moment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onShareType != null){
                	onShareType.onType(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                dismiss();
            }
        });
        viewHolder.ll_myorder_share_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onShareType != null){
                	onShareType.onType(SHARE_MEDIA.QQ);
                }

                dismiss();
            }
        });

        viewHolder.ll_myorder_share_qqspace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onShareType != null){
                	onShareType.onType(SHARE_MEDIA.QZONE);
                }

                dismiss();
            }
        });

        viewHolder.ll_myorder_share_sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onShareType != null){
                	onShareType.onType(SHARE_MEDIA.SMS);
                }

                dismiss();
            }
        });
        
        viewHolder.ll_myorder_share_email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// An email dialog is created here before the callback receives SHARE_MEDIA.EMAIL.
            	MYorderShareWithEmailDialog dialog = new MYorderShareWithEmailDialog(context);
            	
                if(onShareType != null){
                	onShareType.onType(SHARE_MEDIA.EMAIL);
                }

                dismiss();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The dim is applied after the popup is shown, and it stays until dismiss resets it.
        setBackgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // super.dismiss runs first, then the background is restored to opaque. Because every
        // target handler ends in dismiss, the dim is always cleared after a choice.
        setBackgroundAlpha(1f);
    }

    class ViewHolder {
        public ImageView iv_myorder_share_close;
        public LinearLayout ll_myorder_share_wechat, ll_myorder_share_moment, ll_myorder_share_email,
                ll_myorder_share_qq, ll_myorder_share_qqspace, ll_myorder_share_sms;

        public ViewHolder(View rootView) {
            iv_myorder_share_close = (ImageView) rootView
                    .findViewById(R.id.iv_myorder_share_close);
            ll_myorder_share_wechat = (LinearLayout) rootView
                    .findViewById(R.id.ll_myorder_share_wechat);
            // The moment field is bound to the view with id ll_myorder_share_wechat_moment, which
            // differs from the field's own name.
            ll_myorder_share_moment = (LinearLayout) rootView
                    .findViewById(R.id.ll_myorder_share_wechat_moment);
            ll_myorder_share_qq = (LinearLayout) rootView
                    .findViewById(R.id.ll_myorder_share_qq);
            ll_myorder_share_qqspace = (LinearLayout) rootView
                    .findViewById(R.id.ll_myorder_share_qqspace);
            ll_myorder_share_sms = (LinearLayout) rootView
                    .findViewById(R.id.ll_myorder_share_sms);
            ll_myorder_share_email = (LinearLayout) rootView
            		.findViewById(R.id.ll_myorder_share_email);
        }
    }

    public void setOnShareType(OnShareType onShareType) {
        this.onShareType = onShareType;
    }

    /**
     * Implemented by the caller, which performs the actual share for the platform it is given.
     */
    public interface OnShareType {
        public void onType(SHARE_MEDIA type);
    }
}
