/*
 * Renders a list of label models as LabelIconTextView children inside AutoCutLayout. Each child
 * gets the default wholesale-list style, the model's word and, if given, a background colour.
 * setLabels rebuilds the children from scratch on each call.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.model.LabelIconModel;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class LabelAutoCutLayout extends AutoCutLayout {

    //region init

    public LabelAutoCutLayout(Context context) {
        super(context);
        init();
    }

    public LabelAutoCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelAutoCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Spacing between children, handed to AutoCutLayout, which decides its unit.
        setChildGapWidth(3);
    }

    //endregion


    /**
     * 设置要显示的数据
     */
    public void setLabels(List<LabelIconModel> models) {
        // Cleared first, so a null or empty list leaves the layout empty instead of keeping old
        // labels.
        super.removeAllViews();

        if (CollectionUtil.isCollectionEmpty(models)) {
            return;
        }

        // A malformed colour string makes Color.parseColor throw; that label keeps the default
        // style and the following labels are still added.
        try {
            for (int i = 0; i < models.size(); i++) {
                LabelIconModel model = models.get(i);
                LabelIconTextView v = new LabelIconTextView(getContext());
                v.setWholesaleListDefault();


                v.setText(model.word);

                // Only a non-empty colour string is parsed; otherwise the label keeps the
                // background from setWholesaleListDefault.
                if (CommonUtil.isStringNotEmpty(model.bgColor)) {
                    try {
                        v.setBgColor(Color.parseColor(model.bgColor));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                addView(v);
            }
        } catch (Exception e) {
            // Any other exception ends the loop: labels added before it stay and later ones are
            // skipped.
            e.printStackTrace();
        }
    }
}
