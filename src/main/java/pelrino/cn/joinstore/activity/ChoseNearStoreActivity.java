/*
 * Shows the stores near the user, taken from a NearestStore passed in the "nearStore" extra, and
 * sends the user on to the next step of joining a store. Tapping a row opens
 * MakeSureJoinStoreActivity for that store; the "more", chain and chain-head entries set
 * nearestStore.type to 0, 2 or 1 and open ChoseStoreAddressActivity; the cooperation entry fetches
 * a configured URL and opens it in a web view. The setup order matters: getIntentData must fill
 * nearestStore before initView builds the adapter from its pushstores, and the list height is
 * fixed in initListener only after that adapter is attached. A child result of 1 or 3 is passed
 * back to this screen's caller and the screen closes.
 */
package pelrino.cn.joinstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.joinstore.adapter.NearStoreAdapter;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.webview.WebViewManager;

public class ChoseNearStoreActivity extends BaseActivity
{
    public final static int REQUEST_MORE_STORE = 0;
    public final static int REQUEST_MAKE_SURE = 1;

    public final static String EXTRA_NEAR_STORE = "nearStore";

    public YSBNavigationBar mNavigationBar;
    public ListView lv_nears;

    public NearStoreAdapter nearStoreAdapter;

    public TextView btn_more, purchaseHead, purchaseEmployee, applyBusiness;
    public RelativeLayout rl_chain, rl_chain_head, tv_chose_store_joinysb;
    public NearestStore nearestStore;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        /**
         * 进入加入药店之前的页面
         */

        String className = ChoseNearStoreActivity.class.getName();
        e.a.a(className);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joinstore_chose_near_store);

        final Bundle extras = getIntent().getExtras();
        // Without extras there is no NearestStore to show, so the screen reports RESULT_CANCELED
        // and closes at once. e.a.b is called before this early return so that the e.a.a call at
        // entry is matched on this path too.
        if (extras == null)
        {
            showToast("很抱歉，数据异常！");
            setResult(RESULT_CANCELED);
            finish();
            String className2 = ChoseNearStoreActivity.class.getName();
            e.a.b(className2);
            return;
        }

        // Any exception from the setup steps is only logged, so the screen stays open with
        // whatever setup had finished.
        try
        {
            getIntentData();
            initView();
            initListener();
            setView();
        }
        catch (Exception e)
        {
            logErr(e);
        }
        String className1 = ChoseNearStoreActivity.class.getName();
        e.a.b(className1);

    }

    private void getIntentData()
    {
        // onCreate has already checked that getExtras is non-null. A value that is not a
        // NearestStore throws ClassCastException here, and onCreate's catch logs it.
        nearestStore = (NearestStore) getIntent().getExtras().getSerializable(EXTRA_NEAR_STORE);
    }

    private void initListener()
    {
        mNavigationBar.setLeftListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                g.a.a(v, ChoseNearStoreActivity.class);
                setResult(RESULT_CANCELED);
                finish();
                g.a.b(v, ChoseNearStoreActivity.class);
            }
        });
        lv_nears.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                g.a.c(view, ChoseNearStoreActivity.class);
                // The row's NearestStore is taken from the adapter's own list, so setting
                // originType to 1001 also changes the element the adapter holds. The store is sent
                // under the key "nearestStore", not EXTRA_NEAR_STORE.
                NearestStore item = (NearestStore) parent.getAdapter().getItem(position);
                item.originType = 1001;
                Intent i_goto_make_sure = new Intent(ChoseNearStoreActivity.this, MakeSureJoinStoreActivity.class);
                i_goto_make_sure.putExtra("nearestStore", item);
                startActivityForResult(i_goto_make_sure, REQUEST_MAKE_SURE);
                g.a.d(view, ChoseNearStoreActivity.class);
            }
        });
        btn_more.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                g.a.a(v, ChoseNearStoreActivity.class);
                // Only this path sends type 0, and it sends it inside the object alone; the chain
                // paths also add a separate "type" extra. The shared nearestStore keeps the last
                // type written, whichever button set it.
                nearestStore.type = 0;
                Intent i_goto_chose_store_address = new Intent(ChoseNearStoreActivity.this, ChoseStoreAddressActivity.class);
                i_goto_chose_store_address.putExtra("nearestStore", nearestStore);
                startActivityForResult(i_goto_chose_store_address, REQUEST_MORE_STORE);
                g.a.b(v, ChoseNearStoreActivity.class);
            }
        });

        // 连锁
        rl_chain.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                g.a.a(v, ChoseNearStoreActivity.class);
                // When isFastClick reports true the click is dropped, and g.a.b is still called so
                // the early return matches the g.a.a call above.
                if (FastClickDetectUtil.isFastClick())
                {
                    g.a.b(v, ChoseNearStoreActivity.class);
                    return;
                }
                nearestStore.type = 2;
                Intent i_goto_chose_store_address = new Intent(ChoseNearStoreActivity.this, ChoseStoreAddressActivity.class);
                i_goto_chose_store_address.putExtra("nearestStore", nearestStore);
                i_goto_chose_store_address.putExtra("type", 2);
                startActivityForResult(i_goto_chose_store_address, REQUEST_MORE_STORE);
                g.a.b(v, ChoseNearStoreActivity.class);
            }
        });

        // 申请合作
        tv_chose_store_joinysb.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                g.a.a(v, ChoseNearStoreActivity.class);
                if (FastClickDetectUtil.isFastClick())
                {
                    g.a.b(v, ChoseNearStoreActivity.class);
                    return;
                }
                // The loading view shown here is hidden in onError and in onGetResultModel.
                // onSuccess opens the URL only when the config value is non-empty; otherwise
                // nothing opens.
                showLoadingView();
                GetSysConfHelper.getSysConf("COOPERATION_APPLY_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>()
                {

                    @Override
                    public void onError(String error)
                    {
                        hideLoadingView();
                    }

                    @Override
                    public void onFail(String message, String cmdName, String errorType)
                    {
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel result)
                    {
                        hideLoadingView();
                        return true;
                    }

                    @Override
                    public void onSuccess(String result, BaseSysConfigModel responseModel, List<BaseSysConfigModel> models, String cmdName, String message)
                    {
                        String url = responseModel.COOPERATION_APPLY_URL;
                        if (!TextUtils.isEmpty(url))
                            WebViewManager.enterWebView(ChoseNearStoreActivity.this, url, true);
                    }
                });
                g.a.b(v, ChoseNearStoreActivity.class);
            }
        });

        // 连锁总部采购人员
        rl_chain_head.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                g.a.a(v, ChoseNearStoreActivity.class);
                if (FastClickDetectUtil.isFastClick())
                {
                    g.a.b(v, ChoseNearStoreActivity.class);
                    return;
                }
                nearestStore.type = 1;
                Intent i_goto_chose_store_address = new Intent(ChoseNearStoreActivity.this, ChoseStoreAddressActivity.class);
                i_goto_chose_store_address.putExtra("nearestStore", nearestStore);
                i_goto_chose_store_address.putExtra("type", 1);
                startActivityForResult(i_goto_chose_store_address, REQUEST_MORE_STORE);
                g.a.b(v, ChoseNearStoreActivity.class);
            }
        });

        // This runs after initView has set the adapter, so the height is computed from the real
        // rows rather than returning early on a null adapter.
        setListViewHeightBasedOnChildren(lv_nears);
    }

    private void initView()
    {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_chose_near_store_navigation_bar);
        lv_nears = (NoScrollListView) findViewById(R.id.joinstore_chose_near_store_lv_nears);
        btn_more = (TextView) findViewById(R.id.joinstore_chose_near_store_btn_more);
        rl_chain = (RelativeLayout) findViewById(R.id.tv_chose_store_chain);
        tv_chose_store_joinysb = (RelativeLayout) findViewById(R.id.tv_chose_store_joinysb);
        rl_chain_head = (RelativeLayout) findViewById(R.id.rl_chose_store_chain_head);
        purchaseHead = (TextView) findViewById(R.id.ycg_joinstore_label_purchase_head);
        purchaseEmployee = (TextView) findViewById(R.id.ycg_joinstore_label_purchase);
        applyBusiness = (TextView) findViewById(R.id.ycg_joinstore_label_apply);
        nearStoreAdapter = new NearStoreAdapter(this, nearestStore.pushstores);
        lv_nears.setAdapter(nearStoreAdapter);
    }

    /**
     * Gives the list a fixed height equal to the sum of its rows plus the dividers between them,
     * so all rows show inside the scrolling parent. Each row is built with a null convertView and
     * measured with measure(0, 0), which asks for its unspecified natural size. For example, 3
     * rows of 100 px each with a 2 px divider give 300 + 2 × 2 = 304 px. The list must already
     * have layout params.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so none are added when the list is empty.
        totalHeight += listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private void setView()
    {
        // setView runs last in onCreate, after initView has bound these views. Html.fromHtml turns
        // the font tag into a coloured span, so only the emphasised words in each label show in
        // that colour.
        mNavigationBar.setTitle("加入药店");
        mNavigationBar.changeStyle(2);

        purchaseHead.setText(Html.fromHtml("我是<font color='#fe5c02'>连锁总部</font>采购人员"));
        purchaseEmployee.setText(Html.fromHtml("我是<font color='#fe5c02'>商业公司</font>采购人员"));
        applyBusiness.setText(Html.fromHtml("我是<font color='#fe5c02'>供应商, 想入驻卖货</font>"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 1 and 3 are passed on to this screen's caller, which then closes this
        // screen; RESULT_CANCELED and any other code leave the user here to choose again.
        if (resultCode == 1 || resultCode == 3)
        {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The result is set before super.onBackPressed finishes the activity, so the caller always
        // sees RESULT_CANCELED on back.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

}
