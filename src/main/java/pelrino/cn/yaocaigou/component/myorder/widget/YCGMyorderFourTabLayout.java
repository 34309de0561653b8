/*
 * Shows four counters filled from a WholesaleOrdersHeadInfoModel and reports a tap on any tab by
 * its index. Both shorter constructors delegate to the three-argument one. That constructor
 * inflates the layout, finds the counter TextViews, then attaches a click handler to every direct
 * child of the inflated tab container. The index passed to onFourTabClick is the child's position
 * within that container.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersHeadInfoModel;

public class YCGMyorderFourTabLayout extends LinearLayout {
    public OnFourTabClickListener mOnFourTabClickListener;

    public TextView tvCollectNumber;
    public TextView tvFocusNumber;
    public TextView tvBuyUsuallyNumber;
    public TextView tvReadHistoryNumber;
    public LinearLayout llFourTabLayout;

    public YCGMyorderFourTabLayout(Context context) {
        this(context, null);
    }

    public YCGMyorderFourTabLayout(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr, which the three-argument constructor hands straight to
        // LinearLayout.
        this(context, attrs, -1);
    }


    public YCGMyorderFourTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initListener();
    }

    private void init(){
        // The returned view becomes llFourTabLayout, the container whose direct children act as
        // the tabs.
        View v = StringUtils.inflate(this, R.layout.ycg_myorder_four_tab_layout, this, R.id.ycg_myorder_four_tab_layout);
        llFourTabLayout = (LinearLayout) v;
        tvCollectNumber = (TextView) findViewById(R.id.tv_ycg_myorder_collect_number);
        tvFocusNumber = (TextView) findViewById(R.id.tv_ycg_myorder_focus_number);
        tvBuyUsuallyNumber = (TextView) findViewById(R.id.tv_ycg_myorder_buy_usually_number);
        tvReadHistoryNumber = (TextView) findViewById(R.id.tv_ycg_myorder_read_history_number);

    }

    private void  initListener(){
        // Must run after init because it reads llFourTabLayout; the child count is taken at
        // construction, so children added later get no handler.
        for(int i = 0;i < llFourTabLayout.getChildCount();i++){
            final int position = i;
            llFourTabLayout.getChildAt(i).setOnClickListener(v -> {
              // The listener is read at tap time and is not null-checked, so one must be set
              // before the user can tap a tab.
              mOnFourTabClickListener.onFourTabClick(position);
            });
        }
    }

    /**
     * The model must be non-null; each counter is written with an empty suffix.
     */
    public void set(WholesaleOrdersHeadInfoModel wholesaleOrdersHeadInfoModel) {
        StringUtils.setText(new StringBuilder(), wholesaleOrdersHeadInfoModel.favorWholesales, "", tvCollectNumber);
        StringUtils.setText(new StringBuilder(), wholesaleOrdersHeadInfoModel.favorProviders, "", tvFocusNumber);
        StringUtils.setText(new StringBuilder(), wholesaleOrdersHeadInfoModel.numberOfPurchasedProducts, "", tvBuyUsuallyNumber);
        StringUtils.setText(new StringBuilder(), wholesaleOrdersHeadInfoModel.historyWholesales, "", tvReadHistoryNumber);
    }



    /**
     * Stores the listener that every tab's click handler reads at tap time, so it can be set or
     * replaced at any point after construction.
     */
    public void setOnStoreInfoClickListener(OnFourTabClickListener listener)
    {
        this.mOnFourTabClickListener = listener;
    }

    public interface OnFourTabClickListener
    {
        void onFourTabClick(int position);
    }
}
