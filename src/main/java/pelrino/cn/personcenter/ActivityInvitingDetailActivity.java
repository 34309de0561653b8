/*
 * Shows the user's invite code and a list of invitation tasks, both taken from a MyInviteCode
 * passed in the "data" intent extra. onCreate reads the extra before building the views, because
 * initView needs it. The list adapter is attached 200 ms after layout, on the main thread through
 * a Handler.
 */
package pelrino.cn.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.modules.MyInviteCode;

public class ActivityInvitingDetailActivity extends BaseActivity{

	private YSBNavigationBar nav_invit_detail;
	private TextView inviteCodeText;
	private NoScrollListView inviteList;
	
	private AdapterInviteCode adapter;
	private MyInviteCode data;
	
	void initView() {
		setContentView(R.layout.personal_center_inviting_detail);
		inviteCodeText = (TextView) findViewById(R.id.inviteCodeText);
		nav_invit_detail = (YSBNavigationBar) findViewById(R.id.nav_invit_detail);
        nav_invit_detail.setDefaultColorBar();
		nav_invit_detail.setTitle("邀请有礼");
		inviteList = (NoScrollListView)findViewById(R.id.inviteList);
		inviteList.setDividerHeight(0);
		
		// A missing extra leaves the code text as laid out; the adapter then shows zero rows.
		if (data != null) {
			inviteCodeText.setText(data.myInviteCode + "");
		}
		
		// The Handler is created on the main thread, so the adapter is set on the UI thread after
		// the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				adapter = new AdapterInviteCode(ActivityInvitingDetailActivity.this, data);
				inviteList.setAdapter(adapter);
			}
		}, 200);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before initView, which reads data both at once and inside the delayed
		// task.
		data = (MyInviteCode) this.getIntent().getSerializableExtra("data");
		initView();
	}
	
	
}
