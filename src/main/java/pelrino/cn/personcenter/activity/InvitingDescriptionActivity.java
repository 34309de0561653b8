/*
 * Shows the invitation description page with a single next button, which opens the store-joining
 * screen and waits for its result. When that screen returns result code 1 under this activity's
 * request code, the page closes itself and opens the personal data screen instead. This way the
 * user does not come back to the description. Any other result leaves the page open.
 */
package pelrino.cn.personcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvilio.method.g;
import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.activity.JoinStoreActivity;

public class InvitingDescriptionActivity extends BaseActivity {
    /**
     * 导航
     */
    public YSBNavigationBar nav_invit_description;
    public Button persionCenterNextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	e.a.a(InvitingDescriptionActivity.class.getName());
		super.onCreate(savedInstanceState);
        initView();
        e.a.b(InvitingDescriptionActivity.class.getName());
    }

    private void initLoadingView() {
    }

    public void initView() {
    	setContentView(R.layout.personal_center_inviting_descritpion);
        nav_invit_description =(YSBNavigationBar)findViewById(R.id.nav_invit_description);
        nav_invit_description.setDefaultColorBar();
        ((YSBNavigationBar)findViewById(R.id.nav_invit_description)).setTitle("邀请有礼");
        persionCenterNextButton = (Button)findViewById(R.id.persionCenterNextButton);
        persionCenterNextButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				g.a.a(v, InvitingDescriptionActivity.class);
	            Intent intent = new Intent(InvitingDescriptionActivity.this, JoinStoreActivity.class);
	            // 9008 is the request code that onActivityResult checks, so a change to one must
	            // be matched in the other.
	            startActivityForResult(intent, 9008);
				g.a.b(v, InvitingDescriptionActivity.class);
			}
		});
        
    }
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both conditions must hold; a cancelled or different result from the join screen leaves
		// the page as it is.
		if(requestCode == 9008 && resultCode == 1)
		{
			// finish() only marks this activity as finishing, so the following startActivity still
			// runs from this context.
			InvitingDescriptionActivity.this.finish();
			startActivity(new Intent(InvitingDescriptionActivity.this,PersonCenterMyDataActivity.class));
		}
	}
}
