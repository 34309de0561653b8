/*
 * Builds the hot-brand section of the GloGo home page as a vertical layout: a title row, a
 * three-column grid of brands and a "更多国际品牌" button under it. All children are created in init,
 * and only when the data field already holds a List. Only the (Context, Object) constructor sets
 * data before it calls init. Tapping the button opens the full brand list through GloGoManager.
 * Tapping a grid cell opens search results for that brand's name.
 */
package pelrino.cn.yaocaigou.more.glogo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.more.glogo.adapter.GloGoHotBrandAdapter;
import pelrino.cn.yaocaigou.more.glogo.model.HotSaleBrandModel;
import pelrino.cn.yaocaigou.more.glogo.search.GloGoSearchManager;
import pelrino.cn.yaocaigou.more.glogo.search.model.GloGoSearchParamModel;

/**
 * 热销品牌 View
 * */

public class GloGoHomeHotBrandImgView extends LinearLayout {
    /**
     * Created inside init and filled with the brand models; stays null when data is not a List.
     */
    public GloGoHotBrandAdapter adapter;

    public NoScrollGridView noScrollGridView;
    /**
     * Read only by init during construction, so assigning it later does not rebuild the view.
     */
    public Object data;
    /**
     * The inflation constructors call init while data is still null, so such a view gets only its
     * layout params and orientation and no children.
     */
    public GloGoHomeHotBrandImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GloGoHomeHotBrandImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public GloGoHomeHotBrandImgView(Context context,Object data) {
        super(context);
        this.data=data;
        init();
    }

    private void init(){
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        // The cast below is unchecked, so the elements are only assumed to be HotSaleBrandModel; a
        // list of another type fails later, for example at the HotSaleBrandModel cast in the item
        // click handler.
        if(data instanceof List){
            List<HotSaleBrandModel> models= (List<HotSaleBrandModel>) data;
            GloGoViewTitle gloGoViewTitle=new GloGoViewTitle(getContext());
            gloGoViewTitle.setTitle(R.drawable.glogo_title_brand,"热销品牌");
            addView(gloGoViewTitle);


            noScrollGridView=new NoScrollGridView(getContext());
            noScrollGridView.setNumColumns(3);
            noScrollGridView.setHorizontalSpacing(AppConfig.dip2px(getContext(),5));
            noScrollGridView.setVerticalSpacing(AppConfig.dip2px(getContext(),5));
            LinearLayout.LayoutParams layoutParams=StringUtils.addViewWithParams(this,noScrollGridView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(AppConfig.dip2px(getContext(), 10),0,AppConfig.dip2px(getContext(),10),AppConfig.dip2px(getContext(),10));
            noScrollGridView.setLayoutParams(layoutParams);

            TextView tvMore=new TextView(getContext());
            tvMore.setText("更多国际品牌");
            tvMore.setGravity(Gravity.CENTER);
            tvMore.setPadding(0,AppConfig.dip2px(getContext(),10),0,AppConfig.dip2px(getContext(),10));
            tvMore.setTextColor(getResources().getColor(R.color._dadb7e));
            tvMore.setBackgroundResource( R.drawable.bg_dabd7e_stroke_glogo);
            tvMore.setTextSize(14);
            addView(tvMore);

            // addView without explicit params gave tvMore LinearLayout's default LayoutParams,
            // which is why this cast holds and why the margins are set after addView rather than
            // before.
            LinearLayout.LayoutParams layoutParamsMore= (LayoutParams) tvMore.getLayoutParams();
            layoutParamsMore.setMargins(AppConfig.dip2px(getContext(), 10),0,AppConfig.dip2px(getContext(),10),AppConfig.dip2px(getContext(),15));
            tvMore.setLayoutParams(layoutParamsMore);

            tvMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, GloGoHomeHotBrandImgView.class);
                    GloGoManager.enterGloGoAllBrandList(v.getContext());
                    g.a.b(v, GloGoHomeHotBrandImgView.class);
                }
            });
            noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    g.a.c(view, GloGoHomeHotBrandImgView.class);
                    GloGoSearchParamModel gloGoSearchParamModel=new GloGoSearchParamModel();
                    // The item is read back through the grid's adapter at the clicked position,
                    // and the same brand name fills both brandFilter and hitStr.
                    gloGoSearchParamModel.brandFilter= StringUtils.append(new StringBuilder(), ((HotSaleBrandModel) parent.getAdapter().getItem(position)).name,"");
                    gloGoSearchParamModel.hitStr=StringUtils.append(new StringBuilder(),((HotSaleBrandModel)parent.getAdapter().getItem(position)).name,"");
                    GloGoSearchManager.enterSearchResult(getContext(),gloGoSearchParamModel);
                    g.a.d(view, GloGoHomeHotBrandImgView.class);
                }
            });
            adapter=new GloGoHotBrandAdapter(getContext());
            noScrollGridView.setAdapter(adapter);
            // The models reach the grid only through this call, made after the adapter is already
            // attached to the grid.
            adapter.addAll(models);



        }



    }
}
