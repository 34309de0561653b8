/*
 * A confirmation dialog that asks for the SMS code needed to send account documents. setData fills
 * in the title, a masked phone hint and the button handlers, then shows the dialog. The send
 * button requests a code and starts a 60-second countdown that disables it. Confirm is enabled
 * once six characters are typed; it hands the code to OnConfirmCallback and closes the dialog.
 */
package pelrino.cn.joinstore.initbusiness.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.more.ysb_quickpass.widgets.BaoFuConfirmDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pelrino.cn.R;
import pelrino.cn.verfication.net.VerifyWebHelper;

public class IBVerifyCodeDialog extends BaoFuConfirmDialog {

	public OnConfirmCallback	listener;

	/**
	 * This constructor sets no callback, so confirm only dismisses unless listener is assigned
	 * later.
	 */
	public IBVerifyCodeDialog( Context context, int themeResId ) {
		super( context, themeResId );
	}

	public IBVerifyCodeDialog( Context context, OnConfirmCallback listener ) {
		super( context );
		this.listener = listener;
	}

	private void getVerifyCode( String phone ) {
		// The countdown starts right after the request is issued, whatever its outcome. The only
		// feedback is a toast with the server message from the result model.
		VerifyWebHelper.sendVerificationCode( phone, "SEND_E_DOC", new IModelResultListener() {
			@Override public void onSuccess( String state, Object result, List results, String Message, String errorMessage ) {

			}

			@Override public void onFail( String state, String message, String debugMessage ) {

			}

			@Override public void onError( String error ) {

			}

			@Override
			public boolean onGetResultModel( NetResultModel netResultModel ) {
				Toast.makeText( getContext(), netResultModel.message, Toast.LENGTH_SHORT ).show();
				return false;
			}
		} );
		setCountDown( 60 );
	}

	@Override
	public void setCountDown( int countDown ) {
		// The button's current label is saved so it can be restored when the count ends.
		String temp = btn_send.getText().toString();
		AtomicInteger atomicInteger = new AtomicInteger( countDown );
		Runnable action = new Runnable() {

			@Override
			public void run() {
				// getAndAdd returns the value before decrementing. Starting at 60, the button
				// reads 60, 59, … down to 1. On the tick where the counter reaches 0, the label is
				// restored at once, 60 seconds after the start.
				btn_send.setText( atomicInteger.getAndAdd( -1 ) + "" );
				if ( atomicInteger.get() <= 0 ) {
					btn_send.setText( temp );
					btn_send.setEnabled( true );
				} else {
					btn_send.postDelayed( this, 1000 );
				}
			}
		};
		btn_send.postDelayed( action, 1000 );
		btn_send.setEnabled( false );
	}

	public void setData( String phone ) {

		tv_title.setText( R.string.ib_dialog_title );

		btn_confirm.setEnabled( false );

		// Keeps the first three characters and everything from index 7 on, so "12345678901"
		// becomes "123****8901". The phone must have at least 7 characters.
		String maskedPhone = phone.substring( 0, 3 ) + "****" + phone.substring( 7, phone.length() );

		setHint( "" + maskedPhone + "收到的验证码" );

		setOnSendCodeClickListener( v -> getVerifyCode( phone ) );

		edt_code.setPadding( 1, 0, 0, 0 );

		edt_code.addTextChangedListener( new TextWatcher() {
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {
				// Confirm unlocks at six or more characters and locks again if text is deleted
				// below that.
				btn_confirm.setEnabled( s.length() >= 6 );
			}

			@Override
			public void afterTextChanged( Editable s ) {

			}
		} );

		setConfirm( getContext().getResources().getString( R.string.ib_doc_preview_send ) );

		setOnConfirmClickListener( v -> {
			String code = getCode();
			if ( listener != null ) {
				listener.onSendCallback( code );
			}
			// The dialog closes after the callback, whether or not a listener is set.
			dismiss();
		} );

		setOnCancelClickListener( v -> dismiss() );

		show();
	}

	public interface OnConfirmCallback {
		void onSendCallback( String verifyCode );
	}

}
