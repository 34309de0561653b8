/*
 * Lists area entries (name shown, id compared) as plain text rows and highlights the one entry
 * held as the current selection. A caller fills it with setData, which also drops any earlier
 * selection, then marks a row with setSelected. getView recycles each row, and setView recolours
 * it on every bind, so a selected row and an unselected row differ only in text and background
 * colour.
 */
package pelrino.cn.yaocaigou.component.addressmanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaocaigou.component.addressmanager.model.AreaModel;

public class LocationAdapter extends BaseAdapter
{
    /**
     * Only this value of bgStyle swaps the grey selected background for white; any other value
     * keeps the grey resource.
     */
    public static final int SELECTED_BG_WHITE = 1;

    public Context context;
    /**
     * Starts empty and is only cleared or appended to, so it is never null; getDataList hands out
     * this same list, not a copy.
     */
    public List<AreaModel> data = new ArrayList<>();
    public AreaModel currentSelected;
    public int bgStyle = 0; //被选中时item的背景风格

    public LocationAdapter(Context context)
    {
        this.context = context;
    }

    public void setBgStyle(int bgStyle)
    {
        this.bgStyle = bgStyle;
    }

    public List<AreaModel> getDataList()
    {
        return data;
    }

    /**
     * clearAll runs first, so the selection is reset and the list is emptied before the new items
     * go in; a null list throws NullPointerException from addAll.
     */
    public void setData(List<AreaModel> list)
    {
        clearAll();
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Rows match the selection by id, not by object, so any entry with the same id is highlighted.
     */
    public void setSelected(AreaModel model)
    {
        this.currentSelected = model;
        notifyDataSetChanged();
    }

    public AreaModel getCurrentSelected()
    {
        return currentSelected;
    }

    public void clearAll()
    {
        if (!CollectionUtil.isCollectionEmpty(data))
        {
            data.clear();
        }

        this.currentSelected = null;
        notifyDataSetChanged();
    }

    public void clearSelected()
    {
        this.currentSelected = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Gives 0 for an empty list, so the list view asks for no rows.
        return CollectionUtil.isCollectionEmpty(data) ? 0 : data.size();
    }

    @Override
    public AreaModel getItem(int i)
    {
        // Gives null only when the list is empty; a position past the end of a non-empty list
        // throws IndexOutOfBoundsException.
        return CollectionUtil.isCollectionEmpty(data) ? null : data.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        TextView textView;

        // A new row stores itself as its own tag, so the getTag cast below relies on every
        // recycled view having been made here.
        if (view == null)
        {
            textView = getTextView();
            textView.setTag(textView);
        }
        else
        {
            textView = (TextView) view.getTag();
        }

        setView(textView, i);
        view = textView;

        return view;
    }

    @NonNull
    private TextView getTextView()
    {
        TextView textView;
        textView = new TextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The padding of 15 dip is converted by DensityUtil and applied on all four sides.
        int padding = DensityUtil.dip2px(context,15f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(14f);
        // This text colour is always replaced by setView on bind.
        StringUtils.setTextColor(context, R.color._666666, textView);
        return textView;
    }

    private void setView(TextView view, int i)
    {
        AreaModel model = getItem(i);
        view.setText(model.name);

        int color = context.getResources().getColor(R.color._333333);
        // A colour int of 0 is fully transparent, so unselected rows show no background.
        int bgColor = 0;

        // A row is highlighted only when a selection exists and its id equals the row's id; for
        // example, selected id 7 highlights only the row whose model id is 7.
        if (currentSelected != null && currentSelected.id == model.id)
        {
            //设置选中背景
            color = context.getResources().getColor(R.color._fd5c02);
            bgColor = context.getResources().getColor(R.color._f0f0f0);

            if(bgStyle == SELECTED_BG_WHITE)
            {
                bgColor = Color.WHITE;
            }
        }

        view.setTextColor(color);
        view.setBackgroundColor(bgColor);
    }
}
