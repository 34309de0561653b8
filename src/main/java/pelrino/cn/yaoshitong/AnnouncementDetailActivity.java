/*
 * Shows one system message, passed in the intent as a serialized SystemMessage, as a read-only
 * announcement page. onCreate reads the message and closes the screen if it is missing. Otherwise
 * it inflates the announcement layout, looks up the views in initViews and fills them in setViews.
 * onResume then sends any message that carries a link to the web view and closes this screen, so
 * only messages without a link stay visible here.
 */
package pelrino.cn.yaoshitong;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.IM.model.SystemMessage;
import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.webview.WebViewManager;

public class AnnouncementDetailActivity extends BaseActivity {

    // intent keys
	public static final String INTENT_KEY_MSG = "msg";
	
	// -- variables
	public SystemMessage mMsg;

	// -- views
	/** 标题栏 */
	public YSBNavigationBar nav_announcement_detail;
	/** 消息标题 */
	public TextView tv_title;
	/** 日期 */
	public TextView tv_date;
	/** 联系人 */
	public TextView tv_contact;
	/** 消息内容 */
	public TextView tv_content;
	/** 图片 */
	public ImageView iv_content;

	// -- lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		com.welvilio.k.e.a.a(AnnouncementDetailActivity.class.getName());
		super.onCreate(savedInstanceState);
		
		// The caller must put a SystemMessage under INTENT_KEY_MSG. Without it, finish() runs
		// before any layout is set, and Android then skips onResume, so onResume never sees a null
		// mMsg.
		this.mMsg = (SystemMessage) getIntent().getSerializableExtra(INTENT_KEY_MSG);
		if (null == this.mMsg) {
			this.finish();
			com.welvilio.k.e.a.b(AnnouncementDetailActivity.class.getName());
			return;
		}
		
		setContentView(R.layout.yaoshitong_announcement_detail);

		// initViews must run first, because setViews dereferences every view field it assigns.
		this.initViews();

		this.setViews();
		com.welvilio.k.e.a.b(AnnouncementDetailActivity.class.getName());
	}

	@Override
	public void onResume() {
		com.welvilio.k.e.a.e(AnnouncementDetailActivity.class.getName());
		super.onResume();
		
		// This check runs on every resume, not only the first one. Any message with a non-null
		// linkurl opens in the web view at once, and this detail screen closes.
		if (null != this.mMsg.linkurl) {
			WebViewManager.enterWebView(this, this.mMsg.linkurl, false);
			AnnouncementDetailActivity.this.finish();
		}
		com.welvilio.k.e.a.f(AnnouncementDetailActivity.class.getName());
	}

	// -- logic
	private void initViews() {
		this.nav_announcement_detail = (YSBNavigationBar) this.findViewById(R.id.nav_announcement_detail);
		this.tv_title = (TextView) this.findViewById(R.id.yaoshitong_announcement_detail_tv_title);
		this.tv_date = (TextView) this.findViewById(R.id.yaoshitong_announcement_detail_tv_date);
		this.tv_contact = (TextView) this.findViewById(R.id.yaoshitong_announcement_detail_tv_contact);
		this.tv_content = (TextView) this.findViewById(R.id.yaoshitong_announcement_detail_tv_content);
		this.iv_content = (ImageView) this.findViewById(R.id.yaoshitong_announcement_detail_iv_content);
	}

	private void setViews() {
		// The announcement page shows no bar title and no contact line, so both are set to empty
		// text.
		this.nav_announcement_detail.setTitle("");
		this.nav_announcement_detail.setDefaultColorBar();

		// Concatenating with "" hands setText a String, so a null title or content appears as the
		// text null.
		this.tv_title.setText("" + this.mMsg.title);
		// The creation time is shown on a 24-hour clock, down to the second.
		this.tv_date.setText("" + DateUtil.Date2String(this.mMsg.ctime, "yyyy-MM-dd HH:mm:ss"));
		this.tv_contact.setText("");
		this.tv_content.setText("" + this.mMsg.content);
		
		// The image view is made visible only when messagetype is 1, and drugdefault is passed as
		// the default drawable. For any other type the view keeps its layout visibility.
		if (1 == this.mMsg.messagetype) {
			this.iv_content.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(this.mMsg.imageurl, this.iv_content, R.drawable.drugdefault);
		}
	}
}
