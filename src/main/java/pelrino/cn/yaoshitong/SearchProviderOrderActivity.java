/*
 * Lets the user pick one of a supplier contact's orders and return it to the caller as an
 * OrderMsg. The Contact extra is read first, and without it the activity shows a toast and
 * finishes. Orders are fetched page by page through YaoshitongWebHelper into ConsultListAdapter,
 * and currentPage advances on each successful response. Tapping an order asks for confirmation,
 * then sets result code SEND_CONSULT_ORDER with the order under ORDER_MSG and closes.
 */
package pelrino.cn.yaoshitong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.model.NetResultModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.yaoshitong.adapter.ConsultListAdapter;
import pelrino.cn.yaoshitong.model.Contact;
import pelrino.cn.yaoshitong.model.OrderConsultItem;
import pelrino.cn.yaoshitong.model.OrderConsultModel;
import pelrino.cn.yaoshitong.model.OrderMsg;
import pelrino.cn.yaoshitong.net.YaoshitongWebHelper;

@Instrumented
public class SearchProviderOrderActivity extends Activity{
    /**
     * Extra key under which the chosen OrderMsg is returned to the caller.
     */
    public static final String ORDER_MSG = "order_msg";
    /**
     * Result code given to setResult when an order is confirmed. It is 1, not RESULT_OK, so the
     * caller must compare against this constant.
     */
    public static final int SEND_CONSULT_ORDER = 1;
    /**
     * Rows requested per page. A response with exactly this many orders lets loading continue.
     */
    public static final int PAGE_SIZE = 20;
    public ConsultListAdapter mAdapter;
    public Contact mContact;
    public YSBNavigationBar navigationBar;
    public YSBPageListView orderlist;
    /**
     * Next page number to request, starting at 1. Only onSuccess increments it, so after onError
     * or onFail the next load asks for the same page again.
     */
    public int currentPage = 1;

    @Override
    public void finish() {
        super.finish();
        String name = SearchProviderOrderActivity.class.getName();
        e.a.j(name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String name = SearchProviderOrderActivity.class.getName();
        e.a.a(name);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_provider_order);
        getIntentDatas();
        // getIntentDatas has already called finish in this case. Returning here skips setView,
        // which dereferences mContact.
        if(mContact == null){
            String audit_name = SearchProviderOrderActivity.class.getName();
            e.a.b(audit_name);
            return;
        }

        navigationBar = (YSBNavigationBar) findViewById(R.id.navigationbar);
        orderlist = (YSBPageListView)findViewById(R.id.orderlist);

        initView();
        setView();

        // Loading starts after setView has attached the load-more listener that calls updateData.
        orderlist.startLoad();

        String audit_name = SearchProviderOrderActivity.class.getName();
        e.a.b(audit_name);
    }

    @Override
    public void onPause() {
        String name = SearchProviderOrderActivity.class.getName();
        e.a.g(name);

        super.onPause();
        String audit_name = SearchProviderOrderActivity.class.getName();
        e.a.h(audit_name);
    }

    @Override
    public void onRestart() {
        String name = SearchProviderOrderActivity.class.getName();
        e.a.i(name);

        super.onRestart();
    }

    @Override
    public void onResume() {
        String name = SearchProviderOrderActivity.class.getName();
        e.a.e(name);

        super.onResume();
        String audit_name = SearchProviderOrderActivity.class.getName();
        e.a.f(audit_name);
    }

    @Override
    public void onStart() {
        String name = SearchProviderOrderActivity.class.getName();
        e.a.c(name);

        super.onStart();
        String audit_name = SearchProviderOrderActivity.class.getName();
        e.a.d(audit_name);
    }

    @Override
    public void onStop() {
        super.onStop();
        c tracer = e.a;
    }

    private void getIntentDatas() {
        mContact = (Contact)getIntent().getSerializableExtra("contact");
        if(mContact == null){
            Toast.makeText(this,"供应商信息不全",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initView() {
        mAdapter = new ConsultListAdapter(this,new ArrayList<OrderConsultItem>());
        orderlist.setAdapter(mAdapter);
        orderlist.setEmptyTips("暂无数据...");
        orderlist.setPageSize(PAGE_SIZE);
    }

    /**
     * 设置视图
     */
    private void setView(){
        navigationBar.setTitle(mContact.usershortname + "订单咨询");
        navigationBar.setDefaultColorBar();
        navigationBar.setLeftListener(new View.OnClickListener() {

            public void onClick(View v) {
                g.a.a(v,SearchProviderOrderActivity.class);
                finish();
                g.a.b(v,SearchProviderOrderActivity.class);
            }
        });
        orderlist.setOnPageListener(new IPageList.OnPageListener() {
            @Override
            public void onLoadMoreItems() {
                updateData();
            }
        });

        orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                g.a.c(view,SearchProviderOrderActivity.class);

                final UniversalDialog dialog = new UniversalDialog(SearchProviderOrderActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setContent("确定发送该订单到当前聊天？");
                dialog.addButton("取消", 2, new UniversalDialog.OnClickListener() {
                    @Override
                    public void onClick(UniversalDialog dialog1, View view) {
                        dialog1.dismiss();
                        dialog1.cancel();
                    }
                });
                dialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {
                    @Override
                    public void onClick(UniversalDialog dialog2, View view) {
                        OrderMsg orderMsg = new OrderMsg();
                        // The order is read by the tapped position only when the user confirms.
                        OrderConsultItem item = (OrderConsultItem)mAdapter.getItem(position);
                        orderMsg.drugLogoUrl = item.drugImageUrl;
                        orderMsg.totalCost = item.totalCost;
                        orderMsg.totalAmount = item.wholesaleNum;
                        // orderTime is parsed as date, space, then 24-hour time. If parsing fails,
                        // placeTime stays unset and the order is still returned.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            orderMsg.placeTime = sdf.parse(item.orderTime);
                        } catch (Exception e) {
                            LogUtil.LogErr(String.class, "", e);
                        }

                        orderMsg.orderId = item.orderId;
                        orderMsg.orderSn = item.orderSn;

                        Intent data = new Intent();
                        data.putExtra(ORDER_MSG,orderMsg);
                        // The result is set before finish so the caller receives it with the order
                        // attached.
                        SearchProviderOrderActivity.this.setResult(SEND_CONSULT_ORDER,data);
                        SearchProviderOrderActivity.this.finish();
                        dialog2.dismiss();
                        dialog2.cancel();
                    }
                });
                dialog.show();
                g.a.d(view,SearchProviderOrderActivity.class);
            }
        });
    }

    private void updateData() {
        // A loading dialog is shown for each page request. The onError, onFail and onSuccess
        // callbacks all dismiss it.
        LoadingDialogManager.mInstance.showLoadingDialog(this, null);


        YaoshitongWebHelper.getOrderList(mContact.userid, currentPage, PAGE_SIZE, new com.eltetor.web.IModelResultListener<OrderConsultModel>() {
            @Override
            public void onError(String s) {
                // Passes true, the same value a full page yields, so the list still treats more
                // pages as available after a failed request.
                orderlist.finishLoading(true);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String tag, String errorMsg, String errorCode) {
                orderlist.finishLoading(true);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onSuccess(String s, OrderConsultModel model, List<OrderConsultModel> list, String s1, String s2) {
                // currentPage advances even when the returned page is empty.
                currentPage++;
                List<OrderConsultItem> rList=model.orders;
                if (mAdapter.msgList==null){
                    mAdapter.msgList = new ArrayList<OrderConsultItem>();
                }
                // A non-empty page is appended and the server's total page count recorded. For
                // example, 20 rows leave more loading possible, while 7 rows end it. An empty page
                // also ends loading.
                if (model.orders.size()>0){
                    mAdapter.msgList.addAll(model.orders);
                    mAdapter.notifyDataSetChanged();
                    orderlist.setTotalPage(model.totalPage);
                    orderlist.finishLoading(model.orders.size() ==orderlist.getPageSize());
                }else{
                    orderlist.finishLoading(false);
                }
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }
        });
    }

}
