/*
 * Shows an SMS-code dialog that pays an order by quick pass. Before showing it, the host sets the
 * bound phone, bank card id, business type, order id and an optional pay-state listener through
 * the setters. Confirm reads the typed code, shows the shared loading dialog and calls
 * YSBQuickPassWebHelper.fastPay. The JSON reply's code field then picks between onPaying, which
 * also closes the dialog, and onPayFailed. Phone masking, the code type, the reset on dismissal
 * and the styling are overrides of the base SMS-verify dialog class.
 */
package com.brivovik.payment.more.ysb_quickpass.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.brivovik.payment.R;
import com.brivovik.payment.constants.PaymentType;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;

import org.json.JSONObject;

import unnamed.StringUtils;

/**
 * Order-payment variant of the SMS dialog; its sibling for card deletion shares the masking and
 * styling code but not the payment fields or the click guard.
 */
public class QuickPayConfrimOrderSMVerifyDialogFragment extends QuickPayBaseSMVerifyDialogFragment
{
    
    /**
     * Starts empty so the masking getter returns "" until setPhonenum_of_binded_bank is called.
     */
    public String phonenum_of_binded_bank="";
    
    /**
     * Parsed once per instance from the quick-pass enum's string value, so that string must be a
     * plain integer or construction throws NumberFormatException.
     */
    public int payType =  Integer.parseInt( PaymentType.PAY_TYPE_QUICKPASS.payType );
    /**
     * bankCardId, orderId and businessType stay 0 until their setters run, and all three go
     * straight into the fastPay request, so set them before the user can press confirm.
     */
    public int bankCardId;
    public int orderId;
    public int businessType;
    
    /**
     * Optional; every use below is null-checked, so with no listener a result only hides the
     * loading dialog and, for code "40001", closes this dialog.
     */
    public OnPayStateListenr onPayStateListenr;
    
    public static QuickPayConfrimOrderSMVerifyDialogFragment newInstance()
    {
        QuickPayConfrimOrderSMVerifyDialogFragment f = new QuickPayConfrimOrderSMVerifyDialogFragment();
        return f;
    }
    
    /**
     * Only stores the listener in the base-class field; nothing in this class reads it.
     */
    @Override
    public void setOnSubmitScancodeListener( final OnSubmitScancodeListener onSubmitScancodeListener )
    {
        this.onSubmitScancodeListener = onSubmitScancodeListener;
    }
    
    @Override
    public void dismiss()
    {
        // After the base dismissal, puts back the title ("验证码") and code-button label ("获取验证码")
        // and re-enables confirm, so the next showing starts from a fresh state.
        super.dismiss();
        quickpay_sm_title.setText( "验证码" );
        quickpay_getVerifyCode.setText( "获取验证码" );
        tv_quickpay_confirm.setEnabled( true );
    }
    
    @Override
    public int getCurrentVerifyCodeType()
    {
        // Fixed type 10 for this dialog; the card-deletion dialog returns 9.
        return 10;
    }
    
    @Override
    public String getPhonenum_of_binded_bankWithMask()
    {
        if ( !TextUtils.isEmpty( phonenum_of_binded_bank ) )
        {
            // Keeps the first three characters and everything from index 7 on, e.g. "13812345678"
            // becomes "138****5678"; a non-empty number shorter than seven characters makes
            // substring throw.
            return phonenum_of_binded_bank.substring( 0, 3 ) + "****" + phonenum_of_binded_bank.substring( 7 );
        }
        return "";
    }
    
    @Override
    public String getSMTargetPhone()
    {
        // Returns the unmasked number, unlike the masked getter above.
        return phonenum_of_binded_bank;
    }
    
    @Override
    public void setListners()
    {
        super.setListners();
        // Installed after super.setListners(), so this listener replaces any confirm-button
        // listener the base class set.
        tv_quickpay_confirm.setOnClickListener( new View.OnClickListener()
        {
            
            
            @Override
            public void onClick( final View pView )
            {
                
                g.a.a( pView, QuickPayConfrimOrderSMVerifyDialogFragment.class );
                // ignore repeated clicks within 1.5 seconds
                if ( System.currentTimeMillis() - lastClickTime < 1500 )
                {
                    g.a.b( pView, QuickPayConfrimOrderSMVerifyDialogFragment.class );
                    return;
                }
                // Updated only once the guard is passed, so rejected clicks do not extend the 1.5
                // second window; an empty code still counts as a click.
                lastClickTime = System.currentTimeMillis();
                String verifycode = ed_verifycode.getText().toString();
                // An empty code shows a toast asking for the SMS code and sends nothing.
                if ( TextUtils.isEmpty( verifycode ) )
                {
                    Toast.makeText( getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT ).show();
                }
                else
                {
                    // The shared instance can be null, so it is checked here and again in the
                    // callback; capturing it in a final local makes both checks use the same
                    // object.
                    final LoadingDialogManager loadingDialogManager = LoadingDialogManager.mInstance;
                    if ( null != loadingDialogManager )
                    {
                        loadingDialogManager.showLoadingDialog( getActivity() );
                    }
                    YSBQuickPassWebHelper.fastPay( bankCardId, businessType, orderId, payType, verifycode, new IResultListener()
                    {
                        @Override
                        public void onResult( final CoreFuncReturn pCoreFuncReturn )
                        {
                            
                            // A result that is not OK reports onPayFailed with a null reason.
                            if ( pCoreFuncReturn.isOK )
                            {
                                try
                                {
                                    // The reply is expected as a JSON string in tag; a failed
                                    // cast, bad JSON or a missing "message" or "code" key all end
                                    // in the catch, which reports the exception text as the
                                    // reason.
                                    JSONObject resultJsonObject = new JSONObject( (String)pCoreFuncReturn.tag );
                                    String message = resultJsonObject.getString( "message" );
                                    String code = resultJsonObject.getString( "code" );
                                    
                                    // Only code "40001" counts as payment in progress; any other
                                    // code reports the server's message as the failure reason.
                                    if ( code.equals( "40001" ) )
                                    {
                                        if ( null != onPayStateListenr )
                                        {
                                            //正在支付
                                            onPayStateListenr.onPaying();
                                        }
                                        // The dialog closes only on this path, so after a failure
                                        // it stays open with the entered code for another try.
                                        QuickPayConfrimOrderSMVerifyDialogFragment.this.dismiss();
                                        
                                    }
                                    else
                                    {
                                        //提示message
                                        if ( null != onPayStateListenr )
                                        {
                                            onPayStateListenr.onPayFailed( message );
                                        }
                                    }
                                }
                                catch ( Exception jsone )
                                {
                                    //提示
                                    if ( null != onPayStateListenr )
                                    {
                                        onPayStateListenr.onPayFailed( jsone.toString() );
                                    }
                                }
                            }
                            else
                            {
                                //支付失败
                                if ( null != onPayStateListenr )
                                {
                                    onPayStateListenr.onPayFailed( null );
                                }
                            }
                            
                            // Runs after every branch, including the catch, so the loading dialog
                            // is always hidden once a result arrives.
                            if ( null != loadingDialogManager )
                            {
                                loadingDialogManager.dismissDialog();
                            }
                        }
                    } );
                }
                
                g.a.b( pView, QuickPayConfrimOrderSMVerifyDialogFragment.class );
            }
        } );
    }
    
    /**
     * Static, so the 1.5 second window is shared by every instance of this dialog, not kept per
     * dialog.
     */
    public static long lastClickTime;
    
    @Override
    public void setViewStyles()
    {
        // White rounded card (radius 10) behind the dialog, a transparent code field with a
        // 2-width grey stroke, a white confirm button with an orange-coloured stroke, and a solid
        // get-code button in that same colour, all as zero-shape drawables.
        ShapeDrawable drawable = StringUtils.newShapeBuilder( 0 ).setColor( getResources().getColor( R.color._ffffff ) )
                .setCornerRadius( 10 ).setStrokeWidth( 0 ).build();
        
        dialog_root.setBackgroundDrawable( drawable );
        
        ShapeDrawable drawable3 =
                new ShapeDrawable.ShapeDrawableBuilder().setShape( 0 ).setColor( getResources().getColor( android.R.color.transparent ) ).setCornerRadius( 0 )
                        .setStrokeWidth( 2 ).setStrokeColor( getResources().getColor( R.color._999999 ) ).build();
        ed_verifycode.setBackgroundDrawable( drawable3 );
        
        ShapeDrawable drawable2 = new ShapeDrawable.ShapeDrawableBuilder().setShape( 0 ).setColor( getResources().getColor( R.color._ffffff ) ).setCornerRadius( 8 )
                .setStrokeWidth( 2 ).setStrokeColor( getResources().getColor( R.color._fd5c02 ) ).build();
        tv_quickpay_confirm.setBackgroundDrawable( drawable2 );
        
        ShapeDrawable drawable4 = new ShapeDrawable.ShapeDrawableBuilder().setShape( 0 ).setColor( getResources().getColor( R.color._fd5c02 ) ).setCornerRadius( 8 ).setStrokeWidth( 0 )
                .build();
        quickpay_getVerifyCode.setBackgroundDrawable( drawable4 );
    }
    
    @Override
    public void setPhonenum_of_binded_bank( final String phonenum_of_binded_bank )
    {
        this.phonenum_of_binded_bank = phonenum_of_binded_bank;
    }
    
    public void setBankCardId( final int bankCardId )
    {
        this.bankCardId = bankCardId;
    }
    
    public void setBusinessType( final int businessType )
    {
        this.businessType = businessType;
    }
    
    public void setOrderId( final int orderId )
    {
        this.orderId = orderId;
    }
    
    public void setOnPayStateListenr( final OnPayStateListenr onPayStateListenr )
    {
        this.onPayStateListenr = onPayStateListenr;
    }
    
    /**
     * Reports the fastPay outcome; onPayFailed may get the server message, an exception string or
     * null.
     */
    public interface OnPayStateListenr
    {
        
        void onPaying();
        
        void onPayFailed( String reason );
        
    }
    
}
