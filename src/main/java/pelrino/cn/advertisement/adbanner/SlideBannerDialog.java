/*
 * Shows the ad carousel inside a dialog. The layout supplies an AdSlideBanner, and setData and
 * setCurrentItem pass straight through to it. Tapping any ad closes the dialog. release() removes
 * the banner's child views and clears the reference, after which the pass-through methods no
 * longer have a banner to call.
 */
package pelrino.cn.advertisement.adbanner;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.advertisement.interfaces.OnPageClickListener;
import pelrino.cn.advertisement.model.AdListDetailModel;

/**
 * 弹出框广告
 */
public class SlideBannerDialog extends Dialog {

    public AdSlideBanner base_slide_banner;
    public SlideBannerDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        initDialog();
    }
    public void initDialog() {
        setContentView(R.layout.base_slidebanner_dialog);
        base_slide_banner = (AdSlideBanner) findViewById(R.id.base_slide_banner);
        base_slide_banner.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void OnPageClick(View view, AdListDetailModel adListDetailModel) {
                // A click dismisses the dialog first, then stops auto-play, then notifies the
                // optional listener; the tapped ad itself is not passed on.
                dismiss();
                base_slide_banner.stopPlay();
                if (onDissmissListener != null)
                    onDissmissListener.ondismiss();
            }
        });
    }
    public void setData(List<AdListDetailModel> adListDetailModels) {
        base_slide_banner.set(adListDetailModels);
    }

    public void setCurrentItem(int position) {
        base_slide_banner.setCurrentItem(position);
    }
    public void release() {
        // Returns early when release() has already run.
        RelativeLayout banner = base_slide_banner;
        if (banner == null)
            return;
        banner.removeAllViews();
        base_slide_banner = null;
    }

    public OnDissmissListener onDissmissListener;
    public void setOnDissmissListener(OnDissmissListener onDissmissListener) {
        this.onDissmissListener = onDissmissListener;
    }
    public interface OnDissmissListener {
        void ondismiss();
    }

}
