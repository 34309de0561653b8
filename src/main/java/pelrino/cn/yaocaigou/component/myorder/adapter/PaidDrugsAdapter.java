/*
 * Shows a list of drugs bought before, one row per drug. Each row holds the drug's image and
 * details, a purchase summary and a nested list of wholesalers, filled by the inner
 * OftenBuyBusAdapter. Data comes in through addAll. getView reuses row views through ViewHolder
 * tags, and setData rebinds every view of the row, including emptying and refilling the nested
 * adapter. Clicks go out through three listener fields: search, product detail and add to cart. A
 * wholesaler outside the store's business scope gets a button that asks the server for a tip and
 * may show a dialog leading to the business scope screen. The listener fields are read only when a
 * click happens, so the setters may be called before or after rows are bound.
 */
package pelrino.cn.yaocaigou.component.myorder.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.joinstore.business_scope.activity.MyBusinessScopeActivity;
import pelrino.cn.joinstore.business_scope.net.ScopeWebHelper;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.myorder.activity.impl.OnEnterProductDetailListener;
import pelrino.cn.yaocaigou.component.myorder.activity.impl.OnEnterSearchListener;
import pelrino.cn.yaocaigou.component.myorder.model.GetPaidDrugsModel;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.activitylable.CaiGouListAutoCutLayout;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.NormalPriceView;

public class PaidDrugsAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Only addAll takes this lock; getCount, getItem and getData read the list without it.
     */
    public final Object mLock = new Object();
    public AddCartListener addCartListener;
    public OnEnterProductDetailListener onEnterProductDetailListener;
    public OnEnterSearchListener onEnterSearchListener;
    /**
     * One listener is shared by every row's find-same-brand text. It reads the row's model from
     * the view tag that setData writes, so no per-row listener is needed.
     */
    public View.OnClickListener onclickEnterSearchListener;

    /**
     * This list starts empty in the constructor. Because the field is public it can still be
     * replaced, which is why getCount and getItem check for null.
     */
    public List<GetPaidDrugsModel> getPaidDrugsModels;

    public PaidDrugsAdapter(Context context) {
        this.mContext = context;
        getPaidDrugsModels = new ArrayList<>();

        onclickEnterSearchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PaidDrugsAdapter.class);
                if(onEnterSearchListener != null)
                    onEnterSearchListener.onclick((GetPaidDrugsModel) v.getTag());
                g.a.b(v, PaidDrugsAdapter.class);
            }
        };
    }

    /**
     * Appends under mLock but does not call notifyDataSetChanged, so the caller must do that
     * before the list shows the new rows.
     */
    public void addAll(@Nullable List<GetPaidDrugsModel> data){
        synchronized (mLock) {
            getPaidDrugsModels.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return getPaidDrugsModels != null ? getPaidDrugsModels.size() : 0;
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip mLock and need a
     * notifyDataSetChanged call afterwards.
     */
    public List<GetPaidDrugsModel> getData() {
        return getPaidDrugsModels;
    }

    @Override
    public Object getItem(int position) {
        return getPaidDrugsModels != null ? getPaidDrugsModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart. BaseAdapter's default
        // hasStableIds() returns false.
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated against the parent with attachToRoot false, so the root's layout
        // params come from the parent while the ListView does the attaching.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_my_often_buy_adapter_layout, parent, false);

            holder.iv_drug = (ImageView) convertView.findViewById(R.id.iv_often_drug);
            holder.tv_often_drug_name = (TextView) convertView.findViewById(R.id.tv_often_drug_name);
            holder.tv_often_specification = (TextView) convertView.findViewById(R.id.tv_often_specification);
            holder.tv_often_factory = (TextView) convertView.findViewById(R.id.tv_often_factory);
            holder.tv_sum_purchase_in_month = (TextView) convertView.findViewById(R.id.tv_sum_purchase_in_month);
            holder.noList_has_purchase = (NoScrollListView) convertView.findViewById(R.id.noList_has_purchase);
            holder.tv_other_bus_sale = (TextView) convertView.findViewById(R.id.tv_other_bus_sale);
            holder.tv_find_same_brand = (TextView) convertView.findViewById(R.id.tv_find_same_brand);
            // Each inflated row gets its own nested adapter, created once and kept in the holder.
            // When the row is recycled, setData only swaps the adapter's contents.
            holder.oftenBuyBusAdapter = new OftenBuyBusAdapter(mContext);
            holder.noList_has_purchase.setAdapter(holder.oftenBuyBusAdapter);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, (GetPaidDrugsModel)getItem(position));
        return convertView;
    }

    /**
     * Every view is set on every bind, because a recycled row still shows whatever the previous
     * item put there.
     */
    private void setData(ViewHolder holder, final GetPaidDrugsModel item) {
        ImageLoaderHelper.displayImage(item.logo, holder.iv_drug, R.drawable.default_drug_image);
        holder.tv_often_drug_name.setText(item.drugName);
        holder.tv_often_specification.setText(item.specification);
        holder.tv_often_factory.setText(item.factory);
        // The arguments are positional: orders, amount and unit fill the placeholders of
        // text_purchase_time in that order.
        holder.tv_sum_purchase_in_month.setText(String.format(mContext.getString(R.string.text_purchase_time),
                item.orders, item.amount, item.unit));

        // clear and addAll replace the wholesalers left from the row's previous item.
        // requestLayout then asks the nested list to measure again, since its row count may have
        // changed.
        holder.oftenBuyBusAdapter.clear();
        holder.oftenBuyBusAdapter.addAll(item.wholesales);
        holder.noList_has_purchase.requestLayout();
        // With otherWholesales 0 the count text is blanked and the link offers a similar-brand
        // search. With, for example, 3, the count 3 is formatted into
        // text_number_of_business_of_sale_same_brand and the link offers a same-brand search.
        if(item.otherWholesales == 0) {
            holder.tv_other_bus_sale.setText("");
            holder.tv_find_same_brand.setText(mContext.getString(R.string.text_find_similar_brand_search));
        }
        else {
            holder.tv_other_bus_sale.setText(String.format(mContext.getString(R.string.text_number_of_business_of_sale_same_brand), item.otherWholesales));
            holder.tv_find_same_brand.setText(mContext.getString(R.string.text_find_same_brand_search));
        }
        // The tag is rewritten on every bind so that the shared search listener receives this
        // item, not the one first bound to a recycled view.
        holder.tv_find_same_brand.setTag(item);
        holder.tv_find_same_brand.setOnClickListener(onclickEnterSearchListener);
    }

    /**
     * Caches the row's view lookups and is stored as the row view's tag so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        public ImageView iv_drug;
        public TextView tv_often_drug_name;
        public TextView tv_often_specification;
        public TextView tv_often_factory;
        public TextView tv_sum_purchase_in_month;
        public NoScrollListView noList_has_purchase;
        public TextView tv_other_bus_sale;
        public TextView tv_find_same_brand;
        public OftenBuyBusAdapter oftenBuyBusAdapter;
    }

    /**
     * 显示购买过的药品 - 适配器
     */
    private class OftenBuyBusAdapter extends ArrayAdapter<WholesalesModel>{
        /**
         * The layout id passed to super is the same one getView inflates by hand below.
         */
        public OftenBuyBusAdapter(@NonNull Context context) {
            super(context, R.layout.yaocaigou_my_often_buy_bussiness_adapter_layout);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            if( convertView == null){
                holder = new ViewHolder();
                // The view is inflated with a null root, so the layout root's own layout_
                // attributes are not applied.
                convertView  = View.inflate(getContext(),R.layout.yaocaigou_my_often_buy_bussiness_adapter_layout,null);
                holder.ll_provider = (LinearLayout) convertView.findViewById(R.id.ll_provider);
                holder.tv_often_business_name = (TextView) convertView.findViewById(R.id.tv_often_business_name);
                holder.tv_often_already_sale = (TextView) convertView.findViewById(R.id.tv_often_already_sale);
                holder.tv_often_business_price = (NormalPriceView) convertView.findViewById(R.id.tv_often_business_price);
                holder.LIcon_often_business = (CaiGouListAutoCutLayout) convertView.findViewById(R.id.LIcon_often_business);
                holder.iv_often_add_cart = (ImageView) convertView.findViewById(R.id.iv_often_add_card);
                holder.tv_often_cart_num = (TextView) convertView.findViewById(R.id.tv_often_cart_num);
                holder.tv_discount = (TextView) convertView.findViewById(R.id.ycg_my_often_buy_discount_tv);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // If the item is null, binding is skipped and the recycled view keeps its previous
            // contents.
            if(getItem(position) != null)
                setData(holder, getItem(position));

            return convertView;
        }

        /**
         * Binds one wholesaler row. Every listener and tag is reset here because rows are reused
         * for other wholesalers.
         */
        private void setData(ViewHolder holder, final WholesalesModel wholesalesModel){
            holder.tv_often_business_name.setText(wholesalesModel.abbreviation);
            // A total of 0 hides the sold line. Otherwise the tv_already_sale label plus the
            // total, together with the unit, go to appendAndSetText for that view.
            if(wholesalesModel.total != 0) {
                StringUtils.appendAndSetText(new StringBuilder().append(mContext.getString(R.string.tv_already_sale)).append(wholesalesModel.total), wholesalesModel.unit, holder.tv_often_already_sale);
                holder.tv_often_already_sale.setVisibility(View.VISIBLE);
            }
            else
                holder.tv_often_already_sale.setVisibility(View.GONE);
            holder.LIcon_often_business.setPutPos(1);
            holder.LIcon_often_business.setLabels(wholesalesModel);
            // Tagging the provider row lets the shared onClickProviderListener know which
            // wholesaler was tapped.
            holder.ll_provider.setTag(wholesalesModel);
            holder.ll_provider.setOnClickListener(onClickProviderListener);
            holder.tv_often_business_price.setData(wholesalesModel);
            //添加折扣显示
            if(wholesalesModel.disPriceStr != null && !wholesalesModel.disPriceStr.isEmpty()){
                holder.tv_discount.setVisibility(View.VISIBLE);
                holder.tv_discount.setText(wholesalesModel.disPriceStr);
                holder.tv_often_business_price.setOriginalMoneyVisible(false);
            }else{
                holder.tv_discount.setVisibility(View.GONE);
            }
            // The old listener is dropped first so that a recycled button does not keep the
            // handler of a previous state. The two "empty" branches below set no new one.
            holder.iv_often_add_cart.setOnClickListener(null);
            // The branches are checked in order. avaliable 0 wins first, then normal_state 1, then
            // a scope outside the store, then normal_state 0. For example, avaliable 0 with
            // busiScopeInStore false still shows the empty icon, not the certificate one. If no
            // branch matches, the icon and count view keep their earlier state.
            if(wholesalesModel.avaliable == 0) {
                holder.iv_often_add_cart.setImageResource(R.drawable.yaocaigou_often_buy_empty);
                holder.tv_often_cart_num.setVisibility(View.GONE);
            }
            else if(wholesalesModel.normal_state == 1) {
                holder.iv_often_add_cart.setImageResource(R.drawable.yaocaigou_often_buy_empty);
                holder.tv_often_cart_num.setVisibility(View.GONE);
            }
            else if(!wholesalesModel.busiScopeInStore){
                holder.iv_often_add_cart.setImageResource(R.drawable.img_uploading_certificate);
                holder.tv_often_cart_num.setVisibility(View.GONE);
                holder.iv_often_add_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Shows the loading view before the request starts. Hiding it is left to
                        // onGetResultModel or onError.
                        g.a.a(v, PaidDrugsAdapter.class);
                        ((BaseActivity)mContext).showLoadingView();
                        ScopeWebHelper.wsBusiScopeTip(wholesalesModel.wholesaleid, new IModelResultListener() {

                            @Override
                            public void onFail(String url, String errorCode, String errorMsg) {

                            }

                            @Override
                            public boolean onGetResultModel(NetResultModel model) {
                                ((BaseActivity)mContext).hideLoadingView();
                                // Only code "40001" opens the dialog, with model.data as its text.
                                // For any other code the loading view is just hidden.
                                if (model.code.equals("40001")) {
                                    // The dialog and its strings use the clicked view's context
                                    // rather than mContext.
                                    UniversalDialogV2 universalDialogV2 = new UniversalDialogV2(v.getContext());
                                    universalDialogV2.setContentText(model.data.toString());
                                    universalDialogV2.setTitleVisible(false);
                                    universalDialogV2.addButton(v.getContext().getString(R.string.cancel), 0, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            g.a.a(v, PaidDrugsAdapter.class);
                                            universalDialogV2.dismiss();
                                            g.a.b(v, PaidDrugsAdapter.class);
                                        }
                                    });
                                    // This button dismisses the dialog before opening the business
                                    // scope screen.
                                    universalDialogV2.addButton(v.getContext().getString(R.string.upload_relatived_cert), 2, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            g.a.a(v, PaidDrugsAdapter.class);
                                            universalDialogV2.dismiss();
                                            MyBusinessScopeActivity.newInstance(v.getContext());
                                            g.a.b(v, PaidDrugsAdapter.class);
                                        }
                                    });
                                    universalDialogV2.show();
                                }
                                return false;
                            }

                            @Override
                            public void onSuccess(String url, Object data, List msgCode, String rawData,
                                    String addition) {

                            }

                            // A request error only hides the loading view; no message is shown.
                            @Override
                            public void onError(String url) {
                                ((BaseActivity)mContext).hideLoadingView();
                            }
                        });
                        g.a.b(v, PaidDrugsAdapter.class);
                    }
                });
            }
            else if(wholesalesModel.normal_state == 0) {
                holder.iv_often_add_cart.setImageResource(R.drawable.yaocaigou_home_add_button);
                holder.iv_often_add_cart.setTag(wholesalesModel);
                holder.iv_often_add_cart.setOnClickListener(onClickAddCartListener);
                // The count badge is hidden at 0, shows "999+" above 999 (for example 1000), and
                // otherwise shows the number itself, so 42 shows "42".
                if(wholesalesModel.joinCarMap.joinedAmount == 0)
                    holder.tv_often_cart_num.setVisibility(View.GONE);
                else {
                    holder.tv_often_cart_num.setVisibility(View.VISIBLE);
                    if(wholesalesModel.joinCarMap.joinedAmount > 999)
                        holder.tv_often_cart_num.setText("999+");
                    else
                        holder.tv_often_cart_num.setText(StringUtils.appendToString(new StringBuilder(), wholesalesModel.joinCarMap.joinedAmount, ""));
                }
            }
        }
        /**
         * Reads the wholesaler from the tag written in setData. Nothing happens if no detail
         * listener has been set.
         */
        public View.OnClickListener onClickProviderListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PaidDrugsAdapter.class);
                if(onEnterProductDetailListener != null)
                    onEnterProductDetailListener.onclick((WholesalesModel) v.getTag());
                g.a.b(v, PaidDrugsAdapter.class);
            }
        };
        /**
         * Only the normal_state 0 branch attaches this listener, and it reads the wholesaler tag
         * set there.
         */
        public View.OnClickListener onClickAddCartListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, PaidDrugsAdapter.class);
                if(addCartListener != null)
                    addCartListener.result((WholesalesModel) v.getTag());
                g.a.b(v, PaidDrugsAdapter.class);
            }
        };

        /**
         * This holder shadows the outer ViewHolder, so inside OftenBuyBusAdapter the name
         * ViewHolder always means this class.
         */
        class ViewHolder {
            public TextView tv_often_business_name;
            public TextView tv_often_already_sale;
            public NormalPriceView tv_often_business_price;
            public CaiGouListAutoCutLayout LIcon_often_business;
            public ImageView iv_often_add_cart;
            public TextView tv_discount;//药加载折扣模块
            public TextView tv_often_cart_num;
            public LinearLayout ll_provider;
        }
    }

    /**
     * The click handlers read the listener at click time, so setting it after rows are shown still
     * takes effect.
     */
    public void setAddCartListener(AddCartListener addCartListener) {
        this.addCartListener = addCartListener;
    }

    public void setOnEnterProductDetailOnClickListener(OnEnterProductDetailListener listener){
        this.onEnterProductDetailListener = listener;
    }

    public void setOnEnterSearchListener(OnEnterSearchListener onEnterSearchListener) {
        this.onEnterSearchListener = onEnterSearchListener;
    }
}
