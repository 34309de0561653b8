/*
 * Inflates a row of seven order action buttons into this LinearLayout and keeps references to them
 * in a ViewHolder built by initLayout, which both constructors call. hideAll sets all seven to
 * GONE, and each set…AndShow method attaches a click listener to one button and makes it visible.
 * Hiding everything first and then calling only the wanted set…AndShow methods leaves exactly
 * those buttons showing. The comment button differs from the rest: it is shown only when the order
 * is reported as having no comment yet.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import pelrino.cn.R;

@Deprecated
public class YCGMyorderButtonLayout extends LinearLayout
{

	/**
	 * Public so callers can reach individual buttons directly; it is filled by initLayout during
	 * construction, so it is never null once a constructor returns.
	 */
	public ViewHolder viewHolder;

	public YCGMyorderButtonLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
	}


	public YCGMyorderButtonLayout(Context context)
	{
		super(context);
		initLayout();
	}


	private void initLayout()
	{
		// Inflating with this as the root attaches the layout's views as children of this view,
		// which is what lets the findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.yaocaigou_myorder_button_layout, this);
		viewHolder = new ViewHolder();
		viewHolder.btnMyorderDelete = (Button) findViewById(R.id.btnMyorderDelete);
		viewHolder.btnMyorderCancel = (Button) findViewById(R.id.btnMyorderCancel);
		viewHolder.btnMyorderRebuy = (Button) findViewById(R.id.btnMyorderRebuy);
		viewHolder.btnMyorderDelivery = (Button) findViewById(R.id.btnMyorderDelivery);
		viewHolder.btnMyorderTopay = (Button) findViewById(R.id.btnMyorderTopay);
		viewHolder.btnMyorderConfirm = (Button) findViewById(R.id.btnMyorderConfirm);
		viewHolder.bt_myorder_comment = (Button) findViewById(R.id.bt_myorder_comment);
	}


	/**
	 * GONE rather than INVISIBLE, so hidden buttons take no space in the row; their click
	 * listeners are left attached and come back into play if a button is shown again.
	 */
	public void hideAll()
	{
		viewHolder.btnMyorderDelete.setVisibility(View.GONE);
		viewHolder.btnMyorderCancel.setVisibility(View.GONE);
		viewHolder.btnMyorderRebuy.setVisibility(View.GONE);
		viewHolder.btnMyorderDelivery.setVisibility(View.GONE);
		viewHolder.btnMyorderTopay.setVisibility(View.GONE);
		viewHolder.btnMyorderConfirm.setVisibility(View.GONE);
		viewHolder.bt_myorder_comment.setVisibility(View.GONE);
	}


	public void setCancelListenerAndShow(OnClickListener listener)
	{
		viewHolder.btnMyorderCancel.setOnClickListener(listener);
		viewHolder.btnMyorderCancel.setVisibility(View.VISIBLE);
	}


	public void setTopayListenerAndShow(OnClickListener listener)
	{
		viewHolder.btnMyorderTopay.setOnClickListener(listener);
		viewHolder.btnMyorderTopay.setVisibility(View.VISIBLE);
	}


	public void setDeleteListenerAndShow(OnClickListener listener)
	{
		viewHolder.btnMyorderDelete.setOnClickListener(listener);
		viewHolder.btnMyorderDelete.setVisibility(View.VISIBLE);
	}


	public void setDeliveryListenerAndShow(OnClickListener listener)
	{
		viewHolder.btnMyorderDelivery.setOnClickListener(listener);
		viewHolder.btnMyorderDelivery.setVisibility(View.VISIBLE);
	}


	public void setRebuyListenerAndShow(OnClickListener listener)
	{
		viewHolder.btnMyorderRebuy.setOnClickListener(listener);
		viewHolder.btnMyorderRebuy.setVisibility(View.VISIBLE);
	}


	public void setConfirmListenerAndShow(OnClickListener listener)
	{
		viewHolder.btnMyorderConfirm.setOnClickListener(listener);
		viewHolder.btnMyorderConfirm.setVisibility(View.VISIBLE);
	}


	/**
	 * When isHasComment is true the listener is cleared as well as the button hidden, so a
	 * listener set for an earlier order cannot fire; when false the listener is attached and the
	 * button shown.
	 */
	public void setCommentListenerAndShow(boolean isHasComment, OnClickListener listener)
	{
		if (!isHasComment)
		{
			viewHolder.bt_myorder_comment.setOnClickListener(listener);
			viewHolder.bt_myorder_comment.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.bt_myorder_comment.setOnClickListener(null);
			viewHolder.bt_myorder_comment.setVisibility(View.GONE);
		}
	}

	class ViewHolder
	{

		public Button btnMyorderDelete;
		public Button btnMyorderCancel;
		public Button btnMyorderRebuy;
		public Button btnMyorderDelivery;
		public Button btnMyorderTopay;
		public Button btnMyorderConfirm;
		public Button bt_myorder_comment;
	}

}
