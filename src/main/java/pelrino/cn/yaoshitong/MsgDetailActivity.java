/*
 * Shows the detail of a system message from a contact and chooses its layout by msgtype. Hortation
 * messages use a layout with an action button; every other type reuses the announcement layout
 * with its optional image. For a hortation message with an unclaimed event, the button claims the
 * event once: it writes the activated flag back into the message's event map and saves the message
 * through DBSaver. Tapping the content, or the image when it exists, calls goToPage, which
 * navigates by linktype. onResume sends any message with a linkurl straight to the web view.
 */
package pelrino.cn.yaoshitong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovik.im.constants.MessageTypeConstants;

import pelrino.cn.IM.model.SystemMessage;
import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.mywealth.mymoney.MyMoneyActivity;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaoshitong.model.Contact;

public class MsgDetailActivity extends BaseActivity {
	
	// intent key
	public final static String INTENT_EXTRA_CONTACT = "contact";
	public static final String INTENT_KEY_MSG = "msg";

	// -- temp
	public Contact contact;
	public SystemMessage mMsg;

	// -- views
	/** 标题栏 */
	public YSBNavigationBar nav_yaoshitong_msg_detail;
	/** 主容器 */
	public LinearLayout ll_content;
	/** 消息标题 */
	public TextView tv_title;
	/** 日期 */
	public TextView tv_date;
	/** 联系人 */
	public TextView tv_contact;
	/** 消息内容 */
	public TextView tv_content;
	/** 操作 */
	public Button btn_opera;
	/** 图片 */
	public ImageView iv_content;

	// -- lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		com.welvilio.k.e.a.a(MsgDetailActivity.class.getName());
		super.onCreate(savedInstanceState);

		// setViews reads contact.username for the bar title, so callers must supply
		// INTENT_EXTRA_CONTACT as well as the message.
		this.contact = (Contact) this.getIntent().getSerializableExtra(INTENT_EXTRA_CONTACT);
		this.mMsg = (SystemMessage) this.getIntent().getSerializableExtra(INTENT_KEY_MSG);
		if (null == this.mMsg) {
			this.finish();
			com.welvilio.k.e.a.b(MsgDetailActivity.class.getName());
			return;
		}
		
		// initViews and setViews branch on the same msgtype test, so the ids they look up always
		// belong to the layout inflated here.
		setContentView(MessageTypeConstants.MSG_TYPE_HORTATION == this.mMsg.msgtype ? R.layout.yaoshitong_msg_detail : R.layout.yaoshitong_announcement_detail);

		this.initViews();

		this.setViews();
		com.welvilio.k.e.a.b(MsgDetailActivity.class.getName());
	}

	@Override
	public void onResume() {
		com.welvilio.k.e.a.e(MsgDetailActivity.class.getName());
		super.onResume();
		
		// On every resume, any message with a non-null linkurl opens in the web view and this
		// screen closes, whatever its linktype.
		if (null != this.mMsg.linkurl) {
			WebViewManager.enterWebView(this, this.mMsg.linkurl);
			finish();
		}
		com.welvilio.k.e.a.f(MsgDetailActivity.class.getName());
	}

	// -- logic
	/** 跳转页面 */
	private void goToPage() {
		// linktype picks the destination. The values are 1 for the web page at linkurl, 2 for a
		// business store by numeric linkid, 3 for a product by linkid, 4 for the wealth screen and
		// 5 for an order by linkid. Any other value does nothing.
		switch (this.mMsg.linktype) {
		case 1: { // webview
			if (null == this.mMsg.linkurl) {
				return;
			}
			WebViewManager.enterWebView(this, this.mMsg.linkurl);
			break;
		}
		case 2: { // 商家详情
			if (null == this.mMsg.linkid) {
				return;
			}
			
			// If linkid is not a valid integer, for example "12a", the stack trace is printed and
			// id stays 0, so the store screen still opens with id 0.
			int id = 0;
			try {
				id = Integer.parseInt(this.mMsg.linkid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			BusinessStoreManager.startBusinessStore(this, id, "");
			break;
		}
		case 3: { // 商品详情
			if (null == this.mMsg.linkid) {
				return;
			}
			YCGProductDetailManager.enterProductDetails(this, this.mMsg.linkid, -1);
			break;
		}
		case 4: { // 我的财富
			startActivity(new Intent(this, MyMoneyActivity.class));
			break;
		}
		case 5: { // 订单详情
			YCGMyorderManager.enterOrderDetail(this, this.mMsg.linkid);
			break;
		}
		}
	}

	private void initViews() {
		this.ll_content = (LinearLayout) this.findViewById(R.id.yaoshitong_msg_detail_ll_content);
		// btn_opera is looked up only for hortation messages, and tv_contact and iv_content only
		// for other types. The fields that are not looked up stay null, which is why setViews
		// tests iv_content before using it.
		if (MessageTypeConstants.MSG_TYPE_HORTATION == this.mMsg.msgtype) {
			this.nav_yaoshitong_msg_detail = (YSBNavigationBar) this.findViewById(R.id.nav_yaoshitong_msg_detail);
			this.tv_title = (TextView) this.findViewById(R.id.yaoshitong_msg_detail_tv_title);
			this.tv_date = (TextView) this.findViewById(R.id.yaoshitong_msg_detail_tv_date);
			this.tv_content = (TextView) this.findViewById(R.id.yaoshitong_msg_detail_tv_content);
			this.btn_opera = (Button) this.findViewById(R.id.yaoshitong_msg_detail_btn_opera);
		} else {
			this.nav_yaoshitong_msg_detail = (YSBNavigationBar) this.findViewById(R.id.nav_announcement_detail);
			this.tv_title = (TextView) this.findViewById(R.id.yaoshitong_announcement_detail_tv_title);
			this.tv_date = (TextView) this.findViewById(R.id.yaoshitong_announcement_detail_tv_date);
			this.tv_contact = (TextView) this.findViewById(R.id.yaoshitong_announcement_detail_tv_contact);
			this.tv_content = (TextView) this.findViewById(R.id.yaoshitong_announcement_detail_tv_content);
			this.iv_content = (ImageView) this.findViewById(R.id.yaoshitong_announcement_detail_iv_content);
		}
		// Both layouts contain a navigation bar under different ids, so the colour is applied
		// once, after either branch.
		this.nav_yaoshitong_msg_detail.setDefaultColorBar();
	}

	private void setViews() {
		this.nav_yaoshitong_msg_detail.setTitle(this.contact.username);

		this.tv_title.setText("" + this.mMsg.title);
		this.tv_content.setText("" + this.mMsg.content);
		this.tv_date.setText("" + DateUtil.Date2String(this.mMsg.ctime, "yyyy-MM-dd HH:mm:ss"));
		
		if (MessageTypeConstants.MSG_TYPE_HORTATION == this.mMsg.msgtype) {
			// An eventid of -1 means the message has no event. Otherwise an Event is rebuilt from
			// the message's stored event map.
			final SystemMessage.Event event = -1 == this.mMsg.eventid ? null : new SystemMessage.Event();
			if (null != event) {
				event.setModelByMap(this.mMsg.event);
			}

			// With no event, or an event already claimed, the button is shown disabled with the
			// text 已领取 and gets no click listener.
			if (null == event || event.isactivated) {
				this.btn_opera.setEnabled(false);
				this.btn_opera.setText("已领取");
			} else {
				this.btn_opera.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						com.welvilio.j.g.a.a(v, MsgDetailActivity.class);
						// The button is disabled first so that a second tap cannot claim the event
						// again. The toast then shows the event amount.
						v.setEnabled(false);
						((Button) v).setText("已领取");
						Toast.makeText(MsgDetailActivity.this, "" + event.amount, Toast.LENGTH_SHORT).show();
						// tempEvent is the same object as event, so setting the flag also marks
						// event. Storing it back through toMap and updateModel makes the next
						// opening of this message take the already-claimed branch.
						SystemMessage.Event tempEvent = event;
						tempEvent.isactivated = true;
						MsgDetailActivity.this.mMsg.event = tempEvent.toMap();
						(new DBSaver()).updateModel(MsgDetailActivity.this.mMsg);
						com.welvilio.j.g.a.b(v, MsgDetailActivity.class);
					}
				});
			}
		} else if (1 == this.mMsg.messagetype) {
			// The image is shown only for a non-hortation message whose messagetype is 1. The
			// announcement layout is the one that contains this view.
			this.iv_content.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(this.mMsg.imageurl, this.iv_content, R.drawable.drugdefault);
		}
		
		// Tapping the message text works in both layouts and navigates through goToPage according
		// to linktype.
		this.tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.welvilio.j.g.a.a(v, MsgDetailActivity.class);
				goToPage();
				com.welvilio.j.g.a.b(v, MsgDetailActivity.class);
			}
		});
		
		// the image view only exists in the announcement layout
		if (null != this.iv_content) {
			this.iv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.welvilio.j.g.a.a(v, MsgDetailActivity.class);
					goToPage();
					com.welvilio.j.g.a.b(v, MsgDetailActivity.class);
				}
			});
		}
	}
}
