/*
 * Renders every item of a BaseAdapter as a direct child of this LinearLayout instead of using a
 * scrolling list. A DataSetObserver on the adapter rebuilds all children when the item count
 * differs from oldItemCount. Otherwise it asks the adapter to rebind each existing view in place,
 * and RecycleBin keeps the view for each position so it can be passed back as convertView.
 * Optional separator views go between items, and clicks reach an AdapterView.OnItemClickListener
 * with a null parent. Registration follows attach, detach and setAdapter, and attaching or setting
 * an adapter calls notifyDataSetChanged so children are built at once.
 */
package com.brivovik.payment.more.ysb_bn.base.baseview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.welvilio.method.g;

public class BNListView extends LinearLayout {
    public BaseAdapter mAdapter;
    public DataSetObserver mDataSetObserver;
    /**
     * Item count of the last full rebuild. A value of -1 forces the next onChanged to rebuild, and
     * clear() resets it to 0 so a later change with a nonzero count rebuilds.
     */
    public int oldItemCount;
    public RecycleBin mRecycler;

    public AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Separator height in pixels, converted from dp by setSep. While it is 0 no separator views
     * are added.
     */
    public int sepHeight = 0;
    public String sepColor;

    public BNListView(Context context) {
        super(context);
        init();
    }
    /**
     * Converts dp to pixels and rounds to nearest by adding 0.5 before truncating. For example,
     * density 3.0 and 10dp gives 30.5, which becomes 30; density 1.5 and 1dp gives 2.0, which
     * becomes 2.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    public  BNListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRecycler = new RecycleBin();

        // Created once per instance and kept across detach and reattach.
        mDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                if (mAdapter != null) {
                    // Rebuild all child views when the item count changes, otherwise rebind the existing ones
                    if (oldItemCount != mAdapter.getCount()) {
                        removeAllViews();
                        mRecycler.clear();
                        for (int i = 0; i < mAdapter.getCount(); ++i) {
                            // Passing a null convertView makes the adapter create a fresh view for
                            // each item during a rebuild.
                            View convertView = mAdapter.getView(i, null, BNListView.this);
                            // Captures the item index, not the child index, so separators do not
                            // shift the position reported to the click listener.
                            final int finalI = i;
                            convertView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    g.a.a(v, BNListView.class);
                                    if (mOnItemClickListener != null) {
                                        // The parent argument is null because this class is not an
                                        // AdapterView. The id comes from the adapter for the same
                                        // position.
                                        mOnItemClickListener.onItemClick(null, v, finalI, mAdapter.getItemId(finalI));
                                    }
                                    g.a.b(v, BNListView.class);
                                }
                            });
                            if(0 != sepHeight) {
                                // Separators only go before items after the first, so n items get
                                // n-1 separators.
                                if(0 != i) {
                                    // Color.parseColor throws on an unparseable string. The catch
                                    // lets the item itself still be added without its separator.
                                    try {
                                        View view = new View(getContext());
                                        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, sepHeight);
                                        view.setLayoutParams(params);
                                        view.setBackgroundColor(Color.parseColor(sepColor));
                                        addView(view);
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            addView(convertView);
                            // Remembers the view by item position so the rebind branch can hand it
                            // back to getView.
                            mRecycler.addTransientStateView(i, convertView);
                        }
                        oldItemCount = mAdapter.getCount();
                    } else {
                        for (int i = 0; i < mAdapter.getCount(); ++i) {
                            View oldView = mRecycler.getTransientStateView(i);
                            View newView = mAdapter.getView(i, oldView, BNListView.this);
                            if (newView != oldView) {
                                // A different view cannot be rebound in place, so rebuild every child
                                oldItemCount = -1;
                                onChanged();
                                return;
                            }
                            // setValueAt takes an index rather than a key. This works because keys
                            // 0..n-1 were added in ascending order, so index i holds key i.
                            mRecycler.updateTransientStateView(i, newView);
                        }
                    }
                }
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        };
    }

    /**
     * Leaves the current children in place and only forces the next data change to do a full
     * rebuild.
     */
    public void clear(){
        oldItemCount = 0;
    }

    /**
     * Tracks registration, because Android's DataSetObservable throws if an observer is registered
     * twice or unregistered when absent.
     */
    private boolean mObserverRegistered;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAdapter != null && mDataSetObserver != null && !mObserverRegistered) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
            mObserverRegistered = true;
            // Fires onChanged right away so children reflect the adapter's data after reattaching.
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the observer so the adapter holds no reference to this detached view;
        // onAttachedToWindow registers it again.
        if (mAdapter != null && mDataSetObserver != null && mObserverRegistered) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mObserverRegistered = false;
        }
        clear();
    }
    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * Moves the observer from the old adapter to the new one and then notifies it, so children are
     * built even before the view is attached.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null && mDataSetObserver != null && mObserverRegistered) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mObserverRegistered = false;
        }
        mAdapter = adapter;
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
            mObserverRegistered = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Maps each item position to the view currently shown for it.
     */
    private class RecycleBin {

        public SparseArray<View> mTransientStateViews;

        /**
         * Drops the array entirely; the next addTransientStateView creates a new one.
         */
        public void clear(){
            if (mTransientStateViews != null) {
                mTransientStateViews.clear();
                mTransientStateViews = null;
            }
        }

        public void addTransientStateView(int position, View v) {
            if (mTransientStateViews == null) {
                mTransientStateViews = new SparseArray<>();
            }
            mTransientStateViews.put(position, v);
        }

        public View getTransientStateView(int position) {
            return mTransientStateViews.get(position);
        }

        public void updateTransientStateView(int position, View v) {
            mTransientStateViews.setValueAt(position, v);
        }
    }

    /**
     * Takes the height in dp and stores pixels. A null or empty color falls back to a fixed
     * default color string.
     */
    public void setSep(int sepHeight, String sepColor) {
        this.sepHeight = dip2px(getContext(), sepHeight);
        if(null == sepColor || sepColor.equals(""))
            this.sepColor = "#00ffffff";
        else
            this.sepColor = sepColor;
        
    }
}
