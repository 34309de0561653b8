/*
 * Shows a fixed-width dialog with two store type options and a close icon; tapping an option
 * closes the dialog and reports a type code to the registered listener, while the close icon only
 * dismisses it. The constructor inflates the layout before binding views and wiring clicks,
 * because the lookups and listeners need the inflated views.
 */
package pelrino.cn.joinstore.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.ScreenUtil;
import com.eltetor.common.ViewBackgroundCreator;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;

public class SelectStoreTypeDialog extends UniversalDialog {
    public ImageView ivDelete;
    public TextView tvNormal;
    public TextView tvSpecial;
    public OnSelectListener onSelectListener;

    public SelectStoreTypeDialog(Context context) {
        super(context);
        setContentView(R.layout.join_store_select_store_type_dialog);
        init();
        set();
    }

    private void init() {
        this.ivDelete = (ImageView)findViewById(R.id.select_store_type_delete);
        this.tvNormal = (TextView)findViewById(R.id.select_store_type_normal);
        this.tvSpecial = (TextView)findViewById(R.id.select_store_type_special);

        // Both options get the same selector background, built from four color resources, the
        // value 2 and 10 dp converted to pixels.
        this.tvNormal.setBackground(ViewBackgroundCreator.getSelectorBackground(getContext().getResources().getColor(R.color.white), getContext().getResources().getColor(R.color._ffede3), getContext().getResources().getColor(R.color._d7d7d7), getContext().getResources().getColor(R.color._ffede3), 2, AppConfig.dip2px(getContext(), 10)));
        this.tvSpecial.setBackground(ViewBackgroundCreator.getSelectorBackground(getContext().getResources().getColor(R.color.white), getContext().getResources().getColor(R.color._ffede3), getContext().getResources().getColor(R.color._d7d7d7), getContext().getResources().getColor(R.color._ffede3), 2, AppConfig.dip2px(getContext(), 10)));

        setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 80% of the screen, truncated to int; on a screen 1080 px wide this gives 864
        // px.
        lp.width = (int)(ScreenUtil.getScreenWidth() * 0.8);
        dialogWindow.setAttributes(lp);
    }

    private void set() {
        ivDelete.setOnClickListener(view -> dismiss());
        tvNormal.setOnClickListener(view -> {
            // Dismisses before notifying, and the listener is called without a null check, so
            // setOnSelectListener has to run before either option can be tapped.
            dismiss();
            onSelectListener.onSelect(0);
        });
        tvSpecial.setOnClickListener(view -> {
            dismiss();
            // The special option reports 3 and the normal option reports 0; no other values are
            // produced here.
            onSelectListener.onSelect(3);
        });
    }

    public void setOnSelectListener(SelectStoreTypeDialog.OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void onSelect(int storetype);
    }
}
