/*
 * Shows the user's invite code and a list of invitees, built from a MyInviteCode passed in the
 * "data" extra. The extra is read before the views are set up. The code text is filled in only
 * when the extra is present. The list adapter is created 200 ms later and gets the same object,
 * even when it is null.
 */
package pelrino.cn.personcenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.adapter.InviteCodeAdapter;
import pelrino.cn.personcenter.modules.MyInviteCode;

public class InvitingDetailActivity extends BaseActivity {
    public YSBNavigationBar nav_invit_detail;
    public TextView inviteCodeText;
    public InviteCodeAdapter adapter;
    public MyInviteCode data;
    public NoScrollListView inviteList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	e.a.a(InvitingDetailActivity.class.getName());
		super.onCreate(savedInstanceState);
		// getSerializableExtra returns null when the caller put no "data" extra, which is why
		// initView checks data before using it.
		data = (MyInviteCode) getIntent().getSerializableExtra("data");
        initView();
        e.a.b(InvitingDetailActivity.class.getName());
    }

    public void initView() {
    	setContentView(R.layout.personal_center_inviting_detail);
        inviteCodeText = (TextView)findViewById(R.id.inviteCodeText);
        nav_invit_detail =(YSBNavigationBar)findViewById(R.id.nav_invit_detail);
        nav_invit_detail.setDefaultColorBar();
        ((YSBNavigationBar)findViewById(R.id.nav_invit_detail)).setTitle("邀请有礼");
        inviteList = (NoScrollListView)findViewById(R.id.inviteList);
        // A divider height of zero removes the gap between rows.
        inviteList.setDividerHeight(0);
        // Appending an empty string turns myInviteCode into text whatever its type.
        if(data != null)
        inviteCodeText.setText(data.myInviteCode + "");
		// The Handler binds to the thread running onCreate, the main thread, so the delayed run
		// can touch the list view safely.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				adapter = new InviteCodeAdapter(InvitingDetailActivity.this, data);
				inviteList.setAdapter(adapter);
			}
		}, 200);
    }
}
