/*
 * Confirmation screen for a scanned login link. onCreate reads the URL extra, finds the views and
 * shows the confirm state; the login button then either sends the scan login request or, once the
 * page shows the invalid-link state, closes and reopens scanning. The button's checked flag
 * records which state is shown, and every request outcome closes the screen.
 */
package pelrino.cn.yaocaigou.component.scanlogin.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.scanlogin.model.ScanLoginResultModel;
import pelrino.cn.yaocaigou.component.scanlogin.net.ScanLoginWebHelper;
import pelrino.cn.yaocaigou.search.YCGSearchManager;

/**
 * 扫码登录确认页
 */
public class QRLoginConfirmActivity extends BaseActivity {
	/**
	 * Intent extra key under which the caller passes the scanned login URL.
	 */
	public static final String EXTRA_URL = "URL";
	
	public YSBNavigationBar navBar;
	public ImageView img_connect;
	public TextView txt_hint;
	public CheckedTextView loginButton;
	public Button cancelButton;

	/**
	 * Keeps its initial value when the activity starts without an intent or without extras.
	 */
	public String loginUrl = "";

	/**
	 * The layout is set before getIntentData and setviews, because setviews looks up views in it
	 * and ends by calling setPageState(0).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String _welvilioActivityName = QRLoginConfirmActivity.class.getName();
		e.a.a(_welvilioActivityName);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrlogin_confirm);
		getIntentData();
		setviews();
		String _welvilioActivityName2 = QRLoginConfirmActivity.class.getName();
		e.a.b(_welvilioActivityName2);
	}

	private void getIntentData() {
		if (getIntent() == null)
			return;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			loginUrl = extras.getString(EXTRA_URL);
		}
	}
	
	/**
	 * Views must be found before the final setPageState(0), which writes to img_connect, txt_hint
	 * and loginButton.
	 */
	private void setviews(){
		navBar = (YSBNavigationBar) findViewById(R.id.nav);
		img_connect = (ImageView) findViewById(R.id.img_connect);
		txt_hint = (TextView) findViewById(R.id.txt_hint);
		loginButton = (CheckedTextView) findViewById(R.id.loginButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		
		navBar.setTitle("");
		navBar.setDefaultColorBar();
		navBar.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				g.a.a(view, QRLoginConfirmActivity.class);

				finish();

				g.a.b(view, QRLoginConfirmActivity.class);
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				g.a.a(view, QRLoginConfirmActivity.class);

				// The button is checked only after setPageState(1), so here the user is sent back
				// to scanning instead of retrying the same link.
				if(loginButton.isChecked()){
					finish();
					YCGSearchManager.enterScanForSearch(QRLoginConfirmActivity.this, null);
				} else {
					// Sends loginUrl with a fixed 0 argument; success, failure and error each show
					// a toast and close the screen.
					ScanLoginWebHelper.scanLogin(loginUrl, 0, new IModelResultListener<ScanLoginResultModel>() {
						
						@Override
						public void onSuccess(String message, ScanLoginResultModel data, List<ScanLoginResultModel> datas, String url, String jsonString) {
							showToast("");
							finish();
						}
						
						@Override
						public void onFail(String message, String data, String jsonString) {
							showToast(data);
							finish();
						}
						
						@Override
						public void onError(String t) {
							QRLoginConfirmActivity.this.showToast(t);
							finish();
						}

						@Override
						public boolean onGetResultModel(NetResultModel resultModel) {
							// Returns true only for code 40001; any other code switches the page
							// to state 1 and returns false.
							if (resultModel.code.equals("40001")) {
								return true;

							} else {
								// 登录链接失效
								QRLoginConfirmActivity.this.setPageState(1);
								return false;
							}
						}
					});
				}

				g.a.b(view, QRLoginConfirmActivity.class);
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				g.a.a(view, QRLoginConfirmActivity.class);

				QRLoginConfirmActivity.this.finish();
				showToast("");

				g.a.b(view, QRLoginConfirmActivity.class);
			}
		});

		setPageState(0);
	}

	/**
	 * State 1 shows the invalid-link image and the retry label with the button checked; any other
	 * value, such as 0, shows the confirm image and text with the button unchecked.
	 */
	public void setPageState(int pageState){
		switch (pageState) {
			case 1:
				img_connect.setImageDrawable(getResources().getDrawable(R.mipmap.ycg_scan_longin_invalidate_hint));
				txt_hint.setText(Html.fromHtml(""));
				
				loginButton.setText("重新扫码");
				loginButton.setChecked(true);
				
				break;
			default:
				img_connect.setImageDrawable(getResources().getDrawable(R.mipmap.ycg_scan_longin_confirm_hint));
				txt_hint.setText(Html.fromHtml("在电脑上<font color='#fe5c02'>使用当前账号</font>登录康源采购平台"));
				
				loginButton.setText("确认登录");
				loginButton.setChecked(false);
				break;
		}

	}

}
