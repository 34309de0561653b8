/*
 * Shows a modal loading dialog with no title whose only content is a circle image that spins
 * endlessly. The layout is inflated, set as content and its animation started once, inside the
 * constructor, so the spinner is already running when the dialog is shown.
 */
package pelrino.cn.base.universal_loading;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import pelrino.cn.R;

public class YSBLoadingDialog extends Dialog {
    public Context mContext;
    public View dialogView;
    public ImageView loadingCircle;

    public YSBLoadingDialog(Context context){
        super(context, R.style.YSBLoadingDialog);
        mContext = context;
        initView();
    }

    public YSBLoadingDialog(Context context, int themeResId) {
        super(context, R.style.YSBLoadingDialog);
        mContext = context;
        initView();
    }

    private void initView() {
        dialogView = View.inflate(mContext, R.layout.ysb_loading_dialog, null);

        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(dialogView);

        // Dialog.findViewById searches the content view, so this lookup only works after
        // setContentView.
        loadingCircle = (ImageView)findViewById(R.id.ysb_loading_dialog_circle);

        // Spins 0 to 360 degrees about the image centre, so each 700 ms loop completes a full turn
        // and restarts seamlessly.
        RotateAnimation rotateAni = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAni.setInterpolator(new LinearInterpolator());
        rotateAni.setRepeatCount(Animation.INFINITE);
        rotateAni.setDuration(700);
        loadingCircle.startAnimation(rotateAni);
    }
}
