/*
 * Shows a modal pop-up advertisement: an image sized to 560/750 of the screen width, with a close
 * button centered below it. The setters store the image and click listener in fields, so they may
 * be called before or after show(). show() builds the views and applies whatever is already
 * stored, and a later setter call updates the existing ImageView directly. A failed image load
 * closes the dialog if it is open.
 */
package pelrino.cn.advertisement.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.ImageUtil;

public class AdvertisePopUpDialog extends Dialog
{
    /**
     * Last image that loaded, kept so show() can apply it when it creates the views later.
     */
    public Bitmap mBackground;
    public View.OnClickListener _onAdClickListener;
    public ImageView iv_background;
    public LinearLayout contentView;
    public ImageView iv_close;

    public AdvertisePopUpDialog(Context context)
    {
        super(context);
    }

    public void setBackground(String url)
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Target width is 560/750 of the screen width in pixels, the same ratio show() uses for
        // the window; e.g. a 1080 px wide screen gives 1080*560/750 = 806 px after integer
        // division.
        int screenwidth = dm.widthPixels;//获得屏幕宽度
        Bitmap background = ImageUtil.getAbsoluteWidthBitmap(url, screenwidth * 560 / 750);
        // A null result dismisses the dialog if it is open and keeps the previous mBackground.
        if (background == null)
        {
            if (isShowing())
            {
                dismiss();
            }
            return;
        }
        mBackground = background;
        if (iv_background != null)
        {
            iv_background.setImageBitmap(background);
        }
    }

    public void setOnAdvertisingClickListener(View.OnClickListener onAdClickListener)
    {
        _onAdClickListener = onAdClickListener;
        if (iv_background != null)
        {
            iv_background.setOnClickListener(onAdClickListener);
        }
    }

    @Override
    public void show()
    {

        Window window = getWindow();
        // The title feature must be requested before content is attached; content is only set
        // further down, after super.show().
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The back key does not close the dialog; in this class only the close image or a failed
        // image load dismisses it.
        setCancelable(false);
        super.show();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenwidth = dm.widthPixels;//获得屏幕宽度
        //设置背景变暗
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only the dim flag and the width
        // change.
        params.copyFrom(window.getAttributes());
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = screenwidth * 560 / 750;
        // A transparent window background leaves only the image and close button visible over the
        // dimmed screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);


        contentView = new LinearLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, layoutParams);
        contentView.setOrientation(LinearLayout.VERTICAL);


        iv_background = new ImageView(getContext());
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the image spans the dialog
        // width and takes its own height.
        LinearLayout.LayoutParams LayoutParams = StringUtils.createLayoutParams(contentView, iv_background, -1, -2);
        iv_background.setLayoutParams(LayoutParams);

        if (mBackground != null)
        {
            iv_background.setImageBitmap(mBackground);
        }
        if (_onAdClickListener != null)
        {
            iv_background.setOnClickListener(_onAdClickListener);
        }

        iv_close = new ImageView(getContext());
        LinearLayout.LayoutParams LayoutParams1 = StringUtils.createLayoutParams(contentView, iv_close, -2, -2);
        LayoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        // The margin is in raw pixels, not dp.
        LayoutParams1.topMargin = 60;
        iv_close.setLayoutParams(LayoutParams1);
        iv_close.setImageResource(R.drawable.advertise_popup_dialog_close);
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

}
