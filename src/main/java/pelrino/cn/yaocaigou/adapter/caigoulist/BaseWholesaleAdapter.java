/*
 * Keeps what the list adapters share: the context, an inflater, an optional BaseTimer and one
 * click listener that every row reuses. The listener passes the tapped view's tag to
 * addCartListener. leaveTimeData holds the items whose activitytype passes isPreference, isLimit
 * or isGroup. Subclasses rebuild it with clearLeaveTimeData and then addLeaveTimeData whenever
 * they replace their list.
 */
package pelrino.cn.yaocaigou.adapter.caigoulist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.interfaces.OnItemChildClickListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * 各类商品列表 adapter 的公共基类，统一处理加入购物车点击和带倒计时商品（优惠、限时、团购）的收集
 */
public abstract class BaseWholesaleAdapter extends BaseAdapter {

    public BaseTimer timer;
    public List<WholesalesModel> leaveTimeData = new ArrayList<>();
    public Context mContext;
    public LayoutInflater mInflater;
    public View.OnClickListener onClickListener;

    public AddCartListener addCartListener;

    public OnItemChildClickListener onItemChildClickListener;

    public BaseWholesaleAdapter(@NonNull Context context, BaseTimer timer) {
        this.mContext = context;
        this.timer = timer;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One listener instance serves all rows, so the clicked view's tag must hold a
        // WholesalesModel, or the cast throws ClassCastException. When addCartListener is null the
        // click does nothing.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, BaseWholesaleAdapter.class);
                if (addCartListener != null) {
                    addCartListener.result((WholesalesModel) view.getTag());
                }
                g.a.b(view, BaseWholesaleAdapter.class);
            }
        };
    }

    public void clearLeaveTimeData() {
        leaveTimeData.clear();
    }

    public void setTimer(BaseTimer timer) {
        this.timer = timer;
    }

    /**
     * True only for activitytype 2 or 8.
     */
    public boolean isPreference(WholesalesModel wholesalesModel) {
        return wholesalesModel.activitytype == 2 || wholesalesModel.activitytype == 8;
    }

    /**
     * Needs activitytype 1 and a leavetime of zero or more. With leavetime 0 this is true; with -1
     * it is false, so the item is neither collected nor typed as a limit row.
     */
    public boolean isLimit(WholesalesModel wholesalesModel) {
        return wholesalesModel.activitytype == 1 && wholesalesModel.leavetime >= 0L;
    }

    public boolean isGroup(WholesalesModel wholesalesModel) {
        return wholesalesModel.activitytype == 7;
    }

    public boolean isDate(WholesalesModel wholesalesModel) {
        return wholesalesModel.activitytype == -10;
    }

    /**
     * Returns the live list the adapter keeps filling, not a copy.
     */
    public List<WholesalesModel> getLeaveTimeData() {
        return leaveTimeData;
    }

    /**
     * Appends without checking for duplicates, so passing the same list twice collects its items
     * twice. That is why callers clear the list before rebuilding it.
     */
    public synchronized void addLeaveTimeData(List<WholesalesModel> data) {
        if (!CollectionUtil.isCollectionNotEmpty(data)) {

            return;
        }
        for (WholesalesModel wsm : data) {
            if (isPreference(wsm) || isLimit(wsm) || isGroup(wsm)) {
                leaveTimeData.add(wsm);
            }
        }
    }

    public void setAddCartListener(AddCartListener addCartListener) {
        this.addCartListener = addCartListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }
}
