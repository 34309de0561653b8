/*
 * Compound view that shows a provider's announcement text with an optional divider. initView
 * inflates the layout into this view and keeps its subviews in a ViewHolder. showProviderNote
 * shows or hides the announcement block depending on whether the text is empty, and showDivider
 * toggles the divider separately.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;

/**
 * @className：YCGBusinessStoreInfoAnnoutLayout
 */
public class YCGBusinessStoreInfoAnnoutLayout extends LinearLayout {
    public YCGBusinessStoreInfoAnnoutLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YCGBusinessStoreInfoAnnoutLayout(Context context) {
        // Passes null attributes, so this behaves like the two-argument constructor with no XML
        // attributes.
        super(context, null);
        initView();
    }
    /**
     * Non-static inner class that looks up the three subviews once, so later calls reuse the
     * references.
     */
    class ViewHolder {
        public ViewHolder(View inflate) {
            tv_Desc = (TextView) inflate.findViewById(R.id.tv_business_store_info_Desc);
            ll_annout = (LinearLayout) inflate.findViewById(R.id.ll_business_store_info_annout);
            divider = inflate.findViewById(R.id.ll_business_store_info_divier);
        }
        public TextView tv_Desc;
        public LinearLayout ll_annout;
        public View divider;
    }
    public YCGBusinessStoreInfoAnnoutLayout.ViewHolder mViewHolder;

    private void initView(){
        View inflate = StringUtils.inflate(this, R.layout.layout_ycg_business_store_info_annout, this);
        mViewHolder = new ViewHolder(inflate);
    }

    public void showDivider(boolean show){
        // GONE removes the divider from the layout instead of leaving an empty gap.
        mViewHolder.divider.setVisibility(show?View.VISIBLE:View.GONE);
    }

    public void showProviderNote(String providerDesc) {
        if (CommonUtil.isStringEmpty(providerDesc)) {
            // When the block is hidden, tv_Desc keeps its old text until the next call with
            // non-empty text.
            mViewHolder.ll_annout.setVisibility(View.GONE);
        } else {
            mViewHolder.ll_annout.setVisibility(View.VISIBLE);
            mViewHolder.tv_Desc.setText(providerDesc);
        }
    }
}
