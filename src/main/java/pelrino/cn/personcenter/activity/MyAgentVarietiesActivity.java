/*
 * Lists the varieties the current user is an agent for, under the name of the user's store. Views
 * and the adapter are set up first, then the purchase listener is attached and the agent list is
 * requested. Rows come in only through onSuccess, which hands them to the adapter. Until then, and
 * whenever the request errors or fails, the list has no items and shows its empty view with the
 * hint text. Tapping purchase on a row opens that product's detail page.
 */
package pelrino.cn.personcenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.adapter.MyAgentAdapter;
import pelrino.cn.personcenter.model.MyProxyModel;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;

/** 我的代理 */
public class MyAgentVarietiesActivity extends BaseActivity
{

    // 代理品种列表
    public ListView list_my_agent_varieties;

    // 代理品种适配器
    public MyAgentAdapter myAgentAdapter;

    public YSBNavigationBar nav_person_center_my_agent;
    public TextView tv_hint;
    public TextView tv_store;
    public View view_store_divider;
    public View empty_view_my_agent_varieties;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	e.a.a(MyAgentVarietiesActivity.class.getName());
		super.onCreate(savedInstanceState);

        setContentView(R.layout.person_center_my_agent_varieties_activity);
        // init must run before set, because set uses myAgentAdapter, which is created in init.
        init();
        set();
        e.a.b(MyAgentVarietiesActivity.class.getName());
    }

    private void init()
    {
        nav_person_center_my_agent = (YSBNavigationBar) findViewById(R.id.nav_person_center_my_agent);
        nav_person_center_my_agent.setDefaultColorBar();
        nav_person_center_my_agent.setTitle(getString(R.string.text_my_proxy_title));

        tv_store = (TextView) findViewById(R.id.tv_my_proxy_item_store);
        view_store_divider = findViewById(R.id.view_my_agent_item_store_divider);

        // 设置所属药店名字
        tv_store.setText(YSBUserManager.getUserStoreTitle());

        list_my_agent_varieties = (ListView) findViewById(R.id.list_my_proxy);
        empty_view_my_agent_varieties = findViewById(R.id.empty_view_my_agent);
        tv_hint = (TextView) findViewById(R.id.tv_common_empty_hint);
        tv_hint.setText(getString(R.string.text_my_proxy_empty));

        myAgentAdapter = new MyAgentAdapter(this, R.layout.person_center_my_proxy_adapter);
        list_my_agent_varieties.setAdapter(myAgentAdapter);

        // The list view shows this empty view by itself whenever the adapter reports zero items,
        // so no explicit toggling is needed.
        list_my_agent_varieties.setEmptyView(empty_view_my_agent_varieties);

    }

    private void set()
    {
        myAgentAdapter.setOnPurchaseListener(new MyAgentAdapter.OnPurchaseListener()
        {
           
			@Override
			public void onResult(int productId) {
				 // The int id becomes a string by concatenation, for example 42 becomes "42"; the
				 // -1 is passed through unchanged.
				 YCGProductDetailManager.enterProductDetails(MyAgentVarietiesActivity.this, 
			                productId + "", -1);
			}
        });

        // 获取我的代理
        PersonWebHelper.getMyProxy(new IModelResultListener<MyProxyModel>()
        {

			// Errors and failures are dropped silently: no toast is shown, and the list stays on
			// its empty view.
			@Override
			public void onError(String error)
			{
			}

			@Override
			public void onFail(String msg, String data, String statusCode)
			{
			}

			@Override
			public boolean onGetResultModel(NetResultModel result)
			{
				// The shown callbacks never show or hide a loading view, unlike the real-name
				// request in PersoncenterManager.
				return true;
			}

			@Override
			public void onSuccess(String msg, MyProxyModel client, List<MyProxyModel> clients, String data, String statusCode)
			{
				// Only the list argument is used; the single client model passed alongside it is
				// ignored.
				myAgentAdapter.addAll(clients);

			}
        });

    }
}
