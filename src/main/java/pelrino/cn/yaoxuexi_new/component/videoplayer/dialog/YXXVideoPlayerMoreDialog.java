/*
 * Popup menu for the video player that lists share and feedback entries, plus a contact entry when
 * enabled. init builds a focusable popup that also accepts outside touches, with a RecyclerView of
 * MoreBean rows. The caller handles row clicks through setOnItemClickListener and can trigger
 * goToFeedback or showContactTipDialog. goToFeedback sends logged-out users to login; otherwise it
 * reads a help page URL from system configuration and opens it in a web view. showContactTipDialog
 * uses the number stored by setContactNumber and asks for confirmation before dialing.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.CommonUtil;
import com.eltetor.common.ScreenUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.libs.util.PhoneUtil;
import pelrino.cn.permissioncenter.PermissionChecker;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.adapter.MoreListAdapter;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.MoreBean;

public class YXXVideoPlayerMoreDialog extends PopupWindow {

    public Context mContext;
    public RecyclerView mRecyclerView;
    public MoreListAdapter mAdapter;
    public String mContactNumber;

    public YXXVideoPlayerMoreDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        // Sets a non-null but empty background drawable; on older Android versions PopupWindow
        // needs a background before outside touches can dismiss it.
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        View view = LayoutInflater.from(mContext).inflate(R.layout.yaoxuexi_course_play_dialog_more, null, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.yxx_course_player_dialog_more_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        setContentView(view);

        // The menu starts without the contact entry (id 3); setContactVisible adds it.
        List<MoreBean> data = new ArrayList<>();
        data.add(new MoreBean(1, R.drawable.yxx_video_player_portrait_share, mContext.getString(R.string.share)));
        data.add(new MoreBean(2, R.drawable.yxx_video_player_portrait_feedback, mContext.getString(R.string.feedback)));
        mAdapter = new MoreListAdapter(data);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void goToFeedback() {
        // Logged-out users only get the login screen, and no configuration request is made for
        // them.
        if (!YSBAuthManager.isLogin()) {
            YSBAuthManager.enterLogin(mContext);
        } else {
            // The help page address is looked up by key in system configuration on every call
            // rather than being cached.
            GetSysConfHelper.getSysConf("DRUGSTUDY_HELP_WEB_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
                @Override
                public boolean onGetResultModel(NetResultModel netResultModel) {
                    return true;
                }

                @Override
                public void onError(String s) {
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail(String s, String s1, String s2) {
                    Toast.makeText(mContext, s1, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s, BaseSysConfigModel baseSysConfigModel, List<BaseSysConfigModel> list, String s1, String s2) {
                    String url = baseSysConfigModel.DRUGSTUDY_HELP_WEB_URL;
                    // A null or empty URL shows a toast instead of opening a web view.
                    if (!TextUtils.isEmpty(url)) {
                        WebViewManager.enterWebView(mContext, url, true);
                    } else {
                        Toast.makeText(mContext, "empty url", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void setContactNumber(String number) {
        mContactNumber = number;
    }

    public void setContactVisible(boolean visible) {
        // Edits the adapter's own list in place: it clears it and refills it with ids 1 and 2,
        // adding id 3 when visible is true, then hands it back through setNewData to refresh the
        // rows.
        List<MoreBean> data = mAdapter.getData();
        data.clear();
        if (visible) {
            data.add(new MoreBean(1, R.drawable.yxx_video_player_portrait_share, mContext.getString(R.string.share)));
            data.add(new MoreBean(2, R.drawable.yxx_video_player_portrait_feedback, mContext.getString(R.string.feedback)));
            data.add(new MoreBean(3, R.drawable.yxx_video_player_portrait_contact, mContext.getString(R.string.contact_us)));
        } else {
            data.add(new MoreBean(1, R.drawable.yxx_video_player_portrait_share, mContext.getString(R.string.share)));
            data.add(new MoreBean(2, R.drawable.yxx_video_player_portrait_feedback, mContext.getString(R.string.feedback)));
        }
        mAdapter.setNewData(data);
    }

    public void setOnItemClickListener(@Nullable BaseQuickAdapter.OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    /**
     * The x position reduces to anchor.getRight() - width/2 - 141dp + 15dp. For example, at
     * density 1 with right at 1000 and width 100, x = 1000 - 50 - 141 + 15 = 824. The y position
     * places the popup just below the anchor's bottom edge on screen.
     */
    public void show(View anchor) {
        int xOffset = CommonUtil.dp2px(mContext, 15);
        int yOffset = CommonUtil.dp2px(mContext, 141);
        int screenWidth = ScreenUtil.getScreenWidth();
        int rightMargin = screenWidth - anchor.getRight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, screenWidth - anchor.getWidth() / 2 - rightMargin- yOffset + xOffset, location[1] + anchor.getHeight());
    }

    //电话咨询
    public void showContactTipDialog() {
        // Does nothing when no contact number has been set.
        if (TextUtils.isEmpty(mContactNumber)) {
            return;
        }
        // Continues only when the permission check returns true; otherwise no dialog is shown on
        // this call.
        boolean permissionGranted = PermissionChecker.checkCallPermissionAndRequest(mContext);
        if (!permissionGranted) {
            return;
        }
        UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle("客服热线");
        dialog.setContent("您将拨打健康宝客服热线 \n" + mContactNumber);
        dialog.addButton("取消", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View comp) {
                dialog.dismiss();
            }
        });
        // Confirming dials the stored number; this button's listener does not dismiss the dialog
        // itself.
        dialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View comp) {
                PhoneUtil.openCallDial(mContext, mContactNumber);
            }
        });
        dialog.show();
    }
}
