/*
 * Shows the agreement step of the store-manager application: on every resume it shows the user's
 * store address and store title, and its next-step button opens ActivityRankApplyUpload. The two
 * extras forwarded there, "address" and "storetitle", are copied from the intent that started this
 * screen, and getStringExtra gives null for any the caller did not set. The header back button
 * finishes this screen and returns to whatever started it.
 */
package pelrino.cn.yaomaimai.rank;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.RoundedImageView;

public class ActivityRankApplyAgreement extends BaseActivity{
	private ImageButton headerBack;
	private ImageButton headerMore;
	private RoundedImageView userImage;
	private ImageButton ibtnNextStep;
	private TextView userName;
	private TextView userSinged;
	private TextView drugstoreInfo;
	private Intent mIntent = null;
	private TextView headerTitle;
	public DisplayMetrics dm;
	public int screenH;
	public int screenW;
	
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yaomaimai_rank_apply_agreement_activity);
		dm = new DisplayMetrics();
		// Screen width and height are read once at creation and kept in the public fields.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;
		
		// The header views are looked up by id, so this must come after setContentView.
		initHeaderView();
		
		ibtnNextStep = (ImageButton)findViewById(R.id.yaomaimai_rank_apply_ibtn_nextStep);
		ibtnNextStep.setOnClickListener(new ClickEvent());
		
		// This lookup has to happen in onCreate because onResume, which always runs after it,
		// writes to this view.
		drugstoreInfo = (TextView)findViewById(R.id.yaomaimai_rank_apply_drugstoreInfo);
	}
	
	@Override
	public void onResume(){
		// These are read on every resume rather than once, so values that change while another
		// screen is on top show when this one returns. The text is address, "--", then title: "A"
		// and "B" give "A--B", and a null part prints as "null".
		String address = YSBUserManager.getUserStoreAddress();
		String drugSotre = YSBUserManager.getUserStoreTitle();
		drugstoreInfo.setText(address + "--" + drugSotre);
		super.onResume();
	}
	
	@Override
	public Intent getIntent(){
		return	 super.getIntent();
	}
	
	private void fixLayout(){
		
		
	}
	
	/**
	 * Each button gets its own instance, and onClick chooses the action by the tapped view's id;
	 * the intent field is replaced on each navigating click.
	 */
	class ClickEvent implements View.OnClickListener{
		
		Intent intent = null;
		
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.yaomaimai_header_back:
				finish();
				break;
			// The header-more case falls through to the next-step case, but while that button
			// stays invisible it takes no taps.
			case R.id.yaomaimai_header_more:
			case R.id.yaomaimai_rank_apply_ibtn_nextStep:
				intent = new Intent(ActivityRankApplyAgreement.this,ActivityRankApplyUpload.class);
				intent.putExtra("address", getIntent().getStringExtra("address"));
				intent.putExtra("storetitle", getIntent().getStringExtra("storetitle"));
				startActivity(intent);
				break;
			}
		}	
	}
	
    private void initHeaderView() {		
		headerBack = (ImageButton) findViewById(R.id.yaomaimai_header_back);
		headerBack.setOnClickListener(new ClickEvent());
		
		headerMore = (ImageButton) findViewById(R.id.yaomaimai_header_more);	
		headerMore.setVisibility(View.INVISIBLE);
		headerMore.setOnClickListener(new ClickEvent());	
		
		headerTitle = (TextView)findViewById(R.id.yaomaimai_header_title);
		headerTitle.setText("申请店长");
	}

	
	public void getData(){		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.person_default_profile) // resource or drawable
			.showImageOnFail(R.drawable.person_default_profile)
			.showImageForEmptyUri(R.drawable.person_default_profile) 
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();	
		
		ImageLoader.getInstance().displayImage(YSBUserManager.getUserHeadUrl(), userImage , options);
		
		userName.setText(YSBUserManager.getUserName());
	}
}
