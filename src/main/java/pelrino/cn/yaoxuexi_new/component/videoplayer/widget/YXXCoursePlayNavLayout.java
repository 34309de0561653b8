/*
 * Holds the course player's action row: collect, an entry wired as exercise, download, and a
 * comment text. initLayout inflates the layout and caches each view in a ViewHolder. Each public
 * setter then hands one listener or state straight to one cached view, so the setters can be used
 * as soon as a constructor returns.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class YXXCoursePlayNavLayout extends LinearLayout
{
    /**
     * Filled once in initLayout from either constructor; nothing in this class reassigns it
     * afterwards.
     */
    public ViewHolder viewHolder;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public YXXCoursePlayNavLayout(Context context)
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
    public YXXCoursePlayNavLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initLayout();
    }

    private void initLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.yaoxuexi_course_play_nav_layout, this);
        viewHolder = new ViewHolder();
        viewHolder.ll_yxx_collect = (LinearLayout) findViewById(R.id.ll_yxx_collect);
        viewHolder.cbYXXCollect = (ImageView) findViewById(R.id.ibYXXCollect);
        // The exercise container is looked up by the id ll_yxx_share, so setExerciseClickListener
        // attaches to that view.
        viewHolder.ll_yxx_exercise = (LinearLayout) findViewById(R.id.ll_yxx_share);
        viewHolder.ibYXXShare = (ImageView) findViewById(R.id.ibYXXShare);
        viewHolder.ll_yxx_download = (LinearLayout) findViewById(R.id.ll_yxx_download);
        viewHolder.ibYXXDownload = (ImageView) findViewById(R.id.ibYXXDownload);
        viewHolder.submit_comment = (TextView) findViewById(R.id.submit_comment);
    }

    /**
     * 收藏按钮点击事件
     */
    public void setCollectClickListener(OnClickListener onClickListener)
    {
        viewHolder.ll_yxx_collect.setOnClickListener(onClickListener);
    }

    /**
     * 是否收藏状态
     */
    public void setCollectStatus(boolean hasCollected)
    {
        // Only the icon's selected state changes here; no image is swapped by this method.
        viewHolder.cbYXXCollect.setSelected(hasCollected);
    }

    /**
     * 练习按钮点击事件
     */
    public void setExerciseClickListener(OnClickListener onClickListener)
    {
        viewHolder.ll_yxx_exercise.setOnClickListener(onClickListener);
    }

    public void setDownloadListener(OnClickListener onClickListener)
    {
        viewHolder.ll_yxx_download.setOnClickListener(onClickListener);
    }

    public void setCommentListener(OnClickListener onClickListener)
    {
        viewHolder.submit_comment.setOnClickListener(onClickListener);
    }

    /**
     * Inner class holding the views found once in initLayout, so the setters need no repeated
     * findViewById lookups.
     */
    class ViewHolder
    {
        public LinearLayout ll_yxx_collect;//收藏
        public ImageView cbYXXCollect;//收藏-标签
        public LinearLayout ll_yxx_exercise;//练习题
        public ImageView ibYXXShare;
        public LinearLayout ll_yxx_download;//下载
        public ImageView ibYXXDownload;
        public TextView submit_comment;
    }

}
