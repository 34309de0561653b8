/*
 * Shows a confirmation once the store-manager application has been submitted. Every exit the user
 * can reach, the system back key or the done button, asks the application object to close screens
 * back to ActivityRankHomeV2, so the earlier agreement and upload steps do not come back on the
 * way out. The header back button is hidden, and the header-more button is hidden too.
 */
package pelrino.cn.yaomaimai.rank;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.RoundedImageView;

public class ActivityRankApplyUploadDoneTip extends BaseActivity{
	private ImageButton headerBack;
	private ImageButton headerMore;
	private RoundedImageView userImage;
	private ImageButton ibtnDone;
	private TextView userName;
	private TextView headerTitle;
	public DisplayMetrics dm;
	public int screenH;
	public int screenW;
	/**
	 * Set from getApplication in onCreate, before any click or back press can use it.
	 */
	private YaoShiBangApplication application;
	
	
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yaomaimai_rank_apply_upload_done_tip);
		application = (YaoShiBangApplication)getApplication();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;
		
		initHeaderView();
		ibtnDone = (ImageButton)findViewById(R.id.yaomaimai_rank_apply_ibtn_Done);
		ibtnDone.setOnClickListener(new ClickEvent());
	}
	
	@Override
	public void onBackPressed() {
		// The default handling finishes this screen first; finishToActivity then closes the
		// remaining screens above ActivityRankHomeV2.
		super.onBackPressed();
		this.application.finishToActivity(ActivityRankHomeV2.class);
	}
	
	private void fixLayout(){
		
		
	}
	
	class ClickEvent implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Both branches end at ActivityRankHomeV2; the header-more case falls through to the
			// done-button case.
			switch (v.getId()){
			case R.id.yaomaimai_header_back:
				ActivityRankApplyUploadDoneTip.this.application.finishToActivity(ActivityRankHomeV2.class);
				break;
			case R.id.yaomaimai_header_more:
			case R.id.yaomaimai_rank_apply_ibtn_Done:
				ActivityRankApplyUploadDoneTip.this.application.finishToActivity(ActivityRankHomeV2.class);
				break;
			}
		}	
	}
	
    private void initHeaderView() {		
		headerBack = (ImageButton) findViewById(R.id.yaomaimai_header_back);
		headerBack.setOnClickListener(new ClickEvent());
		// The back button keeps its listener but is invisible, so it takes no taps and the system
		// back key is the other way out.
		headerBack.setVisibility(View.INVISIBLE);
		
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
