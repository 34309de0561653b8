/*
 * Stacks a title above a three-column grid of text chips built from a list of strings, and tracks
 * which strings the user has picked. A tap goes through the grid's item click listener. The
 * listener toggles the tapped string in currentSelectItems, then redraws the grid and notifies the
 * listener. In single-choice mode it also clears the other picks and mirrors the pick in
 * currentSelectItem. The adapter reads data and currentSelectItems on every getView, so any change
 * to either list needs notifyDataSetChanged to show. setData and setSingleChoice both clear the
 * selection first.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.NoScrollGridView;

/**
 * 多选控件，内部使用GridView实现多行布局
 *
 */
public class YCGChoiceView extends FrameLayout {

    public TextView tv_title;//标题
    public NoScrollGridView gv_items;//GridView

    public ItemAdapter adapter;//GridView的适配器
    public List<String> data;//数据
    public List<String>currentSelectItems;//已经选中的条目内容列表
    public Context mContext;

    /**
     * Pixel size of 1dp from DensityUtil; paddings and spacings are multiples of it, so if it
     * returns 3, the 10*dp1 spacing is 30 pixels.
     */
    public int dp1;//1倍的屏幕密度

    public boolean bSingleChoice;//是否是单选

    public OnSelectedChangeListener onSelectedChangeListener;

    /**
     * Read on each getView; setItemTextSize does not refresh the grid, so a new size shows on the
     * next redraw.
     */
    public float itemTextSize = 12f;


    public YCGChoiceView(Context context) {
        super(context);

        // init must run before set, because set attaches the click listener to the gv_items
        // created in init.
        init();
        set();
    }

    public YCGChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
        set();
    }

    public YCGChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
        set();
    }

    private void init() {
        mContext = getContext();
        dp1=DensityUtil.dip2px(mContext,1);

        LinearLayout linearLayout=new LinearLayout(mContext);
        addView(linearLayout);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        tv_title=new TextView(mContext);
        linearLayout.addView(tv_title);

        tv_title.setTextColor(0xff2f3132);
        tv_title.setTextSize(14);
        tv_title.setPadding(0,0,0,10* dp1);

        gv_items=new NoScrollGridView(mContext);
        linearLayout.addView(gv_items);


        gv_items.setNumColumns(3);
        gv_items.setHorizontalSpacing(10* dp1);
        gv_items.setVerticalSpacing(10* dp1);

        data =new ArrayList<>();
        adapter=new ItemAdapter();
        gv_items.setAdapter(adapter);
        //默认多选
        bSingleChoice=false;
        currentSelectItems=new ArrayList<>();
    }

    private void set() {
        //GridView的条目点击
        gv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                g.a.c(arg1, YCGChoiceView.class);
                String itemTag=(String)adapter.getItem(arg2);
                // True when the tapped string is not yet picked. It decides add versus remove and
                // is passed to the listener as isSelected.
                boolean selectValid=!currentSelectItems.contains(itemTag);
                //多选
                if (!bSingleChoice) {
                    // Example with data [A,B,C] and picks [A]: tapping B gives [A,B] and reports
                    // (B,true); tapping A then gives [B] and reports (A,false).
                    if (selectValid) {
                        currentSelectItems.add(itemTag);
                    } else {
                        currentSelectItems.remove(itemTag);
                    }
                }
                //单选
                else {
                    //不能选择已经选择的
                    if (selectValid) {
                        //把选择的项目之前已选内容全部删除
                        if (currentSelectItems.size() > 0)
                            currentSelectItems.clear();//要求单选
                        // Example: picks [A], tapping B clears to [] and then holds [B] with
                        // currentSelectItem B; tapping B again empties both, so single choice can
                        // end with nothing picked.
                        currentSelectItems.add(itemTag);
                        currentSelectItem = itemTag;
                    } else {
                        currentSelectItems.remove(itemTag);
                        currentSelectItem = null;
                    }
                }
                adapter.notifyDataSetChanged();
                if (onSelectedChangeListener!=null)
                    onSelectedChangeListener.onSelectedChange(YCGChoiceView.this,itemTag,selectValid);
                g.a.d(arg1, YCGChoiceView.class);
            }
        });
    }

    public String getSelectedItem(){
        // currentSelectItem is only written in the single-choice branch and in resetSelect, so in
        // multi-choice mode this returns an empty string.
        return currentSelectItem==null?"":currentSelectItem;
    }

    public List<String>getSelectedList(){
        // Hands out the internal list itself; edits by the caller change which chips are
        // highlighted on the next redraw.
        return currentSelectItems;
    }
    public String currentSelectItem;
    private class ItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh TextView is built on every call and convertView is ignored, so each chip's
            // style always matches the current selection.
            TextView textView=new TextView(mContext);
            textView.setTextSize(itemTextSize);
            textView.setText(data.get(position));
            textView.setPadding(3* dp1,5* dp1,3* dp1,5* dp1);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Matching is by string equality, so equal strings in data are highlighted together
            // when one of them is picked.
            if (currentSelectItems.contains(data.get(position ))) {
                textView.setBackgroundDrawable(new DrawableCreator.Shape().corner(8).stroke(0xFFFD5C02).solid(0xffffffff).build());
                textView.setTextColor(0xfffd5c02);
            } else {

                textView.setBackgroundDrawable(new DrawableCreator.Shape().corner(8).solid(0xffebecec).build());
                textView.setTextColor(0xff2f3132);
            }
            return textView;
        }
    }

    /**
     * 重置
     */
    public void resetSelect(){
        currentSelectItems.clear();
        currentSelectItem=null;
        adapter.notifyDataSetChanged();
    }
    /*****************设置函数区********************/
    public void setData(List<String>data){
        // Clears old picks first so none can name a string that is no longer in data.
        resetSelect();
        this.data.clear();
        // A null list leaves an empty grid. The elements are copied into the view's own list, so
        // later edits to the caller's list are not seen.
        if (data!=null)
            this.data.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public void setItemTextSize(float textSize) {
        this.itemTextSize = textSize;
    }

    public void setSingleChoice(){
        setSingleChoice(true);
    }
    public void setSingleChoice(boolean singleChoice){
        // Clearing on every mode change keeps multi-choice picks from carrying over into
        // single-choice mode, which holds at most one pick.
        bSingleChoice=singleChoice;
        resetSelect();
    }

    public void setTitle(CharSequence title){
        tv_title.setText(title);
    }
    public void setTitleTextSize(float textSize) {
        tv_title.setTextSize(textSize);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    /**
     * 选择发生变化的回调
     */
    public interface OnSelectedChangeListener{
        /**
         * selectedItem is the tapped string in both cases; isSelected is true when it was added
         * and false when it was removed.
         */
        void onSelectedChange(YCGChoiceView choiceView, String selectedItem, boolean isSelected);
    }
}
