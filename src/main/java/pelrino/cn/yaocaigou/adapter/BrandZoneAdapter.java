/*
 * List adapter for brand-zone provider cells. getView reuses a cached ViewHolder, fills the logo,
 * name, description and delivery policy, and then calls four helpers that rebuild the label list,
 * the business-scope chips, up to three recommended products with prices, and the tag badges. Each
 * helper resets its views before filling them, because recycled cells still hold the previous
 * item's children and visibility. The public recommendImg list is shared across every bind and
 * holds only the image URLs of the most recently bound item.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.model.ProviderDisInfo;
import pelrino.cn.yaocaigou.model.ProviderListModel;
import pelrino.cn.yaocaigou.widgets.AutoCutLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconAndTitleLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class BrandZoneAdapter extends ArrayAdapter<ProviderListModel> {

    /**
     * Cleared and refilled on every setRecommendProduct call, so it reflects only the last cell
     * bound, not any particular row.
     */
    public List<String> recommendImg=new ArrayList<String>();

    public BrandZoneAdapter(Context context) {
        // The layout id given to ArrayAdapter is not used for inflation, because getView inflates
        // the cell itself.
        super(context, R.layout.yaocaigou_fragment_brand_zone_cell);
    }

    /**
     * A provider_id of 0 marks a placeholder row. getView then hides its content with INVISIBLE,
     * which keeps the row's space.
     */
    private boolean isNullData(ProviderListModel item) {
        if(item.provider_id==0){
            return true;
        }
        return false;
    }
    private void setLabelLayout(ViewHolder holder, ProviderListModel item) {
        // Old labels are removed first, because a recycled cell still holds the previous item's
        // labels.
        holder.ll_label.removeAllViews();
        if (CollectionUtil.isListEmpty(item.providerDisInfo)) {
            holder.ll_label.setVisibility(View.GONE);
        } else {
            holder.ll_label.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.providerDisInfo.size(); ++i) {
                ProviderDisInfo providerDisInfo = item.providerDisInfo.get(i);

                LabelIconAndTitleLayout titleLayout = new LabelIconAndTitleLayout(getContext());
                titleLayout.set(providerDisInfo.word, providerDisInfo.bgColor, providerDisInfo.disNote);
                holder.ll_label.addView(titleLayout);

                // Every label except the last gets a 5dp bottom margin. The cast works because
                // addView without params gives the child LinearLayout layout params.
                if (i != item.providerDisInfo.size() - 1) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                    params.bottomMargin = DensityUtil.dip2px(getContext(), 5);
                    titleLayout.setLayoutParams(params);
                }
            }
        }
    }

    private void setBusinessScope(ViewHolder holder, ProviderListModel item) {
        // business_scope must be non-null, since its size() is read without a check.
        int size = item.business_scope.size();
        // When the list is empty, the container is hidden and the divider set INVISIBLE, so it
        // keeps its space. Old children are removed only in the else branch.
        if (size == 0) {
            holder.business_scope.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.INVISIBLE);

        }
        else {
            holder.business_scope.setVisibility(View.VISIBLE);
            holder.v_line.setVisibility(View.VISIBLE);
            holder.business_scope.removeAllViews();
        }
        // Each scope string becomes a rounded chip: 8dp horizontal padding, 4dp vertical padding,
        // 12sp text.
        for (int i = 0; i < size; i++) {
            TextView view = new TextView(getContext());
            view.setText(item.business_scope.get(i));
            view.setBackgroundResource(R.drawable.bg_stroke_bg2_corner);
            view.setPadding(DensityUtil.dip2px(getContext(), 8),
                            DensityUtil.dip2px(getContext(), 4),
                            DensityUtil.dip2px(getContext(), 8),
                            DensityUtil.dip2px(getContext(), 4));
            view.setTextColor(getContext().getResources().getColor(R.color.text_t3));
            view.setTextSize(12);
            holder.business_scope.addView(view);
        }
    }

    /**
     * 设置内部显示的标签图标
     */
    private void setBusinessLabel(ViewHolder holder,ProviderListModel mData) {
        // Tags are cleared and rebuilt on every bind. The horizontal padding is 5dp, while the
        // vertical padding of 2 is in raw pixels.
        holder.business_label.removeAllViews();
        if(CollectionUtil.isCollectionNotEmpty(mData.excellentTags)){
            for (int i = 0; i < mData.excellentTags.size(); i++) {
                LabelIconTextView view = new LabelIconTextView(getContext());
                view.setPadding(
                        DensityUtil.dip2px(getContext(),5),
                        2,
                        DensityUtil.dip2px(getContext(),5),
                        2
                );
                view.setGravity(Gravity.CENTER);
                view.setBgColor(getContext().getResources().getColor(R.color._ffecda));
                view.setText(mData.excellentTags.get(i));
                view.setTextSize(12);
                view.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
                view.setCornerSize(DensityUtil.dip2px(getContext(),2));
                view.setHollow(0);
                holder.business_label.addView(view);
            }
        }
    }

    private void setRecommendProduct(ViewHolder holder, ProviderListModel item){
        // The section starts hidden, so each early return below leaves no stale products visible.
        holder.view_line_recommend.setVisibility(View.GONE);
        holder.ll_recommend.setVisibility(View.GONE);
        recommendImg.clear();
        String rmbSymbol = DecimalUtil.getRmbSymbol(getContext());
        List<ProviderListModel.WholesaleItem> tempList=item.wholesales;
        // A null or empty wholesale list leaves the section hidden.
        if(tempList==null || tempList.size()<=0){
            return;
        }
        List<ProviderListModel.WholesaleItem> shownItems=new ArrayList<ProviderListModel.WholesaleItem>();
        for(ProviderListModel.WholesaleItem model:item.wholesales){
            // Items with an empty image URL are skipped, and prices below are read by position
            // from the same kept items, so a picture and its price come from one item.
            if(!model.imageurl.equals("")){
                recommendImg.add(model.imageurl);
                shownItems.add(model);
            }
        }
        // If every item had an empty image URL, nothing is kept and the section stays hidden.
        if(recommendImg.size()<=0){
            return;
        }
        holder.view_line_recommend.setVisibility(View.VISIBLE);
        holder.ll_recommend.setVisibility(View.VISIBLE);
        holder.iv_recommend_left.setVisibility(View.VISIBLE);
        holder.iv_recommend_middle.setVisibility(View.VISIBLE);
        holder.iv_recommend_right.setVisibility(View.VISIBLE);
        holder.tv_recommend_left.setVisibility(View.VISIBLE);
        holder.tv_recommend_middle.setVisibility(View.VISIBLE);
        holder.tv_recommend_right.setVisibility(View.VISIBLE);
        // The kept count picks the layout. For example, 4 kept items fall into the default case,
        // which shows only the first three. 1 item shows the left slot only, and 2 items show left
        // and middle.
        switch (recommendImg.size()) {
            case 1:
                ImageLoaderHelper.displayImage(recommendImg.get(0), holder.iv_recommend_left, R.drawable.drugdefault);
                String price1 = rmbSymbol + DecimalUtil.formatMoney(shownItems.get(0).price);
                holder.tv_recommend_left.setText(price1);
                // With one product, the middle and right images and the middle price are hidden.
                // The right price is hidden after the switch.
                holder.iv_recommend_middle.setVisibility(View.INVISIBLE);
                holder.iv_recommend_right.setVisibility(View.INVISIBLE);
                holder.tv_recommend_middle.setVisibility(View.INVISIBLE);
                break;
            case 2:
                ImageLoaderHelper.displayImage(recommendImg.get(0), holder.iv_recommend_left, R.drawable.drugdefault);
                ImageLoaderHelper.displayImage(recommendImg.get(1), holder.iv_recommend_middle, R.drawable.drugdefault);
                String price2_1 = rmbSymbol + DecimalUtil.formatMoney(shownItems.get(0).price);
                holder.tv_recommend_left.setText(price2_1);
                String price2_2 = rmbSymbol + DecimalUtil.formatMoney(shownItems.get(1).price);
                holder.tv_recommend_middle.setText(price2_2);
                // With two products, only the right image is hidden here. The right price is
                // hidden after the switch.
                holder.iv_recommend_right.setVisibility(View.INVISIBLE);
                break;
            default:
                ImageLoaderHelper.displayImage(recommendImg.get(0), holder.iv_recommend_left, R.drawable.drugdefault);
                ImageLoaderHelper.displayImage(recommendImg.get(1), holder.iv_recommend_middle, R.drawable.drugdefault);
                ImageLoaderHelper.displayImage(recommendImg.get(2), holder.iv_recommend_right, R.drawable.drugdefault);
                String price3_1 = rmbSymbol + DecimalUtil.formatMoney(shownItems.get(0).price);
                holder.tv_recommend_left.setText(price3_1);
                String price3_2 = rmbSymbol + DecimalUtil.formatMoney(shownItems.get(1).price);
                holder.tv_recommend_middle.setText(price3_2);
                String price3_3 = rmbSymbol + DecimalUtil.formatMoney(shownItems.get(2).price);
                holder.tv_recommend_right.setText(price3_3);
                // Returning here skips the hide after the switch, so the right price stays visible
                // when three or more products are shown.
                return;
        }
        // Reached only from the one-product and two-product cases.
        holder.tv_recommend_right.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new cell is inflated only when there is no view to recycle. Its ViewHolder is
            // stored in the tag so later binds skip the findViewById calls.
            convertView = StringUtils.inflateLayout(this, R.layout.yaocaigou_fragment_brand_zone_cell, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProviderListModel item = this.getItem(position);
        // Placeholder rows are still bound below, so they take on the same layout while their
        // content stays invisible.
        boolean isNullData = isNullData(item);
        if (isNullData) {
            viewHolder.ll_content.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ll_content.setVisibility(View.VISIBLE);
        }
        // Logo loading falls back to default_image while loading or when it fails.
        ImageLoaderHelper.displayImage(item.provider_logo, viewHolder.iv_brand, R.drawable.default_image);
        viewHolder.tv_brand.setText(item.provider_name);
        // For new providers, the desc line shows the open time and the sales text moves to the
        // badge. The badge is set back to GONE for other items, since the cell may be recycled.
        if(item.newProvider==1){
            viewHolder.tv_newProvider.setVisibility(View.VISIBLE);
            viewHolder.tv_desc.setText(Html.fromHtml(item.openTime));
            viewHolder.tv_newProvider.setText(Html.fromHtml(item.provider_inware_sold2));
        }else{
            viewHolder.tv_newProvider.setVisibility(View.GONE);
            viewHolder.tv_desc.setText(Html.fromHtml(item.provider_inware_sold2));
        }
        // The delivery-policy line is shown only when the text is non-empty, and set back to GONE
        // otherwise for recycled cells.
        if(CommonUtil.isStringNotEmpty(item.deliveryPolicy)){
            viewHolder.tv_deliveryPolicy.setText(item.deliveryPolicy);
            viewHolder.tv_deliveryPolicy.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_deliveryPolicy.setVisibility(View.GONE);
        }
        // Each helper resets its own views, so their order only affects which sections rebuild
        // first.
        setLabelLayout(viewHolder, item);
        setBusinessScope(viewHolder, item);
        setRecommendProduct(viewHolder, item);
        setBusinessLabel(viewHolder,item);
        return convertView;
    }

    /**
     * Holds the cell's child views, found once per inflated cell.
     */
    public class ViewHolder {
        public LinearLayout ll_content;
        public ImageView iv_brand;
        public TextView tv_brand;
        public TextView tv_desc, tv_newProvider,tv_deliveryPolicy;
        public LinearLayout ll_label;
        public LinearLayout ll_recommend;
        public ImageView iv_recommend_left, iv_recommend_middle, iv_recommend_right;
        public TextView tv_recommend_left, tv_recommend_middle, tv_recommend_right;
        public AutoCutLayout business_scope;
        public AutoCutLayout business_label;
        public View view_line_recommend;
        public View v_line;


        public ViewHolder(View convertView) {
            ll_content = (LinearLayout) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_content);
            iv_brand = (ImageView) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_image_brand);
            tv_brand = (TextView) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_text_brand);
            tv_desc = (TextView) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_tv_desc);
            tv_newProvider = (TextView) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_text_newProvider);
            tv_deliveryPolicy = (TextView) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_tv_deliveryPolicy);
            ll_label = (LinearLayout) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_ll_label);
            view_line_recommend = convertView.findViewById(R.id.view_line_recommend);
            ll_recommend = (LinearLayout) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_ll_recommend);
            iv_recommend_left = (ImageView) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_iv_recommend_left);
            iv_recommend_middle = (ImageView) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_iv_recommend_middle);
            iv_recommend_right = (ImageView) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_iv_recommend_right);
            tv_recommend_left = (TextView) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_tv_recommend_left);
            tv_recommend_middle = (TextView) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_tv_recommend_middle);
            tv_recommend_right = (TextView) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_tv_recommend_right);
            business_label = (AutoCutLayout) convertView.findViewById(R.id.yaocaigou_fragment_brand_zone_cell_business_label);
            v_line = convertView.findViewById(R.id.v_line);
            business_scope = (AutoCutLayout) convertView.findViewById(R.id.autoCutLayout_business_scope);
            // Sets the spacing between chips: 5 for the scope chips and 10 for the tag badges, in
            // AutoCutLayout's own units.
            business_scope.setChildGapWidth(5);
            business_label.setChildGapWidth(10);
        }
    }
}
