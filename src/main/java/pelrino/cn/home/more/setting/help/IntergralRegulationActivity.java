/*
 * Displays the points-rules page as five fixed paragraphs. onCreate inflates
 * help_integral0regulation, and InitView then looks up the five TextViews and the navigation bar.
 * setListener titles the bar and makes its left button finish the activity. gettext assigns the
 * string fields and copies each one into its TextView. The order matters, because setListener and
 * gettext dereference the views that InitView finds.
 */
package pelrino.cn.home.more.setting.help;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;

/**
 * 
 * Package：pelrino.cn.home.more.setting
 * <br/>
 * 积分规则页面
 * <br/>
 */
@Instrumented
public class IntergralRegulationActivity extends Activity {
	public DisplayMetrics dm;
	public int screenH;
	public int screenW;
	/**
	 * Each text field starts empty and only holds its paragraph after gettext runs. The five
	 * fields pair one-to-one with the five TextViews declared below.
	 */
	public String menberIntergralText="";//会员积分规则的内容
	public String exemptionClauseText="";
	public String protocolChangeText="";
	public String stopText="";
	public String responsibilityLimitText="";//责任限制的内容
	/**
	 * InitView finds these views. They are all null before it runs, so calling gettext or
	 * setListener earlier would throw NullPointerException.
	 */
	public TextView menberIntergralContent,exemptionClauseContent,protocolChangeContent,stopContent,responsibilityLimitContent;
	public YSBNavigationBar ysbNavigationBar;

	@Override
	public void finish() {
		super.finish();
		e.a.j(IntergralRegulationActivity.class.getName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(IntergralRegulationActivity.class.getName());
		super.onCreate(savedInstanceState);
		// InitView must follow this call, because findViewById returns null until the content view
		// is set.
		setContentView(R.layout.help_integral0regulation);
		InitView();
		setListener();
		gettext();
		e.a.b(IntergralRegulationActivity.class.getName());
	}

	@Override
	public void onPause() {
		e.a.g(IntergralRegulationActivity.class.getName());
		super.onPause();
		e.a.h(IntergralRegulationActivity.class.getName());
	}

	@Override
	public void onRestart() {
		e.a.i(IntergralRegulationActivity.class.getName());
		super.onRestart();
	}

	@Override
	public void onResume() {
		e.a.e(IntergralRegulationActivity.class.getName());
		super.onResume();
		e.a.f(IntergralRegulationActivity.class.getName());
	}

	@Override
	public void onStart() {
		e.a.c(IntergralRegulationActivity.class.getName());
		super.onStart();
		e.a.d(IntergralRegulationActivity.class.getName());
	}

	@Override
	public void onStop() {
		super.onStop();
		c tracker = e.a;
	}
	
	public void InitView(){
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;
		menberIntergralContent = (TextView)findViewById(R.id.menberIntergralContent);
		exemptionClauseContent = (TextView)findViewById(R.id.exemptionClauseContent);
		protocolChangeContent = (TextView)findViewById(R.id.protocolChangeContent);
		stopContent = (TextView)findViewById(R.id.stopContent);
		responsibilityLimitContent = (TextView)findViewById(R.id.responsibilityLimitContent);
		ysbNavigationBar = (YSBNavigationBar)findViewById(R.id.integral_nav);
	}
	
	/**
	 * The paragraphs are literals in this method, so changing the rules means editing these
	 * strings. Each string field is assigned first and then pushed to the TextView whose name
	 * shares its prefix.
	 */
	public void gettext(){
		menberIntergralText= "康源汇为用户提供积分，积分可以在康源汇的积分商城兑换礼品，购买商品时折扣，购买优惠券直抵现金等。";
		exemptionClauseText = "用户可以通过签到、参加活动或购买商品等，获得积分奖励；也可以到康源汇官方网站登录账户购买。";
		protocolChangeText = "积分商城是康源汇为用户提供的，可以使用积分打折或全额购买的商城。";
		stopText = "用户获取的积分永久有效，积分的支出、收入、兑换等明细可以在我的积分和兑换记录里面查看。";
		responsibilityLimitText = "除了康源汇的使用条件中规定的其它限制和除外情况之外，在中国法律法规所允许的限度内，对于因会员积分计划而引起的或与之有关的任何直接的、间接的、特殊的、附带的、后果性的或惩罚性的损害，或任何其它性质的损害，康源汇、康源汇的董事、管理人员、雇员、代理或其它代表在任何情况下都不承担责任。康源汇的全部责任，不论是合同、保证、侵权（包括过失）项下的还是其它的责任，均不超过您所购买的与该索赔有关的商品价值额。这些责任排除和限制条款将在法律所允许的最大限度内适用，并在您的计划会员资格被撤销或终止后仍继续有效。";
		// setText replaces whatever text the layout gave these views, so a second call to gettext
		// just reapplies the same strings.
		menberIntergralContent.setText(menberIntergralText);
		exemptionClauseContent.setText(exemptionClauseText);
		protocolChangeContent.setText(protocolChangeText);
		stopContent.setText(stopText);
		responsibilityLimitContent.setText(responsibilityLimitText);
	}
	public void setListener(){
		ysbNavigationBar.setTitle("积分规则");
		ysbNavigationBar.changeStyle(2);
		// The left button ends the activity through the overridden finish, which calls
		// super.finish() before e.a.j.
		ysbNavigationBar.setLeftListener(v->finish());
	}

}
