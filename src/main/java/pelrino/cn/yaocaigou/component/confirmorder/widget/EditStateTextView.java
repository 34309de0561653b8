package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * 编辑/保存切换按钮: 未选中时显示"编辑", 点击通知进入编辑; 选中(编辑中)时显示"保存", 点击通知保存.
 * 选中状态由使用者根据结果调用setChecked切换.
 */
public class EditStateTextView extends TextView implements Checkable {

    public boolean checked = false;
    public OnStateListener onStateListener;

    public EditStateTextView(Context context) {
        super(context);
        init();
    }

    public EditStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditStateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        updateText();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStateListener == null)
                    return;
                if (checked)
                    onStateListener.onSave();
                else
                    onStateListener.onEdit();
            }
        });
    }

    public void setOnStateListener(OnStateListener listener) {
        this.onStateListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateText();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void updateText() {
        setText(checked ? "保存" : "编辑");
    }

    public interface OnStateListener {
        void onEdit();

        void onSave();
    }
}
