/*
 * Shows the user's invite code and a list built from a MyInviteCode passed in the launching Intent
 * under the key "data". onCreate reads the extra before initView, because initView uses it for
 * both the code text and the adapter.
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

//邀请码界面
public class ActivityInvitingDetail  extends BaseActivity{

    private YSBNavigationBar nav_invit_detail;

    private TextView inviteCodeText;
    private NoScrollListView inviteList;
    private AdapterInviteCode adapter;
    private MyInviteCode data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the extra is missing; the code text is then left unset, but the
        // adapter still receives the null value.
        data = (MyInviteCode)getIntent().getSerializableExtra("data");
        initView();
    }
    void initView(){
        setContentView(R.layout.personal_center_inviting_detail);
        inviteCodeText = (TextView)findViewById(R.id.inviteCodeText);
        nav_invit_detail = (YSBNavigationBar)findViewById(R.id.nav_invit_detail);
        nav_invit_detail.setTitle("邀请有礼");

        inviteList = (NoScrollListView)findViewById(R.id.inviteList);
        inviteList.setDividerHeight(0);

        if(data != null){
            inviteCodeText.setText(""+data.myInviteCode);
        }
        // The Handler belongs to the main thread, so the adapter is built and attached there 200
        // ms after initView returns rather than during it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                adapter = new AdapterInviteCode(ActivityInvitingDetail.this,data);
                inviteList.setAdapter(adapter);
            }
        }, 200);
    }
}
