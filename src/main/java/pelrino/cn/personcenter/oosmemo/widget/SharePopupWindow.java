/*
 * Builds a share menu that fills the bottom edge of the screen, dims the host activity while it is
 * shown, and reports which share target was tapped. The constructor inflates the layout and wires
 * it up once. show() then displays the menu over the decor view and lowers the window alpha. Every
 * way of closing the menu runs the dismiss listener, which restores full alpha. The context must
 * be a BaseActivity, because show() and the alpha helper cast it.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;

public class SharePopupWindow {
    /**
     * These type codes are passed to OnSelectShareListener.onClick, one for each share row.
     */
    public static final int SHARE_WE_CHAT=0;
    public static final int SHARE_QQ=1;
    public static final int SHARE_EMAIL=2;
    private Context mContext;
    private ImageView iv_delete;
    private LinearLayout ll_weChat;
    private LinearLayout ll_qq;
    private LinearLayout ll_email;
    private PopupWindow mPopupWindow;
    private OnSelectShareListener onSelectShareListener;
    public SharePopupWindow(Context mContext) {
        this.mContext = mContext;
        initPopupWindow();
    }
    public void setOnSelectShareListener(OnSelectShareListener listener){
        this.onSelectShareListener=listener;
    }
    private void initPopupWindow() {
        mPopupWindow = new PopupWindow();
        // 加载布局
        View rootView = View.inflate(mContext, R.layout.oosmemo_share_popupwindow, null);
        iv_delete = (ImageView) rootView.findViewById(R.id.iv_delete);
        ll_weChat = (LinearLayout) rootView.findViewById(R.id.ll_weChat);
        ll_qq = (LinearLayout) rootView.findViewById(R.id.ll_qq);
        ll_email = (LinearLayout) rootView.findViewById(R.id.ll_email);
        // 设置PopupWindow
        mPopupWindow.setContentView(rootView);
        // Width matches the parent and height follows the layout content, so the menu spans the
        // full bottom edge.
        mPopupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.popupwindow_animation_style);
        // 设置点击窗口外边窗口消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // This drawable has no bitmap, so it draws nothing, but it gives the popup a background,
        // which outside-touch dismissal depends on.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

            // Runs on every dismissal (close icon, outside touch, back key or dismiss()) and
            // undoes the 0.4 dim that show() applied.
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Share rows only report their type and do not close the popup, so the listener must call
        // dismiss() if it wants that; taps are ignored while no listener is set.
        ll_weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectShareListener!=null){
                    onSelectShareListener.onClick(SHARE_WE_CHAT);
                }
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectShareListener!=null){
                    onSelectShareListener.onClick(SHARE_QQ);
                }
            }
        });
        ll_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectShareListener!=null){
                    onSelectShareListener.onClick(SHARE_EMAIL);
                }
            }
        });
    }
    public void show(){
        // Anchors to the activity's decor view at the bottom with zero offsets; this throws
        // ClassCastException if the context is not a BaseActivity.
        mPopupWindow.showAtLocation(((BaseActivity)mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.4f);
    }
    public void dismiss(){
        if (mPopupWindow!=null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
    /**
     * 设置背景透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Setting lp.alpha makes the whole activity window translucent, 0.4 while shown and 1
        // after dismissal, and setAttributes must follow for the change to take effect.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((BaseActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((BaseActivity) mContext).getWindow().setAttributes(lp);
    }
    /**
     * The type argument is SHARE_WE_CHAT, SHARE_QQ or SHARE_EMAIL.
     */
    public interface OnSelectShareListener{
        void onClick(int type);
    }
}
