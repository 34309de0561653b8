/*
 * One row of the activity-label detail list, inflated from a layout that holds a label chip, a
 * title, an optional description, an arrow and a divider. set() fills these views. When tagId is
 * non-zero it shows the arrow and makes the whole row open the label detail screen through
 * YCGManager; a zero tagId hides the arrow.
 */
package pelrino.cn.yaocaigou.widgets.activitylable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;

/**
 * 批发商品活动标签明细页的itemview
 */
public class LabelIconAndTitleDetailLayout extends LinearLayout {

    public LabelIconTextView tv_label;
    public TextView text_tagTitle;
    public TextView text_tagDesc;
    public ImageView iv_arrow;
    public View v_line;

    public LabelIconAndTitleDetailLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LabelIconAndTitleDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelIconAndTitleDetailLayout(Context context) {
        super(context);
        init();
    }

    /**
     * All three constructors call this. Passing this as the inflate root attaches the layout's
     * children to this LinearLayout, so the lookups below find them.
     */
    private void init(){
        View view = inflate(getContext(), R.layout.yaocaigou_wholesale_lable_detail, this);
        tv_label = (LabelIconTextView) view.findViewById(R.id.tv_label_name);
        text_tagTitle = (TextView) view.findViewById(R.id.text_label_tagTitle);
        text_tagDesc = (TextView) view.findViewById(R.id.text_label_tagDesc);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_label_arrow);
        v_line = view.findViewById(R.id.v_label_line);
    }

    public void set(String name, String color, final String title, final String tagDesc, final int tagId) {

        tv_label.setWholesaleListDefault();
        tv_label.setText(name);
        // The color must parse (for example "#FF5500"), because an IllegalArgumentException from
        // Color.parseColor is not caught here and reaches the caller.
        if(CommonUtil.isStringNotEmpty(color))
            tv_label.setBgColor(Color.parseColor(color));
        text_tagTitle.setText(title);

        // A null or empty description sets the view to GONE so it takes no vertical space.
        if(CommonUtil.isStringNotEmpty(tagDesc)) {
            text_tagDesc.setText(tagDesc);
            text_tagDesc.setVisibility(VISIBLE);
        }
        else
            text_tagDesc.setVisibility(GONE);

        if (tagId != 0) {
            iv_arrow.setVisibility(VISIBLE);
            // The listener captures the final parameters, and the Label is built only when the row
            // is tapped, from the tagId, title and description passed to this call.
            setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					YCGLabelParamModel labelModel = new YCGLabelParamModel();
					Label label = new Label();
					label.tagId = tagId;
					label.tagName = title;
					label.tagDesc = tagDesc;
					labelModel.label = label;
					YCGManager.enterLabelDetail(getContext(), labelModel);
				}
			});
        }
        else
            iv_arrow.setVisibility(GONE);
    }
    
    /**
     * 设置该item下分割线的visibility
     * @param visibility
     */
    public void setDividerLineVisibility(int visibility) {
    	// Takes View.VISIBLE, INVISIBLE or GONE, letting the list hide the divider, for example
    	// under its last row.
    	v_line.setVisibility(visibility);
    }
}
