/*
 * Abstract base for search implementations. It keeps a Context or an Activity, depending on the
 * constructor used, and the parameter-change listener. It leaves setSearchParam and doSearch from
 * ISearch to subclasses.
 */
package pelrino.cn.base.search.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

/**
 * 搜索抽象类
 * 
 */
public abstract class BaseSearch implements ISearch{

    public Context mContext;
    public Activity mActivity;
    
    public OnSearchParamChangeListener<BaseSearchParamModel> paramChangeListener;
    
    public BaseSearch(Context context)
    {
    	mContext = context;
    }
    
    /**
     * Passing an Activity selects this overload because it is the more specific type, so mContext
     * stays null.
     */
    public BaseSearch(@Nullable Activity activity)
    {
      this.mActivity = activity;
    }
    
    public void setOnSearchParamChangeListener(OnSearchParamChangeListener<BaseSearchParamModel> onSearchParamChangeListener)
    {
    	paramChangeListener = onSearchParamChangeListener;
    }
    
}
