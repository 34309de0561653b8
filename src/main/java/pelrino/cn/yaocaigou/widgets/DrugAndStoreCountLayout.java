/*
 * Shows two counts in a row inflated from drug_store_count_layout. The caller passes preformatted
 * strings to setData, which puts them straight into two TextViews. Each constructor stores the
 * Context before building the views, because inflation reads it.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;

/**
 * 已参团药品数 / 参团中药店数 的总攻层
 * need: context
 * XML include:
 * <pelrino.cn.yaocaigou.widgets.DrugAndStoreCountLayout
 android:id="@+id/lay_DrugAndStoreCountLayout"
 android:layout_width="match_parent"
 android:layout_height="wrap_content"
 android:layout_marginTop="6dp"
 android:gravity="center_vertical" />
 * Java finder:
 * private DrugAndStoreCountLayout ll_ContentSyqk;
 * ll_ContentSyqk = (DrugAndStoreCountLayout) findViewById(R.id.lay_DrugAndStoreCountLayout);
 * initData: ll_ContentSyqk.setData(participateNum , storeDiffcount);
 */
public class DrugAndStoreCountLayout extends RelativeLayout {

    /**
     * Set by each constructor. iniView reads it to get the LayoutInflater, so it must be assigned
     * before iniView runs.
     */
    public Context context;
    public TextView tv_already_added_drug;
    public TextView tv_participate_store_amount;

    public DrugAndStoreCountLayout(Context context) {
        super(context);
        this.context = context;
        iniView();
    }

    public DrugAndStoreCountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        iniView();
    }

    public DrugAndStoreCountLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        iniView();
    }


    private void iniView() {
        // Passing this as root attaches the inflated children to this layout and returns this
        // layout itself, so the lookups below search its own subtree.
        RelativeLayout rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.drug_store_count_layout, this);
        this.tv_already_added_drug = (TextView) rootLayout.findViewById(R.id.tv_already_added_drug);
        this.tv_participate_store_amount = (TextView) rootLayout.findViewById(R.id.tv_participate_store_amount);
    }

    //初始化
    public void setData(String participateNum , String storeDiffcount){
        this.tv_already_added_drug.setText(participateNum);
        this.tv_participate_store_amount.setText(storeDiffcount);
    }
}
