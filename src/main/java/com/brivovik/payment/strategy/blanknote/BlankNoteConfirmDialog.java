/*
 * Confirmation dialog for the blank-note loan that stacks an upper text, a contract image and a
 * lower text in its scrollable content. On construction it registers itself with
 * PaymentProcessManager as a payment status listener. Any status notification flips the contract
 * image to its selected drawable and keeps the notified object as the sign result, which the
 * strategy reads when the user confirms. The caller sets the texts, contract visibility and
 * contract click handler after construction.
 */
package com.brivovik.payment.strategy.blanknote;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.core.BaseModel;
import com.brivovik.payment.PaymentProcessManager;
import com.brivovik.payment.R;
import com.brivovik.payment.interfaces.OnPaymentStatusChangeListener;

public class BlankNoteConfirmDialog extends UniversalDialog implements
        OnPaymentStatusChangeListener {

    private TextView textUp;
    private TextView textDown;
    private ImageView contract;
    private boolean isChecked = false;
    /**
     * This stays null until a notification carrying a SignResult arrives, so a confirm before
     * signing passes null on.
     */
    private SignResult signResult;

    public BlankNoteConfirmDialog(Context context) {
        super(context);
        PaymentProcessManager.getInstance().addOnPaymentStatusListener(this);
        initViews();
    }

    private void initViews() {
        this.setContentScrollMaxHeight(265);

        textUp = new TextView(getContext());
        textUp.setLineSpacing(0, 1.5f);
        textUp.setTextColor(Color.parseColor("#333333"));
        textUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);


        textDown = new TextView(getContext());
        textDown.setLineSpacing(0, 1.5f);
        textDown.setTextColor(Color.parseColor("#333333"));
        textDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        this.addViewInScrollerINContentView(textUp);

        contract = new ImageView(getContext());
        contract.setBackgroundDrawable(getContext().getResources().getDrawable
                (R.drawable.yz_blank_note_contract_unselected));
        // The image must be added before the next lines, because its layout params only exist once
        // it is in the container; those lines make it wrap its width, sit left and get 18 dp above
        // and below.
        this.addViewInScrollerINContentView(contract);

        ((LinearLayout.LayoutParams) contract.getLayoutParams()).width = LinearLayout
                .LayoutParams.WRAP_CONTENT;
        ((LinearLayout.LayoutParams) contract.getLayoutParams()).setMargins(0, this.dip2px(18), 0,
                this
                        .dip2px(18));
        ((LinearLayout.LayoutParams) contract.getLayoutParams()).gravity = Gravity.LEFT;
        // It is added last, so the lower text sits below the contract image.
        this.addViewInScrollerINContentView(textDown);

    }

    public SignResult getSignResult() {
        return signResult;
    }

    @Override
    public void onChanged(Object object) {
        // The selected drawable is applied for any notification, even one whose object is not a
        // SignResult.
        contract.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable
                .yz_blank_note_contract_selected));
        try {
            // A null object casts fine and clears the stored result. An object of another type
            // throws ClassCastException, which is caught, and the previous result stays in place.
            SignResult signResult = (SignResult) object;
            this.signResult = signResult;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setContractEnable(boolean hasContract) {
        if (hasContract) {
            contract.setVisibility(View.VISIBLE);
            return;
        }
        contract.setVisibility(View.GONE);
    }

    public void setContractOnClickListener(View.OnClickListener listener) {
        contract.setOnClickListener(listener);
    }

    public void setTextDown(String textDown) {
        this.textDown.setText(textDown);
    }

    public void setTextUp(CharSequence textUp) {
        this.textUp.setText(textUp);
    }

    public static class SignResult extends BaseModel {
        public int signResult;
        public String contractDownload;
        public String contractPreview;
    }
}
