/*
 * Plugs the medical-wiki parameters into the shared BaseSearch. setSearchParam keeps the given
 * object in mModel and returns this, so calls can be chained.
 */
package pelrino.cn.mediwiki.search.util;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.eltetor.core.BaseModel;

import pelrino.cn.base.search.core.BaseSearch;
import pelrino.cn.base.search.core.BaseSearchParamModel;
import pelrino.cn.base.search.core.ISearch;
import pelrino.cn.base.search.core.OnSearchCallbackListener;
import pelrino.cn.base.search.core.OnSearchParamChangeListener;
import pelrino.cn.mediwiki.search.model.MediWikiSearchParamModel;

public class MediWikiSearch extends BaseSearch {

    public MediWikiSearchParamModel mModel;

    public MediWikiSearch(@Nullable Activity activity) {
        super(activity);
    }

    @Override
    public void doSearch(OnSearchCallbackListener<BaseModel> listener) {
    }

    @Override
    public ISearch setSearchParam(Object searchParam) {
        // Any argument that is not a MediWikiSearchParamModel throws ClassCastException here. A
        // null argument passes the cast and leaves mModel null.
        mModel = (MediWikiSearchParamModel) searchParam;
        return this;
    }

    @Override
    public void setOnSearchParamChangeListener(OnSearchParamChangeListener<BaseSearchParamModel> listener) {
    }
}
