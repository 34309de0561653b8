/*
 * Shows the repayment total and interest rebate from the launching intent, then asks the server
 * which repayment methods fit the given loans and adds one row per supported method to a vertical
 * list. The intent's serialized model feeds the header texts and a factory that builds each row.
 * The network callback uses that factory, so the factory must exist before the request starts.
 * When the server returns methods but none of the added rows is clickable, a blocking dialog
 * explains the limit, and closing it ends the screen.
 */
package pelrino.cn.personcenter.blanknote.payment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.model.RepayTypeListModel;
import pelrino.cn.personcenter.blanknote.model.RepaymentTypeModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.personcenter.blanknote.payment.factory.RepayTypeFactory;
import pelrino.cn.personcenter.blanknote.payment.widget.RepayTypeView;

public class RepaymentTypeActivity extends BaseActivity {
    public static final String EXTRA_REPAYMENT_MODEL = "REPAYMENT_MODEL";
    public YSBNavigationBar nav;
    public TextView tvTotal, tvIntYsb;
    public LinearLayout llTypeList;
    public RepayTypeFactory factory;
    public RepaymentTypeModel repaymentModel;
    /**
     * Default value, replaced by the PAGE_FROM intent extra and handed to the factory for every
     * row it builds.
     */
    public int pageFrom = 6010;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        String name = RepaymentTypeActivity.class.getName();
        e.a.a(name);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_type);
        // Order matters: the extra is read first, and the views are bound before fillData writes
        // text into them.
        getIntentData();
        initViews();
        fillData();
        String endName = RepaymentTypeActivity.class.getName();
        e.a.b(endName);
    }

    private void fillData() {
        try {
            // A missing or wrong-typed extra makes this null or throw. Reading
            // repaymentModel.total below then fails, which lands in the catch and closes the
            // screen before any request is sent.
            repaymentModel = (RepaymentTypeModel) getIntent().getSerializableExtra(RepaymentTypeActivity.EXTRA_REPAYMENT_MODEL);
            nav.setDefaultColorBar();
            nav.setTitle("还款方式");
            // Html.fromHtml renders the font tag, so only the amount appears in the highlight
            // colour.
            tvTotal.setText(Html.fromHtml("还款总额：<font color='#fc5d05'>" + getString(R.string.blanknote_manual_repay_payment_price, DecimalUtil.formatMoney(repaymentModel.total)) + "</font>"));
            tvIntYsb.setText(Html.fromHtml("还款成功后将返还利息补贴<font color='#fc5d05'>" + repaymentModel.ysbInt + "</font>元至您的药师帮余额！"));
            // Built before the request because onSuccess calls factory.createView for every
            // returned method.
            factory = new RepayTypeFactory(RepaymentTypeActivity.this, repaymentModel);
        } catch (Exception e) {
            logErr(e);
            finish();
            return;
        }

        // hideLoadingView is called from onError and from onGetResultModel.
        showLoadingView();
        BlankNoteWebHelper.chooseRepayType(repaymentModel.loadIds, new IModelResultListener<RepayTypeListModel>() {
            @Override
            public void onError(String message) {
                hideLoadingView();
                showToast(message);
                finish();
            }

            @Override
            public void onFail(String failType, String message, String rawData) {
                // Unlike onError, a failure only shows the message and keeps the screen open.
                showToast(message);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                hideLoadingView();
                return true;
            }

            @Override
            public void onSuccess(String resultCode, RepayTypeListModel result, List<RepayTypeListModel> resultList, String message, String rawData) {
                // If every returned method has a type the factory rejects, no row is added and the
                // dialog shows this empty model with no message.
                RepayTypeListModel.RepayTypeModel tipModel = new RepayTypeListModel.RepayTypeModel();
                if (!CollectionUtil.isCollectionEmpty(result.chooseRepayTypeListDTOS)) {
                    // Only rows actually added count, so a method the factory rejects cannot make
                    // the screen usable.
                    boolean anyClickable = false;
                    for (RepayTypeListModel.RepayTypeModel repayTypeModel : result.chooseRepayTypeListDTOS) {
                        RepayTypeView repayTypeView = factory.createView(repayTypeModel, result.capitalType, pageFrom);
                        if (null != repayTypeView) {
                            llTypeList.addView(repayTypeView);
                            anyClickable |= repayTypeModel.canClick;
                            // 记录限额最大的还款方式，用于提示
                            if (repayTypeModel.limit >= tipModel.limit) {
                                tipModel = repayTypeModel;
                            }

                        }
                    }

                    // 没有可用的还款方式时弹出提示
                    if (!anyClickable) {
                        showTipDialog(tipModel);
                    }
                }
            }
        });
    }

    private void getIntentData() {
        if (getIntent() != null) {
            // Same default as the field, so a missing extra leaves pageFrom at 6010.
            pageFrom = getIntent().getIntExtra("PAGE_FROM", 6010);
        }
    }

    private void initViews() {
        nav = (YSBNavigationBar) findViewById(R.id.nav_repayment_type);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvIntYsb = (TextView) findViewById(R.id.tv_intYsb);
        llTypeList = (LinearLayout) findViewById(R.id.ll_type_list);
    }

    private void showTipDialog(RepayTypeListModel.RepayTypeModel tipModel) {
        UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setContentVisibility(false);
        // Made non-cancelable so the user has to use the button, which also finishes the activity.
        dialog.setCancelable(false);
        TextView tvMsg = new TextView(this);
        // An empty message leaves the text view blank instead of rendering empty HTML.
        if (!TextUtils.isEmpty(tipModel.outOfLimitMessage)) {
            tvMsg.setText(Html.fromHtml(tipModel.outOfLimitMessage));
        }
        // Caps the message at 155dp converted to pixels. With the scrolling movement method,
        // longer text scrolls inside that height instead of growing the dialog.
        tvMsg.setMaxHeight(DensityUtil.dip2px(this, 155.0F));
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        dialog.addViewToScrollContent(tvMsg);
        dialog.addButton("我知道了", 1, (universalDialog, view) -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

}
