/*
 * Binds one main block to a row: icon and title, a status-dependent check link and modify label,
 * one certificate image with its validity line, an optional GSP certificate section, and up to
 * three scope texts with dividers between them. Clickable children are registered with
 * addOnClickListener so the activity's child-click listener receives them. Certificate image views
 * carry their URL in the view tag, which the activity reads to open a large image. The GSP and
 * scope sections set visibility in both branches, so recycled rows do not keep a previous block's
 * state.
 */
package pelrino.cn.joinstore.business_scope.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.pageload.BaseListAdapter;
import pelrino.cn.joinstore.business_scope.model.MyBusinessScopeModel;
import pelrino.cn.joinstore.business_scope.view.BusinessScopeCertView;
import pelrino.cn.libs.ImageLoaderHelper;

public class MyBusinessScopeListAdapter extends BaseListAdapter<MyBusinessScopeModel.BsMainBlock, BaseViewHolder> {

    public MyBusinessScopeListAdapter(@Nullable List<MyBusinessScopeModel.BsMainBlock> data) {
        super(R.layout.business_scope_item_my_business_scope, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MyBusinessScopeModel.BsMainBlock item) {

        // The default type drawable is passed as the fallback image for this icon.
        ImageLoaderHelper.displayImage(item.iconUrl, (ImageView) helper.getView(R.id.item_my_business_scope_iv_logo), R.drawable.business_scope_ic_type_default);
        helper.setText(R.id.item_my_business_scope_tv_title, item.scopeType);
        // 状态
        int color;
        // Status 0 shows the check link and makes it clickable, and shows the modify label
        // unselected in _999999. Any other status hides the check link and selects the modify
        // label in _fd5c02.
        if (item.blockStatus == 0) {
            helper.setGone(R.id.item_my_business_scope_ll_check, true);
            helper.addOnClickListener(R.id.item_my_business_scope_ll_check);

            helper.getView(R.id.item_my_business_scope_tv_modify).setSelected(false);

            color = R.color._999999;
        } else {
            helper.setGone(R.id.item_my_business_scope_ll_check, false);

            helper.getView(R.id.item_my_business_scope_tv_modify).setSelected(true);

            color = R.color._fd5c02;
        }
        helper.setTextColor(R.id.item_my_business_scope_tv_modify, ContextCompat.getColor(mContext, color));
        // Modify stays clickable in every status; the activity decides whether to allow it.
        helper.addOnClickListener(R.id.item_my_business_scope_tv_modify);

        MyBusinessScopeModel.BsMainBlock.BSCert gspCert = null;

        // certType 3 is kept aside for the GSP section, and every other certificate writes into
        // the same single set of views, so the last one wins. For example, [A type 1, G type 3, B
        // type 2] shows B in the main views and G in the GSP section. A null list leaves the main
        // certificate views as recycled and hides the GSP section.
        if (item.allBSCerts != null) {
            for (int i = 0; i < item.allBSCerts.size(); i++) {
                MyBusinessScopeModel.BsMainBlock.BSCert cert = item.allBSCerts.get(i);
                if (cert.certType == 3) {
                    // gsp认证
                    gspCert = cert;
                    continue;
                }
                helper.setText(R.id.item_my_business_scope_tv_certificate_name, cert.certName);

                BusinessScopeCertView certView = (BusinessScopeCertView) helper.getView(R.id.item_my_business_scope_cert_image_layout);
                // The URL tag is what the activity's image click handler reads.
                certView.setTag(cert.certUrl);
                helper.addOnClickListener(R.id.item_my_business_scope_cert_image_layout);
                certView.setType(BusinessScopeCertView.TYPE_NOT_CERT_FOR_MY_BUSINESS_SCOPE);
                certView.setCertImage(cert.certUrl);

                // 0 shows the expiry date with the out-of-date badge, 1 shows the date with no
                // badge, and 2 shows "--" with the not-filled badge. Any other value hides the
                // badge but leaves the validity text untouched. setVisible hides with INVISIBLE,
                // so the badge keeps its space, unlike the GSP views, which use setGone.
                switch (cert.certStatus) {
                    case 0:
                        // 过期
                        helper.setText(R.id.item_my_business_scope_tv_validity_time, mContext.getString(R.string.business_scope_validity, cert.expireDate));

                        helper.setVisible(R.id.item_my_business_scope_iv_validity_logo, true);

                        helper.setImageResource(R.id.item_my_business_scope_iv_validity_logo, R.drawable.business_scope_ic_out_of_date);

                        break;
                    case 1:
                        // 开通
                        helper.setText(R.id.item_my_business_scope_tv_validity_time, mContext.getString(R.string.business_scope_validity, cert.expireDate));

                        helper.setVisible(R.id.item_my_business_scope_iv_validity_logo, false);

                        break;
                    case 2:
                        // 未填写
                        helper.setText(R.id.item_my_business_scope_tv_validity_time, mContext.getString(R.string.business_scope_validity, "--"));

                        helper.setVisible(R.id.item_my_business_scope_iv_validity_logo, true);

                        helper.setImageResource(R.id.item_my_business_scope_iv_validity_logo, R.drawable.business_scope_ic_not_write);

                        break;
                    default:
                        // 未知
                        helper.setVisible(R.id.item_my_business_scope_iv_validity_logo, false);

                        break;
                }
            }
        }

        if (gspCert != null) {
            helper.setGone(R.id.item_my_business_scope_ll_gsp, true);

            BusinessScopeCertView certView = (BusinessScopeCertView) helper.getView(R.id.item_my_business_scope_gsp_cert_image_layout);
            certView.setTag(gspCert.certUrl);
            helper.addOnClickListener(R.id.item_my_business_scope_gsp_cert_image_layout);
            certView.setType(BusinessScopeCertView.TYPE_NOT_CERT_FOR_MY_BUSINESS_SCOPE);
            certView.setCertImage(gspCert.certUrl);

            // Any gspStatus other than 1 hides the status label and shows the validity line,
            // driven by certStatus as for the main certificate. An unknown certStatus hides both
            // the line and the badge.
            if (gspCert.gspStatus != 1) {
                // 非正式
                helper.setGone(R.id.item_my_business_scope_tv_gsp_status, false);
                helper.setGone(R.id.item_my_business_scope_tv_gsp_validity_time, true);

                switch (gspCert.certStatus) {
                    case 0:
                        // 过期
                        helper.setText(R.id.item_my_business_scope_tv_gsp_validity_time, mContext.getString(R.string.business_scope_validity, gspCert.expireDate));

                        helper.setGone(R.id.item_my_business_scope_iv_gsp_validity_logo, true);

                        helper.setImageResource(R.id.item_my_business_scope_iv_gsp_validity_logo, R.drawable.business_scope_ic_out_of_date);

                        break;
                    case 1:
                        // 开通
                        helper.setText(R.id.item_my_business_scope_tv_gsp_validity_time, mContext.getString(R.string.business_scope_validity, gspCert.expireDate));

                        helper.setGone(R.id.item_my_business_scope_iv_gsp_validity_logo, false);

                        break;
                    case 2:
                        // 未填写
                        helper.setText(R.id.item_my_business_scope_tv_gsp_validity_time, mContext.getString(R.string.business_scope_validity, "--"));

                        helper.setGone(R.id.item_my_business_scope_iv_gsp_validity_logo, true);

                        helper.setImageResource(R.id.item_my_business_scope_iv_gsp_validity_logo, R.drawable.business_scope_ic_not_write);

                        break;
                    default:
                        // 未知
                        helper.setGone(R.id.item_my_business_scope_tv_gsp_validity_time, false);
                        helper.setGone(R.id.item_my_business_scope_iv_gsp_validity_logo, false);

                        break;
                }
            } else {
                // 正式
                helper.setGone(R.id.item_my_business_scope_tv_gsp_status, true);
                helper.setGone(R.id.item_my_business_scope_tv_gsp_validity_time, false);
                helper.setGone(R.id.item_my_business_scope_iv_gsp_validity_logo, false);
            }
        } else {
            helper.setGone(R.id.item_my_business_scope_ll_gsp, false);
        }

        // Each scope text section is shown only when its text is non-empty.
        if (!TextUtils.isEmpty(item.openedBS)) {
            helper.setGone(R.id.item_my_business_scope_ll_has_open_case, true);

            helper.setText(R.id.item_my_business_scope_tv_has_open_case, item.openedBS);
        } else {
            helper.setGone(R.id.item_my_business_scope_ll_has_open_case, false);
        }

        if (!TextUtils.isEmpty(item.unOpenedBS)) {
            // Divider 1 appears only when both the opened and the unopened texts are present.
            if (!TextUtils.isEmpty(item.openedBS)) {
                helper.setGone(R.id.item_my_business_scope_view_divide_1, true);
            } else {
                // 分隔线
                helper.setGone(R.id.item_my_business_scope_view_divide_1, false);
            }
            helper.setGone(R.id.item_my_business_scope_ll_not_open_case, true);

            helper.setText(R.id.item_my_business_scope_tv_not_open_case, item.unOpenedBS);
        } else {
            helper.setGone(R.id.item_my_business_scope_view_divide_1, false);
            helper.setGone(R.id.item_my_business_scope_ll_not_open_case, false);
        }

        if (!TextUtils.isEmpty(item.outOfDateBS)) {
            // Divider 2 depends on the unopened text, not the opened one. For example, opened "A",
            // unopened empty and out-of-date "C" remove both dividers, so C follows A with no line
            // between them.
            if (!TextUtils.isEmpty(item.unOpenedBS)) {
                helper.setGone(R.id.item_my_business_scope_view_divide_2, true);
            } else {
                // 分隔线
                helper.setGone(R.id.item_my_business_scope_view_divide_2, false);
            }
            helper.setGone(R.id.item_my_business_scope_ll_has_invalid, true);

            helper.setText(R.id.item_my_business_scope_tv_has_invalid, item.outOfDateBS);
        } else {
            helper.setGone(R.id.item_my_business_scope_view_divide_2, false);

            helper.setGone(R.id.item_my_business_scope_ll_has_invalid, false);
        }
    }
}
