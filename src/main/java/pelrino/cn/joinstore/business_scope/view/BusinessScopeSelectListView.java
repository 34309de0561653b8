/*
 * Shows a two-column grid of sub-scopes that the user ticks on and off. init inflates the layout,
 * then initView builds the grid, its spacing and the adapter, and only then does initData set the
 * click listener on that adapter. Swapping the last two steps would dereference a null adapter.
 * The setters forward data and certificate status to BusinessScopeSelectListAdapter, whose status
 * decides whether clicks take effect, and mIsChanged records whether any item was toggled.
 */
package pelrino.cn.joinstore.business_scope.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltetor.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.joinstore.business_scope.adapter.BusinessScopeSelectListAdapter;
import pelrino.cn.joinstore.business_scope.model.BusinessScopeModifyInfoModel;
import pelrino.cn.joinstore.business_scope.model.bean.BusinessScopeSelectInitBean;

/**
 * 经营范围
 * 经营范围选择界面列表样式View
 */
public class BusinessScopeSelectListView extends FrameLayout {

    public RecyclerView mRecyclerView;
    public BusinessScopeSelectListAdapter mAdapter;
    /**
     * Set to true on the first toggle and never reset in this class, so toggling the same item
     * twice still reports a change.
     */
    public boolean mIsChanged = false;

    public BusinessScopeSelectListView(@NonNull Context context) {
        this(context, null);
    }

    public BusinessScopeSelectListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusinessScopeSelectListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.business_scope_layout_scope_list, this, true);
        initView();
        initData();
    }

    private void initData() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mAdapter == null)
                    return;
                // 只有证照有效时才允许勾选
                if (mAdapter.getCertificateStatus() == BusinessScopeModifyInfoModel.BSMainBlock.BSCert.CERT_STATUS_VALID) {
                    // The flag is flipped on the item object held by the adapter, and only this
                    // position is rebound to show the change.
                    BusinessScopeModifyInfoModel.BSListBox item = mAdapter.getItem(position);
                    if (item != null) {
                        item.chose = !item.chose;
                        mAdapter.notifyItemChanged(position);
                        mIsChanged = true;
                    }
                }
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.business_scope_rv_scope);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // With nested scrolling off, the grid does not pass nested scroll events to an enclosing
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // Views with no adapter position, such as ones being removed, get no offsets.
                if (childAdapterPosition < 0) {
                    return;
                }
                // 10 dp is converted to pixels on every call, and each item gets the full value as
                // top space.
                int space = CommonUtil.dp2px(getContext(), 10);
                outRect.top = space;

                // (position + 1) is even for positions 1, 3 and 5, which form the right column and
                // get half the gap on their left; positions 0, 2 and 4 get it on their right. With
                // space 30 px the two halves meet as a 30 px gap, and the outer edges get none. An
                // odd space such as 25 gives 12 + 12 through integer division.
                if ((childAdapterPosition + 1) % 2 == 0) {
                    outRect.left = space / 2;
                    outRect.right = 0;
                } else {
                    outRect.left = 0;
                    outRect.right = space / 2;
                }
            }
        });

        // The adapter starts empty; items arrive through setList.
        mAdapter = new BusinessScopeSelectListAdapter(new ArrayList<BusinessScopeModifyInfoModel.BSListBox>());

        mRecyclerView.setAdapter(mAdapter);
    }

    public void setList(List<BusinessScopeModifyInfoModel.BSListBox> bsListBoxes) {
        if (mAdapter != null) {
            mAdapter.setNewData(bsListBoxes);
        }
    }

    public void setInitList(List<BusinessScopeSelectInitBean> initList) {
        if (mAdapter != null) {
            mAdapter.setInitList(initList);
        }
    }

    public void setCertificateStatus(int certStatus) {
        if (mAdapter != null) {
            mAdapter.setCertificateStatus(certStatus);
        }
    }

    /**
     * -1 is returned only when there is no adapter, and it matches none of the certificate status
     * constants 0, 1 and 2.
     */
    public int getCertificateStatus() {
        if (mAdapter != null) {
            return mAdapter.getCertificateStatus();
        }
        return -1;
    }

    public boolean isChanged() {
        return mIsChanged;
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
