/*
 * Shows one level of a classification as a list under a titled navigation bar and reports taps
 * back to its host. newInstance packs a type code and a title into the arguments. onCreateView
 * inflates the layout, init reads those arguments and finds the views, and set wires the bar's
 * back button and the row clicks to the IClassifyFragment host captured in onAttach. setData may
 * run before or after the view exists: the list is kept in _dataList and applied through a new
 * ClassifyAdapter once lv_list is present. The type code decides whether rows show an arrow.
 */
package pelrino.cn.mediwiki.component.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.base.widget.YSBNavigationBar;

public class ClassifyFragment extends BaseFragment {

    // *--------------------------------------------------------------------------------------------*
    // * Fields
    // *--------------------------------------------------------------------------------------------*
    public View contentView;
    public YSBNavigationBar mNavigationBar;
    public ListView lv_list;
    /**
     * Last list passed to setData; it is kept so that a list delivered before the view exists can
     * be applied in set().
     */
    public List<Item> _dataList;

    /**
     * One of the TYPE_ constants, read from the arguments in init; it is passed back in every
     * callback so the host knows which level raised it.
     */
    public int type;
    public String navigationBarTitle;

    /**
     * The host activity when it implements IClassifyFragment, else null; onDetach clears it, and
     * both callbacks check for null before calling it.
     */
    public IClassifyFragment _classifyInterface;


    // *--------------------------------------------------------------------------------------------*
    // * Const
    // *--------------------------------------------------------------------------------------------*
    public static final int TYPE_MEDICINE_CLASSIFY_LEVEL_1 = 0;
    /**
     * Codes 0 to 2 are medicine levels and 3 to 5 are illness levels; the level-3 code of each
     * turns the row arrow off.
     */
    public static final int TYPE_MEDICINE_CLASSIFY_LEVEL_2 = 1;
    public static final int TYPE_MEDICINE_CLASSIFY_LEVEL_3 = 2;
    public static final int TYPE_ILLNESS_CLASSIFY_LEVEL_1 = 3;
    public static final int TYPE_ILLNESS_CLASSIFY_LEVEL_2 = 4;
    public static final int TYPE_ILLNESS_CLASSIFY_LEVEL_3 = 5;


    // *--------------------------------------------------------------------------------------------*
    // * Life Circle
    // *--------------------------------------------------------------------------------------------*
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement IClassifyFragment, _classifyInterface stays null and
        // both the back and item-click callbacks are skipped.
        if (mActivity instanceof IClassifyFragment) {
            _classifyInterface = (IClassifyFragment) mActivity;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        _classifyInterface = null;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run before set, because set uses the views, type and title that init loads.
        contentView = inflater.inflate(R.layout.classify_fragment, null);
        init();
        set();
        return contentView;
    }


    // *--------------------------------------------------------------------------------------------*
    // * Company Methods
    // *--------------------------------------------------------------------------------------------*
    private void init() {
        mNavigationBar = (YSBNavigationBar) contentView.findViewById(R.id.classify_fragment_navigation_bar);
        lv_list = (ListView) contentView.findViewById(R.id.classify_fragment_lv_list);

        // getArguments is read without a null check, so the fragment has to be built through
        // newInstance; missing keys fall back to medicine level 1 and "NoTitle".
        type = getArguments().getInt("type", TYPE_MEDICINE_CLASSIFY_LEVEL_1);
        navigationBarTitle = getArguments().getString("navigationBarTitle", "NoTitle");
    }


    public static ClassifyFragment newInstance(int type) {
        return newInstance(type, null);
    }


    public static ClassifyFragment newInstance(int type, String navigationBarTitle) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // With no title given, only the two level-1 types get a default; other types store none,
        // and init then uses "NoTitle".
        if (navigationBarTitle != null) {
            bundle.putString("navigationBarTitle", navigationBarTitle);
        } else {
            if (type == TYPE_MEDICINE_CLASSIFY_LEVEL_1) {
                bundle.putString("navigationBarTitle", "药品分类");
            } else if (type == TYPE_ILLNESS_CLASSIFY_LEVEL_1) {
                bundle.putString("navigationBarTitle", "疾病分类");
            }
        }

        ClassifyFragment fragment = new ClassifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void set() {
        // region mNavigationBar
        mNavigationBar.setTitle(navigationBarTitle);
        mNavigationBar.setDefaultColorBar();
        // The back button only reports the type; the host decides whether to close the screen or
        // pop this level.
        mNavigationBar.setLeftListener(v -> {
            if (_classifyInterface != null) {
                _classifyInterface.onNavigationBackPressed(type);
            }
        });
        // endregion mNavigationBar

        // region lv_list
        if (_dataList != null) {
            // Applies a list that arrived before the view existed; setData skips building the
            // adapter while lv_list is still null.
            setData(_dataList);
        }
        lv_list.setOnItemClickListener((parent, view, position, id) -> {
            if (_classifyInterface != null) {
                _classifyInterface.onClassifyItemClicked(type, position);
            }
        });
        // endregion lv_list
    }


    public void setData(List<Item> pDataList) {
        _dataList = pDataList;
        if (lv_list != null) {
            // Each call builds a new adapter, so calling setData again replaces the rows outright.
            ClassifyAdapter adapter = new ClassifyAdapter(mActivity, pDataList);
            // Arrows show on every level except both level-3 types: type 4 (illness level 2) shows
            // them and type 5 hides them.
            adapter.setArrow(type != TYPE_MEDICINE_CLASSIFY_LEVEL_3 && type != TYPE_ILLNESS_CLASSIFY_LEVEL_3);
            lv_list.setAdapter(adapter);
        }
    }


    /**
     * One row's content; a null sub hides the second text line.
     */
    public static class Item {
        public String title;
        public String sub;
    }


    private class ClassifyAdapter extends BaseAdapter {
        class ViewHolder {
            public TextView tv_title;
            public TextView tv_sub;
            public ImageView iv_arrow;
        }

        public Context mContext;
        public List<Item> dataList;
        public boolean bShowArrow;



        //------------------------------------------------------------------------------------------
        // public Methods
        //------------------------------------------------------------------------------------------
        public void setArrow(boolean b) {
            this.bShowArrow = b;
        }



        //------------------------------------------------------------------------------------------
        // public Method - Constructor
        //------------------------------------------------------------------------------------------
        public ClassifyAdapter(Context mContext, List<Item> dataList) {
            this.mContext = mContext;
            this.dataList = dataList;
            // Arrows start shown until setArrow turns them off.
            bShowArrow = true;
        }


        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }


        @Override
        public Object getItem(int i) {
            return dataList != null ? dataList.get(i) : null;
        }


        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so clicks are told apart by position alone.
            return 0;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.classify_fragment_cell, null);
                view.setTag(holder);
                holder.tv_title = (TextView) view.findViewById(R.id.classify_fragment_cell_tv_title);
                holder.tv_sub = (TextView) view.findViewById(R.id.classify_fragment_cell_tv_sub);
                holder.iv_arrow = (ImageView) view.findViewById(R.id.classify_fragment_cell_iv_arrow);
            }


            Item item = (Item) getItem(i);
            String title = item.title;
            String sub = item.sub;
            if (title != null) {
                holder.tv_title.setText(title);
            }
            // Visibility is reset first because a recycled row may have had its sub line hidden
            // for an earlier item.
            holder.tv_sub.setVisibility(View.VISIBLE);
            if (sub != null) {
                holder.tv_sub.setText(sub);
            } else {
                holder.tv_sub.setVisibility(View.GONE);
            }

            if (bShowArrow) {
                holder.iv_arrow.setVisibility(View.VISIBLE);
            } else {
                holder.iv_arrow.setVisibility(View.GONE);
            }
            return view;
        }
    }


    /**
     * Host callbacks; indexTap is the tapped row's position in the list last given to setData.
     */
    public interface IClassifyFragment {
        void onClassifyItemClicked(int type, int indexTap);
        void onNavigationBackPressed(int type);
    }
}
