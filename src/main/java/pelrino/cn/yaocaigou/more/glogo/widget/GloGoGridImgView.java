/*
 * Renders an ad section for the home page as a title row above a two-column grid of ad images. The
 * constructor stores the data object before init, because init decides from its type what to
 * build. Only a GetAdDetailModel produces content. Each grid tap passes the matching ad and the
 * hosting Activity to AdHelper.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.advertisement.model.GetAdDetailModel;
import pelrino.cn.advertisement.util.AdHelper;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.more.glogo.adapter.GloGoGridImgViewAdapter;

public class GloGoGridImgView extends LinearLayout {

    public NoScrollGridView noScrollGridView;
    public GloGoGridImgViewAdapter adapter;
    /**
     * Kept so init can read it; assigned before init runs.
     */
    public Object data;

    public GloGoGridImgView(Context context, Object o) {
        super(context);
        this.data = o;
        init();
    }

    private void init() {
        // Fills its parent with FrameLayout params; a parent of another layout type may replace
        // these when the view is added.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);


        // Any other data type, including null, leaves this an empty vertical layout with no title
        // or grid.
        if(data instanceof GetAdDetailModel) {
            final GetAdDetailModel model = (GetAdDetailModel) data;

            //添加title
            GloGoViewTitle viewTitle = new GloGoViewTitle(getContext());
            viewTitle.setTitle(model.typeLogo, model.typeName);
            this.addView(viewTitle);

            //添加广告图片部分
            noScrollGridView = new NoScrollGridView(getContext());
            noScrollGridView.setNumColumns(2);
            // The params come from StringUtils.createLayoutParams for this view and the grid; then
            // a 15dp bottom margin is set.
            LayoutParams lp = StringUtils.createLayoutParams(
                    this,
                    noScrollGridView,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
            lp.setMargins(
                    0,
                    0,
                    0,
                    AppConfig.dip2px(getContext(),15)
            );
            noScrollGridView.setLayoutParams(lp);
            adapter = new GloGoGridImgViewAdapter(getContext());
            noScrollGridView.setAdapter(adapter);
            // The adapter is filled after setAdapter, so the grid shows the items once it lays
            // out.
            adapter.addAll(model.adList);
            noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    g.a.c(view, GloGoGridImgView.class);
                    // Indexes model.adList directly, so the adapter must hold the same list in the
                    // same order; the context must be an Activity for the cast.
                    AdHelper.ADOnclick(model.adList.get(position),(Activity) getContext());
                    g.a.d(view, GloGoGridImgView.class);
                }
            });
        }
    }
}
