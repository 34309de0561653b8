/*
 * A confirmation dialog for paying with the credit account. It shows the amount due and the
 * available balance, and it requires the protocol checkbox before confirming. Each constructor
 * inflates the layout, looks up the views and wires the listeners. init then stores the amounts
 * and callback and fills in the texts, so the figures shown come from the last init call.
 * Confirming runs the caller's listener first and then dismisses the dialog.
 */
package pelrino.cn.base.payment.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.payment.model.YsbPaymentConst;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.widget.BNProtocolLayout;

/**
 * 白条付款二次确认对话框
 */
public class BlankNoteConfirmDialog extends Dialog {

	/**
	 * Caller's callback for a confirmed payment; it may be null, and the submit handler then only
	 * dismisses.
	 */
	private View.OnClickListener _listener;

	private double _orderprice = 0;
	private double _availblePrice = 0;

	ViewHolder viewHolder;

	public BlankNoteConfirmDialog(Context context, int theme) {
		super(context, theme);

		initDialog();
	}

	public BlankNoteConfirmDialog(Context context) {
		super(context);

		initDialog();
	}

	/**
	 * Call after construction and before showing. Otherwise setView never runs and the title,
	 * amounts and protocol link keep whatever the layout holds.
	 */
	public void init(double orderprice, double availblePrice, View.OnClickListener listener) {
		this._orderprice = orderprice;
		this._availblePrice = availblePrice;
		this._listener = listener;
		setView();
	}

	/**
	 * Runs from both constructors. setContentView must come before initView, because findViewById
	 * only finds views once the layout is set.
	 */
	private void initDialog() {
		setContentView(R.layout.base_payment_blank_note_confrim);

		this.initView();
		this.initListener();
	}

	/**
	 * Prefixes each amount with the currency symbol from DecimalUtil and formats it with
	 * FormatMoney.
	 */
	private void setView() {
		viewHolder.navigationbar.setTitle("药师帮白条支付");
		viewHolder.tv_needtoPay.setText(DecimalUtil.getRmbSymbol(getContext())
				+ DecimalUtil.FormatMoney(this._orderprice));
		viewHolder.tv_avalibleamount.setText(DecimalUtil.getRmbSymbol(getContext())
				+ DecimalUtil.FormatMoney(this._availblePrice));
		viewHolder.plBNProtocol.setBNProtocolUrl(YsbPaymentConst.BLANKNOTE_PROTOCOL_URL);
	}

	private void initListener() {
		viewHolder.navigationbar.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BlankNoteConfirmDialog.this.dismiss();
			}
		});
		viewHolder.btnBNSumit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the protocol is unchecked, a toast is shown and the dialog stays open without
				// calling the listener.
				if (!viewHolder.plBNProtocol.isChecked()) {
					Toast.makeText(getContext(), "请同意药师帮信用付款协议", Toast.LENGTH_SHORT).show();
				} else {
					// The listener gets the submit button as its view and runs before dismiss, so
					// it still sees the dialog as showing.
					if (_listener != null) {
						_listener.onClick(v);
					}

					BlankNoteConfirmDialog.this.dismiss();
				}
			}
		});
	}

	private void initView() {
		viewHolder = new ViewHolder();

		viewHolder.navigationbar = (YSBNavigationBar) findViewById(R.id.navigationbar);
		viewHolder.tv_avalibleamount = (TextView) findViewById(R.id.tv_avalibleamount);
		viewHolder.tv_needtoPay = (TextView) findViewById(R.id.tv_needtoPay);
		viewHolder.plBNProtocol = (BNProtocolLayout) findViewById(R.id.plBNProtocol);
		viewHolder.btnBNSumit = (Button) findViewById(R.id.btnBNSumit);
	}

	class ViewHolder {
		YSBNavigationBar navigationbar;
		TextView tv_needtoPay;	//需支付
		TextView tv_avalibleamount;//账户可用余额
		BNProtocolLayout plBNProtocol;
		Button btnBNSumit;
	}
}
