/*
 * Dialog with a single text field for entering a new name, capped at 12 characters. setDefaultName
 * prefills the field with the cursor at the end, and getTypedText reads it back. Confirm hands
 * control to the caller's listener without closing the dialog; cancel only dismisses.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.eltetor.baseview.widget.UniversalDialog;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;

public class RenameSupplyHintDialog extends UniversalDialog {
    public EditText ed_name;
    public OnClickListener okListener;

    public RenameSupplyHintDialog(Context context) {
        super(context);
        initDeleteDialog();
    }

    private void initDeleteDialog() {
        setTitle("");
        setContentVisibility(false);
        ed_name = new EditText(getContext());
        ed_name.setHint("");
        // The length filter stops input past 12 characters, including text set through
        // setDefaultName.
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        ed_name.setFilters(filters);
        ed_name.setInputType(InputType.TYPE_CLASS_TEXT);

        ed_name.setHintTextColor(getContext().getResources().getColor(R.color.gray9));
        ed_name.setTextSize(14);

        ed_name.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg2_corner);
        // Horizontal padding from a 640-wide design: a 720 px screen gives 720*20/640 = 22 after
        // integer division.
        int shu = AppConfig.getScreenWidth() * 20 / 640;
        int shu_y = StringUtils.scale(30, 640);
        ed_name.setPadding(shu, shu_y, shu, shu_y);

        addViewToContent(ed_name, 25, 20, 25, 0);
        addButton(getContext().getString(R.string.cancel), 2, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {

                dismiss();
            }
        });

        addButton(getContext().getString(R.string.confirm), 1, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                // Unlike cancel, confirm never dismisses here; the listener must close the dialog,
                // for example after checking getTypedText.
                if (null != okListener) {//调用界面提供的点击事件方法
                    okListener.onClick(dialog, view);
                }
            }
        });
    }

    public String getTypedText() {
        return StringUtils.getText(ed_name);
    }

    public void setDefaultName(String name){
        if(ed_name != null) {
            ed_name.setText(name);
            // Places the cursor after the prefilled name so typing appends to it.
            ed_name.setSelection(ed_name.getText().length());
        }
    }

    /**
     * 提供ok按钮的监听方法，由外部传入
     */
    public void setOkClickListener(OnClickListener listener) {
        okListener = listener;
    }
}
