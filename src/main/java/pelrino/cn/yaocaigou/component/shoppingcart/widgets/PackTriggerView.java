/*
 * Text toggle that shows an arrow and a label for the expanded or collapsed state, exposed through
 * Checkable with isExpand as the checked flag. Clicks do not change that state; they only call the
 * listener's off when expanded or on when collapsed. The look changes only when setChecked, toggle
 * or setExpandLook runs setState.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;

public class PackTriggerView extends TextView implements Checkable
{
    /**
     * Starts true, but no icon or label is applied until a setter runs setState.
     */
    public boolean isExpand = true;
    public OnTriggerLisener onTriggerLisener;

    public PackTriggerView(Context context)
    {
        super(context);
        init(null, 0);
    }

    public PackTriggerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, 0);
    }

    public PackTriggerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * attrs and defStyle are accepted but not read; only the click listener is installed.
     */
    private void init(AttributeSet attrs, int defStyle)
    {
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                g.a.a(v, PackTriggerView.class);
                // Reads the state without changing it, so repeated taps before the owner updates
                // the view send the same callback again.
                if (isChecked())
                {
                    if (onTriggerLisener != null)
                    {
                        onTriggerLisener.off();
                    }
                }
                else
                {
                    if (onTriggerLisener != null)
                    {
                        onTriggerLisener.on();
                    }
                }
                g.a.b(v, PackTriggerView.class);
            }
        });
    }

    /**
     * The right-side drawable gets explicit bounds from its minimum size because
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, does not size it. Collapsed
     * shows a down arrow with the expand label; expanded shows an up arrow with the collapse
     * label.
     */
    private void setState()
    {
        if (!isChecked())
        {
            Drawable drawable = getResources().getDrawable(R.drawable.shopping_cart_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            setCompoundDrawables(null, null, drawable, null);
            setText("展开");
        }
        else
        {
            Drawable drawable = getResources().getDrawable(R.drawable.shopping_cart_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            setCompoundDrawables(null, null, drawable, null);
            setText("收起");
        }
    }

    @Override
    public boolean isChecked()
    {
        return isExpand;
    }

    @Override
    public void setChecked(boolean checked)
    {
        // Skips the redraw when nothing changes. setExpandLook always redraws, which the first
        // draw needs because isExpand already starts true.
        if (checked == isExpand)
        {
            return;
        }
        isExpand = checked;
        setState();
    }

    public void setExpandLook(boolean isExpand)
    {
        this.isExpand = isExpand;
        setState();
    }


    @Override
    public void toggle()
    {
        setChecked(!isExpand);
    }

    public void setOnTriggerLisener(OnTriggerLisener onTriggerLisener)
    {
        this.onTriggerLisener = onTriggerLisener;
    }

    /**
     * on is sent from the collapsed state and off from the expanded state.
     */
    public interface OnTriggerLisener
    {
        void on();

        void off();
    }
}
