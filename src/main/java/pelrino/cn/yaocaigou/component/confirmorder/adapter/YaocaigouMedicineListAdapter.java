/*
 * Binds each wholesale drug item of a confirm-order list to a reused row view. Each row shows
 * name, manufacturer, price, quantity, image, an optional special-offer label and cash-back tags;
 * when a discount applies, a smaller discounted price is appended to the price. The cash-back tags
 * come from the injected YCGConfirmOrderWholesaleDataManager, which resolves the item's top-level
 * provider and returns up to two tags. For package sales the row also lists the package contents,
 * with amounts scaled by the ordered quantity. A per-item hideLoading flag controls the price
 * progress bar, and hideLoading() sets that flag on every item and then redraws the list.
 */
package pelrino.cn.yaocaigou.component.confirmorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderWholesaleDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.model.PackageModel;
import pelrino.cn.yaocaigou.model.WholesaleCashBackInfo;
import pelrino.cn.yaocaigou.widgets.DiscountLayout;
import pelrino.cn.yaocaigou.widgets.PackageLinearLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

// 药采购确认订单商品adapter 初始化时会注入一个药品数据集合
public class YaocaigouMedicineListAdapter extends BaseAdapter {
    public Context context;
    /**
     * The list is held by reference from the caller; getView reads these item objects on every
     * bind, and hideLoading writes into them.
     */
    public List<LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem> data;
    /**
     * Consulted only by getTaglist to fetch cash-back tags.
     */
    public YCGConfirmOrderWholesaleDataManager factory;

    public YaocaigouMedicineListAdapter(Context context, List<LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem> datas, YCGConfirmOrderWholesaleDataManager factory) {
        this.context = context;
        this.data = datas;
        this.factory = factory;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they follow the position rather than the item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a fresh row is inflated; recycled rows reuse the
        // holder kept in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.yaocaigou_medicine_list_cell, null);

            holder.image = (ImageView) convertView.findViewById(R.id.yaocaigou_medicine_list_medicine_image);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_zk_price);
            holder.name = (TextView) convertView.findViewById(R.id.yaocaigou_list_medicine_name);
            holder.provider = (TextView) convertView.findViewById(R.id.yaocaigou_medicine_list_provider);
            holder.spec = (TextView) convertView.findViewById(R.id.yaocaigou_medicine_list_spec);
            holder.quantity = (TextView) convertView.findViewById(R.id.yaocaigou_medicine_list_quantity);
            holder.packageList = (PackageLinearLayout) convertView.findViewById(R.id.id_medicinel_list_package);

            holder.tv_labelIcon = (LabelIconTextView) convertView.findViewById(R.id.tv_labelIcon);
            holder.view_discountLayout = (DiscountLayout) convertView.findViewById(R.id.view_discountLayout);
            // The layout's original spec and quantity weights are saved once per row view, so a
            // recycled row can be restored after the discount branch below overrides them.
            holder.specWeight = ((LinearLayout.LayoutParams)holder.spec.getLayoutParams()).weight;
            holder.quantityWeight = ((LinearLayout.LayoutParams)holder.quantity.getLayoutParams()).weight;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem item = data.get(position);

        // Only sale_type 2 shows the package list; any other value hides it, so a recycled row
        // does not show packages from an earlier item.
        if (item.sale_type == 2) {
            holder.packageList.setVisibility(View.VISIBLE);
            // The cast requires packageinfo to hold an ArrayList at runtime.
            ArrayList<PackageModel> packages = (ArrayList<PackageModel>) item.packageinfo;
            // Display amounts are written into the item's own package models before the layout is
            // built from them.
            packages = setPackageNum(packages, item.amount);
            holder.packageList.init((BaseActivity) this.context, packages, false);
            holder.packageList.setListViewClickable(false);
            holder.packageList.setListViewReduce(70);
        } else {
            holder.packageList.setVisibility(View.GONE);
        }

        holder.name.setText(item.wholesalename);
        holder.provider.setText(item.manufacturer);
        // Plain price text is set first and is replaced below when a discount applies.
        holder.spec.setText(this.context.getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(item.price));
        holder.progressBar.setVisibility(item.hideLoading ? View.GONE : View.VISIBLE);
        // The discounted price shows only when it is zero or more and strictly below the list
        // price. For example, price 10.00 with zkUnitPrice 8.50 shows the list price, then " 折后价
        // ", then the 8.50 figure.
        if (item.zkUnitPrice >= 0 && item.zkUnitPrice < item.price) {
            SpannableString ss = new SpannableString(this.context.getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(item.price) +" 折后价 " + this.context.getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(item.zkUnitPrice));
            // Both spans start right after the list-price prefix, so only the label and the
            // discounted price are shrunk to 75% and recoloured; the prefix string is rebuilt just
            // to measure its length.
            ss.setSpan(new RelativeSizeSpan(0.75f), (this.context.getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(item.price)).length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color._666666)), (this.context.getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(item.price)).length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // After this the spec view takes weight 1 and quantity takes 0; the else branch
            // restores the saved weights so a recycled row is not left stretched.
            holder.spec.setText(ss);
            ((LinearLayout.LayoutParams)holder.spec.getLayoutParams()).weight = 1;
            ((LinearLayout.LayoutParams)holder.quantity.getLayoutParams()).weight = 0;
        } else {
            ((LinearLayout.LayoutParams)holder.spec.getLayoutParams()).weight = holder.specWeight;
            ((LinearLayout.LayoutParams)holder.quantity.getLayoutParams()).weight = holder.quantityWeight;
        }
        // The quantity shows a separately coloured " ×" mark followed by the amount, e.g. amount 3
        // reads "×3".
        holder.quantity.setText(Html.fromHtml(StringUtils.htmlBuilder("<font color='#999999'> ×</font>").append(item.amount).toString()));
        ImageLoaderHelper.displayImage(item.logo, holder.image, R.drawable.drugdefault);

        // The label appears only when both a background colour and a word are present; bgColor
        // must be a string Color.parseColor accepts, such as "#RRGGBB".
        if(item.specialOfferLabelInfo != null && !TextUtils.isEmpty(item.specialOfferLabelInfo.bgColor) && !TextUtils.isEmpty(item.specialOfferLabelInfo.word)){
            holder.tv_labelIcon.setWholesaleListDefault();
            holder.tv_labelIcon.setBgColor(Color.parseColor(item.specialOfferLabelInfo.bgColor));
            holder.tv_labelIcon.setText(item.specialOfferLabelInfo.word);
            holder.tv_labelIcon.setVisibility(View.VISIBLE);
        }else {
            holder.tv_labelIcon.setVisibility(View.GONE);
        }

        List<WholesaleCashBackInfo.WholesaleCashBackInfoTag> tagList = null;
        // An exception while building tags is only printed; tagList then stays null and the row is
        // drawn without the discount layout.
        try {
            tagList = getTaglist(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tagList != null && tagList.size() > 0) {
            holder.view_discountLayout.setVisibility(View.VISIBLE);
            holder.view_discountLayout.setDiscount(tagList);
        } else {
            holder.view_discountLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Resolves the item's top-level provider through the factory, then asks for two cash-back tags
     * by wholesale id; null tags are skipped, so the result holds zero, one or two entries, with
     * tag one first.
     */
    private List<WholesaleCashBackInfo.WholesaleCashBackInfoTag> getTaglist(LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem item) {
        List<WholesaleCashBackInfo.WholesaleCashBackInfoTag> tagList = new ArrayList<>();
        LoadPreferenceBSV3NetModel.ProviderItem provider = factory.getTopLevelProviderModel(item);
        WholesaleCashBackInfo.WholesaleCashBackInfoTag tagOne = factory.getCashBackTagOne(provider, item.wholesaleid);
        if (tagOne != null) {
            tagList.add(tagOne);
        }
        WholesaleCashBackInfo.WholesaleCashBackInfoTag tagTwo = factory.getCashBackTagTwo(provider, item.wholesaleid);
        if (tagTwo != null) {
            tagList.add(tagTwo);
        }
        return tagList;
    }

    /**
     * Holds one row's cached child views plus that row's original spec and quantity weights; it is
     * stored in the row's tag.
     */
    public class ViewHolder {
        public ImageView image;
        public ProgressBar progressBar;
        public TextView name;
        public TextView provider;
        public TextView spec;
        public TextView quantity;
        public LabelIconTextView tv_labelIcon;
        public DiscountLayout view_discountLayout;
        public PackageLinearLayout packageList;
        public float specWeight;
        public float quantityWeight;
    }

    /**
     * Sets each package's drugDisplayAmount to its per-package drugAmount times the ordered
     * amount, e.g. 2 per package and amount 3 gives 6. The list is changed in place and also
     * returned.
     */
    private ArrayList<PackageModel> setPackageNum(ArrayList<PackageModel> packages, int itemAmount) {
        for (int i = 0; i < packages.size(); i++) {
            packages.get(i).drugDisplayAmount = packages.get(i).drugAmount * itemAmount;
        }
        return packages;
    }

    /**
     * Marks every item as loaded and redraws, so every row's progress bar becomes GONE; data must
     * be non-null here.
     */
    public void hideLoading() {
        for (LoadPreferenceBSV3NetModel.ProviderItem.WholesaleItem.WholesaleDrugItem item : data) {
            item.hideLoading = true;
        }
        notifyDataSetChanged();
    }

}
