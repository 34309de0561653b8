/*
 * Shows an SMS-code dialog that removes a bound bank card. The host sets the bound phone and the
 * card id before showing it. Confirm sends the card id, the unmasked phone and the typed code to
 * YSBQuickPassWebHelper.deleteCard. On success the dialog closes, the server message is shown and
 * the host activity finishes. Failures and errors show a toast and leave the dialog open. Phone
 * masking, code type 9, the text reset on dismissal and the styling mirror the order-payment
 * dialog.
 */
package com.brivovik.payment.more.ysb_quickpass.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;

import java.util.List;

import unnamed.StringUtils;

public class QuickPayDeleteCardSMVerifyDialogFragment extends QuickPayBaseSMVerifyDialogFragment
{
    
    public String phonenum_of_binded_bank="";
    
    /**
     * Stays 0 until setCardId is called; that value is what goes into the delete request.
     */
    public int cardId;
    
    public static QuickPayDeleteCardSMVerifyDialogFragment newInstance()
    {
        QuickPayDeleteCardSMVerifyDialogFragment f = new QuickPayDeleteCardSMVerifyDialogFragment();
        return f;
    }
    
    @Override
    public void setOnSubmitScancodeListener( final OnSubmitScancodeListener onSubmitScancodeListener )
    {
        this.onSubmitScancodeListener = onSubmitScancodeListener;
    }
    
    @Override
    public void dismiss()
    {
        // Restores the title and code-button label only; unlike the payment dialog it does not
        // touch the confirm button's enabled state.
        super.dismiss();
        quickpay_sm_title.setText( "验证码" );
        quickpay_getVerifyCode.setText( "获取验证码" );
    }
    
    @Override
    public int getCurrentVerifyCodeType()
    {
        // Fixed type 9 for card deletion; the order-payment dialog returns 10.
        return 9;
    }
    
    @Override
    public String getPhonenum_of_binded_bankWithMask()
    {
        if ( !TextUtils.isEmpty( phonenum_of_binded_bank ) )
        {
            // Same masking as the payment dialog: "13812345678" becomes "138****5678", and a
            // non-empty number shorter than seven characters makes substring throw.
            return phonenum_of_binded_bank.substring( 0, 3 ) + "****" + phonenum_of_binded_bank.substring( 7 );
        }
        return "";
    }
    
    @Override
    public String getSMTargetPhone()
    {
        return phonenum_of_binded_bank;
    }
    
    @Override
    public void setListners()
    {
        super.setListners();
        // Replaces any confirm-button listener set by super.setListners().
        tv_quickpay_confirm.setOnClickListener( new View.OnClickListener()
        {
            
            @Override
            public void onClick( final View pView )
            {
                
                g.a.a( pView, QuickPayDeleteCardSMVerifyDialogFragment.class );
                // There is no time guard here, so each click with a non-empty code sends a new
                // delete request.
                String verifycode = ed_verifycode.getText().toString();
                if ( TextUtils.isEmpty( verifycode ) )
                {
                    Toast.makeText( getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT ).show();
                }
                else
                {
                    // The phone is passed unmasked via getSMTargetPhone, together with the card id
                    // and the typed code.
                    YSBQuickPassWebHelper.deleteCard( cardId, getSMTargetPhone(), verifycode, new IModelResultListener()
                    {
                        
                        @Override
                        public void onSuccess( final String what, final Object tag, final List resultModels, final String message, final String detail )
                        {
                            
                            // On success the dialog closes, the server message is shown, and the
                            // host activity finishes. Nothing is done if the fragment is no longer
                            // attached.
                            if ( getActivity() == null )
                            {
                                return;
                            }
                            // Dismissal happens before the toast and finish, so the dialog is
                            // closed when the activity ends.
                            dismiss();
                            Toast.makeText( getActivity(), message, Toast.LENGTH_SHORT ).show();
                            getActivity().finish();
                        }
                        
                        @Override
                        public boolean onGetResultModel( final NetResultModel pResultModel )
                        {
                            
                            // Shows the model message whenever there is one and the fragment is
                            // attached, then returns true.
                            if ( getActivity() != null && !TextUtils.isEmpty( pResultModel.message ) )
                            {
                                Toast.makeText( getActivity(), pResultModel.message, Toast.LENGTH_SHORT ).show();
                            }
                            // Returning true is unconditional, whether or not a message was shown.
                            return true;
                        }
                        
                        @Override
                        public void onFail( final String what, final String message, final String detail )
                        {
                            
                            // A failed delete only shows the server message; the dialog stays open
                            // and keeps the entered code.
                            Toast.makeText( getActivity(), message, Toast.LENGTH_SHORT ).show();
                        }
                        
                        @Override
                        public void onError( final String message )
                        {
                            
                            // Errors are handled the same way as failures: a toast with the
                            // message and no other change.
                            Toast.makeText( getActivity(), message, Toast.LENGTH_SHORT ).show();
                        }
                    } );
                }
                
                g.a.b( pView, QuickPayDeleteCardSMVerifyDialogFragment.class );
            }
        } );
    }
    
    @Override
    public void setViewStyles()
    {
        // Same drawables as the payment dialog: white rounded card, stroked transparent code
        // field, stroked white confirm button and solid get-code button.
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
    
    /**
     * Must be called before confirm is pressed, since the click handler reads cardId directly.
     */
    public void setCardId( final int cardId )
    {
        this.cardId = cardId;
    }
    
}
