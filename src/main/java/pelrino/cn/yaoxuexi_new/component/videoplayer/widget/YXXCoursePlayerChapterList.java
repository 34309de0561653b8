/*
 * Shows a course's chapter list as a "choose chapter" text above a ListView. setData wraps a
 * ChapterNetModel in a new ChapterAdapter, which lists its chapters by title and colours the row
 * at curPlayPosition differently. The adapter keeps the model by reference. Callers can therefore
 * change curPlayPosition or the chapter list on that same model and call notifyDataSetChanged to
 * redraw. Click handling comes from outside through the two listener setters.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterItem;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;

/**
 * 视频目录
 */

public class YXXCoursePlayerChapterList extends FrameLayout
{

    //选择目录
    public TextView tv_choseChapter;
    //目录列表
    public ListView lv_chapters;

    //目录适配器
    public ChapterAdapter mAdapter;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public YXXCoursePlayerChapterList(Context context)
    {
        super(context);
        init();
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public YXXCoursePlayerChapterList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr 资源样式
     */
    public YXXCoursePlayerChapterList(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化页面
     */
    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.yaoxuexi_course_player_chapter_list, this);
        tv_choseChapter = (TextView) findViewById(R.id.yxx_player_chapter_list_tv_chose);
        lv_chapters = (ListView) findViewById(R.id.yxx_player_chapter_list_lv_chapters);
    }

    /**
     * 通知目录列表改变
     */
    public void notifyDataSetChanged()
    {
        // Before the first setData there is no adapter, so this call does nothing.
        if (mAdapter == null)
        {
            return;
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置目录
     *
     * @param data 目录数据
     */
    public void setData(ChapterNetModel data)
    {
        // Each call builds a fresh adapter and replaces the ListView's previous one; the item
        // click listener lives on the ListView, so it survives the swap.
        mAdapter = new ChapterAdapter(getContext(), data);
        lv_chapters.setAdapter(mAdapter);
    }

    /**
     * 选择目录的点击事件
     *
     * @param clickListener 点击事件
     */
    public void setOnChoseChapterClickListener(OnClickListener clickListener)
    {
        tv_choseChapter.setOnClickListener(clickListener);
    }

    /**
     * 目录点击事件
     *
     * @param onItemClickListener 点击事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        lv_chapters.setOnItemClickListener(onItemClickListener);
    }

    class ChapterAdapter extends BaseAdapter
    {

        public Context mContext;
        public ChapterNetModel mData;

        public ChapterAdapter(Context context, ChapterNetModel data)
        {
            mContext = context;
            mData = data;
        }

        @Override
        public int getCount()
        {
            // A null model or a null chapters list gives zero rows, so setData(null) shows an
            // empty list.
            return mData == null || mData.chapters == null ? 0 : mData.chapters.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mData.chapters.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            // A recycled row already carries its ViewHolder as a tag; a new row is inflated and
            // gets a holder attached before its TextView is looked up.
            if (convertView != null)
            {
                holder = (ViewHolder) convertView.getTag();
            }
            else
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.yaoxuexi_course_player_chapter_list_cell, null);
                convertView.setTag(holder);

                holder.tv_name = (TextView) convertView.findViewById(R.id.yxx_player_chapter_list_cell_tv_name);
            }

            final ChapterItem item = (ChapterItem) getItem(position);
            holder.tv_name.setText(item.title);

            // Both branches set a colour because rows are recycled; with curPlayPosition 2, only
            // the third row gets 0xFFFE5C03, and all other rows are reset to opaque white
            // 0xFFFFFFFF.
            if (mData.curPlayPosition == position)
            {
                holder.tv_name.setTextColor(0xFFFE5C03);
            }
            else
            {
                holder.tv_name.setTextColor(0xFFFFFFFF);
            }

            return convertView;
        }


        class ViewHolder
        {
            public TextView tv_name;
        }

    }

}
