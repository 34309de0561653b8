/*
 * A pager tab strip that builds its tabs from initializeModel instead of from pager titles. It
 * always adds three children: a TwoBtnsOneTab video-library tab at weight 2, then two text tabs
 * whose text is left empty when the model lacks the matching feature. updateTabStyles disables the
 * empty tabs and highlights the one at selectedPosition. setInitializeModel has to be called
 * before notifyDataSetChanged, because with a null model the strip is cleared and no tabs are
 * added.
 */
package pelrino.cn.yaoxuexi_new.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.PagerSlidingTabStrip;

import pelrino.cn.yaoxuexi_new.model.InitializeModel;

public class YXXPTS extends PagerSlidingTabStrip {
	public Context mContext;

    public YXXPTS(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        // tabPadding is later passed directly to setPadding, which takes pixels.
        tabPadding = 20;
        setTextSize(14);
    }

    public InitializeModel initializeModel;

    //重写基类方法：１视频库，２跟我学，３题实战
    @Override
    public void notifyDataSetChanged() {
	    tabsContainer.removeAllViews();
	    if (initializeModel == null) {
	    	return;
	    }
	    // Example: when hasFromMe is true and hasExam is false, this gives 1 + 1 + 0 = 2. When
	    // both are false, it gives 1, which is then raised to 2.
	    tabCount = 1;
	    tabCount += initializeModel.hasFromMe ? 1 : 0;
	    tabCount += initializeModel.hasExam ? 1 : 0;
	    //只有１，没有２和３,没有意义
	    if (tabCount == 1) {
	    	tabCount = 2;
	    }
	    
	    // Three children are added no matter what tabCount is, so missing features still leave
	    // empty placeholder tabs.
	    addVideosLibTab(0, new TwoBtnsOneTab(mContext));
	    addTextTab(1, initializeModel.hasFromMe ? "跟我学" : "");
	    addTextTab(2, initializeModel.hasExam ? "题实战" : "");
	    updateTabStyles();
	}
    
    /**
     * 视频库添加筛选按钮
     * @param position
     * @param tabView
     */
    public void addVideosLibTab(final int position, View tabView) {
        // A zero width with weight 2 makes the width come from the weight share, giving this tab
        // twice the room of a weight-1 sibling.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2.0F);
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, YXXPTS.class);
				// The pager field is the one bound by setViewPager, so a tap moves the pager to
				// this tab's position.
				pager.setCurrentItem(position);
				g.a.b(v, YXXPTS.class);
			}
		});
        tabView.setPadding(tabPadding, 0, tabPadding, 0);
        tabsContainer.addView(tabView, position, lp);
    }

	/**
	 * 设置数据
	 * @param initializeModel
	 */
    public void setInitializeModel(InitializeModel initializeModel) {
		this.initializeModel = initializeModel;
	}

    /**
     * 设置viewpager
     */
    @Override
    public void setViewPager(ViewPager pager) {
    	// This is reset before the base setup runs so the first tab starts out selected.
    	super.selectedPosition = 0;//选中的位置从第一个tab开始
    	super.setViewPager(pager);
    }

	@Override
	public void updateTabStyles() {
		// Every child is styled, including an empty third tab, which is disabled below.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);

			v.setBackgroundResource(tabBackgroundResId);

			if (v instanceof TwoBtnsOneTab) {
				TwoBtnsOneTab twoBtns = (TwoBtnsOneTab) v;
				// Every video tab is first disabled and then re-enabled only when it is at the
				// selected position, so its orange style appears only when it is selected.
				twoBtns.setTabEnabled(false);
				if (i == selectedPosition) {
					twoBtns.setTabEnabled(true);
				}
			}
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
				tab.setTypeface(tabTypeface, tabTypefaceStyle);
				tab.setTextColor(tabTextColor);
				// A tab with empty text is disabled, so it does not react to taps.
				if (tab.getText().toString().isEmpty()) {
					tab.setEnabled(false);
				} else {
					tab.setEnabled(true);
				}

				if (textAllCaps) {
					int sdkInt = Build.VERSION.SDK_INT;
				}

				if (i == selectedPosition) {
					// This selected color overrides the default color set just above.
					tab.setTextColor(selectedTabTextColor);
				}
			}

		}
	}

	
}
