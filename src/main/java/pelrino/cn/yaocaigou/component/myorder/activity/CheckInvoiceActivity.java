/*
 * Shows an order's invoice image and lets the user share it. onCreate reads the order id, image
 * URL and PDF URL from the launching intent. A non-empty image URL becomes the only list row; with
 * no URL the empty view shows. The share icon opens a bottom popup with the order id and PDF URL,
 * and tapping the row opens the image in DisplayLargeImageActivity.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvilio.method.g;
import com.welvilio.k.e;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.DisplayLargeImageActivity;
import pelrino.cn.yaocaigou.component.myorder.adapter.OrderInvoiceAdapter;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyorderInvoiceSharePopupWindow;

public class CheckInvoiceActivity extends BaseActivity {

	/**
	 * Intent extra keys that callers use to pass the order id, the invoice image URL and the
	 * invoice PDF URL, each read as a string.
	 */
	public final static String EXTRA_ORDERID = "EXTRA_ORDERID";
	public final static String EXTRA_PicURL = "EXTRA_PicURL";
	public final static String EXTRA_PicPDF = "EXTRA_PicPDF";


	public YSBNavigationBar invoice_navigation_bar;
	public ListView listView;
	public OrderInvoiceAdapter adapter;
	public String oderid;
	public String pic_Url;
	public String pic_Pdf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Welvilio ActivityStart
		String activityName = CheckInvoiceActivity.class.getName();
		e.a.a(activityName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_invoice);
		invoice_navigation_bar = (YSBNavigationBar) findViewById(R.id.invoice_navigation_bar);
		listView = (ListView) findViewById(R.id.listview_invoice);
		adapter = new OrderInvoiceAdapter(this);
		listView.setAdapter(adapter);

		// Extras may be absent; the three fields then stay null, the list stays empty, and the
		// share popup receives null values.
		Intent intent = getIntent();
		if(intent != null){
			oderid = intent.getStringExtra(EXTRA_ORDERID);
			pic_Url = intent.getStringExtra(EXTRA_PicURL);
			pic_Pdf = intent.getStringExtra(EXTRA_PicPDF);
		}

		invoice_navigation_bar.setDefaultColorBar();
		invoice_navigation_bar.setTitle("发票信息");
		// The share popup is built anew on each tap and reads the current order id and PDF URL.
		invoice_navigation_bar.enableRightImageView(R.drawable.share_orange, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				g.a.a(v, CheckInvoiceActivity.class);
				YCGMyorderInvoiceSharePopupWindow mYCGMyorderInvoiceSharePopupWindow = new YCGMyorderInvoiceSharePopupWindow(CheckInvoiceActivity.this);
				mYCGMyorderInvoiceSharePopupWindow.setOrderid(oderid);
				mYCGMyorderInvoiceSharePopupWindow.setPdfUrl(pic_Pdf);
				mYCGMyorderInvoiceSharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				g.a.b(v, CheckInvoiceActivity.class);
            }
        });

		List<String> pathList = new ArrayList<>();
		// A null or empty image URL adds no row, so the empty view set below is shown.
		if(!TextUtils.isEmpty(pic_Url)){
			pathList.add(pic_Url);
		}
		adapter.addAll(pathList);
		adapter.notifyDataSetChanged();
		listView.setEmptyView(findViewById(R.id.invoiceList_empty));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, CheckInvoiceActivity.class);
				// The tapped row's URL is wrapped in a one-element list, so the size check always
				// passes and the viewer opens at index 0 with that image under the extra key src.
				String item = adapter.getItem(position);
                ArrayList<String> path = new ArrayList<>();
				path.add(item);
                if (path.size() > 0) {
                    Intent intent = new Intent(CheckInvoiceActivity.this, DisplayLargeImageActivity.class);
                    intent.putExtra("src", path);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
                g.a.d(view, CheckInvoiceActivity.class);
            }
        });
		//Welvilio ActivityEnd
		String activityNameEnd = CheckInvoiceActivity.class.getName();
		e.a.b(activityNameEnd);
	}
}
