/*
 * Lets the user pick one bank from the list of supported banks and hands it back to the calling
 * screen. onCreate binds the views and a single-choice list, then requests the supported bank list
 * from YSBQuickPassWebHelper and adds any returned items to the adapter. Tapping a row marks the
 * confirm control as checked. Pressing confirm then copies the checked row's name and logo into a
 * BankCardModel, returns it under EXTRA_BANK_MODEL with RESULT_OK, and finishes. Back finishes
 * without setting a result.
 */
package com.brivovik.payment.more.ysb_quickpass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.baseview.TITActivity;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.adapter.BankItemAdapter;
import com.brivovik.payment.more.ysb_quickpass.model.BankCardModel;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;
import com.brivovik.payment.more.ysb_quickpass.widgets.NavigationBar;

import java.util.List;

public class BankListActivity extends TITActivity {

    /**
     * The key's text differs from the constant's name, so callers must read the result extra
     * through this constant rather than by guessing the string.
     */
    public static final String EXTRA_BANK_MODEL = "BANK_NAME";
    public NavigationBar navigationBar;
    public ListView listview_Bankcard;
    public BankItemAdapter adapter;
    public CheckedTextView tv_select_bank_confirm;

    public TextView empty_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banklist);
        initViews();
        // The request callback uses adapter, listview_Bankcard and empty_text, so it must be sent
        // after initViews has created them.
        refreshPage();
        setDatas();
        setLisener();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.quickpay_banklist_nav);
        listview_Bankcard = (ListView) findViewById(R.id.lv_bank_list);
        tv_select_bank_confirm = (CheckedTextView) findViewById(R.id.tv_select_bank_confirm);
        empty_text = (TextView) findViewById(R.id.empty_text);

        adapter = new BankItemAdapter(this);
        listview_Bankcard.setAdapter(adapter);
        // Single-choice mode makes getCheckedItemPosition name exactly one row, which the confirm
        // handler relies on.
        listview_Bankcard.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    private void refreshPage() {
        YSBQuickPassWebHelper.getSupportedBankCardList(new IModelResultListener<BankItemAdapter.BankItemModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel result) {
                return true;
            }

            @Override
            public void onSuccess(String callerTag, BankItemAdapter.BankItemModel mainModel, List<BankItemAdapter.BankItemModel> subModels, String msg, String desc) {
                // A null list leaves the adapter unchanged. In all three outcomes the empty view
                // is attached only once the response arrives, so the empty text appears after the
                // request ends with no items in the list.
                if (subModels != null) {
                    adapter.addAll(subModels);
                    adapter.notifyDataSetChanged();
                }
                listview_Bankcard.setEmptyView(empty_text);
            }

            @Override
            public void onError(String msg) {
                listview_Bankcard.setEmptyView(empty_text);
            }

            @Override
            public void onFail(String failCode, String msg, String desc) {
                listview_Bankcard.setEmptyView(empty_text);
            }
        });
    }

    private void setDatas() {
        navigationBar.setTitle("选择银行卡");

    }

    private void setLisener() {
        navigationBar.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BankListActivity.class);
                finish();
                g.a.b(v, BankListActivity.class);
            }
        });
        tv_select_bank_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, BankListActivity.class);
                // The confirm control's checked state acts as the "a bank was picked" flag; only
                // the item click handler sets it, and only after a row is checked.
                if (!tv_select_bank_confirm.isChecked()) {
                    Toast.makeText(BankListActivity.this, "请选择一家银行", Toast.LENGTH_SHORT).show();
                } else {
                    // The checked position is mapped back to its adapter item, and only bankname
                    // and banklogo are copied into the returned model.
                    BankItemAdapter.BankItemModel selectedModel = (BankItemAdapter.BankItemModel) listview_Bankcard.getItemAtPosition(listview_Bankcard.getCheckedItemPosition());
                    BankCardModel model = new BankCardModel();
                    model.bankname = selectedModel.bankname;
                    model.banklogo = selectedModel.banklogo;

                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_BANK_MODEL, model);
                    setResult(RESULT_OK, intent);
                    BankListActivity.this.finish();
                }
                g.a.b(v, BankListActivity.class);
            }
        });

        listview_Bankcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, BankListActivity.class);
                // In single-choice mode a count above zero means the tapped row is now the checked
                // one, so confirm becomes allowed.
                if (listview_Bankcard.getCheckedItemCount() > 0) {
                    tv_select_bank_confirm.setChecked(true);
                }
                g.a.d(view, BankListActivity.class);
            }
        });

    }

    private void synchornizeConfirmButtonCheckStatus() {
    }

}
