/*
 * Screen that shows a fixed set of four question-and-answer rules in a list under a navigation
 * bar. onCreate inflates the layout, init looks up the views and creates the adapter, and set
 * titles the bar, wires its left button to close the screen and binds the adapter. RuleAdapter
 * serves entries straight from the RULES array and reuses row views through a ViewHolder stored in
 * the tag.
 */
package pelrino.cn.mywealth.mycredit.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;

/**
 * 积分规则界面
 *
 */
public class CreditObtainWayActivity extends BaseActivity{
	
	/** 导航栏 */
	public YSBNavigationBar mNavigationBar;
	/** 积分规则列表 */
	public ListView lv_rules;	
	/** adapter */
	public RuleAdapter adapter;
	
	/** rules */
	public final Rule[] RULES = {
			new Rule("1、积分可以用来干什么？", 
					"　　药师帮微用户提供积分，积分可以在药师帮的积分商城兑换礼品，购买商品时提供折扣，购买优惠券直抵现金。"),
			
			new Rule("2、如何获得积分？", 
					"　　用户可以通过签到、参加活动或购买商品等获得积分奖励，也可以到药师帮官方网录登陆账户购买。"),
					
			new Rule("3、商城规则？", 
					"　　积分商城是药师帮为用户提供的，可以使用积分打折或全额购买的商城。"),
					
			new Rule("4、其它问题？", 
					"　　用户获取的积分永久有效，积分的支出、收入、兑换等明细可以在我的积分和兑换记录里查询。"),
	};
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The same class name is passed to e.a.a before any setup and to e.a.b after the list is
		// bound, so these two calls bracket the whole creation.
		String titleString=CreditObtainWayActivity.class.getName();
		e.a.a(titleString);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywealth_integral_obtain_way_activity);

		// init must run first, because set dereferences the navigation bar and the list that init
		// fills in.
		init();
		set();
		String titleStringend=CreditObtainWayActivity.class.getName();
		e.a.b(titleStringend);
	}

	
	private void init() {
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.mywealth_integral_obtain_way_activity_navigation_bar);
		lv_rules = (ListView) findViewById(R.id.mywealth_integral_obtain_way_activity_lv_ways);
		adapter = new RuleAdapter();
	}
	
	private void set() {
		mNavigationBar.setTitle("积分规则");
		mNavigationBar.setDefaultColorBar();
		
		mNavigationBar.setLeftListener(v -> finish());
		lv_rules.setAdapter(adapter);
	}

	
	/** 积分规则 */
	class Rule {
		/** 标题 */
		public String title;
		/** 内容 */
		public String content;
		
		public Rule(String title, String content) {
			this.title = title;
			this.content = content;
		}
	}
	
	/** 积分规则 adapter*/
	class RuleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Fixed at the array length of four rows; nothing is fetched.
			return RULES.length;
		}

		@Override
		public Object getItem(int position) {
			return RULES[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its holder in the tag, so the view lookups below run
			// only once per inflated row.
			if(convertView != null){
				holder = (ViewHolder) convertView.getTag();
			}
			else{
				holder = new ViewHolder();
				// Inflating with a null parent means the row root's layout params from XML are not
				// applied.
				convertView = getLayoutInflater().inflate(R.layout.mywealth_integral_obtain_way_adapter, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.mywealth_integral_obtain_way_adapter_tv_title);
				holder.tv_content = (TextView) convertView.findViewById(R.id.mywealth_integral_obtain_way_adapter_tv_content);
				convertView.setTag(holder);
			}
			
			Rule rule = (Rule) getItem(position);
			holder.tv_title.setText(rule.title);
			holder.tv_content.setText(rule.content);
			
			return convertView;
		}
		
		class ViewHolder {
			/** 标题  */
			public TextView tv_title;
			/** 内容  */
			public TextView tv_content;
		}
	}
	
}
