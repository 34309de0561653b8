/*
 * Feeds a RecyclerView one flat list laid out in this order: CMS component models, an optional
 * classify bar slot, wholesale product rows and an optional footer row. getItemViewType maps each
 * position to a view type. onCreateViewHolder builds a component view, an inflated product layout,
 * a footer or the classify bar placeholder for that type. onBindViewHolder fills the view,
 * recomputing the same offsets as getItemViewType. The caller supplies the two model lists, the
 * timer and the listeners through setters; loadingItemState drives the footer, and each show or
 * disable method sets it and then refreshes the whole list.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltetor.common.ScreenUtil;
import com.eltetor.utils.FastClickDetectUtil;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.timer.impl.TickTimer;
import pelrino.cn.yaocaigou.component.businessstore.cms.constants.COMPONENT;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.BaseComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.ComponentClickHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.ComponentViewFactory;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.ElevatorHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.util.WholesaleListHelper;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.BaseComponentView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ColumDoubleStyleView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ColumSingleView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ElevatorNavigationBar;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.GraphicComponentView;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ItemStatuView;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.filter.FilterLinearLayout;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderGroup;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderLimit;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderNormal;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.WholesaleViewHolderPreference;

/**
 * View type ids keep three ranges apart: 0 is the classify bar, 1 up to the COMPONENT count are
 * component views, and the COMPONENT count plus 1 to plus 5 are the footer and the four product
 * row kinds. With, say, 20 COMPONENT values the footer is 21 and the group row is 25.
 */
public class ComponentListAdapter extends RecyclerView.Adapter {
    //分类栏
    public final int TYPE_CLASSIFY_BAR = 0;
    //底部 - loading项
    public final int TYPE_FOOT_LOADING_VIEW = COMPONENT.values().length + 1;
    //底部 - 推广
    public final int VALUE_PREFERENCE = COMPONENT.values().length + 2;
    //底部 - 普通
    public final int VALUE_NORMAL = COMPONENT.values().length + 3;
    //底部 - 限时
    public final int VALUE_LIMIT = COMPONENT.values().length + 4;
    //底部 - 拼团
    public final int VALUE_GROUP = COMPONENT.values().length + 5;


    /**
     * Components occupy positions 0 to size-1. A null or empty list contributes no positions, so
     * the later sections start at 0.
     */
    public List<BaseComponentModel> componentModelList;

    /**
     * Product rows follow the components and the classify bar slot, so they are indexed by the
     * position minus both offsets.
     */
    public List<WholesalesModel> wholesalesModelList;

    /**
     * Set only by the two-argument constructor; its measured height sizes the classify bar
     * placeholder row.
     */
    public FilterLinearLayout mFilterLinearLayout;

    public Context mContext;

    /**
     * Preference and limit holders are registered on this timer as tickers on bind, and the group
     * holder gets it when created. Single-column views receive it too. A null timer skips all of
     * these.
     */
    public TickTimer timer;

    public AddCartListener addCartListener;

    //图文组件点击回调
    public ComponentClickHelper.GraphicClickListener mGraphicListener;

    /**
     * Receives each elevator navigation bar as it is bound.
     */
    public ElevatorHelper elevatorHelper;

    /**
     * Of the four footer states, only NONE leaves the footer out of getItemCount; the other three
     * add one trailing row.
     */
    public final int LOADING_ITEM_NONE = 0; //加载项不显示
    public final int LOADING_ITEM_LOADING = 1;//正在加载
    public final int LOADING_ITEM_NO_DATA = 2;//没有更多数据
    public final int LOADING_ITEM_PULL_UP_MORE = 3;//上拉查看更多

    /**
     * When true, adds one slot right after the components and shifts every product index by one.
     */
    public boolean isHaveClassifyBar = false;            //是否有分类栏

    public int loadingItemState = LOADING_ITEM_NONE;     //当前加载项的显示状态

    /**
     * Builds an adapter without a classify bar slot; mFilterLinearLayout is left unset.
     */
    public ComponentListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Turns on the classify bar slot and keeps the filter layout whose height the placeholder row
     * copies.
     */
    public ComponentListAdapter(Context context,FilterLinearLayout filter) {
        mContext = context;
        isHaveClassifyBar = true;
        mFilterLinearLayout = filter;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Component types get a view from the factory, and the footer and product types get their
        // own views. Every other type, including the classify bar's 0 and the fallback -1, gets
        // the placeholder row.
        View view = null;

        if (viewType>0&&viewType <= COMPONENT.values().length) {
            view = ComponentViewFactory.createComponentViewByType(mContext, viewType);
            // The factory may return null for a type; an empty BaseComponentView with a no-op bind
            // keeps the BaseComponentView cast in onBindViewHolder from failing.
            if (view == null) {
                view = new BaseComponentView(mContext) {
                    @Override
                    public void bindComponentModel(BaseComponentModel model) {

                    }
                };
            }
            // The component spans the list width and wraps its content height.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        else if (viewType == TYPE_FOOT_LOADING_VIEW) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            // Returns early with the dedicated holder, so onBindViewHolder can recognise the
            // footer by instanceof.
            return new FootItemHolder(frameLayout);
        } else if (viewType==VALUE_PREFERENCE){
            // The layout is inflated without a parent. Its product holder is created later in
            // onBindViewHolder and cached in the view's tag.
            view=LayoutInflater.from(mContext).inflate(R.layout.ycg_wholesale_list_preference,null);
        }else if (viewType==VALUE_NORMAL){
            view=LayoutInflater.from(mContext).inflate(R.layout.ycg_wholesale_list_normal,null);
        }else if (viewType==VALUE_LIMIT){
            view=LayoutInflater.from(mContext).inflate(R.layout.ycg_wholesale_list_limit,null);
        }else if (viewType==VALUE_GROUP){
            view=LayoutInflater.from(mContext).inflate(R.layout.ycg_wholesale_list_group,null);
        } else {
            LinearLayout linearLayout = new LinearLayout(mContext);
            // The row height is the filter bar's height plus 1 pixel for the divider, so a 120 px
            // filter bar gives a 121 px row.
            linearLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, mFilterLinearLayout.getHeightWithoutLayout() + 1));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            view = linearLayout;

            //放一分隔线
            View line = new View(mContext);
            line.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 1));
            linearLayout.addView(line);
            line.setBackgroundColor(0xffdcdcdc);
        }

        // A plain anonymous holder; all per-type state lives in the item view or its tag.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    //禁止加载项
    public void disableLoadingItem() {
        // Each state setter refreshes the whole list, because the footer row appears or disappears
        // and getItemCount changes with it.
        loadingItemState = LOADING_ITEM_NONE;
        notifyDataSetChanged();
    }

    //显示加载项
    public void showLoadingItem() {
        loadingItemState = LOADING_ITEM_LOADING;
        notifyDataSetChanged();
    }

    //显示 没有更多数据
    public void showNoDataItem() {
        loadingItemState = LOADING_ITEM_NO_DATA;
        notifyDataSetChanged();
    }

    //显示上拉查看更多加载项
    public void showPullUpMoreItem(){
        // In the pull-up state the footer shows its hint with an up arrow drawable.
        loadingItemState = LOADING_ITEM_PULL_UP_MORE;
        notifyDataSetChanged();
    }

    //获取加载项状态
    public int getLoadingItemState() {
        return loadingItemState;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // LOADING_ITEM_NONE needs no branch: in that state getItemCount leaves the footer out, so
        // no FootItemHolder is bound.
        if (holder instanceof FootItemHolder) {
            if (loadingItemState == LOADING_ITEM_NO_DATA) {
                ((FootItemHolder) holder).setNoMoreData();
            } else if (loadingItemState == LOADING_ITEM_LOADING) {
                ((FootItemHolder) holder).setLoading();
            } else if (loadingItemState == LOADING_ITEM_PULL_UP_MORE) {
                ((FootItemHolder) holder).setPullUpMore();
            }
        }else {

            // Uses the same offsets as getItemViewType: first drop the component rows, then the
            // classify bar slot. For example, 3 components plus a classify bar put position 6 at
            // product index 2.
            final int pos;
            if (CollectionUtil.isCollectionNotEmpty(componentModelList)){
                pos=position-componentModelList.size();
            }else {
                pos=position;
            }
            final int wholePosition;
            if (isHaveClassifyBar){
                wholePosition=pos-1;
            }else {
                wholePosition=pos;
            }
            int type=getItemViewType(position);
            final View itemView=holder.itemView;
            if (type > 0&&type <= COMPONENT.values().length) {
                // Components come first, so the raw position indexes their list directly.
                final BaseComponentModel model = componentModelList.get(position);
                BaseComponentView componentView = (BaseComponentView) itemView;

                // Compares by reference, so the model is reassigned only when the recycled view
                // held a different object.
                if (((BaseComponentView) itemView).getComponentModel() != model) {
                    componentView.setComponentModel(model);
                }

                //电梯导航栏交给 elevatorHelper 处理
                if (componentView instanceof ElevatorNavigationBar) {
                    if (elevatorHelper != null) {//未设置 elevatorHelper 时不启用电梯导航
                        elevatorHelper.delegateElevator((ElevatorNavigationBar) componentView);
                    }
                }

                // The timer and listeners are reattached on every bind because views are recycled
                // across positions. notity is called after they are set.
                if (componentView instanceof ColumSingleView) {
                    if (timer != null) {
                        ((ColumSingleView) componentView).setTimer(timer);
                    }
                    ((ColumSingleView) componentView).setOnCartClickListener(new ItemStatuView.OnCartClickListener() {
                        @Override
                        public void onClick(WholesalesModel model) {
                            if (addCartListener != null) {
                                addCartListener.result(model);
                            }
                        }
                    });
                    ((ColumSingleView) componentView).notity();
                }

                if (componentView instanceof ColumDoubleStyleView) {
                    ((ColumDoubleStyleView) componentView).setOnCartClickListener(new ItemStatuView.OnCartClickListener() {
                        @Override
                        public void onClick(WholesalesModel model) {
                            if (addCartListener != null) {
                                addCartListener.result(model);
                            }
                        }
                    });
                    ((ColumDoubleStyleView) componentView).notity();
                }

                if (componentView instanceof GraphicComponentView) {
                    ((GraphicComponentView) componentView).setOnGraphicClickListener(mGraphicListener);
                }

            }else if (type >= VALUE_PREFERENCE&&type<=VALUE_GROUP){
                // wholePosition is only meaningful in this branch; for component rows it is
                // negative.
                final WholesalesModel model=wholesalesModelList.get(wholePosition);
                if (type ==VALUE_PREFERENCE){
                    // The holder is cached in the item view's tag and reused on later binds. The
                    // view was inflated for this type, so the cast matches the holder stored
                    // there.
                    WholesaleViewHolderPreference viewHolder= (WholesaleViewHolderPreference) itemView.getTag();
                    if (viewHolder==null){
                        viewHolder=new WholesaleViewHolderPreference(itemView);
                        itemView.setTag(viewHolder);
                    }
                    if (timer!=null){
                        // Registered on each bind, so the timer's ticks reach this holder.
                        timer.addTicker(viewHolder);
                    }
                    viewHolder.setPreferenceData(model);
                }else if (type==VALUE_NORMAL){
                    WholesaleViewHolderNormal viewHolder= (WholesaleViewHolderNormal) itemView.getTag();
                    if (viewHolder==null){
                        viewHolder=new WholesaleViewHolderNormal(itemView);
                        itemView.setTag(viewHolder);
                    }
                    viewHolder.setNormalData(model,cartOnClickListener,mContext);
                }else if (type==VALUE_LIMIT){
                    WholesaleViewHolderLimit viewHolder= (WholesaleViewHolderLimit) itemView.getTag();
                    if (viewHolder==null){
                        viewHolder=new WholesaleViewHolderLimit(itemView);
                        itemView.setTag(viewHolder);
                    }
                    if (timer!=null){
                        timer.addTicker(viewHolder);
                    }
                    viewHolder.setNormalData(model,cartOnClickListener,mContext);
                }else if (type==VALUE_GROUP){
                    WholesaleViewHolderGroup viewHolder= (WholesaleViewHolderGroup) itemView.getTag();
                    if (viewHolder==null){
                        // The group holder takes the timer only when first created, so a timer set
                        // later does not reach an existing holder.
                        viewHolder=new WholesaleViewHolderGroup(itemView,timer);
                        itemView.setTag(viewHolder);
                    }
                    viewHolder.groupLayout.set(model);
                    viewHolder.groupLayout.setTopAndBottomDividerVisible(View.GONE,View.VISIBLE);
                }
                // The click listener is rebuilt on each bind so it captures the model of the
                // current position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps that FastClickDetectUtil flags as too quick are dropped.
                        if (FastClickDetectUtil.isFastClick()) {
                            return;
                        }
                        if (model != null) {
                            //限时活动
                            if (model.activitytype==1&&model.leavetime>0){
                                // Activity type 1 with time left opens the time-limited sale page,
                                // passing the id as a string. Any other model, including type 1
                                // with leavetime 0, opens the normal product details.
                                YCGProductDetailManager.enterTimeLimitedSaleDetails(mContext, ""+model.wholesaleid);
                            }else {
                                YCGProductDetailManager.enterProductDetails(mContext, model.wholesaleid, model.activitytype);
                            }
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count mirrors the layout order: components, classify bar, products, footer. For
        // example, 3 components, a classify bar, 5 products and a loading footer give 10.
        int count = 0;

        if (CollectionUtil.isCollectionNotEmpty(componentModelList)) {
            count += componentModelList.size();
        }
        if (isHaveClassifyBar) {
            count += 1;
        }

        if (CollectionUtil.isCollectionNotEmpty(wholesalesModelList)){
            count+= wholesalesModelList.size();
        }

        if (loadingItemState != LOADING_ITEM_NONE) {
            count += 1;
        }
        return count;
    }

    //购物车按钮点击,商品数据取自按钮的 tag
    public View.OnClickListener cartOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (addCartListener!=null){
                // The cast expects the clicked view's tag to hold a WholesalesModel. The normal
                // and limit holders receive this listener through setNormalData.
                addCartListener.result((WholesalesModel) view.getTag());
            }
        }
    };

    /**
     * Only stores the list; the caller must call a notify method before the change shows.
     */
    public void setComponentDataList(List<BaseComponentModel> componentModelList) {
        this.componentModelList = componentModelList;
    }

    public void setGraphicOnClickListener(ComponentClickHelper.GraphicClickListener listener) {
        mGraphicListener = listener;
    }

    public void setAddCartListener(AddCartListener listener) {
        addCartListener = listener;
    }

    public void setElevatorHelper(ElevatorHelper elevatorHelper) {
        this.elevatorHelper = elevatorHelper;
    }

    public void setTimer(TickTimer timer) {
        this.timer = timer;
    }

    /**
     * Only stores the list. Product indexes are read through getItemViewType and onBindViewHolder
     * on the next refresh.
     */
    public void setWholesaleDataList(List<WholesalesModel> wholesalesModelList){
        this.wholesalesModelList=wholesalesModelList;
    }


    /**
     * Footer row built in code: a centred indeterminate progress bar and a hidden hint text
     * stacked in the same FrameLayout, toggled by the setters below.
     */
    class FootItemHolder extends RecyclerView.ViewHolder {

        public FrameLayout contentView;            //container
        public ProgressBar progressBar;
        public TextView tv_hint;

        public FootItemHolder(@NonNull View itemView) {
            super(itemView);

            // Uses a 5 dp unit: the progress bar is 9 units (45 dp) square with 1 unit of padding,
            // and the hint shares the 45 dp height.
            int padding = ScreenUtil.dp2px(mContext, 5);

            //FrameLayout
            contentView = (FrameLayout) itemView;

            //ProgressBar
            progressBar = new ProgressBar(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.width = padding * 9;
            params.height = padding * 9;
            progressBar.setLayoutParams(params);
            progressBar.setIndeterminate(true);
            progressBar.setPadding(padding, padding, padding, padding);
            contentView.addView(progressBar);

            //TextView
            tv_hint = new TextView(mContext);
            params = new FrameLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            params.height = padding * 9;
            tv_hint.setLayoutParams(params);
            tv_hint.setTextColor(0xff666666);
            tv_hint.setGravity(Gravity.CENTER);
            tv_hint.setTextSize(14);
            contentView.addView(tv_hint);
            tv_hint.setVisibility(View.GONE);
        }

        /**
         * Clears any drawable and padding left by setPullUpMore, since a recycled footer can
         * switch from the pull-up state to the no-data state.
         */
        public void setHint(CharSequence hint) {
            tv_hint.setVisibility(View.VISIBLE);            //show hint
            progressBar.setVisibility(View.GONE);           //hide progress bar
            tv_hint.setText(hint);

            //取消默认的开头图片
            tv_hint.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tv_hint.setPaddingRelative(0, 0, 0, 0);
        }

        public void setLoading() {
            progressBar.setVisibility(View.VISIBLE);        //show progress bar
            tv_hint.setVisibility(View.GONE);               //hide hint
        }

        public void setNoMoreData() {
            setHint("没有更多数据了");

        }

        public void setPullUpMore(){
            // setHint runs first because it clears the drawable and padding that the next two
            // lines add.
            setHint("  继续上拉查看全部商品");
            tv_hint.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_double_arrow_up_gray,0,0,0);
            tv_hint.setPaddingRelative(ScreenUtil.dp7(),0,0,0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int pos;
        if (CollectionUtil.isCollectionNotEmpty(componentModelList)){
            if (position < componentModelList.size()) {
                return COMPONENT.getInstanceByType(componentModelList.get(position).type).value;
            }else {
                pos=position-componentModelList.size();
            }
        }else {
            pos=position;
        }

        if (isHaveClassifyBar){
            if (pos==0){
                return TYPE_CLASSIFY_BAR;
            }else {
                pos-=1;
            }
        }

        // The footer check must run before the product lookup. With 3 components, a classify bar,
        // 5 products and a footer, position 9 gives pos 5, which would overrun the 5-item product
        // list.
        if (loadingItemState != LOADING_ITEM_NONE && position == getItemCount() - 1) {
            return TYPE_FOOT_LOADING_VIEW;
        }

        if (CollectionUtil.isCollectionNotEmpty(wholesalesModelList)) {
            final WholesalesModel model=wholesalesModelList.get(pos);
            if (WholesaleListHelper.isPreference(model)){
                return VALUE_PREFERENCE;
            } else if (WholesaleListHelper.isLimit(model)){
                return VALUE_LIMIT;
            } else {
                // Activity type 7 marks a group row; the preference and limit checks from
                // WholesaleListHelper are tested first and take priority.
                boolean isGroup=model.activitytype==7;
                if (isGroup){
                    return VALUE_GROUP;
                }else {
                    return VALUE_NORMAL;
                }
            }
        }

        // -1 reaches the final else in onCreateViewHolder and becomes the placeholder row.
        return -1;
    }
}
