/*
 * Shows a translucent dialog with no title whose single image reports the outcome of a coupon
 * rush, picked from the state passed to the constructor. Tapping the surrounding frame closes the
 * dialog.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvilio.method.g;

import pelrino.cn.R;

public class CouponRushHintDialog extends Dialog {
    public ImageView iv_rush_state;
    public FrameLayout ff_rush_state;

    public CouponRushHintDialog(@NonNull Context context, int state) {
        super(context, R.style.Theme_TranslucentDlg);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ycg_coupon_center_rush_state_hint_dialog);
        ff_rush_state = (FrameLayout) findViewById(R.id.ff_rush_state);
        iv_rush_state = (ImageView) findViewById(R.id.iv_rush_state);
        // States 1, 2 and 3 select the success, end and fail images; any other value keeps the
        // image from the layout.
        if (state == 1) {
            iv_rush_state.setImageResource(R.drawable.ycg_coupon_center_rush_success);
        }
        if (state == 2) {
            iv_rush_state.setImageResource(R.drawable.ycg_coupon_center_rush_end);
        }
        if (state == 3) {
            iv_rush_state.setImageResource(R.drawable.ycg_coupon_center_rush_fail);
        }
        ff_rush_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, CouponRushHintDialog.class);
                dismiss();
                g.a.b(view, CouponRushHintDialog.class);
            }
        });
    }
}
