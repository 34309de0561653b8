/*
 * Bottom popup for writing a course comment. The constructor inflates the input view, makes the
 * popup focusable and closable by outside touches, and hooks the input's submit callback. A submit
 * first sends logged-out users to login, drops blank text, then posts the comment for courseid. On
 * success it thanks the user, clears the input, dismisses and notifies submitListener, while
 * failures only show the message. show dims the host window to 40% opacity and the overridden
 * dismiss restores full opacity, so the two stay paired.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.yaoxuexi_new.component.videoplayer.widget.InputEditTextView;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.net.CPAEduCourseWebHelper;

public class CPASubmitCommentPopWindow extends PopupWindow
{
    /**
     * Always this popup; it lets the anonymous result callback dismiss it without qualifying the
     * outer class.
     */
    public PopupWindow mPopupWindow;
    public Activity mContext;
    public InputEditTextView inputview;
    public String courseid = "";

    public OnSubmit submitListener;

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    public CPASubmitCommentPopWindow(final Activity context, String courseid)
    {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        View view = inflater.inflate(R.layout.yaoxuexi_submit_comments_window, null);
        inputview = (InputEditTextView) view.findViewById(R.id.inputview);
        setContentView(view);
        this.courseid = courseid;

        mPopupWindow = this;
        // Full screen width, height sized to the input content.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupwindow_animation_style);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        // A non-null background, even one with no bitmap, is what lets older Android versions
        // dismiss the popup on outside touches.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        // Resizes for the soft keyboard so the input stays visible above it while typing.
        setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initListener();
    }

    private void initListener()
    {
        inputview.setSubmitCallback(new InputEditTextView.SubmitCallback()
        {
            @Override
            public void onSubmit(String content)
            {
                //没登录
                if (!YSBAuthManager.isLogin())
                {
                    YSBAuthManager.enterLogin(mContext);
                    return;
                }
                //没有内容
                if (content == null || content.trim().equals(""))
                {
                    return;
                }

                //提交评论
                CPAEduCourseWebHelper.cpaCommentCourse(courseid, content, "0", new IModelResultListener()
                {
                    @Override
                    public void onSuccess(String protocol, Object model, List list, String message, String modelKey)
                    {
                        // The success branch clears the text before dismissing, so reopening the
                        // popup starts with an empty input.
                        Toast.makeText(mContext, "感谢您的评论", Toast.LENGTH_SHORT).show();
                        inputview.clearText();
                        mPopupWindow.dismiss();
                        submitListener.onSuccess();
                    }

                    @Override
                    public void onFail(String protocol, String message, String modelKey)
                    {
                        // Failures keep the popup open and the text intact, so the user can retry.
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String message)
                    {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel)
                    {
                        return true;
                    }
                });
            }
        });
    }

    public void show()
    {
        // Anchored to the activity's decor view at the bottom edge with no offset.
        this.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // Dimming the whole activity window makes the popup stand out; dismiss must undo this or
        // the activity stays dim.
        lp.alpha = 0.4f;
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss()
    {
        // Restoring alpha here, not in the success path, covers every dismissal, including outside
        // touches and back presses that close the popup.
        super.dismiss();
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1f;
        mContext.getWindow().setAttributes(lp);
    }

    public void setSubmitListener(OnSubmit submitListener)
    {
        this.submitListener = submitListener;
    }

    public interface OnSubmit
    {
        public void onSuccess();
    }
}
