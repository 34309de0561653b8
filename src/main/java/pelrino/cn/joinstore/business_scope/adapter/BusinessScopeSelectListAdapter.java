/*
 * Renders each selectable scope box as a label. Its background and text color come from three
 * inputs: the item's current chose flag, the adapter-wide mCertificateStatus, and the entry at the
 * same position in mInitList, which holds the initial chosen state. Callers set mInitList and
 * mCertificateStatus through the setters. Convert reads them only when a row is bound, so a change
 * reaches only rows bound afterwards.
 */
package pelrino.cn.joinstore.business_scope.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.pageload.BaseListAdapter;
import pelrino.cn.joinstore.business_scope.model.BusinessScopeModifyInfoModel;
import pelrino.cn.joinstore.business_scope.model.bean.BusinessScopeSelectInitBean;

public class BusinessScopeSelectListAdapter extends BaseListAdapter<BusinessScopeModifyInfoModel.BSListBox, BaseViewHolder> {

    /**
     * Any other status value falls to the default branches, which leave the recycled row's
     * background and text color unchanged.
     */
    public static final int STATUS_INVALID = -1;
    public static final int STATUS_VALID = 1;

    /**
     * Indexed by adapter position, parallel to the item list.
     */
    public List<BusinessScopeSelectInitBean> mInitList = new ArrayList<>();

    public int mCertificateStatus;

    public BusinessScopeSelectListAdapter(List data) {
        super(R.layout.business_scope_item_scope_select, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BusinessScopeModifyInfoModel.BSListBox item) {
        helper.setText(R.id.item_business_scope_modify_tv_select, item.name);

        // A position outside mInitList, such as -1 or a list shorter than the data, leaves the row
        // with only its name set.
        int position = helper.getAdapterPosition();
        if (position < 0 || position >= mInitList.size()) {
            return;
        }

        BusinessScopeSelectInitBean initBean = mInitList.get(position);
        if (item.chose) {
            // Under STATUS_INVALID the chosen and unchosen branches give the same result: grey
            // text, with the background picked from initBean.chose. Only STATUS_VALID reflects the
            // current selection. For example, item.chose true, initBean.chose false and status -1
            // give grey text on the plain f5f5f5 background.
            switch (mCertificateStatus) {
                case STATUS_INVALID:
                    helper.setTextColor(R.id.item_business_scope_modify_tv_select, ContextCompat.getColor(mContext, R.color._999999));

                    int value;
                    // 被选中的，不操作服务器获取的已选
                    if (initBean.chose) {
                        value = R.drawable.business_scope_ic_scope_invalid;
                    } else {
                        value = R.drawable.bg_solid_f5f5f5_stroke_e1e1e1_corner_5dp;
                    }
                    helper.setBackgroundRes(R.id.item_business_scope_modify_rl_select, value);
                    break;
                case STATUS_VALID:
                    helper.setBackgroundRes(R.id.item_business_scope_modify_rl_select, R.drawable.business_scope_ic_scope_select);
                    helper.setTextColor(R.id.item_business_scope_modify_tv_select, ContextCompat.getColor(mContext, R.color._333333));
                    break;
                default:
                    break;
            }
        } else {
            switch (mCertificateStatus) {
                case STATUS_INVALID:
                    helper.setTextColor(R.id.item_business_scope_modify_tv_select, ContextCompat.getColor(mContext, R.color._999999));
                    // 被选中的，不操作服务器获取的已选
                    int value;
                    if (initBean.chose) {
                        value = R.drawable.business_scope_ic_scope_invalid;
                    } else {
                        value = R.drawable.bg_solid_f5f5f5_stroke_e1e1e1_corner_5dp;
                    }
                    helper.setBackgroundRes(R.id.item_business_scope_modify_rl_select, value);
                    break;
                case STATUS_VALID:
                    helper.setBackgroundRes(R.id.item_business_scope_modify_rl_select, R.drawable.bg_solid_ffffff_stroke_e1e1e1_corner_5dp);
                    helper.setTextColor(R.id.item_business_scope_modify_tv_select, ContextCompat.getColor(mContext, R.color._333333));
                    break;
                default:
                    break;
            }
        }
    }

    public int getCertificateStatus() {
        return mCertificateStatus;
    }

    public void setCertificateStatus(int certificateStatus) {
        mCertificateStatus = certificateStatus;
    }

    /**
     * Stores the given list reference as-is; later edits to that list are seen on the next bind.
     */
    public void setInitList(List<BusinessScopeSelectInitBean> initList) {
        mInitList = initList;
    }
}
