/*
 * Shows the real-name verification state: the phone, the name and the ID value from a
 * RealNameVerifyModel passed in the intent. The model's status decides which sections are visible.
 * onCreate runs init (layout and view lookup), then set (listeners), then getParentIntent, so the
 * views exist before they are filled. onResume refreshes the phone on every return, and
 * onNewIntent reapplies a new model when the activity is reused. The button opens the
 * three-element flow with the current model, and the hint opens a web page whose address comes
 * from the model.
 */
package pelrino.cn.personcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.utils.FastClickDetectUtil;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.personcenter.PersoncenterManager;
import pelrino.cn.personcenter.model.RealNameVerifyModel;
import pelrino.cn.webview.WebViewManager;

/**
 * 实名认证
 * 
 */


public class RealVerityActivity extends BaseActivity {
		
	public LinearLayout ll_top_success;
	public TextView tv_phone;
	public RelativeLayout rl_name;
	public TextView tv_name;
	public TextView tv_id_card;
	public Button btn_go;
	public LinearLayout ll_go;
	public TextView tv_three_elements_hint;
	public TextView tv_top_toast;
	/**
	 * Never null after getParentIntent, because a missing extra is replaced by a new default
	 * model. Both click listeners read it.
	 */
	public RealNameVerifyModel mRealNameVerifyModel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		String ViewName = RealVerityActivity.class.getName();
		e.a.a(ViewName);
		super.onCreate(savedInstanceState);
		init();
		set();
		getParentIntent(getIntent());
		e.a.b(ViewName);
	}
	
	@Override
	public  void onResume()
	{
		String ViewName = RealVerityActivity.class.getName();
		e.a.e(ViewName);
		super.onResume();
		// Refreshed on every resume, so a phone stored elsewhere (for example by PhoneBindActivity
		// after binding) appears when the user comes back.
		tv_phone.setText(YSBUserManager.getUserPhone());
		e.a.f(ViewName);
	}
	
	private void getParentIntent(Intent intent) {
		mRealNameVerifyModel = (RealNameVerifyModel) intent.getSerializableExtra("extra_RealNameVerifyModel");
		if (mRealNameVerifyModel == null)
			mRealNameVerifyModel = new RealNameVerifyModel();
		
		tv_name.setText(mRealNameVerifyModel.name);
		// Shows encryptIdNo exactly as it arrives in the model.
		tv_id_card.setText(mRealNameVerifyModel.encryptIdNo);
		
		// Status 3 or 4 shows the action area and the name row and hides the success banner.
		// Status 5 does the reverse. Any other value changes nothing, leaving the layout defaults
		// or the previous visibility.
		switch (mRealNameVerifyModel.status) {
		case 3:
		case 4:
			ll_go.setVisibility(View.VISIBLE);
			ll_top_success.setVisibility(View.GONE);
			rl_name.setVisibility(View.VISIBLE);
			break;
		case 5:
			ll_go.setVisibility(View.GONE);
			ll_top_success.setVisibility(View.VISIBLE);
			rl_name.setVisibility(View.GONE);
			break;
		}
		
		
	}
	
	private void init()
	{
		setContentView(R.layout.person_center_real_name_verity_activity);
		tv_top_toast = (TextView) findViewById(R.id.tv_personcenter_real_verity_update_top_toast);
		btn_go = (Button) findViewById(R.id.btn_personcenter_real_verity_update_go);
		rl_name = (RelativeLayout) findViewById(R.id.rl_personcenter_real_verity_update_name);
		tv_phone = (TextView) findViewById(R.id.tv_personcenter_real_verity_update_phone);
		tv_name = (TextView) findViewById(R.id.tv_personcenter_real_verity_update_name);
		tv_id_card = (TextView) findViewById(R.id.tv_personcenter_real_verity_update_id_card);
		tv_three_elements_hint = (TextView) findViewById(R.id.tv_personcenter_real_verity_update_three_elements_hint);
		ll_go = (LinearLayout) findViewById(R.id.ll_personcenter_real_verity_update_go);
		ll_top_success = (LinearLayout) findViewById(R.id.ll_personcenter_real_verity_update_top_success);
	}
	private void set()
	{
		btn_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, RealVerityActivity.class);
				// Tapping twice quickly is dropped, so two three-element screens are not opened.
				if(FastClickDetectUtil.isFastClick()){
					g.a.b(view, RealVerityActivity.class);
					return;
				}
				PersoncenterManager.enterRealVerityThreeActivity(view.getContext(), mRealNameVerifyModel);
				g.a.b(view, RealVerityActivity.class);
			}
		});
		
		tv_three_elements_hint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				g.a.a(view, RealVerityActivity.class);
				if(FastClickDetectUtil.isFastClick()){
					g.a.b(view, RealVerityActivity.class);
					return;
				}
				// The page address is the model's whatIsThreeMetaCheck field. With the default
				// model it is whatever that field holds by default.
				WebViewManager.enterWebView(view.getContext(),
						mRealNameVerifyModel.whatIsThreeMetaCheck);
				g.a.b(view, RealVerityActivity.class);
			}
		});
	}
	
	@Override
	public void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// Refills the same views from the new intent. A status outside 3, 4 and 5 keeps the
		// visibility the previous model set.
		getParentIntent(intent);
	}

}
