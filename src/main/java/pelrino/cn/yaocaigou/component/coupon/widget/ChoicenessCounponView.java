/*
 * Shows a section of coupons grouped by provider in a RecyclerView that does not scroll by itself.
 * setSourceModel is the entry point and passes the model's selected part to setDatas. setDatas
 * rebuilds the adapter rows and resets the page counter. Tapping the get-more bar calls getMore,
 * which sends provider ids from the first adapter row together with the current page number. A
 * successful reply is appended by addNewView and moves the page forward, while a failure or error
 * moves it back by one. The get-more text is shown or hidden by the provider count and by the
 * reply's result code.
 */
package pelrino.cn.yaocaigou.component.coupon.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.coupon.adapter.SelectAdapter;
import pelrino.cn.yaocaigou.component.coupon.model.CouponCenterModel;
import pelrino.cn.yaocaigou.component.coupon.net.YCGCouponWebHelper;

public class ChoicenessCounponView extends LinearLayout {
    public ViewHolder viewHolder;
    public CouponCenterModel sourceModel;
    /**
     * Page number sent with the next load-more request. setDatas resets it to 3, each successful
     * load adds one, and each failed or erroring load subtracts one.
     */
    public int selectedCouponPageNo = 3;
    public View.OnClickListener onHotCouponClickListener;
    public OnLoadMore onLoadMore;

    public ChoicenessCounponView(Context context) {
        super(context);
        initView();
    }

    public ChoicenessCounponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChoicenessCounponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Appends a page returned by load-more and refreshes the whole adapter. A null page only hides
     * the get-more text. Otherwise the text stays visible only when the page has at least nine
     * provider items, so 9 items shows it and 8 hide it.
     */
    private void addNewView(CouponCenterModel.SelectedModel model) {
        if (null == model) {
            viewHolder.tv_getmore.setVisibility(View.GONE);
            return;
        }
        List<CouponCenterModel.ProviderCouponItem> items = model.providerCouponGroupInfoList;
        if (null != items && items.size() >= 9) {
            viewHolder.tv_getmore.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_getmore.setVisibility(View.GONE);
        }
        viewHolder.adapter.addDatas(model);
        viewHolder.adapter.notifyDataSetChanged();
    }

    private void getMore() {
        // The loading dialog opened here is dismissed in onSuccess, onFail and onError.
        LoadingDialogManager.mInstance.showLoadingDialog(getContext());

        // The ids come from the first adapter row. setDatas always adds at least one row before it
        // wires the click that leads here, so get(0) has a row to read.
        CouponCenterModel.SelectedModel selectedModel = viewHolder.adapter.mCouponItems.get(0);
        List<CouponCenterModel.ProviderCouponItem> items = new ArrayList<>();

        // Caps the request at 18 providers (3 * 6). A row of 25 items sends only the first 18 ids,
        // and a row of 7 sends all 7.
        if (selectedModel.providerCouponGroupInfoList.size() > 3 * 6) {
            items = selectedModel.providerCouponGroupInfoList.subList(0, 3 * 6);
        } else {
            items = selectedModel.providerCouponGroupInfoList;
        }

        // A null item or a provider id of 0 leaves its slot at 0, so the array length always
        // equals the capped item count.
        int[] providerIdArr = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (null != items.get(i)) {
                int id = items.get(i).providerId;
                if (0 != id) {
                    providerIdArr[i] = id;
                }
            }
        }
        YCGCouponWebHelper.getSelectedProviderCouponList(providerIdArr, selectedCouponPageNo, new IModelResultListener<CouponCenterModel>() {
            @Override
            public void onSuccess(String code, CouponCenterModel model, List<CouponCenterModel> models, String message, String rawResponse) {
                // The page counter moves forward only after the returned group has been appended.
                addNewView(model.selectedCouponDTO);
                nextIndex();
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel result) {
                // The get-more text stays visible only when the result code equals "40001", and
                // any other code hides it. result.code must not be null, because equals is called
                // on it.
                if (!result.code.equals("40001")) {
                    viewHolder.tv_getmore.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_getmore.setVisibility(View.VISIBLE);
                }
                return true;
            }

            @Override
            public void onFail(String code, String message, String rawResponse) {
                // Fail and error both step the page counter back by one.
                preIndex();
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onError(String error) {
                preIndex();
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ycg_coupon_center_choiceness_widget, this);
        viewHolder = new ViewHolder();
        viewHolder.root = (LinearLayout) findViewById(R.id.root);
        viewHolder.ll_ycg_couponcenter_getmore = (LinearLayout) findViewById(R.id.ll_ycg_couponcenter_getmore);
        viewHolder.listview_9and1 = (RecyclerView) findViewById(R.id.listview_9and1);
        // Vertical scrolling is refused here and nested scrolling is turned off below, so the list
        // does not scroll on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        viewHolder.listview_9and1.setLayoutManager(linearLayoutManager);
        viewHolder.listview_9and1.setNestedScrollingEnabled(false);
        viewHolder.listview_9and1.setHasFixedSize(true);
        viewHolder.adapter = new SelectAdapter(getContext());
        viewHolder.listview_9and1.setAdapter(viewHolder.adapter);
        viewHolder.tv_more_hot_coupons = (TextView) findViewById(R.id.tv_more_hot_coupons);
        viewHolder.tv_getmore = (TextView) findViewById(R.id.tv_coupon_getmore);
        // The get-more bar gets a white shape wrapped in a transparent layer as its background.
        ShapeDrawable drawable = StringUtils.wrapShape(this, R.color.transparent, StringUtils.createShape(this, R.color._ffffff, StringUtils.toDimension(0), 60, 0));
        viewHolder.ll_ycg_couponcenter_getmore.setBackground(drawable);
    }

    private void nextIndex() {
        selectedCouponPageNo++;
    }

    private void preIndex() {
        selectedCouponPageNo--;
    }

    /**
     * Splits the model into adapter rows. Each call replaces the rows shown before (and the pages
     * that load-more appended), so the next load-more asks again for the page after the first.
     */
    private void setDatas(final CouponCenterModel.SelectedModel model) {
        if (null == model) {
            viewHolder.root.setVisibility(View.GONE);
            return;
        }
        // The root is hidden when both lists are null, or when both are empty in the check below.
        if (null == model.providerCouponGroupInfoList
                && null == model.strongPushProviderCouponGroupInfo) {
            viewHolder.root.setVisibility(View.GONE);
            return;
        }

        if (model.providerCouponGroupInfoList.size() == 0
                && model.strongPushProviderCouponGroupInfo.size() == 0) {
            viewHolder.root.setVisibility(View.GONE);
            return;
        }

        viewHolder.root.setVisibility(View.VISIBLE);

        // The listener is replaced on every call. A tap that FastClickDetectUtil reports as fast
        // returns before getMore, so it sends no request.
        viewHolder.ll_ycg_couponcenter_getmore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ChoicenessCounponView.class);
                if (FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, ChoicenessCounponView.class);
                    return;
                }
                getMore();
                g.a.b(v, ChoicenessCounponView.class);
            }
        });

        // The get-more text is shown only when there are 18 or more providers.
        if (model.providerCouponGroupInfoList.size() < 18) {
            viewHolder.tv_getmore.setVisibility(View.GONE);
        } else {
            viewHolder.tv_getmore.setVisibility(View.VISIBLE);
        }

        // Clearing the rows and resetting the page to 3 makes the next load-more start again from
        // the same page.
        viewHolder.adapter.mCouponItems.clear();
        selectedCouponPageNo = 3;
        CouponCenterModel.SelectedModel first = new CouponCenterModel.SelectedModel();
        // With 14 providers, row one holds items 0 to 8 and row two holds items 9 to 13 plus the
        // strong-push group. With 6 providers there is a single row holding all six and the
        // strong-push group.
        if (model.providerCouponGroupInfoList.size() > 9) {
            first.providerCouponGroupInfoList = model.providerCouponGroupInfoList.subList(0, 9);
            first.strongPushProviderCouponGroupInfo = null;
            viewHolder.adapter.mCouponItems.add(first);
            first = new CouponCenterModel.SelectedModel();
            first.providerCouponGroupInfoList = model.providerCouponGroupInfoList.subList(9, model.providerCouponGroupInfoList.size());
        } else {
            first.providerCouponGroupInfoList = model.providerCouponGroupInfoList;
        }
        first.strongPushProviderCouponGroupInfo = model.strongPushProviderCouponGroupInfo;
        viewHolder.adapter.mCouponItems.add(first);
        viewHolder.adapter.notifyDataSetChanged();
    }

    public void setOnHotCouponClickListener(OnClickListener onHotCouponClickListener) {
        this.onHotCouponClickListener = onHotCouponClickListener;
    }

    public void setOnLoadMore(OnLoadMore listener) {
        this.onLoadMore = listener;
    }

    /**
     * A null model hides the section and keeps the previously stored sourceModel.
     */
    public void setSourceModel(CouponCenterModel sourceModel) {
        if (null == sourceModel) {
            viewHolder.root.setVisibility(View.GONE);
            return;
        }
        this.sourceModel = sourceModel;
        setDatas(sourceModel.selectedCouponDTO);
    }

    /**
     * Holds the views that initView looks up once after inflating the layout.
     */
    class ViewHolder {
        public LinearLayout root, ll_ycg_couponcenter_getmore;
        public RecyclerView listview_9and1;
        public TextView tv_more_hot_coupons;
        public TextView tv_getmore;
        public SelectAdapter adapter;

        public ViewHolder() {
        }
    }

    /**
     * Callback for load-more requests, kept in the onLoadMore field.
     */
    public interface OnLoadMore {
        public void onLoad();
    }
}
