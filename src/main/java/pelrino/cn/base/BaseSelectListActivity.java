/*
 * Wraps a subclass-supplied adapter in rows that carry a checkbox column, and adds an edit mode
 * with select-all and delete controls on a scrolling list screen. init inflates the layout, binds
 * the views and builds a data observer. set then wires the navigation bar, list taps and
 * bottom-bar buttons, and installs SelectedAdapter on the list, so init must run first. The
 * subclass calls setAdapter, and each change the wrapped adapter reports rebuilds checkedList with
 * one false flag per row. checkedList is shared by the row checkboxes, the tap handler, the
 * select-all button and onDelete, and its indices match adapter positions.
 */
package pelrino.cn.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.TITApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;

public abstract class BaseSelectListActivity extends BaseActivity{
    public View emptyView;
    
    public RelativeLayout rl_search;
    
    public EditText et_search;

    public ImageView iv_delete;
    
    public RelativeLayout rl_all;
    
    public ListView mListView;

    public YSBNavigationBar ysbNavigationBar;
    
    public KeyboardRelativeLayout keyboardRelativeLayout;
    
    /**
     * One flag per row of mAdapter at the same index. It is reset to all false by setAdapter and
     * by mDataSetObserver, so any selection is lost whenever the wrapped adapter reports a change.
     */
    public List<Boolean> checkedList;
    
    /**
     * Labels for the navigation bar's right button: EDIT outside edit mode, FINISHED inside it
     * (set by setEditMode).
     */
    public final String EDIT = "编辑";
    public final String DELETE = "删除";
    public final String FINISHED = "完成";
    
    public BaseAdapter mAdapter;
    
    public SelectedAdapter selectedAdapter;
    
    public DataSetObserver mDataSetObserver;
    
    public AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Decides whether a row tap toggles that row's flag or is forwarded to mOnItemClickListener.
     */
    public boolean EDIT_STATUS = false;   //编辑状态默认false
    
    /**
     * Tracks whether the next tv_check click selects every row (false) or clears every row (true).
     */
    public boolean allCheck = false;
    
    public LinearLayout ll_bottom;
    
    public TextView tv_check;
    
    public TextView tv_delete;
    
    /**
     * Width of the checkbox column. The list is widened by this amount and scrolled right by it,
     * which keeps the column off screen outside edit mode.
     */
    public int checkBoxWidth = DensityUtil.dip2px(TITApplication.mInstance, 44);
    
    /**
     * Distance the bottom bar slides when edit mode is entered or left.
     */
    public int footHeight = DensityUtil.dip2px(TITApplication.mInstance, 45);
    
    public FrameLayout empty;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        
        set();
    }

    public void init() {
    	// Inflated with no parent and set as the whole content view; every findViewById below
    	// searches this tree.
    	keyboardRelativeLayout = (KeyboardRelativeLayout) getLayoutInflater().inflate(R.layout.base_selector_list, null);
    	setContentView(keyboardRelativeLayout);
        rl_all = (RelativeLayout)findViewById(R.id.rl_all);
        ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        mListView = (ListView) findViewById(R.id.list);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        empty = (FrameLayout) findViewById(R.id.empty);
        
        
        checkedList = new ArrayList<Boolean>();
        selectedAdapter = new SelectedAdapter();
        
        // Runs when the wrapped adapter reports a change. It resizes checkedList to the new row
        // count, all unchecked, refreshes both bottom labels and redraws the wrapper rows.
        mDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkedList.clear();
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    checkedList.add(false);
                    allCheck = false;
                }
                // With no rows left, edit mode is exited; setEditMode(false) still plays its
                // slide-out animations.
                if (0 == checkedList.size()) {
                    setEditMode(false);
                    allCheck = false;
                }
                setSelectAllText();
                setDeleteText();
                selectedAdapter.notifyDataSetChanged();
                ysbNavigationBar.setRightVisibility(View.VISIBLE);
                // The list's adapter is selectedAdapter, whose count mirrors mAdapter, so the
                // right button is hidden exactly when no rows remain.
                if (mListView.getAdapter() != null
                        && mListView.getAdapter().getCount() == 0) {
                    ysbNavigationBar.setRightVisibility(View.INVISIBLE);
                }
            }
        };
    }
    
    public void set() {
        ysbNavigationBar.setDefaultColorBar();
        ysbNavigationBar.setLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Toggles edit mode and hides the soft keyboard if any view, such as the search field,
        // holds focus.
        ysbNavigationBar.enableRightTextView(EDIT, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setEditMode(!EDIT_STATUS);
                if(getCurrentFocus()!=null){
                	InputMethodManager manager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                	manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // In edit mode a tap flips the row's flag and redraws. Rebinding calls setChecked,
                // whose listener refreshes the select-all and delete labels whenever the box state
                // changes.
                if (EDIT_STATUS) {
                    checkedList.set(position, !checkedList.get(position));
                    selectedAdapter.notifyDataSetChanged();
                } else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        
        // Makes the list wider than the screen by checkBoxWidth and scrolls it by that much. For a
        // 1080 px screen and a 132 px column, the list is 1212 px wide, scrolled 132 px, so only
        // the content part shows.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        param.width = AppConfig.getScreenWidth() + checkBoxWidth;
        mListView.setLayoutParams(param);
        mListView.scrollTo(checkBoxWidth, 0);
        
        // The list always shows selectedAdapter; subclass adapters reach it only through
        // setAdapter.
        mListView.setAdapter(selectedAdapter);
        
        tv_check.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {

                // Sets every flag to true when allCheck is false, or to false otherwise, then
                // flips allCheck. An empty checkedList still flips allCheck.
                if (allCheck == false) {
                    for (int i = 0; i < checkedList.size(); i++) {
                        checkedList.set(i, true);
                    }
                    allCheck = true;
                    setSelectAllText();
                } else if(allCheck){
                    for (int i = 0; i < checkedList.size(); i++) {
                        checkedList.set(i, false);
                    }
                    allCheck = false;
                    setCancelAllText();
                }
                setDeleteText();
                selectedAdapter.notifyDataSetChanged();
            }
        });
        
        tv_delete.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Hands over the live checkedList; the subclass maps true entries to adapter
                // positions.
                onDelete(checkedList);
            }
        });
        
        // The bottom bar stays hidden until setEditMode(true) shows it.
        ll_bottom.setVisibility(View.GONE);
    }
    
    public abstract void onDelete(List<Boolean> checkedList);
    
    public void setTitle(String title){
        ysbNavigationBar.setTitle(title);
    }
    
    /**
     * Leaves edit mode first, then moves the observer from the old adapter to the new one so the
     * old one can no longer reset checkedList. A null adapter gives an empty list. The observer
     * does not run here, so labels are not refreshed.
     */
    public void setAdapter(BaseAdapter adapter) {
        setEditMode(false);
        
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        
        
        
        checkedList.clear();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
            for (int i = 0; i < mAdapter.getCount(); i++) {
                checkedList.add(false);
            }
        }
        selectedAdapter.notifyDataSetChanged();
    }
    
    public void setOnItemClickListener (
            AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    
    
    
    /**
     * Passes count, items and ids straight to mAdapter. getItem and getItemId assume mAdapter is
     * set, which holds whenever getCount is above zero.
     */
    private class SelectedAdapter extends BaseAdapter {

        
        @Override
        public int getCount() {
            return mAdapter != null ? mAdapter.getCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            
            // On reuse, the wrapped row view (the first child of content) is passed as convertView
            // and the returned view is ignored. mAdapter.getView must therefore fill in the view
            // it is given.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
                mAdapter.getView(position, holder.content.getChildAt(0), null);
            }
            else {
                holder = new ViewHolder();
                // A new cell is the screen width plus checkBoxWidth wide, and its content area
                // exactly the screen width, so the checkbox takes the extra width on the left.
                convertView = getLayoutInflater().inflate(R.layout.base_select_list_activity_cell, parent, false);
                View v = mAdapter.getView(position, null, null);

                holder.cb = (CheckBox) convertView.findViewById(R.id.select_list_cell_cb);
                holder.content 
                    = (LinearLayout) convertView.findViewById(R.id.select_list_cell_content);
                int width = AppConfig.getScreenWidth() + checkBoxWidth;
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        width, AbsListView.LayoutParams.WRAP_CONTENT));
                
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
                params.width = AppConfig.getScreenWidth();
                holder.content.setLayoutParams(params);
                
                holder.content.addView(v);
                
                convertView.setTag(holder);
            }
            // The listener is replaced on every bind, before setChecked, so a change fired by
            // rebinding writes to this row's position. Example: a view last showing row 3 checked,
            // reused for unchecked row 10, fires with position 10 and writes false there.
            holder.cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedList.set(position, isChecked);
                    boolean isAllChecked = true;
                    
                    // On a check, scans every flag; the first false one keeps select-all mode. If
                    // none is false, the label switches to cancel-all and allCheck becomes true.
                    // Any uncheck always returns to select-all mode.
                    if (isChecked == true) {
                        for (Boolean isBoolean : checkedList) {
                            if (false == isBoolean) {
                                allCheck = false;
                                setSelectAllText();
                                isAllChecked = false;
                                break;
                            }
                        }
                        if (isAllChecked) {
                            //全部选中的点击事件
                            setCancelAllText();
                            allCheck = true;
                        }
                    } else {
                        allCheck = false;
                        setSelectAllText();
                    }
                    setDeleteText();
                    // Also fires for box changes caused by rebinding, not only user clicks.
                    onSelectStateChanged(position, isChecked);
                }
            });
            holder.cb.setChecked(checkedList.get(position));
            return convertView;
        }
        
        class ViewHolder {
            public CheckBox cb;
            public LinearLayout content;
        }
        
    }
    
    /**
     * Empty hook for subclasses, called after every checkbox change and label refresh.
     */
    public void onSelectStateChanged(int position, boolean isChecked) {
    }
    
    public void setEditMode(boolean edit_mode) {
        // Refuses to enter edit mode when there are no rows; leaving is always allowed.
        if(edit_mode && mListView.getAdapter()!=null && mListView.getAdapter().getCount() == 0){
            return;
        }
        if (edit_mode) {
            EDIT_STATUS = true;
            ysbNavigationBar.setRightText(FINISHED);
            TranslateAnimation animation;
            // Slides the list right by checkBoxWidth over 200 ms. At the end, the animation is
            // cleared and the scroll is reset to 0, so the checkbox column stays visible through
            // the scroll position, not through the animation.
            animation = new TranslateAnimation(0, checkBoxWidth, 0, 0);
            animation.setDuration(200);
            mListView.startAnimation(animation);
            
            animation.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    mListView.clearAnimation();
                    mListView.scrollTo(0, 0);
                    
                }
            });
            
            // The bar is made visible first, then slides up from footHeight below its place.
            ll_bottom.setVisibility(View.VISIBLE);
            animation = new TranslateAnimation(0, 0, footHeight, 0);
            animation.setDuration(200);
            ll_bottom.startAnimation(animation);
            
            animation.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_bottom.clearAnimation();
                }
            });
        } else {
            EDIT_STATUS = false;
            ysbNavigationBar.setRightText(EDIT);
            TranslateAnimation animation;
            
            // Hides the checkbox column at once by scrolling, then animates from checkBoxWidth to
            // 0 so it looks like a slide to the left. fillAfter holds the end position until
            // clearAnimation.
            mListView.scrollTo(checkBoxWidth, 0);
            animation = new TranslateAnimation(checkBoxWidth, 0, 0, 0);
            animation.setDuration(200);
            animation.setFillAfter(true);
            mListView.startAnimation(animation);
            
            animation.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    mListView.clearAnimation();
                    
                }
            });
            
            // Slides the bar down by footHeight and sets it GONE only when the slide ends, so it
            // stays visible during the animation.
            animation = new TranslateAnimation(0, 0, 0, footHeight);
            animation.setDuration(200);
            ll_bottom.startAnimation(animation);
            
            animation.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_bottom.clearAnimation();
                    ll_bottom.setVisibility(View.GONE);
                }
            });
        }
    }
    
    public void setCancelAllText(){
        tv_check.setText(getString(R.string.shopping_cart_select_all_cancel));
    }
    
    public void setSelectAllText(){
        tv_check.setText(getString(R.string.shopping_cart_select_all));
    }
    
    /**
     * Counts true flags. Zero disables the button and shows the plain delete label. Otherwise the
     * button is enabled and StringUtils.setCountText gets the label followed by "(" and the count;
     * with 3 rows checked, that is the delete label then "(3".
     */
    public void setDeleteText() {
        int checkedCount = 0;
        for (Boolean isBoolean : checkedList) {
            if (isBoolean) {
                checkedCount ++;
            }
        }
        if (0 == checkedCount) {
            tv_delete.setEnabled(false);
            tv_delete.setText(getString(R.string.shopping_cart_delete));
            tv_delete.setTextColor(getResources().getColor(R.color.pink_1));
        } else {
            tv_delete.setEnabled(true);
            StringUtils.setCountText(new StringBuilder().append(getString(R.string.shopping_cart_delete)).append("(")
                    .append(checkedCount), "", tv_delete);
            tv_delete.setTextColor(getResources().getColor(R.color.line_style1));
        }
    }
    
    public BaseAdapter getAdapter() {
        return mAdapter;
    }
    
    /**
     * Replaces whatever the empty container held. A null view only clears it, leaving emptyView
     * and the list's empty view as they were.
     */
    public void setEmpty(View v) {
        empty.removeAllViews();
        if(v == null) return ;
        empty.addView(v);
        mListView.setEmptyView(v);
        emptyView = v;
    }
    
    /**
     * Unregisters the observer so the adapter no longer calls into this activity after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
    }
    
    /**
     * Paints the empty container white and detaches the list's empty view, so the list no longer
     * switches that view's visibility by row count.
     */
    public void showEmptyForce(){
        empty.setBackgroundColor(Color.WHITE);
        mListView.setEmptyView(null);
    }
    
    /**
     * Restores the transparent background and the empty view last stored by setEmpty.
     */
    public void cancelShowEmptyForce() {
        empty.setBackgroundColor(Color.TRANSPARENT);
        mListView.setEmptyView(emptyView);
    }
}
