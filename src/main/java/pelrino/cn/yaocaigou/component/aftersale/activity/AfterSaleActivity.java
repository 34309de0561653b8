/*
 * Presents a two-row after-sale service menu for one order: complaints and advice, and applying
 * for after-sale service. onCreate runs init and then set. init reads the order id and provider
 * from an OrderDetail extra, or else a delivery-info extra, and builds both rows, using locally
 * cached hint text when there is any. set binds the list and click handling to what init created.
 * Every onResume calls refresh, which fetches the order's explanation texts, caches them, writes
 * them into the rows by index and updates the count badge. A tapped row opens either the message
 * board or the order's drug list.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.aftersale.feedback.FeedbackManager;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterExplainMsgNetModel;
import pelrino.cn.yaocaigou.component.aftersale.net.AfterSaleWebHelper;
import pelrino.cn.yaocaigou.model.Model_DeliveryInfo;
import pelrino.cn.yaocaigou.model.OrderDetail;

public class AfterSaleActivity extends BaseActivity {

    /**
     * Intent extra keys; init checks EXTRA_ORDER_DETAIL first.
     */
    public static final String EXTRA_ORDER_DETAIL = "orderDetail";
    public static final String EXTRA_DELIVERY_INFO = "deliveryInfo";
    public OrderDetail orderDetail;
    public Model_DeliveryInfo deliveryInfo;
    public YSBNavigationBar navigationBar;
    public ServiceAdapter adapter;
    public ListView lv_service;
    public String orderID;  //订单id
    public String providerName;//商家名称
    public int providerID; //商家id
    /**
     * Shared with ServiceAdapter by reference; index 0 is the complaint row and index 1 the
     * after-sale row, and refresh relies on that order.
     */
    public List<ServiceItem> serviceItemList;

    /**
     * Preference keys under which refresh caches the two explanation texts and init reads them
     * back.
     */
    public static final String VAL_AFTER_SALE_EXPLAIN = "AfterSaleExplain";
    public static final String VAL_SUGGESTION_EXPLAIN = "AfterSaleSuggestionExplain";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(AfterSaleActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yaocaigou_aftersale_activity);
        // init must come before set, because set uses navigationBar, lv_service and adapter, all
        // created in init.
        init();
        set();
        e.a.b(AfterSaleActivity.class.getName());
    }

    @Override
    public void onResume() {
        e.a.e(AfterSaleActivity.class.getName());
        super.onResume();
        // Runs on every return to the foreground, not only on first display, so the hints and
        // count are fetched again each time.
        refresh();
        e.a.f(AfterSaleActivity.class.getName());
    }

    private void init() {
        // Any exception is handed to logErr and the rest of the setup is skipped, leaving later
        // fields null.
        try {
            // An OrderDetail extra wins when both extras are present; without it, the
            // delivery-info extra supplies the same three values.
            if (getIntent().hasExtra(EXTRA_ORDER_DETAIL)) {
                orderDetail = (OrderDetail) getIntent().getSerializableExtra(EXTRA_ORDER_DETAIL);
                // Appending an empty string turns the id into the String that refresh and the
                // click handler later parse back to an int.
                orderID = orderDetail.orderInfo.orderId + "";
                providerName = orderDetail.imInfo.ps_providershortname;
                providerID = orderDetail.imInfo.ps_providerid;
            } else {
                deliveryInfo = (Model_DeliveryInfo) getIntent().getSerializableExtra(EXTRA_DELIVERY_INFO);
                orderID = deliveryInfo.orderId;
                providerName = deliveryInfo.providerName;
                providerID = deliveryInfo.providerId;
            }

            navigationBar = (YSBNavigationBar) findViewById(R.id.navigationbar);
            navigationBar.setDefaultColorBar();

            lv_service = (ListView) findViewById(R.id.aftersale_lv_service);
            serviceItemList = new ArrayList<>();

            ServiceItem consultItem = new ServiceItem();
            consultItem.iconRes = R.drawable.aftersale_advice;
            consultItem.serviceName = getString(R.string.after_sale_complain_and_advice);
            consultItem.serviceHint = getString(R.string.after_sale_hint_complain_and_advice);


            //优先判断本地有无缓存数据
            String localConsultExplain = AppConfig.getUserDefault(VAL_SUGGESTION_EXPLAIN, String.class);
            // A non-null cached value comes from an earlier successful refresh and replaces the
            // string-resource hint, so the row shows the last server text before the network
            // answers.
            if (localConsultExplain != null) {
                consultItem.serviceHint = localConsultExplain;
            }

            ServiceItem afterSaleItem = new ServiceItem();
            afterSaleItem.iconRes = R.drawable.aftersale_service;
            afterSaleItem.serviceName = getString(R.string.after_sale_apply_service);
            afterSaleItem.serviceHint = getString(R.string.after_sale_hint_apply_service);

            String localAfterSaleExplain = AppConfig.getUserDefault(VAL_AFTER_SALE_EXPLAIN, String.class);
            if (localAfterSaleExplain != null) {
                afterSaleItem.serviceHint = localAfterSaleExplain;
            }

            // Insertion order fixes the indices that refresh writes to.
            serviceItemList.add(consultItem);
            serviceItemList.add(afterSaleItem);

            adapter = new ServiceAdapter(this, serviceItemList);

        } catch (Exception e) {
            logErr(e);
        }
    }

    /**
     * 数据提示
     */
    private void refresh() {
        // orderID must be a decimal integer string here; Integer.valueOf throws
        // NumberFormatException for anything else, such as "12a".
        AfterSaleWebHelper.getAfterExplainMsg(Integer.valueOf(orderID), new IModelResultListener<AfterExplainMsgNetModel>() {
            @Override
            public void onSuccess(String targetURL, AfterExplainMsgNetModel resultModel, List<AfterExplainMsgNetModel> resultModelList, String message, String jsonFromWeb) {
                try {
                    // Caching first means the next init shows these texts even before its own
                    // request completes.
                    AppConfig.setUserDefault(VAL_SUGGESTION_EXPLAIN, resultModel.suggestionExplain);
                    AppConfig.setUserDefault(VAL_AFTER_SALE_EXPLAIN, resultModel.aftersaleExplain);

                    // numTips feeds the badge on the complaint row, which getView shows only when
                    // it is above zero.
                    serviceItemList.get(0).serviceHint = resultModel.suggestionExplain;
                    serviceItemList.get(0).numTips = resultModel.number;
                    serviceItemList.get(1).serviceHint = resultModel.aftersaleExplain;

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            // Errors and failures are ignored, so the rows keep their cached or default hints.
            @Override
            public void onError(String message) {

            }

            @Override
            public void onFail(String errorCode, String errorMsg, String jsonResultFullString) {

            }
        });
    }

    private void set() {
        navigationBar.setTitle(getString(R.string.after_sale_service));
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AfterSaleActivity.class);
                finish();
                g.a.b(v, AfterSaleActivity.class);
            }
        });
        lv_service.setAdapter(adapter);
        lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, AfterSaleActivity.class);
                // The complaint row is recognised by its display name rather than its position;
                // every other row opens the drug list.
                if (((ServiceItem) parent.getAdapter().getItem(position)).serviceName.equals(getString(R.string.after_sale_complain_and_advice))) {
                    FeedbackManager.enterYCGMessageBoard(AfterSaleActivity.this, orderID);
                } else {
                    // If orderID does not parse, the exception is printed and no screen opens.
                    int orderID_int = 0;
                    try {
                        orderID_int = Integer.parseInt(orderID);
                        AfterSaleManager.enterDrugList(AfterSaleActivity.this, orderID_int, providerID, providerName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                g.a.d(view, AfterSaleActivity.class);
            }
        });
    }

    /**
     * One menu row: icon resource, title, hint text and a badge count, where 0 hides the badge.
     */
    private class ServiceItem {
        public int iconRes;

        public String serviceName;

        public String serviceHint;

        public int numTips = 0;
    }

    /**
     * Holds the same list object as serviceItemList, so refresh can edit items in place and only
     * needs to call notifyDataSetChanged.
     */
    private class ServiceAdapter extends BaseAdapter {

        public List<ServiceItem> dataList;
        public Context mContext;

        public ServiceAdapter(Context mContext, List<ServiceItem> dataList) {
            this.mContext = mContext;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // A null list yields no rows, and getItem returns null to match.
            return (dataList != null) ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (dataList != null) ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated and its child views looked up only once; recycled views
            // reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_aftersale_activity_cell, parent, false);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.aftersale_activity_cell_iv_icon);
                holder.tv_serviceItem = (TextView) convertView.findViewById(R.id.aftersale_activity_cell_tv_service);
                holder.tv_serviceHint = (TextView) convertView.findViewById(R.id.aftersale_activity_cell_tv_hint);
                holder.tv_numtips = (TextView) convertView.findViewById(R.id.tv_aftersale_cell_numtips);
                holder.tv_numtips.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ServiceItem s = (ServiceItem) getItem(position);
            if (s != null) {
                holder.iv_icon.setImageResource(s.iconRes);
                StringUtils.appendToText(new StringBuilder(), s.serviceName, "", holder.tv_serviceItem);
                StringUtils.appendToText(new StringBuilder(), s.serviceHint, "", holder.tv_serviceHint);
                // The explicit GONE branch matters because a recycled row may still show the badge
                // of a row it displayed before.
                if (s.numTips > 0) {
                    StringUtils.appendToText(new StringBuilder(), s.numTips, "", holder.tv_numtips);
                    holder.tv_numtips.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_numtips.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Caches a row's four child views so getView avoids repeated findViewById calls.
         */
        class ViewHolder {
            public ImageView iv_icon;
            public TextView tv_serviceItem;
            public TextView tv_serviceHint;
            public TextView tv_numtips; //消息提示
        }
    }
}
