/*
 * Shows a one-line summary of the chosen qualifications plus an optional right arrow.
 * setQualificationResult joins the company entries and then the product part from
 * getProductQualifications into one string for the text view, or clears the text when both lists
 * are empty. Both constructors run init, so the views exist before any setter is called.
 */
package pelrino.cn.yaocaigou.component.qualification.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationResultModel;

public class FollowQualificationLayout extends LinearLayout {

  public TextView tvSelectReuslt;
  public ImageView ivArrow;

  public FollowQualificationLayout(Context context) {
    super(context);
    init();
  }

  public FollowQualificationLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {

    // ivArrow is looked up on this view afterwards, so it depends on this call having placed the
    // layout inside the view first.
    this.tvSelectReuslt = (TextView) StringUtils.inflateAndFind(this, R.layout.follow_qualification_layout, this, R.id.tv_select_qualification_result);
    this.ivArrow = (ImageView) findViewById(R.id.iv_arrow_right);
  }

  public void setArrowVisibility(boolean isVisibility){
    this.ivArrow.setVisibility(isVisibility ? VISIBLE : GONE);
  }

  /**
   * Expects a non-null model with non-null lists, since companyQualifications is sized in the loop
   * even when only products are present.
   */
  public void setQualificationResult(QualificationResultModel mModel) {

    if (CollectionUtil.isCollectionNotEmpty(mModel.companyQualifications)
        || CollectionUtil.isCollectionNotEmpty(mModel.productQualifications)) {
      StringBuilder mStringBuilder = new StringBuilder();

      // Company entries are appended in order; only the last is appended as-is, the others go
      // through StringUtils.concat with an extra part.
      for (int i = 0; i < mModel.companyQualifications.size(); i++) {
        mStringBuilder.append(i == mModel.companyQualifications.size() - 1 ? mModel.companyQualifications.get(i)
            : StringUtils.concat(new StringBuilder(), mModel.companyQualifications.get(i),
            ""));
      }

      // The product part goes through StringUtils.newBuilder only when both lists are non-empty;
      // otherwise the product string is appended directly.
      mStringBuilder.append(CollectionUtil.isCollectionNotEmpty(mModel.companyQualifications)
          && CollectionUtil.isCollectionNotEmpty(mModel.productQualifications)
          ? StringUtils.newBuilder("")
          .append(getProductQualifications(mModel.productQualifications)).toString()
          : getProductQualifications(mModel.productQualifications));

      tvSelectReuslt.setText(mStringBuilder.toString());
    } else {
      tvSelectReuslt.setText("");
    }
  }

  /**
   * 拼接每个商品所选的资质描述
   */
  private String getProductQualifications(List<QualificationProductModel> productQualifications) {
    StringBuilder mStringBuilder = new StringBuilder();
    for (int i = 0; i < productQualifications.size(); i++) {
      QualificationProductModel mProductModel = productQualifications.get(i);
      String secondOpereate = "";
      String thirdOpereate = "";
      // The flags decide which extra parts get assigned: both set assigns only the third, drug
      // report alone assigns neither, first-operate alone assigns both, neither assigns only the
      // second.
      if (mProductModel.isDrugReportSelected) {
        if (mProductModel.isFirstOpreateSelected) {
          thirdOpereate = "";
        }
      } else if (mProductModel.isFirstOpreateSelected) {
        secondOpereate = "";
        thirdOpereate = "";
      } else {
        secondOpereate = "";
      }
      // With three products, item 0 goes through appendWithSeparator with a trailing extra part
      // and items 1 and 2 through appendParts; a single product always uses appendParts.
      if (i == 0 && productQualifications.size() > 1) {
        StringUtils.appendWithSeparator(mStringBuilder, mProductModel.drugName, secondOpereate,
            thirdOpereate,
            "");
      } else {
        StringUtils.appendParts(mStringBuilder, mProductModel.drugName, secondOpereate,
            thirdOpereate);
      }
    }
    return mStringBuilder.toString();
  }
}
