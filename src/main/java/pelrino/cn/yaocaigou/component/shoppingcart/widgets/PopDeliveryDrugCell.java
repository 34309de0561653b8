/*
 * Shows one row of the delivery dialog's time-limited sale list: a drug's name and logo on a
 * tinted background. The views are built in the constructor, and setContent fills them. Only the
 * first row carries a tip that counts all listed drugs.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.common.ViewBackgroundCreator;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;

public class PopDeliveryDrugCell extends LinearLayout {


    public TextView tvTip;
    public TextView tvDrugName;
    public ImageView ivImage;
    public View bg;

    public PopDeliveryDrugCell(Context context) {
        super(context);
        initView();
    }

    public PopDeliveryDrugCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View rootView = StringUtils.inflate(this, R.layout.shopping_cart_min_sale_cell, this);
        tvTip = (TextView) rootView.findViewById(R.id.tv_sale_tip);
        tvDrugName = (TextView) rootView.findViewById(R.id.tv_sale_drug_name);
        ivImage = (ImageView) rootView.findViewById(R.id.iv_sale_drug_img);
        bg = rootView.findViewById(R.id.v_bg);
        // The background is built once here with the _ffeee5 colour; setContent does not touch it.
        bg.setBackgroundDrawable(ViewBackgroundCreator.getBackground(0, getContext().getResources().getColor(R.color._ffeee5), 2, 10));
    }

    /**
     * index is this row's place in the list and drugKinds is the list size. For example, index 0
     * with drugKinds 3 shows the tip formatted with 3, and every later row hides the tip.
     */
    public void setContent(final CartInfoModel drugInfo, int index, int drugKinds) {
        if (index == 0) {
            tvTip.setText(getContext().getString(R.string.shopping_cart_sale_tip, drugKinds));
        } else {
            tvTip.setVisibility(GONE);
        }
        tvDrugName.setText(drugInfo.drugName);
        // The drug's logo value is passed to ImageLoaderHelper, which displays it in ivImage.
        ImageLoaderHelper.displayImage(drugInfo.logo, ivImage);
    }
}
