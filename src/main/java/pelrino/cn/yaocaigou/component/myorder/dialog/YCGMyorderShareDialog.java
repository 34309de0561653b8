/*
 * Presents a bottom sheet of share targets for one order and sends each choice down its own flow.
 * These are a phone-number dialog that pushes the order to an account, an email dialog that mails
 * the order details, or a fetched share link sent through the Umeng share helper to one of two
 * social platforms. The order id must be set with setOrderid before the user taps a target,
 * because every request reads the orderid field at the time it is sent. Each target closes the
 * sheet right away, but the child dialogs and network callbacks keep a reference to this object,
 * so they still read its orderid and context afterwards.
 */
package pelrino.cn.yaocaigou.component.myorder.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.yaocaigou.component.myorder.model.DeleteWholesaleOrderModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;

public class YCGMyorderShareDialog extends UniversalDialog {
    public ViewHolder viewHolder;
    /**
     * Read by every share request; it stays 0 until setOrderid parses a valid number.
     */
    public int orderid;
    /**
     * Kept for toasts, layout inflation and the child dialogs; PushOrderResultListener reads it
     * too.
     */
    public Context context;

    public YCGMyorderShareDialog(Context context) {
        super(context);
        this.context = context;
        // init must run before initListener, because initListener wires clicks on the views that
        // init's ViewHolder looks up.
        init();
        initListener();
    }

    public YCGMyorderShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
        initListener();
    }

    private void init() {
        // Inflated with no parent and then set as the dialog's content view.
        View root = LayoutInflater.from(context).inflate(R.layout.ycg_myorder_share_window, null);
        setContentView(root);
        viewHolder = new ViewHolder(root);
        Window window = getWindow();
        if (window != null) {
            // full-width sheet anchored to the bottom of the screen
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogStyle);
            // Clearing the decor view's padding lets the sheet reach the screen edges once its
            // width is set to match the parent below.
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);
        }
    }

    private void initListener() {
        viewHolder.iv_myorder_share_close.setOnClickListener(view -> dismiss());
        viewHolder.ll_myorder_share_yaoshibang_account.setOnClickListener(view -> {
            MYorderShareWithAcountDialog dialog = new MYorderShareWithAcountDialog(context);
            // This runs after the sheet has already been dismissed, since the sheet closes right
            // after showing the phone dialog. The push request still uses this object's orderid
            // and context.
            dialog.setOnCallBackLisenter((phoneNO) -> {
                YCGMyorderWebHelper.pushOrderDetailByPhone(orderid, phoneNO, new PushOrderResultListener(this));
                dismiss();
            });
            dialog.show();
            dismiss();
        });
        viewHolder.ll_myorder_share_email.setOnClickListener(view -> {
            MYorderShareWithEmailDialog myorderShareWithEmailDialog = new MYorderShareWithEmailDialog(context);
            myorderShareWithEmailDialog.setOnCallBackLisenter((email) -> {
                // The email dialog does not close itself on send, so it is dismissed here before
                // the request starts.
                myorderShareWithEmailDialog.dismiss();
                emailOrderDetail(email);
            });
            myorderShareWithEmailDialog.show();
            dismiss();
        });
        viewHolder.ll_myorder_share_wechat.setOnClickListener(view -> {
            shareWithUmeng(SHARE_MEDIA.WEIXIN);
            dismiss();
        });
        viewHolder.ll_myorder_share_qq.setOnClickListener(view -> {
            shareWithUmeng(SHARE_MEDIA.QQ);
            dismiss();
        });
    }

    private void pushOrderDetailByPhone(String phoneNO) {
        YCGMyorderWebHelper.pushOrderDetailByPhone(orderid, phoneNO, new PushOrderResultListener(this));
    }

    private void emailOrderDetail(String email) {
        // The loading indicator is attached to the top activity and is closed in onGetResultModel
        // and in onError.
        LoadingDialogManager.mInstance.showLoadingDialog(TITApplication.mInstance.getTheTopActivity());
        YCGMyorderWebHelper.emailOrderDetail(orderid, email, new IModelResultListener<DeleteWholesaleOrderModel>() {
            @Override
            public void onSuccess(String s, DeleteWholesaleOrderModel deleteWholesaleOrderModel, List<DeleteWholesaleOrderModel> list, String s1, String s2) {
                if (deleteWholesaleOrderModel.success == 0) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    // Only a successful send saves the address, which the email dialog then uses
                    // to prefill its field the next time it opens.
                    AppConfig.setUserDefault("myorder_share_email", email);
                } else {
                    Toast.makeText(context, deleteWholesaleOrderModel.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String content, String s, String s1) {
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                return true;
            }

            @Override
            public void onError(String s) {
                LoadingDialogManager.mInstance.dismissDialog();
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A single toast is reused across share results, so repeated results update its text instead
     * of building a new toast each time.
     */
    public Toast toast;

    private void shareWithUmeng(SHARE_MEDIA shareMedia) {
        UMShareListener umShareListener = new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                StringUtils.log("share onResult ", platform, getClass());
                if (toast == null) {
                    toast = Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT);
                }
                toast.setText("分享成功");
                toast.show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                StringUtils.log("share onError ", platform, getClass());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                StringUtils.log("share onCancel ", platform, getClass());
            }
        };
        // The share link is fetched from the server first, and the social share starts only once
        // the URL model arrives. Failures and errors show the returned text as a toast instead.
        YCGMyorderWebHelper.getOrderDetailForwardURL(orderid, new IModelResultListener<ShareUrlModel>() {
            @Override
            public void onSuccess(String tip, ShareUrlModel shareUrlModel, List<ShareUrlModel> list, String s1, String s2) {
                // The cast requires the dialog to have been created with an Activity context.
                UMShareHelper.shareUrl((Activity) context,
                        shareMedia,
                        shareUrlModel,
                        umShareListener)
                        .share();
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                Toast.makeText(context, s1, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String s) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses the id from text. If parsing fails, the stack trace is printed and orderid keeps its
     * previous value, which is 0 for a new dialog.
     */
    public void setOrderid(String orderid_str) {
        try {
            orderid = Integer.parseInt(orderid_str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the close icon and the four target rows once from the inflated layout.
     */
    class ViewHolder {
        public ImageView iv_myorder_share_close;
        public LinearLayout ll_myorder_share_yaoshibang_account;
        public LinearLayout ll_myorder_share_email;
        public LinearLayout ll_myorder_share_qq;
        public LinearLayout ll_myorder_share_wechat;

        public ViewHolder(View rootView) {
            iv_myorder_share_close = rootView.findViewById(R.id.iv_myorder_share_close);
            ll_myorder_share_yaoshibang_account = rootView.findViewById(R.id.ll_myorder_share_yaoshibang_account);
            ll_myorder_share_email = rootView.findViewById(R.id.ll_myorder_share_email);
            ll_myorder_share_qq = rootView.findViewById(R.id.ll_myorder_share_qq);
            ll_myorder_share_wechat = rootView.findViewById(R.id.ll_myorder_share_wechat);
        }
    }
}
