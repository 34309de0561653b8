/*
 * Shows a fixed, read-only list of points-rule questions and answers. onCreate inflates the
 * layout. init then finds the navigation bar and the list and creates the adapter. After that, set
 * titles the bar, makes its left button close the screen and attaches the adapter, so set depends
 * on init having run first. RuleAdapter reads straight from the RULES array, so changing that
 * array is the only way to change what the list shows.
 */
package pelrino.cn.mywealth.myintegral.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;

public class IntegralObtainWayActivity extends BaseActivity{
	private YSBNavigationBar mNavigationBar;
	private ListView lv_rules;
	private RuleAdapter adapter;

	/**
	 * Four entries in display order. getCount and getItem index this array directly, so list
	 * position 0 shows the first rule and the list always has exactly four rows.
	 */
	private final Rule[] RULES = {
			new Rule("1、积分可以用来干什么？","　　药师帮微用户提供积分，积分可以在药师帮的积分商城兑换礼品，购买商品时提供折扣，购买优惠券直抵现金。"),
			new Rule("2、如何获得积分？","　　用户可以通过签到、参加活动或购买商品等获得积分奖励，也可以到药师帮官方网录登陆账户购买。"),
			new Rule("3、商城规则？","　　积分商城是药师帮为用户提供的，可以使用积分打折或全额购买的商城。"),
			new Rule("4、其它问题？","　　用户获取的积分永久有效，积分的支出、收入、兑换等明细可以在我的积分和兑换记录里查询。")
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywealth_integral_obtain_way_activity);

		init();
		set();
	}

	private void init() {
		mNavigationBar = (YSBNavigationBar) findViewById(R.id.mywealth_integral_obtain_way_activity_navigation_bar);
		lv_rules = (ListView) findViewById(R.id.mywealth_integral_obtain_way_activity_lv_ways);
		adapter = new RuleAdapter();
	}

	private void set(){
		mNavigationBar.setTitle("积分规则");
		mNavigationBar.setLeftListener(v -> finish());

		lv_rules.setAdapter(adapter);
	}

	class RuleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return RULES.length;
		}

		@Override
		public Object getItem(int position) {
			return RULES[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, and nothing in this screen reads the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so only a freshly inflated
			// row pays for the two findViewById lookups. The text is then rebound on every call,
			// so a reused row never keeps the previous rule's text.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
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
			TextView tv_title;
			TextView tv_content;
		}
	}

	class Rule {
		String title;
		String content;

		Rule(String title, String content){
			this.title = title;
			this.content = content;
		}
	}
}
