/*
 * Lets the user choose which providers' cash-back balance pays for the order. The screen edits
 * isSelected directly on the provider models inside the shared preference model. After each edit
 * it calls notifyValueUpdates and reads the recomputed amount from the data manager at key 3. On
 * entry it snapshots the selected models (first_list) and every row's flag (selectionList). On
 * confirm or back, getCashBackStatus compares the current selection against that snapshot to
 * decide whether to finish at once or ask, and "不更改" restores the snapshot. onCreate must run
 * initData, initView and setData in that order.
 */
package pelrino.cn.yaocaigou.component.cashbackpay.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialogV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.cashbackpay.adapter.YCGStoreCashBackPayAdapter;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderCashBackDataManager;
import pelrino.cn.yaocaigou.component.confirmorder.factory.YCGConfirmOrderDMFactory;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;

public class YCGStoreCashBackPayActivity extends BaseActivity {

    /**
     * The three status values returned by getCashBackStatus and switched on in showDialog.
     */
    public static final int TYPE_NO_CHANGE = -1;
    public static final int TYPE_NO_SELECT = 0;
    public static final int TYPE_CHANGE = 1;
    public static final int REQUEST_CODE = 10001;
    public YSBNavigationBar mNavigationBar;
    public ListView mListView;
    public YCGStoreCashBackPayAdapter mCashBackPayAdapter;
    /**
     * True when every usable row is selected; the select-all button flips it and
     * changeSelectAllStatus recomputes it.
     */
    public boolean isSelectAll = false;
    /**
     * Usable and selected models at entry; they are compared by size and containsAll against the
     * current selection.
     */
    public ArrayList<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel> first_list;
    /**
     * The isSelected flag of each row at entry, in the sorted order of intent_list; resetList
     * restores the rows by index from it.
     */
    public ArrayList<Boolean> selectionList;
    public ImageView ivSelectBotton;
    public TextView tvAccount;
    public TextView tvConfirm;
    public ConstraintLayout mButtomContainer;
    /**
     * The model's own list, not a copy, so sorting and selection edits here change the shared
     * order data.
     */
    public List<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel> intent_list;

    @Override
    public void finish() {
        e.a.j(YCGStoreCashBackPayActivity.class.getName());
        // RESULT_OK is set on every exit, including the empty-data exit and the "不更改" path, so the
        // result code alone does not show whether anything changed.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(YCGStoreCashBackPayActivity.class.getName());
        super.onCreate(savedInstanceState);
        initData();
        // initData has already called finish when the data is null; returning skips view setup,
        // which would otherwise dereference the null list.
        if (intent_list == null) {
            return;
        }
        initView();
        setData();
        e.a.b(YCGStoreCashBackPayActivity.class.getName());
    }

    private void initData() {
        intent_list = YCGConfirmOrderDMFactory.mInstance.getLoadPreferenceBSModel().providerCashBackPayList;
        if (intent_list == null) {
            showToast("供应商返利数据为空");
            finish();
            return;
        }
        // The cast holds because getSelectList always builds an ArrayList.
        first_list = (ArrayList<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel>) getSelectList();
    }

    private void initView() {
        setContentView(R.layout.ycg_store_cash_back_pay_activity);
        mNavigationBar = findViewById(R.id.choose_rebate_bar);
        mListView = findViewById(R.id.lv_choose_rebate);
        ivSelectBotton = findViewById(R.id.iv_rebate_select_botton);
        tvAccount = findViewById(R.id.tv_rebate_select_account);
        tvConfirm = findViewById(R.id.tv_rebate_select_confirm);
        mButtomContainer = findViewById(R.id.button_contaienr);
        mNavigationBar.setTitle("商家返利余额支付");
        mNavigationBar.setDefaultColorBar();
        mCashBackPayAdapter = new YCGStoreCashBackPayAdapter(this);
        mListView.setAdapter(mCashBackPayAdapter);

    }


    private void setData() {
        // Hides the select-all, amount and confirm bar when no provider is usable.
        if (getCanUseList().isEmpty()){
            mButtomContainer.setVisibility(View.GONE);
        }
        String formatMoney = DecimalUtil.formatMoney(
                ((YCGConfirmOrderCashBackDataManager)
                        YCGConfirmOrderDMFactory.mInstance.getDataManager(
                                3, null))
                        .getCashBackPayAmount());
        tvAccount.setText(getString(R.string.symbol_of_RMB) + formatMoney);
        // Sorting intent_list before getRecordList makes selectionList indexes match the rows and
        // adapter positions.
        sortList(intent_list);
        sortList(first_list);
        selectionList = getRecordList();
        mCashBackPayAdapter.addAll(intent_list);
        // Sets isSelectAll and the icon from the loaded flags before any listener can toggle them.
        changeSelectAllStatus();
        initListener();
    }

    private void sortList(List<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel>() {
            @Override
            public int compare(LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel model,
                               LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel t1) {
                // Sorts by providerId ascending; for example, ids 5 and 12 give -7, so 5 comes
                // first.
                return model.providerId - t1.providerId;
            }
        });

        // 不可用的条目移到列表末尾
        List<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel>
                removeList = new ArrayList<>();
        // Moves unusable entries to the end while keeping id order in both groups. For example,
        // ids 3 (unusable), 7, 9 become 7, 9, 3.
        Iterator<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel model = iterator.next();
            if (!model.isCanUse) {
                removeList.add(model);
                iterator.remove();
            }
        }
        list.addAll(removeList);
    }

    private void initListener() {
        //全选按钮
        ivSelectBotton.setOnClickListener(v -> {
            // The icon is picked from the value before the flip, so it shows the new state.
            ivSelectBotton.setImageResource(isSelectAll ? R.drawable.store_rebate_not_selected
                    : R.drawable.store_rebate_selected);
            isSelectAll = !isSelectAll;
            for (int i = 0; i < intent_list.size(); i++) {
                LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel model = intent_list.get(i);
                // Unusable rows keep their flag whatever select-all does.
                if (model.isCanUse) {
                    //可使用返利余额的商家
                    model.isSelected = isSelectAll;
                }
            }
            // The adapter is refilled with the same list so every row redraws its new flag.
            mCashBackPayAdapter.clear();
            mCashBackPayAdapter.addAll(intent_list);
            // Notifies before reading the amount, so the amount reflects the new selection.
            YCGConfirmOrderDMFactory.mInstance.notifyValueUpdates();
            String formatMoney = DecimalUtil.formatMoney(((YCGConfirmOrderCashBackDataManager) YCGConfirmOrderDMFactory.mInstance.getDataManager(
                    3, null)).getCashBackPayAmount());
            tvAccount.setText(getString(R.string.symbol_of_RMB) + formatMoney);
        });

        //确定按钮
        tvConfirm.setOnClickListener(v -> showDialog(true));

        //条目点击事件
        mCashBackPayAdapter.setOnRebateSelectedListener((isSelected, position) -> {
            //记录是否选中
            intent_list.get(position).isSelected = isSelected;
            // Same notify-then-read order as select-all, so the amount shown matches this click.
            YCGConfirmOrderDMFactory.mInstance.notifyValueUpdates();
            String formatMoney = DecimalUtil.formatMoney(((YCGConfirmOrderCashBackDataManager) YCGConfirmOrderDMFactory.mInstance.getDataManager(
                    3, null)).getCashBackPayAmount());
            tvAccount.setText(getString(R.string.symbol_of_RMB) + formatMoney);
            //判断是否全选
            changeSelectAllStatus();

        });
        //点击返回
        mNavigationBar.setLeftListener(v -> {
            // The navigation bar's back button goes through the same check as the system back
            // button.
            showDialog(false);
        });
    }


    /**
     * hasChanged is true only for the confirm button. With a changed selection, confirm keeps it
     * and finishes, while back asks first. An unchanged selection always finishes, and a "no
     * selection" state always asks.
     */
    private void showDialog(boolean hasChanged) {
        final UniversalDialogV2 dialog = new UniversalDialogV2(this);
        dialog.setTitleVisible(false);
        // Computed before the switch, so the change message shows the amount for the current
        // selection.
        String formatMoney = DecimalUtil.formatMoney(((YCGConfirmOrderCashBackDataManager) YCGConfirmOrderDMFactory.mInstance.getDataManager(
                3, null)).getCashBackPayAmount());
        switch (getCashBackStatus()) {
            case TYPE_NO_CHANGE:
                finish();
                break;
            case TYPE_CHANGE:
                if (hasChanged) {
                    finish();
                    return;
                }
                dialog.setContentText("您正更改商家返利余额的使用选择，更改后将使用" + formatMoney + "元返利余额，确定要更改吗？");
                dialog.addButton("不更改", 0, v -> {
                    // Restores the entry selection before finishing, so the order falls back to
                    // its earlier amount.
                    resetList();
                    dialog.dismiss();
                    finish();
                });
                dialog.addButton("确定更改", 2, v -> {
                    dialog.dismiss();
                    finish();
                });
                dialog.show();
                break;
            case TYPE_NO_SELECT:
                dialog.setContentText("您有可用的返利余额，确定不使用吗？");
                dialog.addButton("确定不用", 0, v -> {
                    dialog.dismiss();
                    finish();
                });
                // Only closes the dialog, leaving the user on this screen to pick providers.
                dialog.addButton("我要使用", 2, v -> {
                    dialog.dismiss();
                });
                dialog.show();
                break;
        }
    }

    /**
     * 重置数据，保持数据与进入该页面时一致（不保存操作结果）
     */
    private void resetList() {
        // Restores by index, which relies on intent_list keeping the order it had in
        // getRecordList; the catch absorbs an index past the list's end.
        for (int i = 0; i < selectionList.size(); i++) {
            try {
                intent_list.get(i).isSelected = selectionList.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Notifies so the amount is recalculated from the restored flags.
        YCGConfirmOrderDMFactory.mInstance.notifyValueUpdates();
    }

    /**
     * 保存进入该页面时的选择情况（包括全选与单选）
     */
    private ArrayList<Boolean> getRecordList() {
        ArrayList<Boolean> selectedList = new ArrayList<>();
        for (LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel model : intent_list) {
            selectedList.add(model.isSelected);
        }
        return selectedList;
    }

    /**
     * @return 选中项列表
     */
    private List<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel> getSelectList() {
        List<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel>
                firstList = new ArrayList<>();
        for (int i = 0; i < intent_list.size(); i++) {
            LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel model = intent_list.get(i);
            if (model.isCanUse && model.isSelected) {
                firstList.add(model);
            }
        }
        return firstList;
    }

    /**
     * @return 可用项列表
     */
    private List<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel> getCanUseList() {
        List<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel>
                canUseList = new ArrayList<>();
        for (int i = 0; i < intent_list.size(); i++) {
            LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel model = intent_list.get(i);
            if (model.isCanUse) {
                canUseList.add(model);
            }
        }
        return canUseList;
    }

    /**
     * 判断当前状态并给出处理意见
     */
    private int getCashBackStatus() {
        List<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel>
                secondList = getSelectList();
        List<LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel>
                canUseList = getCanUseList();
        //-----------------无返利-马上使用----------------
        if (!first_list.isEmpty() && secondList.isEmpty()) {
            // Something was selected at entry and nothing is selected now.
            return TYPE_NO_SELECT;
        } else if (first_list.isEmpty() &&
                secondList.isEmpty() &&
                !canUseList.isEmpty()) {
            // Nothing was selected at entry or now, but usable balance exists. When no provider is
            // usable, this falls through, and the sizes 0 and 0 give TYPE_NO_CHANGE.
            return TYPE_NO_SELECT;
        }

        //----------------选中一致-直接finish-----------------
        if (first_list.size() == secondList.size() && first_list.containsAll(secondList)) {
            return TYPE_NO_CHANGE;
        }

        //---------------默认未选中，后选择-点确定--变动---------------------
        if (first_list.isEmpty() && !secondList.isEmpty()) {
            return TYPE_CHANGE;
        }

        //---------------默认选择一致-------------------
        if (first_list.size() == secondList.size() && first_list.containsAll(secondList)) {
            return TYPE_NO_CHANGE;
        }

        //--------------------默认选择有差异-------------------
        return TYPE_CHANGE;
    }

    /**
     * 可用条目的整体选中情况
     */
    private void changeSelectAllStatus() {
        // Starts true, so a list with no usable rows shows the selected icon.
        isSelectAll = true;
        for (int i = 0; i < intent_list.size(); i++) {
            LoadPreferenceBSV3NetModel.ProviderCashBackPayListModel model = intent_list.get(i);
            if (model.isCanUse && !model.isSelected) {
                isSelectAll = false;
                break;
            }
        }
        ivSelectBotton.setImageResource(isSelectAll ? R.drawable.store_rebate_selected
                : R.drawable.store_rebate_not_selected);
    }

    @Override
    public void onBackPressed() {
        // System back asks through showDialog instead of finishing directly.
        showDialog(false);
    }
}
