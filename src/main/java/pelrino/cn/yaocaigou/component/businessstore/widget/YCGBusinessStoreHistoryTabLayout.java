/*
 * Compound view holding a delete icon for history entries. Each constructor inflates the layout
 * and finds the icon in init, then wires its click to an OnDeleteHistoryListener in setListener.
 * Only one listener is held at a time, set through setOnDeleteBrowsingHistory.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;

public class YCGBusinessStoreHistoryTabLayout extends LinearLayout{

    public ImageView ivDelete;

    public OnDeleteHistoryListener listener;
    public YCGBusinessStoreHistoryTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // setListener must come after init because it uses ivDelete, which init assigns; the same
        // order is kept in all three constructors.
        setListener();
    }

    public YCGBusinessStoreHistoryTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        setListener();
    }

    public YCGBusinessStoreHistoryTabLayout(Context context) {
        super(context);
        init();
        setListener();
    }

    private void init() {
        ivDelete = (ImageView)StringUtils.inflateAndFind(this, R.layout.ycg_business_store_history_tab, this, R.id.ycg_business_store_history_delete);
    }

    private void setListener(){
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YCGBusinessStoreHistoryTabLayout.class);
                // Clicks that arrive before a listener is set do nothing.
                if(listener != null){
                    listener.onDelete();
                }
                g.a.b(v, YCGBusinessStoreHistoryTabLayout.class);
            }
        });
    }

    public void setOnDeleteBrowsingHistory(OnDeleteHistoryListener listener){
        // This replaces any earlier listener; passing null turns the callback off.
        this.listener = listener;
    }
    public interface OnDeleteHistoryListener {
        void onDelete();
    }
}
