/*
 * Renders a provider's label info from GetProviderInfoModel into two parts inflated from one
 * layout. The first is a flow of filled tag chips for excellentTags. The second is a container of
 * rows for tagDetails, each row pairing an outlined tag name with its note. All three constructors
 * run init, so the child references exist before set is called. set rebuilds both parts from
 * scratch on each call and hides any part whose list is empty.
 */
package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.TITHotWordsFlowLayout;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaocaigou.component.businessstore.model.GetProviderInfoModel;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class BusinessLabelInfoLayout extends LinearLayout {

    public TITHotWordsFlowLayout yaocaigou_business_label_info_tags;
    public LinearLayout yaocaigou_business_label_info_tag_details;

    public BusinessLabelInfoLayout(Context context) {
        super(context);
        init();
    }

    public BusinessLabelInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BusinessLabelInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout with this view passed as parent and root, then caches the two containers
     * that set fills.
     */
    private void init() {
        View view = StringUtils.inflate(this, R.layout.yaocaigou_business_label_info_layout, this);
        yaocaigou_business_label_info_tags = view.findViewById(R.id.yaocaigou_business_label_info_tags);
        yaocaigou_business_label_info_tag_details = view.findViewById(R.id.yaocaigou_business_label_info_tag_details);
    }

    public void set(GetProviderInfoModel model) {
        // Clearing both containers first means a second call replaces the previous tags instead of
        // appending to them.
        yaocaigou_business_label_info_tags.removeAllViews();
        yaocaigou_business_label_info_tag_details.removeAllViews();

        // Chips in the flow are spaced 10dp apart horizontally and 5dp apart vertically.
        yaocaigou_business_label_info_tags.setHorizontalSpacing(DensityUtil.dip2px(getContext(), 10));
        yaocaigou_business_label_info_tags.setVerticalSpacing(DensityUtil.dip2px(getContext(), 5));
        // Integer.MAX_VALUE removes any practical cap on how many chips the flow shows.
        yaocaigou_business_label_info_tags.setLimitedNum(Integer.MAX_VALUE);
        yaocaigou_business_label_info_tags.setIsAddNeedlessWidthToChildView(false);

        List<String> excellentTags = model.excellentTags;
        List<GetProviderInfoModel.ProviderTagDetail> tagDetails = model.tagDetails;

        // If the list fails the non-empty check, no chips are built and the flow is hidden.
        if (CollectionUtil.isCollectionNotEmpty(excellentTags)) {
            for (String excellentTag : excellentTags) {
                LabelIconTextView excellentTagView = new LabelIconTextView(getContext());
                // Each chip gets 5dp padding on the left and right and 2dp on the top and bottom
                // around its text.
                excellentTagView.setPadding(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 2), DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 2));
                excellentTagView.setGravity(Gravity.CENTER);
                excellentTagView.setBgColor(getResources().getColor(R.color._ffecda));
                excellentTagView.setText(excellentTag);
                excellentTagView.setTextSize(13);
                excellentTagView.setTextColor(getResources().getColor(R.color._fc5d05));
                excellentTagView.setCornerSize(DensityUtil.dip2px(getContext(), 2));
                // Filled style, unlike the outlined tag names in the detail rows below.
                excellentTagView.setHollow(0);

                yaocaigou_business_label_info_tags.addView(excellentTagView);
            }
            yaocaigou_business_label_info_tags.setVisibility(VISIBLE);
        } else {
            yaocaigou_business_label_info_tags.setVisibility(GONE);
        }

        if (CollectionUtil.isCollectionNotEmpty(tagDetails)) {
            yaocaigou_business_label_info_tag_details.setVisibility(VISIBLE);
            // An index loop is used because the first row is treated differently for its top
            // margin.
            for(int i = 0; i < tagDetails.size(); i++) {
                GetProviderInfoModel.ProviderTagDetail tagDetail = tagDetails.get(i);
                // A new LinearLayout defaults to horizontal orientation, so the name label and its
                // note sit side by side.
                LinearLayout detailContainer = new LinearLayout(getContext());

                LabelIconTextView tagNameView = new LabelIconTextView(getContext());
                tagNameView.setTextSize(13);
                tagNameView.setBgColor(getResources().getColor(R.color._fd5c02));
                tagNameView.setText(tagDetail.name);
                // 0 表示实心，1 表示空心
                tagNameView.setHollow(1);
                tagNameView.setGravity(Gravity.CENTER);
                // Only horizontal padding is set; the fixed 18dp height from tagNameViewLp sets
                // the label's vertical size.
                tagNameView.setPadding(DensityUtil.dip2px(getContext(), 5), 0, DensityUtil.dip2px(getContext(), 5), 0);

                TextView tagNoteView = new TextView(getContext());
                tagNoteView.setText(tagDetail.note);
                tagNoteView.setTextSize(14);
                tagNoteView.setTextColor(getResources().getColor(R.color._666666));

                LinearLayout.LayoutParams tagNameViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 18));
                // The note takes the remaining width and starts 7dp after the name label.
                LinearLayout.LayoutParams tagNoteViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                tagNoteViewLp.leftMargin = DensityUtil.dip2px(getContext(), 7);
                detailContainer.addView(tagNameView, tagNameViewLp);
                detailContainer.addView(tagNoteView, tagNoteViewLp);

                LinearLayout.LayoutParams detailContainerLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                // Rows after the first get a 7dp top margin, so the gap appears only between rows;
                // with three details the top margins are 0, 7 and 7dp.
                if (i != 0) {
                    detailContainerLp.topMargin = DensityUtil.dip2px(getContext(), 7);
                }
                yaocaigou_business_label_info_tag_details.addView(detailContainer, detailContainerLp);
            }
        } else {
            yaocaigou_business_label_info_tag_details.setVisibility(GONE);
        }
    }
}
