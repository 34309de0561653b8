/*
 * Shows the invitation description screen, with a titled navigation bar and a next button. The
 * button opens JoinStoreActivity for a result under request code 9008. When that screen returns
 * result code 1, this screen closes and opens PersonCenterMyDataActivity in its place.
 */
package pelrino.cn.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.activity.JoinStoreActivity;

public class ActivityInvitingDescription extends BaseActivity {

	protected YSBNavigationBar nav_invit_description;
	private Button persionCenterNextButton;

	private void initLoadingView() {
	}

	void initView() {
		setContentView(R.layout.personal_center_inviting_descritpion);
		nav_invit_description = (YSBNavigationBar) findViewById(R.id.nav_invit_description);
		nav_invit_description.setDefaultColorBar();
		nav_invit_description.setTitle("邀请有礼");
		
		persionCenterNextButton = (Button)findViewById(R.id.persionCenterNextButton);
		
		persionCenterNextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityInvitingDescription.this,JoinStoreActivity.class);
				
				// The request code must match the 9008 checked in onActivityResult, or the
				// follow-up step never runs.
				ActivityInvitingDescription.this.startActivityForResult(intent, 9008);
				
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other request or result code, such as the user backing out, leaves this screen open.
		if (requestCode == 9008 && resultCode == 1)
		{
			// finish only schedules the close, so the startActivity below still runs from this
			// activity.
			finish();
			this.startActivity(new Intent(this,PersonCenterMyDataActivity.class));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initLoadingView();
	}

}
