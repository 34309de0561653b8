/*
 * Shows a model's title as a block of 12sp dark text on a white padded panel, inset horizontally
 * inside this vertical container; an empty title hides the whole view instead, and a long one is
 * cut to defaultLimitCharacter characters.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.BaseComponentModel;

public class BusinessStoreTextView extends BaseComponentView<BaseComponentModel>{


    public TextView tvContent;
    /**
     * Maximum number of title characters shown; it is read on every bind, so changing it only
     * affects later calls to setTextData.
     */
    public int defaultLimitCharacter = 500;

    public BusinessStoreTextView(Context context) {
        super(context);
        initView();
    }


    private void initView(){
        setOrientation(LinearLayout.VERTICAL);
        tvContent = new TextView(getContext());
        tvContent.setTextColor(getContext().getResources().getColor(R.color._333333));
        tvContent.setTextSize(12);

        // 15 dp, converted to pixels, pads the text on all sides inside its white background,
        // while the 10 dp set on this container below leaves a gap to the left and right of the
        // panel.
        int dp_15 = DensityUtil.dip2px(getContext(), 15f);
        tvContent.setPadding(dp_15, dp_15, dp_15, dp_15);
        tvContent.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvContent.setLayoutParams(layoutParams);

        int dp_10 = DensityUtil.dip2px(getContext(), 10f);
        setPadding(dp_10, 0, dp_10, 0);
        addView(tvContent);
    }

    @Override
    public void bindComponentModel(BaseComponentModel model) {
        setTextData(model);
    }


    public void setTextData(BaseComponentModel model){
        // TextUtils.isEmpty is true for null as well as "", so a missing title also hides the
        // component.
        if(TextUtils.isEmpty(model.title)){
            setVisibility(View.GONE);
        }else {
            // Titles longer than defaultLimitCharacter are truncated. With the default 500, a
            // 600-character title is shown as its first 500 characters, because the end index is
            // the limit.
            if(model.title.length() > defaultLimitCharacter){
                tvContent.setText(model.title.substring(0, defaultLimitCharacter));
            }else {
                tvContent.setText(model.title);
            }
        }
    }
}
