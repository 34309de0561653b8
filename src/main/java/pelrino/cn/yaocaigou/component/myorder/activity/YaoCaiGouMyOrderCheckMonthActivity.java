/*
 * Lets the user have one month's order statement emailed to an address they type. getIntentData
 * must run before initViews and setViews, because those read the year, month and saved address
 * that it fills in. The send button checks the address, starts CaiGouWebHelper.sendMailbox and
 * stores the address for next time. The asynchronous result becomes a closing dialog on reply code
 * "40001", or a toast otherwise.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.yaocaigou.activity.BaseYCGActivity;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

public class YaoCaiGouMyOrderCheckMonthActivity extends BaseYCGActivity{
	public static final String YEAR= "year";
	public static final String month = "month";
	public static final String SAVED_MAIL_ADDRESS = "savedMailAddressForOrderCheck";
	public EditText et_mailBox;
	public YSBNavigationBar ysbNavigationBar;
	public Button sendMailbox;
	public String intent_year,intent_month;
	public String savedEmailAddress;
	@Override
	public void getIntentData() {
		try {
			// A missing extra reads as 0, and concatenating with "" turns the int into text, so
			// month extra 7 becomes "7" for both the title and the request.
			intent_year = "" + getIntent().getIntExtra(YEAR, 0);
			intent_month = "" + getIntent().getIntExtra(month, 0);
			
			// This is null when nothing has been saved yet. Replacing null with "" lets initViews
			// pass it straight to setText.
			savedEmailAddress = AppConfig.getUserDefault(SAVED_MAIL_ADDRESS, String.class);
			if(savedEmailAddress == null){
				savedEmailAddress = "";
			}
		} catch (Exception e) {
			// Any exception is only logged, so fields not yet assigned keep their previous values.
			LogUtil.LogErr(YaoCaiGouMyOrderCheckMonthActivity.class, "", e);
		}
	}
	
	/**
	 * The single button both dismisses the dialog and finishes the activity, so every dialog
	 * outcome closes this screen.
	 */
	private void showDialog(String content){
		UniversalDialog dialog = new UniversalDialog(YaoCaiGouMyOrderCheckMonthActivity.this);
		dialog.setTitle("");
		dialog.setContent(content);
		dialog.addButton(getString(R.string.dialog_dismiss_btn) , 1, new UniversalDialog.OnClickListener() {
			
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				dialog.dismiss();
				YaoCaiGouMyOrderCheckMonthActivity.this.finish();
			}
		});
		dialog.show();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.yaocaigou_my_order_check_month);
	}

	@Override
	public void initViews() {
		ysbNavigationBar = (YSBNavigationBar)findViewById(R.id.YSBNavigationBar);
		sendMailbox = (Button)findViewById(R.id.bt_send_mailbox);
		et_mailBox = (EditText)findViewById(R.id.et_mailbox);
		et_mailBox.setText(savedEmailAddress);
	}

	@Override
	public void setViewsVisibility() {

	}

	@Override
	public void setViews() {
		
		// The title joins the year, the localized year word, the month, the month word and the
		// order-check label in that order.
		ysbNavigationBar.setTitle(intent_year + getString(R.string.tv_year) + intent_month + getString(R.string.tv_month) + getString(R.string.tv_order_check));
		ysbNavigationBar.setDefaultColorBar();
		ysbNavigationBar.setLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, YaoCaiGouMyOrderCheckMonthActivity.class);
				YaoCaiGouMyOrderCheckMonthActivity.this.finish();
				g.a.b(v, YaoCaiGouMyOrderCheckMonthActivity.class);
			}
		});
		
		sendMailbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, YaoCaiGouMyOrderCheckMonthActivity.class);
				String mailbox = et_mailBox.getText().toString();
				// Only text that passes RegexUtils.isMailbox reaches the network; anything else
				// just shows a toast and stays on screen.
				if(RegexUtils.isMailbox(mailbox)){
					CaiGouWebHelper.sendMailbox(intent_year, intent_month, mailbox, new IResultListener() {

						@Override
						public void onResult(CoreFuncReturn cfr) {
							// When isOK is false, the request itself failed, so only the
							// network-failure toast is shown.
							if(cfr.isOK){
								NetResultModel result = new NetResultModel();
								// Concatenating with "" means a null tag is parsed as the text
								// "null" rather than passing null.
								result.setModelByJson(cfr.tag + "");
								if(result.code.equals("40001")){
									// Both the reply message and this check use the same localized
									// string, so an exact match tells "no orders this month" apart
									// from "sent".
									if(result.message.equals(getString(R.string.tv_current_month_have_not_order_record))){
										showDialog(getString(R.string.tv_current_month_have_not_order_record));
									}else{
										showDialog(getString(R.string.tv_order_check_already_send_your_email));
									}
								}else{
									showToast(getString(R.string.tv_email_fail_send));
								}
							}else{
								showToast(getString(R.string.tv_net_fail));
							}
						}
					});
					// The address is saved as soon as the request starts, before any reply
					// arrives, and whatever the outcome.
					AppConfig.setUserDefault(SAVED_MAIL_ADDRESS, mailbox);
				}else{
					showToast(getString(R.string.tv_input_correct_email));
				}
				g.a.b(v, YaoCaiGouMyOrderCheckMonthActivity.class);
			}
		});
	}

	@Override
	public void fixUI() {
		
	}

	@Override
	public void refreshPage() {
		
	}

}
