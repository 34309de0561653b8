/*
 * Lists the user's repayable bills with checkboxes and keeps footer totals of the selected
 * principal, interest and cashback in step with the selection. Selection state lives in the
 * adapter; every change, whether from an item, the select-all box or a reload, ends in
 * updatePrice, which reads the adapter and enables the pay button. Confirming a batch opens a
 * summary dialog and then hands a RepaymentTypeModel to the repayment-type flow with source code
 * 6010. A single bill can also be repaid online through fxRepay, using confirmation text cached
 * from the last list load. onCreate builds views and listeners once, while onResume reloads the
 * list every time the page comes back to the front.
 */
package pelrino.cn.personcenter.blanknote.payment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.blanknote.BlankNoteManager;
import pelrino.cn.personcenter.blanknote.adapter.ManualRepaymentAdapter;
import pelrino.cn.personcenter.blanknote.model.FosunWebRepayModel;
import pelrino.cn.personcenter.blanknote.model.RepaymentBillInfoModel;
import pelrino.cn.personcenter.blanknote.model.RepaymentBillModel;
import pelrino.cn.personcenter.blanknote.model.RepaymentTypeModel;
import pelrino.cn.personcenter.blanknote.network.BlankNoteWebHelper;
import pelrino.cn.webview.WebViewManager;

/**
 * 手动还款页
 */

public class ManualRepaymentActivity extends BaseActivity {

	/**
	 * Intent extra key for the help page URL; when the extra is absent or empty, helpUrl keeps its
	 * empty default.
	 */
	public static final String EXTRA_HELP_URL="HELP_URL";

	public ManualRepaymentAdapter adapter;
	public ViewHolder viewHolder;
	public String helpUrl = "";
	/**
	 * Confirmation text from the latest bill-list response, shown by showRepayDialog; null until
	 * the first load succeeds.
	 */
	public String dialogContent;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(ManualRepaymentActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_repayment);
		
		getIntentData();
		// setViews must run before setListener, which dereferences viewHolder and adapter; it also
		// needs setContentView done, since ViewHolder looks up views.
		setViews();		
		setListener();
		e.a.b(ManualRepaymentActivity.class.getName());
	}
	
	@Override
	public void onResume() {
		e.a.e(ManualRepaymentActivity.class.getName());
		super.onResume();
		// Reloading here refreshes the bills after returning from the repayment flow or result
		// page, not just on first creation.
		fillData();//刷新数据
		e.a.f(ManualRepaymentActivity.class.getName());
	}
	
	private void fillData() {
		showLoadingView();
		BlankNoteWebHelper.getRepaymentBillList(new IModelResultListener<RepaymentBillModel>() {

			@Override
			public void onFail(String failUrl, String errorMsg, String errorCode) {
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(String url, RepaymentBillModel object,
					List<RepaymentBillModel> objectArray, String errorCode, String errorMsg) {
				// After new data arrives, select-all is cleared and the totals recomputed so the
				// footer matches the fresh list instead of the previous selection.
				adapter.setData(object.singleRepaymentBillInfoDTOList);
				dialogContent = object.yzConfirmMsg;
				adapter.notifyDataSetChanged();
				// The inline progress bar is hidden only on success; the loading view is hidden in
				// onGetResultModel and onError.
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.cbSelectAll.setChecked(false);
				viewHolder.cbSelectAll.setTextColor(getResources().getColor(R.color._333333));
				updatePrice();
			}

			@Override
			public void onError(String message) {
				hideLoadingView();
				showToast(message);
			}

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				hideLoadingView();
				return true;
			}
		});
	}
	
	private void setListener() {
		//帮助
		viewHolder.navigationBar.setRightText("\u8fd8\u6b3e\u5e2e\u52a9");
		viewHolder.navigationBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BlankNoteManager().enterBlankNote(ManualRepaymentActivity.this,helpUrl);
            }
        });
		//全选
		viewHolder.cbSelectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In a click listener isChecked already reflects the toggled state, so checked
				// means select everything and unchecked means clear everything.
				if(viewHolder.cbSelectAll.isChecked()){
					adapter.checkAll(true);
					viewHolder.cbSelectAll.setTextColor(getResources().getColor(R.color._fd5c02));
				}else {
					adapter.checkAll(false);
					viewHolder.cbSelectAll.setTextColor(getResources().getColor(R.color._333333));
				}
				updatePrice();
			}
		});
		//确定还款
		viewHolder.btnPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final UniversalDialog dialog = new UniversalDialog(ManualRepaymentActivity.this);
				dialog.setTitle("\u6e29\u99a8\u63d0\u793a");
				dialog.setContent("\u60a8\u4e00\u5171\u9009\u62e9\u4e86" + adapter.getSelectedCount() + "\u7b14\u8d26\u5355\u8fd8\u6b3e\uff0c\u8bf7\u786e\u8ba4\uff1a");
				// The first line gets state 0 for extra top padding. The repayment total is
				// principal plus interest; cashback is listed separately and not subtracted.
				setOrderInfo(dialog, "\u8fd8\u6b3e\u603b\u989d\uff1a<font color='#2e3133'>"+
						getString(R.string.blanknote_manual_repay_payment_price, DecimalUtil.formatMoney(adapter.getSelectedPrice()+adapter.getSelectedInterest())) + "</font>", 0);
				setOrderInfo(dialog, "\u8ba2\u5355\u603b\u989d\uff1a<font color='#2e3133'>"+
						getString(R.string.blanknote_manual_repay_payment_price, DecimalUtil.formatMoney(adapter.getSelectedPrice())) + "</font>", 1);
				setOrderInfo(dialog, "\u5229\u606f\u603b\u989d\uff1a<font color='#2e3133'>"+
						getString(R.string.blanknote_manual_repay_payment_price, DecimalUtil.formatMoney(adapter.getSelectedInterest())) + "</font>", 1);
				setOrderInfo(dialog, "\u8fd4\u73b0\u603b\u989d\uff1a<font color='#2e3133'>"+
						getString(R.string.blanknote_manual_repay_payment_price, DecimalUtil.formatMoney(adapter.getIntYsb())) + "</font>", 1);
				dialog.addButton("\u53d6\u6d88", 2, (clickedDialog, button) -> clickedDialog.dismiss());
				dialog.addButton("\u786e\u8ba4", 1, (clickedDialog, button) -> {
					RepaymentTypeModel model = new RepaymentTypeModel();
					// total is the raw sum, e.g. selected price 100.00 plus interest 1.50 gives
					// 101.5, while ysbInt is passed as an already formatted string.
					model.total = adapter.getSelectedPrice()+adapter.getSelectedInterest();
					model.ysbInt = DecimalUtil.formatMoney(adapter.getIntYsb());
					model.loadIds = adapter.getSelectedLoadId();
					// 6010 is the source code that ManualRepayResultActivity maps back to this
					// page when its confirm button is pressed.
					BlankNoteManager.enterRepaymentType(ManualRepaymentActivity.this, model, 6010);
					clickedDialog.dismiss();
				});
				dialog.show();
			}
		});
		
		adapter.setItemStateChangeListener(new ManualRepaymentAdapter.ItemStateChangeListener() {
            @Override
            public void isCheck(boolean checked) {
                // Both checks run in turn: unchecking any item clears select-all, and a check that
                // completes the set turns it on. A check that leaves some items unchecked leaves
                // the box as it was.
                if (!checked) {
                    viewHolder.cbSelectAll.setChecked(false);
                    viewHolder.cbSelectAll.setTextColor(getResources().getColor(R.color._333333));
                }
                if (adapter.isAllChecked()) {
                    viewHolder.cbSelectAll.setChecked(true);
                    viewHolder.cbSelectAll.setTextColor(getResources().getColor(R.color._fd5c02));
                }
                updatePrice();
            }

            @Override
            public void checkRecord(RepaymentBillInfoModel billInfoModel) {
                new BlankNoteManager().checkRepayRecord(ManualRepaymentActivity.this, billInfoModel.loanId);
            }

            @Override
            public void checkDetail(RepaymentBillInfoModel billInfo) {
                BlankNoteManager.enterBlankNoteInfomation(ManualRepaymentActivity.this, billInfo.loanId);
            }

            @Override
            public void fxRepay(RepaymentBillInfoModel billInfo) {
                // Uses the dialogContent cached from the most recent successful list load.
                showRepayDialog(dialogContent, billInfo.loanId, billInfo.captitalType);
            }
        });
	}
	/**
	 * state 0 adds 9dp of top padding and any other value adds none; the text goes through
	 * Html.fromHtml so the font tags color the amounts.
	 */
	private void setOrderInfo (UniversalDialog dialog, String text, int state) {
        final TextView tx = new TextView(this);
        tx.setTextColor(getResources().getColor(R.color._666666));
        tx.setTextSize(14);
        if (state == 0) {
            tx.setPadding(0, DensityUtil.dip2px(ManualRepaymentActivity.this, 9), 0, 0);
        }
        tx.setText(Html.fromHtml(text));
        dialog.addViewToScrollContent(tx);
    }

    private void setViews() {
		// ViewHolder resolves its views in its constructor, so it must be created after
		// setContentView.
		viewHolder = new ViewHolder();
		viewHolder.navigationBar.setDefaultColorBar();
		viewHolder.navigationBar.setTitle(getString(R.string.blanknote_manual_repay));
		adapter = new ManualRepaymentAdapter(this);
        viewHolder.lvPayment.setAdapter(adapter);
    }

    private void showRepayDialog(String content,final int loanId, final int captitalType) {
        UniversalDialog dialog=new UniversalDialog(this);
        dialog.setTitle("\u8fd8\u6b3e\u786e\u8ba4");
        dialog.setContent(content);
        dialog.addButton("\u53d6\u6d88", 2, (clickedDialog, button) -> dialog.dismiss());
        dialog.addButton("\u786e\u8ba4", 1, (clickedDialog, button) -> {
			// 仅资金方类型3、6走线上还款
			if (captitalType == 3 || captitalType == 6) {
				showLoadingView();
				BlankNoteWebHelper.fxRepay(loanId, new IModelResultListener<FosunWebRepayModel>() {
					@Override
					public void onError(String message) {
						hideLoadingView();
						showToast(message);
					}

					@Override
					public void onFail(String failUrl, String errorMsg, String errorCode) {
						showToast(errorMsg);
					}

					@Override
					public void onSuccess(String url, FosunWebRepayModel object, List<FosunWebRepayModel> objectArray, String errorCode, String errorMsg) {
						// On a successful response the user continues in a web view at jumpUrl;
						// otherwise the server's reason is toasted.
						if (object.success) {
							WebViewManager.enterWebView(ManualRepaymentActivity.this,object.jumpUrl, true);
						}else {
							showToast(object.reason);
						}
					}

					@Override
					public boolean onGetResultModel(NetResultModel resultModel) {
						hideLoadingView();
						return true;
					}
				});
			}
            // The dialog closes right away while any fxRepay request keeps running; the loading
            // view covers the wait.
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Inner, non-static class, so it can call the activity's findViewById and getResources.
     */
    class ViewHolder{
		public YSBNavigationBar navigationBar;
		public ListView lvPayment;
		public CheckBox cbSelectAll;
		public TextView tvTotalPrice;
		public TextView tvOrderPrice;
		public TextView tvInterest;
		public Button btnPay;
		public TextView tvIntYsb;
		public TextView tvTips;
		public ProgressBar progressBar;
		public Drawable normalBg;
		public Drawable disableBg;
		
		public ViewHolder() {
            navigationBar = (YSBNavigationBar) findViewById(R.id.navigation_bar);
            lvPayment = (ListView) findViewById(R.id.lv_payment);
            cbSelectAll = (CheckBox) findViewById(R.id.cb_select_all);
            tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
            tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
            tvInterest = (TextView) findViewById(R.id.tv_interest);
            btnPay = (Button) findViewById(R.id.tv_pay);
            tvIntYsb = (TextView) findViewById(R.id.tv_intYsb);
            tvTips = (TextView) findViewById(R.id.tv_tips);
            progressBar = (ProgressBar) findViewById(R.id.pb_loading);
            // Both backgrounds are built once so updatePrice can swap them as the selection
            // changes.
            normalBg = ViewBackgroundCreator.getBackground(getResources().getColor(R.color._fd5c02));
            disableBg = ViewBackgroundCreator.getBackground(getResources().getColor(R.color._999999));
            btnPay.setBackground(normalBg);
		}
	}
	
	/**
	 * 刷新价格
	 */
	private void updatePrice(){
		viewHolder.tvOrderPrice.setText(String.format("\u8ba2\u5355\u603b\u989d:%s", getString(R.string.blanknote_manual_repay_payment_price, DecimalUtil.formatMoney(adapter.getSelectedPrice()))));
		viewHolder.tvInterest.setText(String.format("\u5229\u606f\u603b\u989d:%s", getString(R.string.blanknote_manual_repay_payment_price, DecimalUtil.formatMoney(adapter.getSelectedInterest()))));
		viewHolder.tvTotalPrice.setText(formatString("\u8fd8\u6b3e\u603b\u989d", adapter.getSelectedPrice()+adapter.getSelectedInterest()));
		
		viewHolder.tvIntYsb.setVisibility(View.GONE);
		// The net effect of these two calls is that the cashback line is always visible.
		viewHolder.tvIntYsb.setVisibility(View.VISIBLE);
		viewHolder.tvIntYsb.setText(String.format("\u8fd4\u73b0\u603b\u989d:%s", getString(R.string.blanknote_manual_repay_payment_price, DecimalUtil.formatMoney(adapter.getIntYsb()))));

		// Only the selected principal enables paying: a selection with price 0 and interest 2
		// still leaves the button disabled.
		if (adapter.getSelectedPrice()>0) {
			viewHolder.btnPay.setEnabled(true);
			viewHolder.btnPay.setBackground(viewHolder.normalBg);
		}else {
			viewHolder.btnPay.setEnabled(false);
			viewHolder.btnPay.setBackground(viewHolder.disableBg);
		}
	}
	
	
	/**
	 * 拼接带颜色的价格字符串
	 * @param prefix  字符串前缀
	 * @param price	  价格
	 * @return 带颜色的文本
	 */
	public Spanned formatString(String prefix, double price) {
		// The prefix is drawn in grey and the formatted amount in orange, combined through
		// Html.fromHtml.
		String content="<font color='#333333'>"+prefix+":</font>"+
		"<font color='#fd5c02'>"+getString(R.string.blanknote_manual_repay_payment_price, DecimalUtil.formatMoney(price))+"</font>";
		return Html.fromHtml(content);
	}
	

	/**
	 * 获取从上一个页面传递过来的数据
	 */
	public void getIntentData(){
		String url=getIntent().getStringExtra(EXTRA_HELP_URL);
		// A null or empty extra leaves helpUrl as "", which is then passed to enterBlankNote when
		// help is tapped.
		if(!TextUtils.isEmpty(url)){
			helpUrl=url;
		}
	}

}
