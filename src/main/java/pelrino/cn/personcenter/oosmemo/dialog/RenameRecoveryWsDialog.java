/*
 * Builds a rename dialog that hides the inherited content text and puts a single-line EditText,
 * capped at 12 characters, in its place. Cancel closes the dialog. Confirm only forwards the
 * dialog and the tapped view to okListener and leaves closing to that listener, which can read the
 * entry through getTypedText.
 */
package pelrino.cn.personcenter.oosmemo.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.utils.FastClickDetectUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;

public class RenameRecoveryWsDialog extends UniversalDialog {

    /**
     * Unlike the other two dialogs, this takes a UniversalDialog.OnClickListener, which receives
     * the dialog itself and can therefore dismiss it.
     */
    public UniversalDialog.OnClickListener okListener;
    public EditText ed_name;

    public RenameRecoveryWsDialog(Context context) {
        super(context);
        initDeleteDialog();
    }

    private void initDeleteDialog() {
        // The title, hint and button labels are fixed strings here rather than resource lookups.
        setTitle("重命名补货登记单");
        tv_content.setVisibility(View.GONE);

        ed_name = new EditText(getContext());
        ed_name.setHint("请输入补货单名称");
        // The length filter also applies to setText, so setName cannot put more than 12 characters
        // in the field.
        InputFilter[] filters = {new InputFilter.LengthFilter(12)};
        ed_name.setFilters(filters);
        ed_name.setInputType(InputType.TYPE_CLASS_TEXT);
        ed_name.setHintTextColor(getContext().getResources().getColor(R.color.gray9));
        ed_name.setTextSize(15);
        ed_name.setTextColor(getContext().getResources().getColor(R.color.gray6));
        ed_name.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg2_corner);

        // Integer arithmetic scales 10 px per 640 px of screen width. A 1080 px screen gives 10800
        // / 640 = 16 after truncation, and that value is used on all four sides.
        int padding = AppConfig.getScreenWidth() * 10 / 640;
        ed_name.setPadding(padding, padding, padding, padding);

        addViewToContent(ed_name, 25, 15, 25, 15);

        addButton("取消", 2, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View which) {
                RenameRecoveryWsDialog.this.dismiss();
            }
        });

        addButton("确定", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View which) {
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                // No dismiss follows, so the dialog stays open until the listener closes it. With
                // no listener set, confirm does nothing.
                if (okListener != null) {
                    okListener.onClick(dialog, which);
                }
            }
        });
    }

    public String getTypedText() {
        return StringUtils.getText(ed_name);
    }

    /**
     * name must not be null, because its length is read. The cursor goes to the end of the stored
     * text: a 15-character name is cut to 12 by the filter, so Math.min picks 12 and keeps the
     * selection in range.
     */
    public void setName(String name) {
        if (ed_name != null) {
            ed_name.setText(name);
            ed_name.setSelection(Math.min(name.length(), ed_name.length()));
        }
    }

    public void setOkClickListener(UniversalDialog.OnClickListener listener) {
        this.okListener = listener;
    }
}
