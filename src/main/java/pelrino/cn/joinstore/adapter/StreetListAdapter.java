/*
 * Shows streets grouped by letter, with a blank street of id 0 inserted as the first row under
 * group "#". It supports letter jumps through SectionIndexer. setData flattens the StreetList
 * model into streetList and a parallel groupNameList that holds each street's group letter.
 * notifyDataSetChanged rebuilds both lists before refreshing, so changes to dataList appear on the
 * next refresh. Each row shows the street name, plus the group letter when its group differs from
 * the row above. Taps on the name pass the street to the registered OnItemClickListener.
 */
package pelrino.cn.joinstore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.joinstore.model.StreetList;

public class StreetListAdapter extends BaseAdapter implements SectionIndexer
{
    public Context mContext;
    public StreetList dataList;
    /**
     * Row data, always starting with the blank "#" street once setData has run with data.
     */
    public List<StreetList.Street> streetList;
    /**
     * Parallel to streetList: entry i is the group letter of street i. Both lists must stay the
     * same size.
     */
    public List<String> groupNameList;
    public final String keys = "";
    public OnItemClickListener onItemClickListener;

    public StreetListAdapter(Context context, StreetList streetList)
    {
        this.mContext = context;
        this.dataList = streetList;

        setData();
    }

    private void setData()
    {
        // With no model or no streets, the lists are left as they were. Before the first data they
        // are null, so getCount returns 0.
        if (this.dataList == null)
            return;
        if (this.dataList.streets == null)
            return;
        this.streetList = new ArrayList<StreetList.Street>();
        groupNameList = new ArrayList<String>();
        // A leading entry with id 0 and an empty name under group "#" always sits at index 0. The
        // letter jump for "#" lands on it.
        StreetList.Street street = new StreetList.Street();
        street.streetid = 0;
        street.streetname = "";
        this.streetList.add(street);
        groupNameList.add("#");
        String group;
        for (StreetList.StreetGroup streetGroup : dataList.streets)
        {
            group = streetGroup.letter;
            List<StreetList.Street> street_list = streetGroup.streetList;
            // Null groups add nothing, so their letter never appears in groupNameList.
            if (street_list == null)
                continue;
            this.streetList.addAll(street_list);
            String[] array = new String[street_list.size()];
            // Fills every slot with the group letter, so 3 streets in group "C" add "C" three
            // times. The loop direction does not affect the result.
            for (int i = array.length - 1; i >= 0; i--)
            {
                array[i] = group;
            }
            this.groupNameList.addAll(Arrays.asList(array));
        }
    }

    @Override
    public int getCount()
    {
        return this.streetList != null ? this.streetList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null when there are no rows.
        if (this.streetList != null && this.streetList.size() > 0)
            return this.streetList.get(position);

        return null;
    }

    @Override
    public long getItemId(int position)
    {
        if (this.streetList != null && this.streetList.size() > 0)
            return this.streetList.get(position).streetid;

        return 0;
    }

    @Override
    public int getPositionForSection(int section)
    {
        char firstChar = (char) section;
        String key = String.valueOf(firstChar);
        if ("#".equals(key))
            return 0;
        // Starts at 1 to skip the "#" entry. Returns the first index whose group equals the key,
        // or -1.
        for (int i = 1; i < getCount(); i++)
        {
            if (this.groupNameList.get(i).equals(key))
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int positon)
    {
        return 0;
    }

    @Override
    public Object[] getSections()
    {
        return new Object[0];
    }

    class ViewHolder
    {
        public TextView tv_name;
        public TextView tv_group;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        try
        {
            ViewHolder vh;
            if (convertView == null)
            {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.joinstore_street_list_cell, null);

                vh.tv_group = (TextView) convertView.findViewById(R.id.joinstore_street_list_cell_tv_group);
                vh.tv_name = (TextView) convertView.findViewById(R.id.joinstore_street_list_cell_tv_name);

                convertView.setTag(vh);
            }
            else
            {
                vh = (ViewHolder) convertView.getTag();
            }

            // The street object is captured for the click listener, so a tap reports the street
            // bound at that moment.
            final StreetList.Street street = (StreetList.Street) this.getItem(position);

            vh.tv_name.setText(street.streetname);
            vh.tv_group.setText(this.groupNameList.get(position));

            vh.tv_name.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    g.a.a(v, StreetListAdapter.class);
                    if (onItemClickListener != null)
                        onItemClickListener.onclick(street);
                    g.a.b(v, StreetListAdapter.class);
                }
            });

            // The header shows only when the letter changes from the row above. Row 0 is always
            // hidden, so groups "#", A, A, B give hidden, shown, hidden, shown.
            if (position > 0 && !this.groupNameList.get(position).equals(this.groupNameList.get(position - 1)))
            {
                vh.tv_group.setVisibility(View.VISIBLE);
            }
            else
            {
                vh.tv_group.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            // After logging, a recycled row is blanked and its click listener removed, so it does
            // not keep showing or acting on an earlier street.
            Log.e("StreetListAdapter", "getView failed at position " + position, e);
            if (convertView != null && convertView.getTag() instanceof ViewHolder)
            {
                ViewHolder vh = (ViewHolder) convertView.getTag();
                vh.tv_name.setText("");
                vh.tv_group.setVisibility(View.GONE);
                vh.tv_name.setOnClickListener(null);
            }
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Rebuilds streetList and groupNameList from dataList before the base class tells the list
        // view to redraw.
        setData();
        super.notifyDataSetChanged();
    }

    public interface OnItemClickListener
    {
        void onclick(StreetList.Street street);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

}
