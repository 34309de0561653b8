/*
 * Bottom popup holding an InputEditTextView for writing a course comment. It dims the host
 * activity while shown and restores full opacity when dismissed. Submitted text travels from the
 * input view's SubmitCallback through this window to an OnSubmit listener. The input view only
 * fires for non-blank text.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import pelrino.cn.R;

public class SubmitCourseCommentPopWindow extends PopupWindow {
    public InputEditTextView inputview;
    public Activity mContext;

    public SubmitCourseCommentPopWindow(Activity context) {
        mContext = context;

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.yaoxuexi_submit_comments_window, null);
        inputview = (InputEditTextView) contentView.findViewById(R.id.inputview);
        setContentView(contentView);

        // Spans the full width and wraps its height so it sits as a strip at the bottom.
        setWindowLayoutMode(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupwindow_animation_style);
        setOutsideTouchable(true);
        setTouchable(true);
        // Focusable lets the EditText inside receive keyboard input. The outside-touch flag,
        // together with the background drawable, lets taps outside close the window.
        setFocusable(true);
        // A background drawable is set, even one with no bitmap, so PopupWindow handles outside
        // touches and the back key.
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        // Resizes the popup above the soft keyboard, so the input stays visible while typing.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initListener();
    }


    private void initListener()
    {
        inputview.setSubmitCallback(new InputEditTextView.SubmitCallback() {
            @Override
            public void onSubmit(String content) {
                // With no listener set, submitted text is dropped silently.
                if(submitListener!=null)
                {
                    submitListener.submit(content);
                }
            }
        });

    }


    @Override
    public void dismiss() {
        // Restores the alpha that show() lowered. Any dismissal path, including outside taps, goes
        // through here, so the activity does not stay dimmed.
        super.dismiss();
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1f;
        mContext.getWindow().setAttributes(lp);
    }

    public OnSubmit submitListener;
    public interface OnSubmit
    {
        public void submit(String info);
    }

    public void setSubmitListener(OnSubmit submitListener) {
        this.submitListener = submitListener;
    }

    public void show() {
        // Anchors to the activity's decor view at the bottom edge, then dims the whole activity
        // window to 0.4 alpha until dismiss().
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mContext.getWindow().setAttributes(lp);
    }
}
