/*
 * Shows the details of one bound bank card and lets the user delete it or change whether it is the
 * default payment card. The card id arrives as an int extra under EXTRA_ID and is stored in
 * extra_bindcardID. The detail fetch, deletion and default-flag requests all send that id to
 * YSBQuickPassWebHelper. onCreate reads the extra first, then binds the views, sends the detail
 * request and attaches the listeners. A successful response fills the text fields and the
 * default-card check. Deletion goes through a confirmation dialog and finishes the activity when
 * the server reports success.
 */
package com.brivovik.payment.more.ysb_quickpass.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.fragments.QuickPayDeleteCardSMVerifyDialogFragment;
import com.brivovik.payment.more.ysb_quickpass.model.BankInfoModel;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;

import java.util.List;

public class MyBankCardActivity extends TITActivity {
    /**
     * Key of the int extra that carries the bound card id; the caller must put an int, because it
     * is read back with getInt.
     */
    public static final String EXTRA_ID = "EXTRA_ID";

    public NavigationBar quickpay_myBankcard_nav;

    public TextView tv_bankcardowner;

    public TextView ed_cardnum;

    public TextView ed_idcardnum;

    public TextView ed_phone;

    public CheckedTextView cb_checkedAs_defaultcard;

    public Button bt_mybankcard_deletebankcard;

    public String confirm_dialog = "confirm_dialog";

    /**
     * Stays 0 when the intent has no extras or no EXTRA_ID, and that 0 is still sent with every
     * request.
     */
    public int extra_bindcardID;

    public BankInfoModel bankInfoModel;

    public QuickPayDeleteCardSMVerifyDialogFragment smDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quickpay_activity_my_bank_card);
        // Must precede refreshPage, because the detail request reads extra_bindcardID; in the
        // reverse order the request would go out with 0.
        getIntentExtra();
        initViews();
        refreshPage();
        setListeners();
    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extra = intent.getExtras();
            if (extra != null) {
                extra_bindcardID = extra.getInt(MyBankCardActivity.EXTRA_ID);
            }
        }
    }

    private void initViews() {
        quickpay_myBankcard_nav = (NavigationBar) findViewById(R.id.quickpay_myBankcard_nav);

        tv_bankcardowner = (TextView) findViewById(R.id.tv_bankcardowner);
        ed_cardnum = (TextView) findViewById(R.id.ed_cardnum);
        ed_idcardnum = (TextView) findViewById(R.id.ed_idcardnum);
        ed_phone = (TextView) findViewById(R.id.ed_phone);
        cb_checkedAs_defaultcard = (CheckedTextView) findViewById(R.id.cb_checkedAs_defaultcard);
        bt_mybankcard_deletebankcard = (Button) findViewById(R.id.bt_mybankcard_deletebankcard);

        // Builds the delete button's rounded solid background in code (corner radius 10) instead
        // of taking it from a drawable resource.
        ShapeDrawable drawable = new ShapeDrawable.ShapeDrawableBuilder()
                .setColor(Color.parseColor("#fd5c02"))
                .setCornerRadius(10)
                .build();
        bt_mybankcard_deletebankcard.setBackgroundDrawable(drawable);

        quickpay_myBankcard_nav.setTitle("我的银行卡");
    }

    private void refreshPage() {
        YSBQuickPassWebHelper.getMyBankCardDetailInfo(extra_bindcardID, new IModelResultListener<BankInfoModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }

            @Override
            public void onSuccess(String callerTag, BankInfoModel mainModel, List<BankInfoModel> subModels, String msg, String desc) {
                // The response model is kept in bankInfoModel before it is rendered; setDatas
                // returns early on a null model, so an empty success changes nothing on screen.
                bankInfoModel = mainModel;
                setDatas(bankInfoModel);
            }

            @Override
            public void onError(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(MyBankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String failCode, String msg, String desc) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(MyBankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setDatas(BankInfoModel model) {
        if (model == null) {
            return;
        }
        // Each field is overwritten only when the server value is non-empty, so a missing value
        // leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(model.bankcardname)) {
            tv_bankcardowner.setText(model.bankcardname);
        }
        if (!TextUtils.isEmpty(model.bankcardno)) {
            ed_cardnum.setText(model.bankcardno);
        }
        if (!TextUtils.isEmpty(model.identity)) {
            ed_idcardnum.setText(model.identity);
        }
        if (!TextUtils.isEmpty(model.phone)) {
            ed_phone.setText(model.phone);
        }

        // Any non-zero flag counts as default: isDefault 1 checks the box, and 0 unchecks it.
        boolean checked = model.isDefault != 0;
        cb_checkedAs_defaultcard.setChecked(checked);
    }

    private void setListeners() {
        quickpay_myBankcard_nav.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, MyBankCardActivity.class);
                finish();
                g.a.b(v, MyBankCardActivity.class);
            }
        });

        // The outer click only opens the dialog. The inner listener runs only when the dialog's
        // confirm button is pressed, and it calls deleteBoundCard with no listener, so a success
        // just shows the toast and finishes.
        bt_mybankcard_deletebankcard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, MyBankCardActivity.class);
                deleteDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, MyBankCardActivity.class);
                        deleteBoundCard(null);
                        g.a.b(v, MyBankCardActivity.class);
                    }
                });
                g.a.b(v, MyBankCardActivity.class);
            }
        });

        cb_checkedAs_defaultcard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, MyBankCardActivity.class);
                // The request asks for the opposite of the current state: checked sends false and
                // unchecked sends true. CheckedTextView does not toggle itself on click, so the
                // check flips only in onSuccess, and on failure the old state stays visible.
                if (cb_checkedAs_defaultcard.isChecked()) {
                    setAsDefaultPayCard(false, new BindPayCardListener() {
                        @Override
                        public void onSuccess() {
                            cb_checkedAs_defaultcard.toggle();
                        }

                        @Override
                        public void onFailed() {

                        }
                    });

                } else {
                    setAsDefaultPayCard(true, new BindPayCardListener() {
                        @Override
                        public void onSuccess() {
                            cb_checkedAs_defaultcard.toggle();
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
                g.a.b(v, MyBankCardActivity.class);
            }
        });

    }

    private void deleteDialog(final View.OnClickListener clickListener) {
        final UniversalDialog dialog = new UniversalDialog(this);
        // Touches outside the dialog do not close it, so the user has to answer through one of its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleBarVisibility(false);
        dialog.setContent("确定要删除此卡吗");

        dialog.addButton("取消", 2, new UniversalDialog.OnClickListener() {

            @Override
            public void onClick(UniversalDialog dialog, View clickedView) {
                dialog.dismiss();
            }
        });

        dialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {

            @Override
            public void onClick(UniversalDialog dialog, View clickedView) {
                // The delete request is started before the dialog is dismissed; the result arrives
                // later through deleteBoundCard's callback.
                clickListener.onClick(clickedView);
                dialog.dismiss();
            }
        });

        dialog.getCutLineContentView().setVisibility(View.VISIBLE);
        dialog.show();
    }

    /**
     * 删除绑定卡
     */
    private void deleteBoundCard(final DeletePaymentCardListener listener) {
        // On success the optional listener runs first, then the server message is shown and the
        // activity finishes. On error or failure only the message is shown and the screen stays
        // open.
        YSBQuickPassWebHelper.deleteCard(extra_bindcardID, "", "", new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }

            @Override
            public void onSuccess(String callerTag, Object mainModel, List subModels, String msg, String desc) {
                // A null listener is allowed, which is how the delete dialog calls this method.
                if (listener != null) {
                    listener.onSuccess();
                }
                Toast.makeText(MyBankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                MyBankCardActivity.this.finish();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(MyBankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String failCode, String msg, String desc) {
                Toast.makeText(MyBankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setAsDefaultPayCard(boolean isDefault, final BindPayCardListener listener) {
        // isDefault is the target state sent to the server. The listener hears the outcome before
        // any toast appears, and an empty message produces no toast in any branch.
        YSBQuickPassWebHelper.setDefaultPaymentBankCard(extra_bindcardID, isDefault, new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }

            @Override
            public void onSuccess(String callerTag, Object mainModel, List subModels, String msg, String desc) {
                if (listener != null) {
                    listener.onSuccess();
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(MyBankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onFailed();
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(MyBankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String failCode, String msg, String desc) {
                if (listener != null) {
                    listener.onFailed();
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(MyBankCardActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reports the outcome of setAsDefaultPayCard; the click handler uses onSuccess to flip the
     * check box once the server accepts the change.
     */
    public interface BindPayCardListener {

        public void onSuccess();

        public void onFailed();
    }

    /**
     * Optional hook that deleteBoundCard notifies when a deletion succeeds.
     */
    public interface DeletePaymentCardListener {
        public void onSuccess();

        public void onFailed();
    }
}
