/*
 * Card showing an image above an optional description. A one-shot pre-draw listener sets the image
 * height to a fixed 263/690 of its width. setImage and setDescription store their value and update
 * the child views; a blank description hides its text view.
 */
package pelrino.cn.personcenter.blanknote.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;

public class PreferentialZoneCell extends FrameLayout {

    public ImageView iv_img;
    public TextView tv_description;

    public String mImageUrl;
    public String mDescription;
    public PreferentialZoneCell(@NonNull Context context) {
        super(context);
        // init must run before set, because set registers the listener on the inflated image view.
        init();
        set();
    }

    public PreferentialZoneCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        set();
    }

    public PreferentialZoneCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        set();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.preferential_zone_cell, this);
        iv_img = findViewById(R.id.preferential_zone_cell_iv_img);
        tv_description = findViewById(R.id.preferential_zone_cell_tv_description);
    }

    private void set(){

        iv_img.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            //当ImageView得到宽度时，根据像素比例尺设置它的高度
            @Override
            public boolean onPreDraw() {
                // Removed at once, so the height is adjusted only on the first draw pass.
                iv_img.getViewTreeObserver().removeOnPreDrawListener(this);
                int width = iv_img.getWidth();
                ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
                // Integer division: a width of 690 gives 263, and a width of 1080 gives 411.
                layoutParams.height = width * 263 / 690;//约0.381
                iv_img.setLayoutParams(layoutParams);
                // Returning false cancels this draw pass, so the next pass uses the new height.
                return false;
            }
        });

        // At construction mImageUrl has not been set yet, so whatever the loader does with that
        // value is what shows first.
        setImage(mImageUrl);
        if (mDescription != null) {
            setDescription(mDescription);
        }
    }

    public void setDescription(String text) {
        mDescription = text;
        if (tv_description != null) {
            // Null or empty text hides the view instead of showing an empty line.
            if (mDescription != null && !mDescription.equals("")) {
                tv_description.setText(mDescription);
                tv_description.setVisibility(VISIBLE);
            } else {
                tv_description.setVisibility(GONE);
            }
        }
    }

    public void setImage(String t) {
        mImageUrl = t;
        // The image is loaded only once the view exists, with the gray placeholder drawable passed
        // to the loader.
        if (iv_img != null) {
            ImageLoaderHelper.displayImage(t, iv_img, R.drawable.default_ad_gray_750_286);
        }
    }

}
