/*
 * Shows one tip text for the course question box; it is inflated once and then updated through
 * setTips.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;

/**
 * 课程联系与提问布局
 */

public class YXXCourseQuestionLayout extends LinearLayout
{

    //提问箱
    public TextView tvYXXQuestionTips;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public YXXCourseQuestionLayout(Context context)
    {
        super(context);

        initLayout();
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public YXXCourseQuestionLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initLayout();
    }

    /**
     * 初始化页面
     */
    private void initLayout()
    {
        // This is the only view of the layout that is kept, so setTips can change nothing else.
        tvYXXQuestionTips = (TextView) StringUtils.inflateAndFind(this, R.layout.yaoxuexi_course_question_layout, this, R.id.tvYXXQuestionTips);
    }

    /**
     * 设置提示信息
     *
     * @param tips 提示信息
     */
    public void setTips(String tips)
    {
        tvYXXQuestionTips.setText(tips);
    }
}
