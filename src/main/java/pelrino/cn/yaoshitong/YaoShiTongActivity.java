/*
 * Shows the session list of the messages screen and routes taps to a message list or a chat.
 * onCreate finds the views, attaches the adapter, then wires listeners; onResume and every
 * incoming socket message of the subscribed type rebuild the list through updateList. The list
 * always starts with fixed rows that have negative user ids, followed by stored chat contacts when
 * a user is logged in. Rows from position 2 on can be swiped to reveal a single delete item that
 * removes the chat from the database and from the adapter.
 */
package pelrino.cn.yaoshitong;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.web.serverselector.DevModeManager;
import com.brivovik.im.model.SocketMessageModel;

import java.util.List;

import pelrino.cn.IM.OnReceiveSocketMessageListener;
import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.more.AboutUsActivity;
import pelrino.cn.libs.widget.swipemenulistview.OnSwipeListener;
import pelrino.cn.libs.widget.swipemenulistview.OnSwipeMenuItemClickListener;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenu;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuCreator;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuItem;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuListView;
import pelrino.cn.yaoshitong.adapter.SessionAdapter;
import pelrino.cn.yaoshitong.model.Contact;
import pelrino.cn.yaoshitong.util.ChatDBHelper;

public class YaoShiTongActivity extends BaseActivity implements OnReceiveSocketMessageListener
{

	public YSBNavigationBar nav_yaoshitong_main;

	/**
	 * Found and wired to the adapter filter, but setViews hides it, so the filter only runs if the
	 * view is shown again.
	 */
	@Deprecated
	public EditText 		 edt_search;
	public SwipeMenuListView    lv_sessionList;
	
	public SessionAdapter sessionAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

	    String methodName = YaoShiTongActivity.class.getName();
	    e.a.a(methodName);
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoshitong_main);
		initViews();
		
		setViews();
		initListener();
		
		String endMethodName = YaoShiTongActivity.class.getName();
		e.a.b(endMethodName);
	}
	
	@Override
	public void onResume() 
	{
	    String methodName = YaoShiTongActivity.class.getName();
	    e.a.e(methodName);
		super.onResume();
		
		// Rebuilding on every resume picks up chats started or deleted on other screens while this
		// one was paused.
		updateList();
		
		String endMethodName = YaoShiTongActivity.class.getName();
		e.a.f(endMethodName);
	}

	private void initListener() 
	{
		nav_yaoshitong_main.setMiddleListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				g.a.a(v, YaoShiTongActivity.class);
				DevModeManager.goToTargetActivity(YaoShiTongActivity.this, AboutUsActivity.class);
				g.a.b(v, YaoShiTongActivity.class);
			}
		});
		
		nav_yaoshitong_main.enableRightTextView("", new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				g.a.a(v, YaoShiTongActivity.class);
				DevModeManager.manyClicks(YaoShiTongActivity.this);
				g.a.b(v, YaoShiTongActivity.class);
			}
		});
		
		// Each edit passes the full text to the adapter filter, which narrows the rows shown.
		edt_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				sessionAdapter.getFilter().filter(s);
			}
		});
		
		
		lv_sessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) 
			{
			    
			    g.a.c(itemView, YaoShiTongActivity.class);

				Contact contact = (Contact) parent.getAdapter().getItem(position);

				// Negative ids mark the fixed rows that updateList adds (-1, -2 or -3), not real
				// chat partners. They open a message list only when the database holds messages
				// for that id; otherwise a toast is shown.
				if(contact.userid < 0)
				{
					if(ChatDBHelper.getMessageTotalCount(contact.userid)>0)
					{
						Intent intent = new Intent(YaoShiTongActivity.this, MsgListActivity.class);
						intent.putExtra("contact", contact);
						startActivity(intent);
					}
					else
					{
						showToast("暂无消息");
					}
				}
				else
				{
					// A real contact opens a chat, and a tracking event is sent with the source
					// property of this screen.
					Intent intent = new Intent(YaoShiTongActivity.this, ChatActivity.class);
					intent.putExtra("contact", contact);
					startActivity(intent);

					YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder().addProperties("source", "我的消息").setAction("进入IM聊天页面").setCategory("enterImChat").build());
				}
			    
			    g.a.d(itemView, YaoShiTongActivity.class);

				
			}
		});
		lv_sessionList.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) 
			{
				SwipeMenuItem item_delete = new SwipeMenuItem(
						getApplicationContext());
				
				item_delete.setBackground(new ColorDrawable(Color.RED));
				// Width scales with the screen against a 640-wide design: on a 1080-wide screen,
				// 1080 * 120 / 640 = 202 pixels after integer division. Multiplying before
				// dividing keeps that precision.
				item_delete.setWidth(AppConfig.getScreenWidth() * 120 / 640);
				item_delete.setTitleSize(14);
				item_delete.setTitle("删除");
				item_delete.setTitleColor(Color.WHITE);
				menu.addMenuItem(item_delete);
			}
		});
		
		lv_sessionList.setOnMenuItemClickListener(new OnSwipeMenuItemClickListener() 
		{
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) 
			{
				
				Contact contact = sessionAdapter.getItem(position);
				// Index 0 is the only item that create adds, the delete button. The adapter row is
				// removed only after the database delete reports success.
				if(index == 0)
				{
					if(ChatDBHelper.deleteChat(contact.userid))
					{
						sessionAdapter.remove(contact);
						showToast("删除成功");
					}
				}
				return false;
			}
		});
		
		lv_sessionList.setOnSwipeListener(new OnSwipeListener() 
		{
			
			@Override
			public void onSwipeStart(int position) 
			{
				
			}
			
			@Override
			public void onSwipeEnd(int position) 
			{
				
			}
			
			@Override
			public boolean onSwipeable(int position) 
			{
				// Positions 0 and 1 hold the two fixed rows when a user is logged in. Logged out,
				// the list has only one row, so no row can be swiped.
				return position >= 2;
			}
		});
	}


	private void initViews() 
	{
		nav_yaoshitong_main = (YSBNavigationBar) findViewById(R.id.nav_yaoshitong_main);
		edt_search = (EditText) findViewById(R.id.yaoshitong_main_edt_search);
		lv_sessionList = (SwipeMenuListView) findViewById(R.id.yaoshitong_main_lv_sessionlist);
	}
	
	private void setViews() 
	{
		sessionAdapter = new SessionAdapter(this);
		lv_sessionList.setAdapter(sessionAdapter);
		
		nav_yaoshitong_main.setTitle("我的消息");
		nav_yaoshitong_main.setDefaultColorBar();
		lv_sessionList.setDivider(getResources().getDrawable(R.color.L1));
		lv_sessionList.setDividerHeight(1);
		edt_search.setVisibility(View.GONE);

	}
	
	private void updateList()
	{
		// Clearing first keeps the fixed rows from being duplicated, since this runs on each
		// resume and each socket message.
		sessionAdapter.clear();
		if(YSBAuthManager.isLogin())
		{
			// The logged-in fixed rows use ids -2 and -3, which the click handler sends to the
			// message list instead of a chat.
			Contact system = new Contact();
			system.username = "消息通知";
			system.userid = -2;
			sessionAdapter.add(system);
			
			Contact sale = new Contact();
			sale.username = "优惠促销";
			sale.userid = -3;
			sessionAdapter.add(sale);
			
			List<Contact> contacts = ChatDBHelper.getUserContacts();
			sessionAdapter.addAll(contacts);
		}
		else
		{
			// Logged out, only one fixed row is shown, and it uses id -1 rather than the -2 used
			// when logged in.
			Contact system = new Contact();
			system.username = "消息通知";
			system.userid = -1;
			sessionAdapter.add(system);
		}
	}

	@Override
	public void getData(SocketMessageModel model, Object userData) 
	{
		// Any delivered message rebuilds the whole list from the database rather than updating a
		// single row.
		updateList();
	}

	@Override
	public int[] getEventIds() 
	{
		return null;
	}

	@Override
	public int[] getMsgTypes() 
	{
		// Subscribes to socket message type 4 only; getEventIds returns null for event ids.
		return new int[]{4};
	}
}
