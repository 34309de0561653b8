/*
 * Shows the locally stored system messages for one contact, pages them from ChatDBHelper into a
 * MsgListAdapter, and routes each tap by the message's linktype. onCreate needs a Contact extra.
 * It builds the views, attaches the listeners and calls startLoad, and the page list's load-more
 * callback then runs loadData. Each page is marked read in the database after it is added to the
 * adapter. A tap opens a web page, the detail screen or another module depending on linktype. A
 * long press offers deletion from both the database and the adapter.
 */
package pelrino.cn.yaoshitong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;

import java.util.Date;
import java.util.List;

import pelrino.cn.IM.model.SystemMessage;
import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.listview.YSBPageListView;
import pelrino.cn.mywealth.mymoney.MyMoneyActivity;
import pelrino.cn.recorder.YSBRecorder;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.coupon.YCGCouponManager;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.ycgvideo.YCGVideoManager;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.more.cmmarket.CMMarketManager;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaoshitong.adapter.MsgListAdapter;
import pelrino.cn.yaoshitong.model.Contact;
import pelrino.cn.yaoshitong.util.ChatDBHelper;
import pelrino.cn.yaoshitong.widget.MegDeleteDailog;
import pelrino.cn.yaoxuexi_new.component.videoplayer.YXXVideoManager;

/**
 * IM 个人消息列表
 *
 */
public class MsgListActivity extends BaseActivity {
	public YSBNavigationBar nav_yaoshitong_msg_list;
	public YSBPageListView lv_msg;
	public MsgListAdapter adapter;
	
	/**
	 * Conversation partner taken from the launching intent. Its userid selects which messages are
	 * queried, and its username becomes the title.
	 */
	public Contact contact;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String name = MsgListActivity.class.getName();
		e.a.a(name);
		super.onCreate(savedInstanceState);
		contact = (Contact) getIntent().getSerializableExtra("contact");
		// With no contact there is nothing to query, so the activity finishes before any layout is
		// set. initViews, setViews and loadData all dereference contact.
		if(contact == null){
			finish();
			String exitName = MsgListActivity.class.getName();
			e.a.b(exitName);
			return;
		}
		setContentView(R.layout.yaoshitong_msg_list);
		initViews();
		initListener();
		setViews();
		
		// Loading starts only after initListener, so the load-more callback that runs loadData is
		// already attached.
		lv_msg.startLoad();
		String exitName = MsgListActivity.class.getName();
		e.a.b(exitName);
	}
	
	private void initListener() {
		lv_msg.setOnPageListener(new IPageList.OnPageListener() {
			
			@Override
			public void onLoadMoreItems() {
				loadData();
			}
		});
		
		lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				g.a.c(view, MsgListActivity.class);
				// The item comes from the list's own adapter. A null item ends the tap with no
				// action.
				SystemMessage msg = (SystemMessage) parent.getAdapter().getItem(position);
				if(msg == null){
					g.a.d(view, MsgListActivity.class);
					return ;
				}
				// record
				// 记录IM消息点击
				YSBRecorder.recordIMMessageClick((int)msg.fromid, msg.msgid);
				
				SystemMessage.Others others = msg.getOthers();
				// A message whose timeoutDateTime has passed is still recorded as clicked but
				// opens nothing. For example, a deadline of 10:00 tapped at 10:01 returns here.
				if(others != null && others.timeoutDateTime != null){
					Date timeoutDateTime = others.timeoutDateTime;
					long value = timeoutDateTime.getTime();
					if(System.currentTimeMillis() > value){
						g.a.d(view, MsgListActivity.class);
						return ;
					}
				}
				// Type 1 opens linkurl in a web view only when a URL is present, and type 0 opens
				// MsgDetailActivity with the message and contact. Higher types open other modules.
				// Any unlisted value, such as 15, opens nothing.
				if(msg.linktype == 1 && msg.linkurl != null){
					WebViewManager.enterWebView(MsgListActivity.this, msg.linkurl);
				}else if(msg.linktype == 0){
					Intent intent = new Intent(MsgListActivity.this, MsgDetailActivity.class);
					intent.putExtra("msg", msg);
					intent.putExtra("contact", contact);
					startActivity(intent);
				}else if(msg.linktype == 2){
					//跳转到商家店铺
					int storeId = 0;
					// A non-numeric linkid leaves storeId at 0, and the store screen still opens
					// with that id.
					try {
						storeId = Integer.parseInt(msg.linkid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					BusinessStoreManager.startBusinessStore(MsgListActivity.this, storeId, "IM消息");
				}else if(msg.linktype == 3){
					//跳转到商品详情
					YCGProductDetailManager.enterProductDetails(MsgListActivity.this, msg.linkid, -1);
				}else if(msg.linktype == 4){
					//跳转到余额转账
					Intent intent = new Intent(MsgListActivity.this , MyMoneyActivity.class);
					startActivity(intent);
				}else if(msg.linktype == 5){
					//跳转详情
					YCGMyorderManager.enterOrderDetail(MsgListActivity.this, msg.linkid);
				}else if(msg.linktype == 6){
					//跳转详情
					YXXVideoManager.enterCoursePlayer(MsgListActivity.this, msg.linkid);
				}else if(msg.linktype == 7){
					//跳转售后订单详情
					String[] ids = msg.linkid.split("&");
					// linkid holds two ids joined by '&', so "812&3" gives orderId 812 and
					// statusId 3. If a parse fails or the second part is missing, values parsed
					// before the failure are kept and the rest stay -1.
					int orderId = -1;
					int statusId = -1;
					try{
						orderId = Integer.parseInt(ids[0]);
						statusId = Integer.parseInt(ids[1]);
					}catch(Exception e){
						e.printStackTrace();
					}
					AfterSaleManager.enterAftersaleDetail(MsgListActivity.this, orderId, statusId,
							0, 0);
				}else if(msg.linktype == 8){
					//跳转到GloGo
					GloGoManager.enterGloGo(MsgListActivity.this);
				}else if(msg.linktype == 9){
					//跳转到CMMarket
					CMMarketManager.enterCmMarketActivity(MsgListActivity.this);
				}else if(msg.linktype == 10){
					//跳转优惠券中心
					YCGCouponManager.enterYCGCouponCenter(MsgListActivity.this);
				}else if(msg.linktype == 11){
					//跳转订单列表
					YCGMyorderManager.enterMyorder(MsgListActivity.this);
				}else if(msg.linktype == 12){
					//进入商家资质/开票信息
					YCGMyorderManager.enterMyStoreAndInvoicePage(MsgListActivity.this);
				}else if(msg.linktype == 13){
					//进入商家资质提交
					YCGManager.enterCertificateSubmit(MsgListActivity.this, YSBUserManager.getUserStoreId());
				}else if(msg.linktype == 14){
					//进入指定标签商品列表
					if(msg.linkid == null || !msg.linkid.contains("&")){
						g.a.d(view, MsgListActivity.class);
						return ;
					}
					// The tag id is the text before the first '&' and the name is everything after
					// it, so "25&Cold" becomes tagId 25 and name "Cold". A missing '&', an empty
					// side or a non-numeric id ends the tap before the search opens.
					String tagIdStr = msg.linkid.substring(0,msg.linkid.indexOf("&"));
					String tagNameStr = msg.linkid.substring(msg.linkid.indexOf("&") + 1);
					if(tagIdStr.length() == 0 || tagNameStr.length() == 0){
						g.a.d(view, MsgListActivity.class);
						return ;
					}
					YCGLabelParamModel yCGLabelParamModel = new YCGLabelParamModel();
					Label label = new Label();
					try {
						label.tagId = Integer.parseInt(tagIdStr);	
					} catch (Exception e) {
						g.a.d(view, MsgListActivity.class);
						return;
					}
					label.tagName = tagNameStr;
					yCGLabelParamModel.label = label;
					yCGLabelParamModel.providerId = 0;
					// The search uses provider 0 and operation type "1", and the parsed tag id is
					// turned back into a string.
					YCGSearchParamModel paramModel = new YCGSearchParamModel();
					paramModel.operationtype = "1";
					paramModel.provider_id = yCGLabelParamModel.providerId;
					paramModel.mLabel = yCGLabelParamModel;
					paramModel.tagId = String.valueOf(yCGLabelParamModel.label.tagId);
					
					YCGSearchManager.enterSearchResult(MsgListActivity.this, paramModel);
				}else if(msg.linktype == 16){
					//进入拼团首页
					YCGGrouponManager.enterGrouponActivity(MsgListActivity.this);
				}else if(msg.linktype == 17){
					//进入活动商品详情页
					if(msg.linkid == null){
						g.a.d(view, MsgListActivity.class);
						return ;
					}
					int activityId = 0;
					try {
						// The activity screen opens only when linkid parses as an int. Otherwise
						// the exception is logged and nothing opens.
						activityId = Integer.parseInt(msg.linkid);
						YCGGrouponManager.enterProductDetailActivity(MsgListActivity.this, activityId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(msg.linktype == 18){
					//进入团详情页
					if(msg.linkid == null){
						g.a.d(view, MsgListActivity.class);
						return ;
					}
					YCGGrouponManager.enterGroupDetailActivity(MsgListActivity.this, msg.linkid);
				}else if(msg.linktype == 19){
					//跳转售后详情
					int orderId = 0;
					try {
						orderId = Integer.parseInt(msg.linkid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					AfterSaleManager.enterAftersaleDetail(MsgListActivity.this, 0, 0,
							orderId, 0);
				}else if(msg.linktype == 20){
					//进入视频播放页
					if(CommonUtil.isStringEmpty(msg.linkid)){
						g.a.d(view, MsgListActivity.class);
						return;
					}
					YCGVideoManager.enterYCGVideoPlayerActivity(MsgListActivity.this, Integer.valueOf(msg.linkid), 0, 0, false);
				}else if(msg.linktype == 21){
					//进入视频播放页
					YCGVideoManager.enterYCGVideoPlayerActivity(MsgListActivity.this, 0, 0, 0, true);
				}else if(msg.linktype == 22){
					//进入视频播放页
					if(CommonUtil.isStringEmpty(msg.linkid)){
						g.a.d(view, MsgListActivity.class);
						return;
					}
					if(msg.linkid.contains("&")){
						// The limit of -1 keeps a trailing empty part, so "9&" yields ["9", ""]
						// and is rejected by the emptiness check instead of failing on ids[1]. The
						// first number becomes the second argument and the second number the
						// fourth. A linkid without '&' opens nothing.
						String [] ids = msg.linkid.split("&", -1);
						if(CommonUtil.isStringEmpty(ids[0]) || CommonUtil.isStringEmpty(ids[1]) ){
							g.a.d(view, MsgListActivity.class);
							return;
						}
						YCGVideoManager.enterYCGVideoPlayerActivity(MsgListActivity.this, Integer.valueOf(ids[0]), 
										0, Integer.valueOf(ids[1]), false);
					}
				}else if(msg.linktype == 23){
					//去选购
					YCGManager.enterYCGHome(MsgListActivity.this, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
				}

				g.a.d(view, MsgListActivity.class);
			}
		});
		
		// Long press is set on the inner ListView. Returning true consumes the press, so the tap
		// listener does not also fire.
		lv_msg.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   final int position, long id) {
				MegDeleteDailog dialog = new MegDeleteDailog(MsgListActivity.this);
				dialog.setOkClickListener(new UniversalDialog.OnClickListener() {
					
					@Override
					public void onClick(UniversalDialog dialog, View view) {
						// The row is looked up by the position captured at long-press time, but
						// only when OK is clicked. It leaves the adapter only if the database
						// delete reports success.
						SystemMessage msg = adapter.getItem(position);
						boolean success = ChatDBHelper.deleteMessage(msg);
						if(success){
							adapter.remove(msg);
							showToast("删除成功");
						}
					}
				});
				dialog.show();
				return true;
			}
		});
	}

	private void initViews() {
		nav_yaoshitong_msg_list = (YSBNavigationBar) findViewById(R.id.nav_yaoshitong_msg_list);
		lv_msg = (YSBPageListView) findViewById(R.id.yaoshitong_msg_list_lv_msg);
		adapter = new MsgListAdapter(this);
		lv_msg.setAdapter(adapter);
		// 20 is both the row count asked for per query and the count loadData compares against to
		// decide whether more pages exist.
		lv_msg.setPageSize(20);
	}
	
	private void loadData(){
		// The query receives the number of rows already shown plus the page size, so after two
		// full pages it gets 40 and 20. A page shorter than 20 tells finishLoading that loading is
		// over. Rows are marked read only after they are added to the adapter.
		int limit = adapter.getCount();
		List<SystemMessage> data = ChatDBHelper.getMessageByPage((int)contact.userid, limit,lv_msg.getPageSize());
		adapter.addAll(data);
		lv_msg.finishLoading(data.size() == lv_msg.getPageSize());
		ChatDBHelper.updateReadState(data);
	}
	
	private void setViews() {
		nav_yaoshitong_msg_list.setTitle(contact.username);
		nav_yaoshitong_msg_list.setDefaultColorBar();
		
	}
}
