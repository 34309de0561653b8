/*
 * Displays a product category as a titled single-column list of wholesale items that refreshes on
 * ticks of a shared timer, with an optional more button that opens search results for the
 * category's tag. Tapping an item opens either the time-limited sale page or the regular product
 * page, and cart actions go to a listener handed to the adapter. The constructor only inflates and
 * wires views; setTimer registers the view for tick refreshes, and bindComponentModel fills data,
 * title and button.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.utils.FastClickDetectUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.component.businessstore.cms.adapter.WholesaleListSingleColumAdapter;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.ProductCategoryComponentModel;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.utiltools.YaoCaiGouHomeHelper;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;

public class ColumSingleView extends BaseComponentView<ProductCategoryComponentModel> implements TimerInterface {

    public List<WholesalesModel> dataSet;
    public WholesaleListSingleColumAdapter adapter;
    public AddCartListener addCartListener;
    public TextView tvTitle;

    //添加购物车弹出框
    public BuyPopupWindow buyPopupWindow;

    public NoScrollListView listviewSingle;
    public View divider_bottom;

    public BaseTimer timer;
    public ProductCategoryComponentModel model;
    public TextView tvYcgBusinessSingleMore;

    /**
     * Passes the listener straight to the adapter; setOnCartClickListener calls the same adapter
     * method.
     */
    public void setAddCartListener(AddCartListener addCartListener) {
        this.addCartListener = addCartListener;
        adapter.setAddCartListener(addCartListener);
    }

    public void setDataSet(List<WholesalesModel> list) {

        this.dataSet = list;
        // A null list leaves the adapter's previous items in place, but the list is still told to
        // redraw.
        if (dataSet != null) {
            adapter.clearData();
            adapter.setData(dataSet);
        }
        adapter.notifyDataSetChanged();
    }

    public void setModel(ProductCategoryComponentModel model) {
        this.model = model;
        setDataSet(model.wholesales);

    }

    public ItemStatuView.OnCartClickListener onCartClickListener;

    public void setOnCartClickListener(ItemStatuView.OnCartClickListener onCartClickListener){
     // A null listener is ignored; a non-null one is wrapped as a cart listener whose model
     // argument is passed on to onClick.
     if(onCartClickListener != null){
         adapter.setAddCartListener(model -> onCartClickListener.onClick(model));
     }
    }

    /**
     * timer must be non-null, since it is registered with the adapter and this view is added to it
     * as a ticker.
     */
    public void setTimer(BaseTimer timer) {
        this.timer = timer;
        adapter.setTimer(timer);
        timer.addTicker(this);

    }

    public ColumSingleView(final Context context) {
        super(context);
        init(context);
    }


    @Override
    public void bindComponentModel(ProductCategoryComponentModel model) {
        // setModel runs first, so the title and more-button checks below see this.model equal to
        // the new model.
        setModel(model);

        if(TextUtils.isEmpty(model.title)){
            ((View)tvTitle.getParent()).setVisibility(View.GONE);
        }else {
            tvTitle.setText(model.title);
            ((View)tvTitle.getParent()).setVisibility(View.VISIBLE);
        }
        // The more button shows only for a non-empty title with showType 1.
        if(TextUtils.isEmpty(this.model.title) || this.model.showType != 1){
            ((ViewGroup) tvYcgBusinessSingleMore.getParent()).setVisibility(View.GONE);
        }else {
            ((ViewGroup) tvYcgBusinessSingleMore.getParent()).setVisibility(View.VISIBLE);
        }

        ((ViewGroup) tvYcgBusinessSingleMore.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转查看更多
                if(ColumSingleView.this.model.wholesaleTagId > 0){
                    // The listener reads ColumSingleView.this.model at click time, so a tap uses
                    // the most recently bound model, and nothing happens unless its wholesaleTagId
                    // is positive.
                    YCGSearchParamModel param = new YCGSearchParamModel();
                    param.tagId = ColumSingleView.this.model.wholesaleTagId + "";
                    YCGLabelParamModel labelParam = new YCGLabelParamModel();
                    Label label = new Label();
                    label.tagId = ColumSingleView.this.model.wholesaleTagId;
                    label.tagName = ColumSingleView.this.model.title + "";
                    labelParam.label = label;
                    param.mLabel = labelParam;
                    YCGSearchManager.enterSearchResult(getContext(), param);
                }
            }
        });

        divider_bottom.setVisibility(View.GONE);
    }


    public void init(final Context context) {
        View singleView = LinearLayout.inflate(getContext(), R.layout.yaocaigou_business_singlecolom_layou, this);

        buyPopupWindow = new BuyPopupWindow(context);
        if (dataSet == null) {
            dataSet = new ArrayList<WholesalesModel>();
        }

        tvTitle = (TextView) singleView.findViewById(R.id.tv_title);

        divider_bottom = singleView.findViewById(R.id.divider_bottom);
        tvYcgBusinessSingleMore = (TextView) singleView.findViewById(R.id.tv_ycg_business_single_more);

        listviewSingle = (NoScrollListView) singleView.findViewById(R.id.listview_single);
        // timer is still null at this point; setTimer later hands the real timer to the adapter.
        adapter = new WholesaleListSingleColumAdapter(context, dataSet, timer);
        listviewSingle.setAdapter(adapter);

        ShapeDrawable shapeDrawable = StringUtils.buildWithColor(this, R.color._e1e1e1,
                StringUtils.applyColor(this, R.color.white, new ShapeDrawable.ShapeDrawableBuilder().setShape(0), 36, 1));

        ((ViewGroup) tvYcgBusinessSingleMore.getParent()).setBackground(shapeDrawable);

        listviewSingle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that FastClickDetectUtil reports as too soon after the previous one are
                // dropped.
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }

                WholesalesModel wholesalesModel = (WholesalesModel) parent.getAdapter().getItem(position);
                if (wholesalesModel != null) {
                    // Running time-limited sale items open the sale details page with the id as a
                    // string; for example activitytype 1 with leavetime 0 falls through to the
                    // regular product details, which also receives the activity type.
                    if (wholesalesModel.activitytype == 1 && wholesalesModel.leavetime > 0) {
                        YCGProductDetailManager.enterTimeLimitedSaleDetails(context, wholesalesModel.wholesaleid + "");
                        return;
                    }
                    YCGProductDetailManager.enterProductDetails(context, wholesalesModel.wholesaleid, wholesalesModel.activitytype);
                }
            }
        });


        // addCartListener is null at construction, so the adapter has no cart listener until one
        // of the setters supplies it.
        adapter.setAddCartListener(addCartListener);
    }

    public void notity() {
        adapter.updateSingleRow(listviewSingle, "i");

    }

    @Override
    public void onTick() {
        // The list is redrawn only on ticks for which PreferenceTimerControl accepts the adapter's
        // leave-time data, not on every tick.
        if (YaoCaiGouHomeHelper.PreferenceTimerControl(adapter.getLeaveTimeData())) {
            adapter.notifyDataSetChanged();
        }
    }

}
