/*
 * Presents a selectable list of paid providers in a popup, headed by a synthetic "all" row, and
 * reports the chosen provider ids to an OnConfirmListener. setData fills the inner adapter with
 * the "all" row plus the given models. show resets the selection from a list of ids and places the
 * popup under an anchor. Row taps keep the "all" row and the individual rows mutually exclusive,
 * and the confirm button turns the selection into ids and dismisses. The selection lives in the
 * isSelected flags of the model objects in the adapter's mData, which all of these read and write.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.component.myorder.model.GetPaidProvidersModel;

public class PaidProvidersPopupWindow extends PopupWindow {

    /**
     * Used both to inflate rows and as the Activity whose decor view places the popup. On API 24
     * and above show therefore needs an Activity here.
     */
    public Context mContext;
    public ListView list_provider;
    public PaidProvidersAdapter paidProvidersAdapter;
    public TextView tv_provider_confirm;
    /**
     * Set by setData and never cleared; isExistedData reports it.
     */
    public boolean isHadData;
    public OnConfirmListener mOnConfirmListener;

    public PaidProvidersPopupWindow(Context context) {
        super(View.inflate(context, R.layout.yaocaigou_often_provider_popupwindow, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        init();
        initListener();
    }

    private void init() {
        // Outside touches and focus let a tap outside the popup dismiss it, and let the popup
        // receive key events.
        setOutsideTouchable(true);
        setFocusable(true);

        View view = getContentView();
        tv_provider_confirm = (TextView) view.findViewById(R.id.tv_provider_confirm);
        list_provider = (ListView) view.findViewById(R.id.list_provider);

        paidProvidersAdapter = new PaidProvidersAdapter(mContext);
        list_provider.setAdapter(paidProvidersAdapter);
    }

    private void initListener() {
        tv_provider_confirm.setOnClickListener(v -> {
            try {
                List<Integer> providerIDs = new ArrayList<>();
                // A selected "all" row yields an empty list, meaning no provider filter; otherwise
                // every selected row's id is collected, and if no row is selected the list is also
                // empty. An empty adapter makes get(0) throw. The catch below then prints it, so
                // the listener is not called and the popup stays open.
                if (!paidProvidersAdapter.mData.get(0).isSelected) {
                    for(GetPaidProvidersModel model : paidProvidersAdapter.mData){
                        if (model.isSelected) {
                            providerIDs.add(model.providerId);
                        }
                    }
                }

                if (null != mOnConfirmListener) {
                    mOnConfirmListener.onResult(providerIDs);
                }
                dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        list_provider.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, PaidProvidersPopupWindow.class);
                GetPaidProvidersModel model = (GetPaidProvidersModel) parent.getAdapter().getItem(position);
                // Row 0 is the "all" row: tapping it selects it and clears every other row.
                if (position == 0) {
                    model.isSelected = true;
                    for(int i = 1; i < paidProvidersAdapter.mData.size(); ++i) {
                        model = paidProvidersAdapter.mData.get(i);
                        model.isSelected = false;
                        paidProvidersAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other row clears the "all" row and toggles itself, so several providers
                    // can be chosen together.
                    GetPaidProvidersModel getPaidProvidersModel = paidProvidersAdapter.mData.get(0);
                    getPaidProvidersModel.isSelected = false;
                    model.isSelected = !model.isSelected;
                    paidProvidersAdapter.notifyDataSetChanged();
                }
                g.a.d(view, PaidProvidersPopupWindow.class);
            }
        });
    }

    /**
     * Returns whether setData has run, even if it ran with an empty list.
     */
    public boolean isExistedData() {
        if (isHadData) {
            return true;
        }

        return false;
    }

    public void setData(List<GetPaidProvidersModel> listData) {

        isHadData = true;

        // Builds the rows with a leading "all" entry whose providerId is -1 and whose num is the
        // sum of the providers' nums. For example, providers with 3 and 5 give 8.
        List<GetPaidProvidersModel> data = new ArrayList<>();
        GetPaidProvidersModel model = new GetPaidProvidersModel();
        model.name = mContext.getString(R.string.classify_all);
        model.providerId = -1;

        model.isSelected = true;
        int total = 0;
        for(GetPaidProvidersModel getPaidProvidersModel : listData){
            total += getPaidProvidersModel.num;
        }
        model.num = total;
        data.add(model);
        data.addAll(listData);
        // The adapter appends, so a second setData call adds its rows, including another "all"
        // row, after the existing ones.
        paidProvidersAdapter.addAll(data);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    /**
     * Rebuilds the selection from providerIds before showing. A list that
     * CollectionUtil.isListEmpty reports as empty selects only the "all" row. Otherwise each row
     * whose providerId matches an id is selected, and ids with no matching row are ignored.
     */
    public void show(View anchor, List<Integer> providerIds) {
        try {
            // Clears every flag first, so flags left by earlier taps or shows do not carry over.
            for(Integer index = 0; index < paidProvidersAdapter.mData.size(); ++index){
                paidProvidersAdapter.mData.get(index).isSelected = false;
            }

            if (CollectionUtil.isListEmpty(providerIds)) {
                GetPaidProvidersModel getPaidProvidersModel = paidProvidersAdapter.mData.get(0);
                getPaidProvidersModel.isSelected = true;
            } else {
                GetPaidProvidersModel canSelectedGetPaidProviderModel = null;
                for(GetPaidProvidersModel model : paidProvidersAdapter.mData){
                    for(Integer id : providerIds){
                        if (model.providerId == id) {
                            canSelectedGetPaidProviderModel = model;
                            canSelectedGetPaidProviderModel.isSelected = true;
                        }
                    }
                }
            }

            paidProvidersAdapter.notifyDataSetChanged();

            // On API 24 and above the popup is placed by hand. Its height is the decor view height
            // minus the anchor's bottom edge, and it is shown at that edge. For a decor view 1920
            // px high and an anchor at y 200 with height 100, the popup is 1620 px high at y 300.
            // Older versions drop it down 1 px below the anchor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] locs = new int[2];
                anchor.getLocationInWindow(locs);

                setHeight(((Activity) mContext).getWindow().getDecorView().getHeight() - locs[1] - anchor.getHeight());
                showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, locs[1] + anchor.getHeight());
            } else {
                showAsDropDown(anchor, 0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the rows in a list that the popup reads and changes directly. getItemId returns 0 for
     * every row.
     */
    private class PaidProvidersAdapter extends BaseAdapter{

        public List<GetPaidProvidersModel> mData;
        public Context mContext;

        public PaidProvidersAdapter(@NonNull Context context) {
            this.mContext = context;
            mData = new ArrayList<>();
        }

        public void addAll(List<GetPaidProvidersModel> data) {
            mData.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            ViewHolder holder;
            View view;

            // Rows are recycled: a new row inflates the layout and caches its views in a
            // ViewHolder tag, and a recycled row reuses them. For this reason each visual state
            // below is set in both branches.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.yaocaigou_often_provider_popupwindow_adapter, null);

                holder.iv_often_provider_filter_selected = (ImageView) view.findViewById(R.id.iv_often_provider_filter_selected);
                holder.tv_often_provider_filter = (TextView) view.findViewById(R.id.tv_often_provider_filter);
                holder.tv_often_provider_num = (TextView) view.findViewById(R.id.tv_often_provider_num);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            GetPaidProvidersModel model = (GetPaidProvidersModel) getItem(position);

            // Selected rows show the check image and the highlight text color. Other rows hide the
            // image but keep its space.
            if (model.isSelected) {
                holder.iv_often_provider_filter_selected.setVisibility(View.VISIBLE);
                holder.tv_often_provider_filter.setTextColor(mContext.getResources().getColor(R.color._fd5c02));
            } else {
                holder.iv_often_provider_filter_selected.setVisibility(View.INVISIBLE);
                holder.tv_often_provider_filter.setTextColor(mContext.getResources().getColor(R.color._333333));
            }

            holder.tv_often_provider_filter.setText(model.name);
            holder.tv_often_provider_num.setText(String.valueOf(model.num));
            // The "all" row's total uses the darker color, and provider counts use the lighter
            // one.
            if (position == 0) {
                holder.tv_often_provider_num.setTextColor(mContext.getResources().getColor(R.color._333333));
            } else {
                holder.tv_often_provider_num.setTextColor(mContext.getResources().getColor(R.color._999999));
            }

            return view;
        }

        class ViewHolder{
            public ImageView iv_often_provider_filter_selected;
            public TextView tv_often_provider_filter;
            public TextView tv_often_provider_num;
        }
    }

    /**
     * Receives the chosen provider ids; an empty list stands for the "all" row.
     */
    public interface OnConfirmListener{
        void onResult(List<Integer> providerIds);
    }
}
