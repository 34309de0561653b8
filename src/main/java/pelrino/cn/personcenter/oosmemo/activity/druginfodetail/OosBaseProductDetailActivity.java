/*
 * Base screen for a product detail view: onCreate inflates one shared layout, binds its views into
 * public fields, then hands control to the subclass's setViews to fill the content area.
 * Subclasses append rows through addViewToContent and drive the cart marker and search button
 * through the two setters, which rely on init having already run.
 */
package pelrino.cn.personcenter.oosmemo.activity.druginfodetail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDetailModel;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

//封装基础大类
public abstract class OosBaseProductDetailActivity extends BaseActivity {

	public YSBNavigationBar navigationBar;
	public LinearLayout contentLayout;
	public Button submitBtn;
	public TextView renewTime;
	public Button gotoSearchBtn;
	public ImageView addedToCart;
	
	public abstract void setViews();
	
	/**
	 * contentLayout is null until init runs, so this works only from setViews onward.
	 */
	public void addViewToContent(View view){
		contentLayout.addView(view);
	}
	
	public void init(){
		navigationBar = (YSBNavigationBar) findViewById(R.id.oosmemo_base_product_activity_navigationbar);
		contentLayout = (LinearLayout) findViewById(R.id.oosmemo_base_product_activity_content_layout);
		submitBtn = (Button) findViewById(R.id.oosmemo_base_product_activity_submit_btn);
		renewTime = (TextView) findViewById(R.id.oosmemo_base_product_activity_renew_time_tv);
		gotoSearchBtn = (Button) findViewById(R.id.oosmemo_base_product_activity_go_to_search_btn);
		addedToCart = (ImageView) findViewById(R.id.oosmemo_base_product_activity_added_to_cart_iv);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up views, and init must precede setViews so
		// subclass code sees non-null fields.
		setContentView(R.layout.oosmemo_base_product_activity);
		init();
		setViews();
	}
	
	public void setAddedToCart(int isAddedToCart){
		// Only 1 shows the marker; 0 or any other value hides it with INVISIBLE, which keeps its
		// layout space.
		if(isAddedToCart == 1){
			addedToCart.setVisibility(View.VISIBLE);
		}else{
			addedToCart.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setGoToSearch(final Context ctx,final WsNoteDetailModel mModel){
		// The button appears only when the user's conStatus is 1; otherwise GONE removes it from
		// the layout entirely.
		if(YSBUserManager.getUserInfo().conStatus == 1){
			gotoSearchBtn.setVisibility(View.VISIBLE);
			gotoSearchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, OosBaseProductDetailActivity.class);
					YCGSearchParamModel model = new YCGSearchParamModel();
					// The model's fields are read at click time, so later changes to mModel are
					// still picked up.
					model.searchkey = mModel.searchkey;
					model.wsNoteDetailId = mModel.wsNoteDetailId;
					YCGSearchManager.enterSearchResult(ctx,model);
					g.a.b(v, OosBaseProductDetailActivity.class);
				}
			});
		}else{
			gotoSearchBtn.setVisibility(View.GONE);
		}
	}
	
	
	
	
}
