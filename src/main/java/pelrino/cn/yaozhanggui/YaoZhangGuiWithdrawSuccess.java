/*
 * Third withdrawal step: displays the amount, remaining balance, transaction number and masked
 * card number taken from the Intent extras "money", "totalMoneyLeft", "transactionNumber" and
 * "cardNumber". The only interaction is the header back button.
 */
package pelrino.cn.yaozhanggui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.yaozhanggui.mymoney.YZGMyMoneyActivity;

/* 提现成功界面（第三步）*/
public class YaoZhangGuiWithdrawSuccess extends BaseActivity {
	private TextView id_money;//提现金额
	private TextView id_transactionNumber;//交易号
	private TextView id_totalMoneyLeft;//剩余提现金额
	private TextView id_cardNumber;//银行卡号
	private ImageButton headerBack;//头部返回按钮
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaozhanggui_withdraw_success);
		initView();
	}
	
	/* 初始化 */
	public void initView() {
		headerBack = (ImageButton) findViewById(R.id.headerBack);
        headerBack.setOnClickListener(new ClickEvent());
		//返回显示页面各个数据字段
		id_money = (TextView) findViewById(R.id.id_money);
		id_transactionNumber = (TextView) findViewById(R.id.id_transaction_number);
		id_totalMoneyLeft = (TextView) findViewById(R.id.id_total_money_left);
		id_cardNumber = (TextView) findViewById(R.id.id_card_number);
		//获取我的账户界面传过来的数据
		id_money.setText(getIntent().getStringExtra("money") );
		id_totalMoneyLeft.setText(getIntent().getStringExtra("totalMoneyLeft"));
		id_transactionNumber.setText("交易号:"
				+ getIntent().getStringExtra("transactionNumber"));
		// As in the previous step, the card number extra must exist and have at least four
		// characters, since only its last four are kept after the mask.
		id_cardNumber.setText("***************"
				+ getIntent().getStringExtra("cardNumber").substring(
						getIntent().getStringExtra("cardNumber").length() - 4,
						getIntent().getStringExtra("cardNumber").length()));
	}
	
	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.headerBack:				
				// Back does not call finish() on this screen; it passes YZGMyMoneyActivity.class
				// to the application's finishToActivity.
				YaoShiBangApplication.getInstance().finishToActivity(YZGMyMoneyActivity.class);
				break;
			}
		}
	}
}
