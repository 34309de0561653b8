/*
 * Shows a cart banner with the count of out-of-stock items and lets the user step through them
 * with previous and next buttons. The list itself is reached only through static OutOfStockHelper
 * calls, so this view keeps just currentPosition as an index into it. refreshContent sets
 * visibility and the count message. checkCurrentPosition clamps the index and enables or greys the
 * two buttons. Each click maps the index through getItemPosition and hands the result to the
 * listener.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseLinearLayout;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.OutOfStockHelper;

public class OutOfStock extends BaseLinearLayout
{
    /**
     * Index into the helper's out-of-stock list, not a cart row; getItemPosition converts it
     * before it reaches the listener.
     */
    public int currentPosition;

    public TextView oosMessage;
    public TextView previousText;
    public TextView nextText;

    public OnItemDisplayListener listener;

    public OutOfStock(Context context)
    {
        super(context);
        // Every new banner calls initOosList before its index starts at 0.
        OutOfStockHelper.initOosList();
        currentPosition = 0;
    }

    public OutOfStock(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        OutOfStockHelper.initOosList();
        currentPosition = 0;
    }

    /**
     * Clamps the index and sets both button states. Example with 3 items: index 5 becomes 2,
     * previous is enabled in orange, and next is disabled in grey because 2 >= 2; at index 0 the
     * reverse holds. With an empty list both buttons are disabled.
     */
    public void checkCurrentPosition()
    {
        if (currentPosition > OutOfStockHelper.getOosList().size())
        {
            currentPosition = OutOfStockHelper.getOosList().size() - 1;
        }

        if (currentPosition <= 0 && OutOfStockHelper.getOosList().size() != 1)
        {
            StringUtils.applyTextColor(this, R.color.text_t3, previousText);
            previousText.setEnabled(false);
        }
        else
        {
            StringUtils.applyTextColor(this, R.color._fd5c02, previousText);
            previousText.setEnabled(true);
        }

        if (currentPosition >= OutOfStockHelper.getOosList().size() - 1 && OutOfStockHelper.getOosList().size() != 1)
        {
            StringUtils.applyTextColor(this, R.color.text_t3, nextText);
            nextText.setEnabled(false);
        }
        else
        {
            StringUtils.applyTextColor(this, R.color._fd5c02, nextText);
            nextText.setEnabled(true);
        }

        // A single item overrides the checks above: both buttons stay enabled, and the click
        // handlers keep the index at 0, so either button jumps to that same item.
        if (OutOfStockHelper.getOosList().size() == 1)
        {
            StringUtils.applyTextColor(this, R.color._fd5c02, previousText);
            previousText.setEnabled(true);

            StringUtils.applyTextColor(this, R.color._fd5c02, nextText);
            nextText.setEnabled(true);
        }

    }

    @Override
    public void fixUI()
    {

    }

    @Override
    public void initViews()
    {
        setContentView(R.layout.shoppingcart_outofstock);

        oosMessage = (TextView) findViewById(R.id.shopping_cart_outofstock_message);
        previousText = (TextView) findViewById(R.id.shopping_cart_outofstock_previous);
        nextText = (TextView) findViewById(R.id.shopping_cart_outofstock_next);
    }

    /**
     * Runs checkCurrentPosition first, so the button states match the list even when the banner is
     * then hidden for an empty list.
     */
    public void refreshContent()
    {
        checkCurrentPosition();
        if (!OutOfStockHelper.isOosListEmpty())
        {
            setVisibility(View.VISIBLE);
            // The message is formatted with the current number of out-of-stock items.
            oosMessage.setText(mContext.getString(R.string.shopping_cart_has_out_of_stock, OutOfStockHelper.getOosList().size()));
        }
        else
        {
            setVisibility(View.GONE);
        }
    }

    public void setOnItemDisplayListener(OnItemDisplayListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setViews()
    {
        refreshContent();
        previousText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                g.a.a(v, OutOfStock.class);
                // Without a listener the click does nothing, and the index does not move.
                if (listener != null)
                {
                    // With one item the index stays put; otherwise it steps back by one, and the
                    // disabled state set by checkCurrentPosition keeps this button from firing at
                    // the first item.
                    if (OutOfStockHelper.getOosList().size() != 1)
                    {
                        currentPosition--;
                    }
                    listener.onJumpToItem(OutOfStockHelper.getItemPosition(currentPosition));
                    // Recomputed after the jump, so the buttons reflect the new index.
                    checkCurrentPosition();
                }
                g.a.b(v, OutOfStock.class);
            }
        });

        nextText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                g.a.a(v, OutOfStock.class);
                if (listener != null)
                {
                    if (OutOfStockHelper.getOosList().size() != 1)
                    {
                        currentPosition++;
                    }
                    listener.onJumpToItem(OutOfStockHelper.getItemPosition(currentPosition));
                    checkCurrentPosition();
                }
                g.a.b(v, OutOfStock.class);
            }
        });

        // Tapping the message jumps to the current item without moving the index.
        oosMessage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                g.a.a(v, OutOfStock.class);
                if (listener != null)
                {
                    listener.onJumpToItem(OutOfStockHelper.getItemPosition(currentPosition));
                }
                g.a.b(v, OutOfStock.class);
            }
        });
    }

    /**
     * Receives the cart position produced by getItemPosition, not the raw index.
     */
    public interface OnItemDisplayListener
    {
        void onJumpToItem(int position);
    }
}
