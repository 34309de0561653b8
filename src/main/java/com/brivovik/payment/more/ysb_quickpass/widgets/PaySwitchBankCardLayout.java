/*
 * A bank card list row that inflates payswitch_bankcard_item and fills it from a
 * GetPaySwitchConfigModel.BankModel passed to setBancard. The row text joins the bank name, card
 * word and tail number. The logo is loaded from its URL through Universal Image Loader, or falls
 * back to a bundled drawable. A limit description is written only when the model carries one.
 */
package com.brivovik.payment.more.ysb_quickpass.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivovik.payment.R;
import com.brivovik.payment.model.GetPaySwitchConfigModel;

import unnamed.StringUtils;

public class PaySwitchBankCardLayout extends LinearLayout {

    /**
     * Holds the last model passed to setBancard, even when that model is null.
     */
    public GetPaySwitchConfigModel.BankModel bancard;

    public ImageView im_bank_logo;

    public TextView tv_bank_info;

    public TextView tv_limit;

    public PaySwitchBankCardLayout(Context context) {
        super(context);
        initLayout();
    }

    public PaySwitchBankCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PaySwitchBankCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.payswitch_bankcard_item, this);
        im_bank_logo = (ImageView) view.findViewById(R.id.quickpay_bank_logo);
        tv_bank_info = (TextView) view.findViewById(R.id.quickpay_bank_name);
        tv_limit = (TextView) view.findViewById(R.id.quickpay_bank_limit);
    }

    public void setBancard(GetPaySwitchConfigModel.BankModel bancard) {
        this.bancard = bancard;
        // Logos are cached in memory and on disk, and a failed load shows default_logo_bank.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.default_logo_bank).build();
        // A null model only replaces the stored field and leaves every view as it was.
        if (bancard != null) {
            // The parts are appended in the order name, card word, tail number, and empty parts
            // are skipped. A model with all three empty therefore sets empty text.
            String bank_info = "";
            if (!TextUtils.isEmpty(this.bancard.bankName)) {
                bank_info = StringUtils.appendToString(StringUtils.newBuilder(""), this.bancard.bankName, "");
            }
            if (!TextUtils.isEmpty(this.bancard.backCardWord)) {
                bank_info = StringUtils.newBuilder(bank_info).append(this.bancard.backCardWord).toString();
            }
            if (!TextUtils.isEmpty(this.bancard.bankCardTailNo)) {
                bank_info = StringUtils.appendToString(StringUtils.concatToBuilder(bank_info, ""), this.bancard.bankCardTailNo, "");
            }
            tv_bank_info.setText(bank_info);
            // ImageLoader fetches the URL asynchronously into the view. Without a URL, the default
            // drawable is set at once.
            if (!TextUtils.isEmpty(this.bancard.bankLogo)) {
                ImageLoader.getInstance().displayImage(this.bancard.bankLogo, im_bank_logo, options);
            } else {
                im_bank_logo.setImageResource(R.drawable.default_logo_bank);
            }
            // When the description is empty, tv_limit is not touched, so text from an earlier
            // model stays.
            if (!TextUtils.isEmpty(this.bancard.quotaSpecification)) {
                StringUtils.appendAndSetText(StringUtils.newBuilder(""), bancard.quotaSpecification, tv_limit);
            }
        }
    }

}
