/*
 * Shows a list of filter buttons for either categories (type 0) or levels (type 2) and keeps one
 * of them selected. Each button's tag holds its current position. A click uses that tag to mark
 * exactly the clicked model as selected and all others as unselected, calls notifyDataSetChanged,
 * and then tells the listener the adapter's type. Every bind first restores the button's default
 * background and text colors, captured when the row was inflated. Only a selected item then gets
 * the orange background and white text. For any other type value, getItem returns null, the rows
 * get no text, and clicks only notify the listener.
 */
package pelrino.cn.yaoxuexi_new.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvilio.method.g;
import com.eltetor.core.BaseModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaoxuexi_new.model.Model_CategoryInfo;

public class CourseFilterChildGridViewAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * This is a raw list. For type 0 its elements must be CategoryInfo_Category, and for type 2
     * CategoryInfo_Level. The casts in getItem, getView and onClick throw if they are not.
     */
    public List dataList;
    public int type; //0='品类',2='等级'

    public LayoutInflater inflater;

    /**
     * Updated each time a new row is inflated, and used only for the button height.
     */
    public int screenWidth;

    public CourseFilterChildGridViewAdapter(
            Context context,
            List dataList,
            int type) {
        super();

        this.mContext = context;
        this.dataList = dataList;

        inflater = LayoutInflater.from(mContext);
        this.type = type;
    }

    public interface OnItemButtonClickListener{
        /**
         * Receives the adapter's type, not the clicked position.
         */
        public void itemButtonClicked(int type);
    }

    public OnItemButtonClickListener onItemButtonClickListener;

    public void setOnItemButtonClickListener(
            OnItemButtonClickListener listener) {
        this.onItemButtonClickListener = listener;
    }

    class ItemViewHolder{
        public Button button;
        /**
         * Captured from a freshly inflated button before any selected styling, so a recycled
         * button can be put back to its unselected look.
         */
        public Drawable defaultBackground;
        public ColorStateList defaultTextColors;
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public BaseModel getItem(int position) {
        // Any type other than 0 or 2 yields null here, which is why getView returns early for
        // those types.
        if (type == 0 || type == 2)
        {
            return (BaseModel)dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            view = inflater.inflate(R.layout.course_filter_child_item_layout, null);

            holder.button = (Button) view.findViewById(R.id.child_item_btn_content);
            holder.defaultBackground = holder.button.getBackground();
            holder.defaultTextColors = holder.button.getTextColors();

            screenWidth = AppConfig.getScreenWidth();

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.button.getLayoutParams();
            // Example: on a 720-pixel-wide screen the height is 70*720/640 = 78, using integer
            // division.
            lp.height = 70 * screenWidth / 640;
            holder.button.setLayoutParams(lp);

            // The click listener is only attached when the row is inflated; it reads the current
            // position from the button's tag, which is updated each time the row is bound.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    g.a.a(arg0, CourseFilterChildGridViewAdapter.class);
                    // The position comes from the tag set on each bind, not from the position
                    // captured when the listener was created.
                    int clicked = (Integer) arg0.getTag();
                    if (type == 0)
                    {
                        for (Model_CategoryInfo.CategoryInfo_Category categoryInfo_category : (List<Model_CategoryInfo.CategoryInfo_Category>)dataList) {
                            // Objects are compared by reference, so only the object at the clicked
                            // position becomes selected. If the same object is in the list twice,
                            // both entries match.
                            categoryInfo_category.isSelected = getItem(clicked) == categoryInfo_category;
                        }
                        // Re-binding every row makes the button styles match the new isSelected
                        // values.
                        notifyDataSetChanged();
                    }
                    else if (type == 2)
                    {
                        for (Model_CategoryInfo.CategoryInfo_Level categoryInfo_level : (List<Model_CategoryInfo.CategoryInfo_Level>)dataList) {
                            categoryInfo_level.isSelected = getItem(clicked) == categoryInfo_level;
                        }
                        notifyDataSetChanged();
                    }
                    // The listener is called for every type, including types that change no
                    // selection.
                    if(onItemButtonClickListener!=null){
                        onItemButtonClickListener.itemButtonClicked(type);
                    }
                    g.a.b(arg0, CourseFilterChildGridViewAdapter.class);
                }
            });

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }

        // The tag must be refreshed on every bind because the click listener was created for
        // whichever position first inflated this row.
        holder.button.setTag(position);
        // Restoring the defaults before styling stops a recycled button from keeping a previous
        // row's orange look.
        holder.button.setBackgroundDrawable(holder.defaultBackground);
        holder.button.setTextColor(holder.defaultTextColors);

        if (type == 0)
        {
            Model_CategoryInfo.CategoryInfo_Category categoryInfo_category = (Model_CategoryInfo.CategoryInfo_Category) getItem(position);
            holder.button.setText(categoryInfo_category.categoryName);
            // Unselected rows return here with the default background and text color restored
            // above, so a recycled row does not keep the selected style.
            if(!categoryInfo_category.isSelected){
                return view;
            }
            // Only a selected category reaches this line.
            holder.button.setBackgroundResource(R.drawable.bg_corner_orange_fc894b);
        }
        else if (type == 2)
        {
            Model_CategoryInfo.CategoryInfo_Level categoryInfo_level = (Model_CategoryInfo.CategoryInfo_Level) getItem(position);
            holder.button.setText(categoryInfo_level.levelName);
            if(!categoryInfo_level.isSelected){
                return view;
            }
            holder.button.setBackgroundResource(R.drawable.bg_corner_orange_fc894b);
        }
        else
        {
            // Any other type keeps the default style, and the button shows whatever text it had
            // before.
            return view;
        }

        // Reached only for a selected item of type 0 or 2, so white text always goes with the
        // orange background.
        holder.button.setTextColor(Color.parseColor("#ffffff"));

        return view;
    }
}
