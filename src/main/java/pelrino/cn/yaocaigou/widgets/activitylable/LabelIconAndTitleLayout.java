/*
 * A label chip followed by a note text, inflated from a layout. set() resets the chip to the list
 * default style and then applies the name, an optional color and the note. setCornerSize must be
 * called after set, because set's default style resets the corner radius to 2dp.
 */
package pelrino.cn.yaocaigou.widgets.activitylable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;

/**
 * 通用活动标签流动数字icon样式
 * 标签名称 + 标签文字
 */
public class LabelIconAndTitleLayout extends LinearLayout{
    //标签名称，可设圆角的大小
    public LabelIconTextView tv_labelIcon;
    //标签文字
    public TextView tv_label_disNote;

    public LabelIconAndTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LabelIconAndTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelIconAndTitleLayout(Context context) {
        super(context);
        init();
    }

    private void init(){
        View view = inflate(getContext(), R.layout.yaocaigou_label_icon_and_text_layout, this);
        tv_labelIcon = (LabelIconTextView) view.findViewById(R.id.tv_labelIcon);
        tv_label_disNote = (TextView) view.findViewById(R.id.tv_label_disNote);
    }


    public void set(String name, String color, String disNote) {
        tv_labelIcon.setWholesaleListDefault();
        tv_labelIcon.setText(name);
        // A malformed color string makes Color.parseColor throw, and this method does not catch
        // it.
        if(CommonUtil.isStringNotEmpty(color))
            tv_labelIcon.setBgColor(Color.parseColor(color));
        tv_label_disNote.setText(disNote);
    }

    public void setCornerSize(int pixel){
        tv_labelIcon.setCornerSize(pixel);
    }

    public void setDisNoteColor(int color){
        tv_label_disNote.setTextColor(color);
    }
}
