/*
 * Shows an order's invoices in a list that starts with at most two entries and has a toggle row
 * that expands it to the full list or collapses it again. The checkMore flag holds the expanded
 * state: setInvoiceInfo reads it when it fills the list, and the toggle click flips it after
 * updating the list and label. The share button opens an email dialog, and its callback sends the
 * order id and the typed address through YCGMyorderWebHelper.emailOrderInvoice with a
 * YCGOrderDetailInvoiceEmailListener. Tapping an invoice opens CheckInvoiceActivity.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.ViewBackgroundCreator;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.myorder.activity.CheckInvoiceActivity;
import pelrino.cn.yaocaigou.component.myorder.adapter.InvoiceListAdpter;
import pelrino.cn.yaocaigou.component.myorder.dialog.MYorderShareWithEmailDialog;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.model.OrderDetail;

/**
 * 订单详情-发票
 */
public class YCGOrderDetailInvoiceLayout extends LinearLayout {
	public ViewHolder viewHolder;

	public InvoiceListAdpter mInvoiceListAdpter;

	/**
	 * This must hold a decimal integer before the share callback runs, because it goes through
	 * Integer.parseInt.
	 */
	public String orderid = "";

	public String picUrl = "";

	/**
	 * setInvoiceInfo replaces this list, and the toggle click rebuilds the adapter from it.
	 */
	public List<OrderDetail.InvoiceTypeInfo.InvoiceUrlModel> invoice_pdfs = new ArrayList<OrderDetail.InvoiceTypeInfo.InvoiceUrlModel>();
	/**
	 * false means collapsed, with only the first two invoices shown; true means all invoices are
	 * shown.
	 */
	public boolean checkMore = false;

	public YCGOrderDetailInvoiceLayout(Context context) {
		super(context);
		initLayout();
	}

	public YCGOrderDetailInvoiceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public YCGOrderDetailInvoiceLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	/**
	 * Every constructor calls this. It inflates the layout, binds the view holder, attaches the
	 * adapter and wires the toggle, share and item-click listeners.
	 */
	private void initLayout() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.yaocaigou_myorder_invoice_layout, this);
		viewHolder = new ViewHolder();
		viewHolder.tv_invoice_share_all = (TextView) findViewById(R.id.tv_invoic_hint);
		viewHolder.tv_check_more_invoice = (TextView) findViewById(R.id.tv_check_invoice);
		viewHolder.tvInvoiceLable = (TextView) findViewById(R.id.tv_label_invoice);
		viewHolder.listview_invoice = (NoScrollListView) findViewById(R.id.lv_invoice);
		viewHolder.llCheckMore = (LinearLayout) findViewById(R.id.ll_check_more_invoice);
		viewHolder.ivArrow = (ImageView) findViewById(R.id.iv_check_arrow);

		mInvoiceListAdpter = new InvoiceListAdpter(getContext());
		viewHolder.listview_invoice.setAdapter(mInvoiceListAdpter);
		viewHolder.tv_invoice_share_all.setBackground(ViewBackgroundCreator
				.getBackground(
						getContext().getResources().getColor(R.color.white),
						getContext().getResources().getColor(R.color._d7d7d7),
						2, AppConfig.dip2px(getContext(), 11f)));

		viewHolder.llCheckMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These steps read checkMore before it is flipped. When collapsed (false), the
				// click adds every invoice, changeStyle sets "收起" with the up arrow, and then the
				// flag becomes true. When expanded, the click adds only subList(0, 2). The row is
				// visible only when there are more than two invoices, so that sublist stays in
				// range.
				mInvoiceListAdpter.clear();
				mInvoiceListAdpter.addAll(!checkMore ? YCGOrderDetailInvoiceLayout.this.invoice_pdfs
						: YCGOrderDetailInvoiceLayout.this.invoice_pdfs.subList(0, 2));
				changeStyle();
				checkMore = !checkMore;
			}
		});

		viewHolder.tv_invoice_share_all
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is declared final so the lambda can hand it to the listener, which
				// dismisses it after a successful reply.
				final MYorderShareWithEmailDialog shareWithEmailDialog = new MYorderShareWithEmailDialog(
						getContext());
				shareWithEmailDialog
						.setOnCallBackLisenter(email -> YCGMyorderWebHelper.emailOrderInvoice(Integer.parseInt(orderid), email,
										new YCGOrderDetailInvoiceEmailListener(
												YCGOrderDetailInvoiceLayout.this,
												email, shareWithEmailDialog)));
				shareWithEmailDialog.show();
			}
		});

		viewHolder.listview_invoice
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						g.a.c(view, YCGOrderDetailInvoiceLayout.class);
						Intent intent = new Intent(getContext(),
								CheckInvoiceActivity.class);
						// The order id and the tapped row's invoiceUrlJpg and invoiceUrlLocal
						// values are passed to CheckInvoiceActivity as extras.
						intent.putExtra("EXTRA_ORDERID", orderid);
						
						intent.putExtra(
								"EXTRA_PicURL",
								mInvoiceListAdpter
										.getItem(position).invoiceUrlJpg);
						intent.putExtra(
								"EXTRA_PicPDF",
								mInvoiceListAdpter.getItem(position).invoiceUrlLocal);
						getContext().startActivity(intent);
						g.a.d(view, YCGOrderDetailInvoiceLayout.class);
					}
				});

	}

	/**
	 * Sends the same request as the share button's callback, for the current orderid, with a
	 * listener that dismisses the given dialog on success.
	 */
	private void emailOrderDetailInvoice(String email, Dialog shareWithEmailDialog) {
		YCGMyorderWebHelper.emailOrderInvoice(Integer.parseInt(orderid), email,
				new YCGOrderDetailInvoiceEmailListener(this, email, shareWithEmailDialog));
	}

	/**
	 * Runs before the toggle flips checkMore, so false here means the list has just expanded and
	 * needs the collapse label and up arrow.
	 */
	private void changeStyle() {
		if (!checkMore) {
			viewHolder.tv_check_more_invoice.setText("收起");
			viewHolder.ivArrow.setImageResource(R.drawable.arrow_up_interact);
		}else{
			viewHolder.tv_check_more_invoice.setText("查看全部发票");
			viewHolder.ivArrow.setImageResource(R.drawable.payment_arrow_down);
		}

	}

	/**
	 * Keeps the current checkMore state across refills. For example, five invoices while collapsed
	 * show two rows and the label "查看全部发票". Two or fewer invoices are all shown, and the toggle
	 * row is hidden.
	 */
	public void setInvoiceInfo(OrderDetail.InvoiceTypeInfo InvoiceTypeInfo) {
		mInvoiceListAdpter.clear();
		invoice_pdfs = InvoiceTypeInfo.invs;
		if (invoice_pdfs.size() > 2) {
			if (!checkMore) {
				mInvoiceListAdpter.addAll(invoice_pdfs.subList(0, 2));
				viewHolder.tv_check_more_invoice.setText("查看全部发票");
				viewHolder.ivArrow.setImageResource(R.drawable.payment_arrow_down);
			} else {
				mInvoiceListAdpter.addAll(invoice_pdfs);
				viewHolder.tv_check_more_invoice.setText("收起");
				viewHolder.ivArrow.setImageResource(R.drawable.arrow_up_interact);
			}
			viewHolder.llCheckMore.setVisibility(View.VISIBLE);
		} else {
			mInvoiceListAdpter.addAll(invoice_pdfs);
			viewHolder.llCheckMore.setVisibility(View.GONE);
		}
		viewHolder.tvInvoiceLable.setText(String.format("", invoice_pdfs.size()));

	}

	public void setOrderId(String orderid) {
		this.orderid = orderid;
	}

	public void setPicUrl(String url) {
		this.picUrl = url;
	}

	public class ViewHolder {
		public TextView tv_invoice_share_all;
		public TextView tv_check_more_invoice;
		public LinearLayout llCheckMore;
		public TextView tvInvoiceLable;
		public NoScrollListView listview_invoice;
		public ImageView ivArrow;
	}

}
