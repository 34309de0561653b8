/*
 * Shows the user's bound bank cards in a list with an "add card" footer row, and reloads the list
 * from the server each time the screen resumes. onCreate builds the views, sets the title and
 * wires the listeners once. onResume calls refreshPage, which shows the configured loading dialog,
 * requests the card list and replaces the adapter's rows when a list arrives. Tapping a card opens
 * its detail screen with the card id, tapping the footer opens the add-card screen, and back
 * returns result code 67 and finishes.
 */
package com.brivovik.payment.more.ysb_quickpass.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.YSBQuickPassManager;
import com.brivovik.payment.more.ysb_quickpass.adapter.BankCardListAdapter;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardModel;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;

import java.util.List;

import unnamed.StringUtils;

/**
 * 已绑定的银行卡列表
 */
public class QuickPayMyBoundCardsActivity extends TITActivity {

    public TextView tv_mybankcard_note;
    /**
     * Footer row inflated in initViews and appended after the card rows, so it always stays the
     * last item however many cards load.
     */
    public View rlAddbackcard;
    public ListView listview_Bankcard;
    /**
     * Holds the card rows; refreshPage clears and refills it on every successful load.
     */
    public BankCardListAdapter adapter;
    public NavigationBar navigationBar;

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.quickpay_nav);
        listview_Bankcard = (ListView) findViewById(R.id.lv_bankcard);
        adapter = new BankCardListAdapter(this);
        listview_Bankcard.setAdapter(adapter);
        // Inflated without a parent; the ListView attaches it when it is added as a footer.
        rlAddbackcard = getLayoutInflater().inflate(R.layout.footer_addbankcard, null);
        listview_Bankcard.addFooterView(rlAddbackcard);
        tv_mybankcard_note = (TextView) findViewById(R.id.my_bank_card_note_tv);
        ShapeDrawable shapeDrawable
                = StringUtils.newShapeBuilder(0).setColor(Color.parseColor("#fd5c02")).setCornerRadius(10).build();
        // The add button's background is built in code as a rounded filled shape and replaces
        // whatever background the layout gives it.
        rlAddbackcard.findViewById(R.id.tv_quickpass_addcard).setBackgroundDrawable(shapeDrawable);
        // Html.fromHtml renders the <b> tag as bold and each &nbsp; as a non-breaking space.
        tv_mybankcard_note.setText(Html.fromHtml("<b>注:</b>&nbsp;&nbsp;此处银行卡仅用于快捷支付，白条还款银行卡请在我的白条-绑定或更换还款银行卡入口更换。"));
    }

    private void refreshPage() {
        // The manager may be null, so each show and dismiss is guarded; it is final so the
        // callbacks below can reach it.
        final LoadingDialogManager loadingDialogManager = YSBQuickPassManager.getConfig().getLoadingDialogManager();
        if (loadingDialogManager != null) {
            loadingDialogManager.showLoadingDialog(this);
        }
        YSBQuickPassWebHelper.getBoundBankCardList(new IModelResultListener<BankCardModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String s, BankCardModel defaultBankCard, List<BankCardModel> resultModel, String s1, String s2) {
                // A null list leaves the current rows untouched, while an empty list clears them
                // and leaves only the footer.
                if (resultModel != null) {
                    adapter.clear();
                    adapter.addAll(resultModel);
                    adapter.notifyDataSetChanged();
                }
                if (loadingDialogManager != null) {
                    loadingDialogManager.dismissDialog();
                }
            }

            @Override
            public void onError(String errorData) {
                if (loadingDialogManager != null) {
                    loadingDialogManager.dismissDialog();
                }
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null to the toast.
                Toast.makeText(QuickPayMyBoundCardsActivity.this, "" + errorData, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String returnCode, String failMsg, String noticeMsg) {
                if (loadingDialogManager != null) {
                    loadingDialogManager.dismissDialog();
                }
                Toast.makeText(QuickPayMyBoundCardsActivity.this, "" + failMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setDatas() {
        navigationBar.setTitle("我的银行卡");
    }

    private void setLisener() {
        navigationBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, QuickPayMyBoundCardsActivity.class);
                setResult(67);
                finish();
                g.a.b(v, QuickPayMyBoundCardsActivity.class);
            }
        });
        rlAddbackcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, QuickPayMyBoundCardsActivity.class);
                Intent intent = new Intent(QuickPayMyBoundCardsActivity.this, AddBankCardActivity.class);
                startActivity(intent);
                g.a.b(v, QuickPayMyBoundCardsActivity.class);
            }
        });
        listview_Bankcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, QuickPayMyBoundCardsActivity.class);
                //我的银行卡详情
                BankCardModel bankcardOne = (BankCardModel) listview_Bankcard.getItemAtPosition(position);
                Intent intent = new Intent(QuickPayMyBoundCardsActivity.this, MyBankCardActivity.class);
                // Only the card id is passed, under the key "EXTRA_ID".
                intent.putExtra("EXTRA_ID", bankcardOne.id);
                startActivity(intent);
                g.a.d(view, QuickPayMyBoundCardsActivity.class);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 8009 closes this screen when it ends with OK or cancel; other request codes or
        // result codes keep it open.
        if (requestCode == 8009 &&
                (resultCode == Activity.RESULT_OK ||
                        resultCode == Activity.RESULT_CANCELED)) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pay);
        // initViews must run first because setDatas and setLisener use the fields it fills.
        initViews();
        setDatas();
        setLisener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first start and again on every return from the add or detail screens, so the
        // list reflects their changes.
        refreshPage();
    }
}
