/*
 * Shows a store promotion floor as a title chosen by model type, a horizontal row of selectable
 * tier tags, the chosen tag's description, a three-column goods grid for that tag, and a "more"
 * row. Binding resets every tag's isChosen flag, selects the first tag, and fills the description
 * and goods from it. A tag click moves the selection, swaps the description and goods, and scrolls
 * the tag fully into view. The isChosen flags on the model's TagModel objects are the only record
 * of the selection; the description dialog and the "more" search both read them back.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.ViewBackgroundCreator;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.widget.recyclerview.adapter.BaseRecyclerAdapter;
import pelrino.cn.libs.widget.recyclerview.viewholder.BaseRecyclerViewHolder;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.MarketingCategoryComponentModel;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

/**
 * @desc : 商家店铺满减/满折/满赠组件
 */
public class BusinessStoreDiscountView extends BaseComponentView<MarketingCategoryComponentModel> {

    /**
     * Codes compared against model.type. Any other value leaves the title unset, and tags are
     * drawn with no text set.
     */
    public static final int COMPONENT_TYPE_SUBPAY   = 11;
    public static final int COMPONENT_TYPE_DISCOUNT = 12;
    public static final int COMPONENT_TYPE_GIFT     = 13;

    public TextView            tvTitle;
    public RecyclerView        rvTags;
    public TextView            tvDesc;
    public RecyclerView        rvGoods;
    public TextView            tvMore;
    /**
     * Stays -1 until a model is bound. TagAdapter.convert reads it to pick the label format, so it
     * is assigned before the tag adapter gets data.
     */
    public int                 discountType = -1;
    public GradientDrawable    bgHightlight;
    public TagAdapter          tagAdapter;
    public GoodsAdapter        goodsAdapter;
    public View.OnClickListener moreListener;

    public BusinessStoreDiscountView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Scrolls the tag row so the tag at position is fully visible with a 5dp margin. If its view
     * is not laid out, it falls back to smoothScrollToPosition.
     */
    private void checkItemVisible(int position) {
        int padding = DensityUtil.dip2px(getContext(), 5.0F);
        int recyclerViewWidth = rvTags.getWidth();
        if (rvTags.getLayoutManager() == null)
            return;
        View childAt = rvTags.getLayoutManager().findViewByPosition(position);
        if (childAt == null) {
            rvTags.smoothScrollToPosition(position);
            return;
        }
        int childViewWidth = childAt.getWidth();
        int childViewLeft = childAt.getLeft();
        // Example: with row width 300, child left 250 and child width 80, the hidden part is 80 -
        // (300 - 250) = 30, so the row scrolls 30 + padding to the right. A child fully inside the
        // row gives a value of 0 or less, and nothing scrolls.
        if (childViewLeft > 0) {
            int isInvisibleWidth = childViewWidth - (recyclerViewWidth - childViewLeft);
            if (isInvisibleWidth > 0) {
                rvTags.smoothScrollBy(isInvisibleWidth + padding, 0);
            }
        } else {
            // A left edge of 0 or less means the tag starts at or past the row's start. A negative
            // distance scrolls back, e.g. left -20 scrolls by -20 - padding.
            rvTags.smoothScrollBy((childViewLeft - padding), 0);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.business_store_component_discount_layout, this);
        tvTitle = (TextView) findViewById(R.id.business_store_discount_title_tv);
        rvTags = (RecyclerView) findViewById(R.id.business_store_discount_tag_rv);
        tvDesc = (TextView) findViewById(R.id.business_store_discount_tag_desc_tv);
        rvGoods = (RecyclerView) findViewById(R.id.business_store_discount_goods_rv);
        tvMore = (TextView) findViewById(R.id.business_store_discount_more_tv);
        // Adds 5dp on each side of every item, so neighbours sit 10dp apart. The same decoration
        // instance is shared by both lists.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = DensityUtil.dip2px(getContext(), 5.0F);
                outRect.right = DensityUtil.dip2px(getContext(), 5.0F);
            }
        };
        rvTags.addItemDecoration(itemDecoration);
        rvGoods.addItemDecoration(itemDecoration);
    }

    /**
     * Creates new layout managers and adapters on every bind, so a re-bind drops the earlier
     * adapters' data and click listeners.
     */
    private void setViews(MarketingCategoryComponentModel model) {
        rvTags.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new TagAdapter(getContext(), R.layout.business_store_component_discount_tag_layout);
        rvTags.setAdapter(tagAdapter);

        goodsAdapter = new GoodsAdapter(getContext(), R.layout.business_store_component_discount_item_layout);
        rvGoods.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvGoods.setAdapter(goodsAdapter);
        // Keeps the grid out of nested scrolling with an enclosing scrolling parent.
        rvGoods.setNestedScrollingEnabled(false);
    }

    @Override
    public void bindComponentModel(MarketingCategoryComponentModel componentModel) {
        setDiscountData(componentModel);
    }

    public void setDiscountData(MarketingCategoryComponentModel model) {
        // Assigned before setViews and setData so that TagAdapter.convert formats labels for this
        // type.
        discountType = model.type;
        setViews(model);
        switch (model.type) {
            case COMPONENT_TYPE_SUBPAY:
                tvTitle.setText("满减");
                break;
            case COMPONENT_TYPE_DISCOUNT:
                tvTitle.setText("满折");
                break;
            case COMPONENT_TYPE_GIFT:
                tvTitle.setText("满赠");
                break;
            default:
                break;
        }
        // Clears flags that TagModel objects may still hold from an earlier bind or click, so
        // exactly one tag is chosen afterwards.
        for (MarketingCategoryComponentModel.TagModel tag : model.wholesaleTagList) {
            tag.isChosen = false;
        }
        // Precondition: wholesaleTagList is non-null and non-empty; the first tag is always the
        // initial selection.
        MarketingCategoryComponentModel.TagModel firstTag = model.wholesaleTagList.get(0);
        firstTag.isChosen = true;
        tagAdapter.setData(model.wholesaleTagList);
        tagAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MarketingCategoryComponentModel.TagModel item = tagAdapter.mData.get(position);
                // Clears every flag and then marks the clicked one, which keeps a single chosen
                // tag; notifyDataSetChanged redraws all tags so the old highlight goes away.
                for (int i = 0; i < tagAdapter.getItemCount(); i++) {
                    tagAdapter.mData.get(i).isChosen = false;
                }
                item.isChosen = true;
                tagAdapter.notifyDataSetChanged();

                tvDesc.setText(TextUtils.isEmpty(item.tagDetail) ? "" : item.tagDetail);

                // A tag with no goods clears the goods list of the previously chosen tag.
                if (CollectionUtil.isCollectionNotEmpty(item.tagWholesaleList)) {
                    goodsAdapter.setData(item.tagWholesaleList);
                } else {
                    goodsAdapter.setData(new ArrayList<MarketingCategoryComponentModel.TagWholesalesModel>());
                }
                goodsAdapter.notifyDataSetChanged();
                // Runs after the data change so the newly chosen tag is scrolled fully into view.
                checkItemVisible(position);
            }
        });
        tvDesc.setText(TextUtils.isEmpty(firstTag.tagDetail) ? "" : firstTag.tagDetail);
        // Opens a dialog with the currently chosen tag's full detail, and does nothing when the
        // description text is empty.
        tvDesc.setOnClickListener(v -> {
            if (TextUtils.isEmpty(tvDesc.getText()))
                return;
            UniversalDialogV2 universalDialog = new UniversalDialogV2(getContext());
            universalDialog.setTitleVisible(false);
            universalDialog.setCanceledOnTouchOutside(false);
            universalDialog.setContentText(tagAdapter.getCurrentTag().tagDetail);
            universalDialog.addButton("我知道了", 2, view -> universalDialog.dismiss());
            universalDialog.show();
        });
        // The goods list is filled only when the first tag has goods. The goods click listener is
        // always registered, so goods filled in later by a tag click open product details.
        if (CollectionUtil.isCollectionNotEmpty(firstTag.tagWholesaleList)) {
            goodsAdapter.setData(firstTag.tagWholesaleList);
        }
        goodsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MarketingCategoryComponentModel.TagWholesalesModel item = goodsAdapter.mData.get(position);
                YCGProductDetailManager.enterProductDetails(getContext(), item.wholesaleId, -1);
            }
        });
        // Builds search parameters from the tag chosen at click time, not at bind time, so the
        // search follows later tag clicks. The tag id goes into the params both as a string and
        // inside a Label with the tag name.
        moreListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketingCategoryComponentModel.TagModel currentTag = tagAdapter.getCurrentTag();
                if (currentTag != null) {
                    YCGSearchParamModel searchParamModel = new YCGSearchParamModel();
                    searchParamModel.tagId = currentTag.tagId + "";
                    searchParamModel.provider_id = currentTag.providerId;
                    searchParamModel.operationtype = "1";
                    YCGLabelParamModel labelParamModel = new YCGLabelParamModel();
                    Label label = new Label();
                    label.tagId = currentTag.tagId;
                    label.tagName = currentTag.tagName;
                    labelParamModel.label = label;
                    labelParamModel.providerId = currentTag.providerId;
                    searchParamModel.mLabel = labelParamModel;
                    YCGSearchManager.enterSearchResult(getContext(), searchParamModel);
                }
            }
        };
        ((ViewGroup) tvMore.getParent()).setOnClickListener(moreListener);
        ((ViewGroup) tvMore.getParent()).setBackground(ViewBackgroundCreator.getBackground(getResources().getColor(R.color.white), getResources().getColor(R.color._e1e1e1), 2, 48));
    }

    /**
     * Renders one tier tag: a top threshold line and a bottom benefit line, formatted per
     * discountType and styled by the item's isChosen flag.
     */
    private class TagAdapter extends BaseRecyclerAdapter<MarketingCategoryComponentModel.TagModel> {

        public TagAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, MarketingCategoryComponentModel.TagModel item) {
            TextView tvTop = (TextView) holder.getView(R.id.business_store_discount_tag_top_tv);
            TextView tvBottom = (TextView) holder.getView(R.id.business_store_discount_tag_bottom_tv);
            switch (discountType) {
                case COMPONENT_TYPE_SUBPAY:
                    tvTop.setVisibility(View.VISIBLE);
                    tvTop.setText(getResources().getString(R.string.customer_business_store_discount_tag_subpay_amount,
                            DecimalUtil.formatMoneyWithRound(item.subPayAmount) + (item.disCountType == 1 ? "" : item.unit)));
                    String formatSubpayStr = getResources().getString(R.string.customer_business_store_discount_tag_subpay, DecimalUtil.formatMoneyWithRound(item.subPay));
                    tvBottom.setText(formatSubpayStr);
                    break;
                case COMPONENT_TYPE_DISCOUNT:
                    tvTop.setVisibility(View.VISIBLE);
                    tvTop.setText(getResources().getString(R.string.customer_business_store_discount_tag_subpay_amount,
                            DecimalUtil.formatMoneyWithRound(item.subPayAmount)));
                    String formatDiscountStr = getResources().getString(R.string.customer_business_store_discount_tag_discount, DecimalUtil.formatDiscount(item.subPay));
                    tvBottom.setText(formatDiscountStr);
                    break;
                case COMPONENT_TYPE_GIFT:
                    tvTop.setVisibility(View.GONE);
                    // Gift tiers have no top line. The bottom label uses the 1-based adapter
                    // position, so the third tag shows 3.
                    String formatGiftStr = getResources().getString(R.string.customer_business_store_discount_tag_gift, holder.getAdapterPosition() + 1);
                    tvBottom.setText(formatGiftStr);
                    break;
                default:
                    break;
            }
            // Both branches set every color and background because holders are recycled. Without
            // the else branch, an unchosen tag could keep a previous tag's highlight. Each chosen
            // bind makes a new gradient and overwrites bgHightlight.
            if (item.isChosen) {
                tvTop.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
                bgHightlight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFC5D05, 0xFFFC950F});
                bgHightlight.setCornerRadius(50);
                tvBottom.setBackground(bgHightlight);
                tvBottom.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                tvTop.setTextColor(getContext().getResources().getColor(R.color._999999));
                tvBottom.setTextColor(getContext().getResources().getColor(R.color._333333));
                tvBottom.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            }
        }

        /**
         * Returns the index of the first chosen tag, or -1 when none is chosen, e.g. on an empty
         * list.
         */
        public int getCurrentPosition() {
            for (int i = 0; i < mData.size(); i++) {
                MarketingCategoryComponentModel.TagModel model = mData.get(i);
                if (model.isChosen)
                    return i;
            }
            return -1;
        }

        /**
         * Returns the first chosen tag, or null when none is chosen. The "more" listener checks
         * for null; the description dialog relies on a tag being chosen.
         */
        public MarketingCategoryComponentModel.TagModel getCurrentTag() {
            for (int i = 0; i < mData.size(); i++) {
                MarketingCategoryComponentModel.TagModel model = mData.get(i);
                if (model.isChosen)
                    return mData.get(i);
            }
            return null;
        }
    }

    /**
     * Renders one product cell with image, promotion badge, name and price.
     */
    private class GoodsAdapter extends BaseRecyclerAdapter<MarketingCategoryComponentModel.TagWholesalesModel> {

        public GoodsAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, MarketingCategoryComponentModel.TagWholesalesModel item) {
            ImageView ivImage = (ImageView) holder.getView(R.id.business_store_discount_drug_item_iv);
            TextView tvName = (TextView) holder.getView(R.id.business_store_discount_drug_item_name_tv);
            TextView tvPrice = (TextView) holder.getView(R.id.business_store_discount_drug_item_price_tv);
            ImageView ivTag = (ImageView) holder.getView(R.id.business_store_discount_drug_item_tag_iv);
            ImageLoaderHelper.displayImage(item.img, ivImage, R.drawable.default_drug_image);
            // The transparent placeholder leaves the badge area empty when there is no promotion
            // image or while it loads.
            ImageLoaderHelper.displayImage(item.promotionUrl, ivTag, R.color.trans);
            tvName.setText(item.drugName);
            Spannable priceStr = new SpannableString(getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(item.price));
            // The span covers only index 0 to 1, the first character of the string, which starts
            // the symbol_of_RMB text. That character is drawn at 0.69 of the text size, smaller
            // than the price digits.
            priceStr.setSpan(new RelativeSizeSpan(0.69f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(priceStr);
        }
    }
}
