/*
 * Top bar of the player with a back icon, a title, a chapter picker and a speed text. initLayout
 * inflates the layout and keeps the four views. Callers then supply click listeners and texts
 * through setters that each touch exactly one of those views.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.PlaySpeedBean;

/**
 * 视频播放顶部控制栏
 */

public class YXXCoursePlayerTopBar extends LinearLayout
{

    //后退键
    public ImageView iv_back;
    //标题
    public TextView tv_title;
    //选择目录
    public TextView tv_choseChapter;
    //选择速度
    public TextView tv_speed;

    public List<ChapterItem> _chapters = new ArrayList<>();

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public YXXCoursePlayerTopBar(Context context)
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
    public YXXCoursePlayerTopBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout();
    }

    /**
     * 初始化页面
     */
    private void initLayout()
    {
        // The back icon is the view returned by inflateAndFind; the other three are found with
        // findViewById afterwards, which needs the inflated views to be children of this bar by
        // then.
        iv_back = (ImageView) StringUtils.inflateAndFind(this, R.layout.yaoxuexi_course_player_top_bar, this, R.id.yxx_player_top_bar_iv_back);
        tv_title = (TextView) findViewById(R.id.yxx_player_top_bar_tv_title);
        tv_choseChapter = (TextView) findViewById(R.id.yxx_player_top_bar_tv_chose_chapter);
        tv_speed = (TextView) findViewById(R.id.yxx_player_top_bar_tv_speed);
    }

    /**
     * 后退键点击事件
     *
     * @param backButtonClickListener 后退键点击事件
     */
    public void setBackButtonClickListener(OnClickListener backButtonClickListener)
    {
        iv_back.setOnClickListener(backButtonClickListener);
    }

    /**
     * 选择目录点击事件
     *
     * @param chapterListener 选择目录点击事件
     */
    public void setChapterClickListener(OnClickListener chapterListener)
    {
        tv_choseChapter.setOnClickListener(chapterListener);
    }

    /**
     * 选择目录是否隐藏
     */
    public void setChoseChapterVisibility(boolean visiable)
    {
        // GONE removes the chapter entry from layout, so unlike INVISIBLE it keeps no space in the
        // bar.
        tv_choseChapter.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * 播放速度点击事件-全屏模式
     *
     * @param listener 点击事件
     */
    public void setOnSpeedClickListener(OnClickListener listener)
    {
        tv_speed.setOnClickListener(listener);
    }

    /**
     * 设置播放速度
     *
     * @param speed 播放速度数值
     */
    public void setSpeedValue(PlaySpeedBean speed)
    {
        // Shows speed.speedName, the same field the control bar's portrait speed text uses, so
        // both texts match when given the same PlaySpeedBean.
        tv_speed.setText(speed.speedName);
    }

    /**
     * 设置标题
     *
     * @param title 视频标题名
     */
    public void setTitle(String title)
    {
        // The title is set exactly as given; a null title leaves the text empty.
        tv_title.setText(title);
    }

}
