/*
 * Inflates a cashback row with an amount text and a check button, keeping both in the inner
 * ViewHolder. Once the view is constructed, init fills in the amount text and attaches the
 * button's click listener.
 */
package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class YCGOrderDetailCashbackLayout extends LinearLayout
{
	/**
	 * Plain holder with no constructor logic. initLayout fills its fields right after inflation.
	 */
	public class ViewHolder
	{
		public TextView tvYCGMyorderCashbackMoney;
		public Button btnYCGMyorderCashbackCheck;
	}

	public ViewHolder viewHolder;

	public YCGOrderDetailCashbackLayout(Context context)
	{
		super(context);
		initLayout();
	}

	public YCGOrderDetailCashbackLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
	}

	public YCGOrderDetailCashbackLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initLayout();
	}

	private void initLayout()
	{
		// Inflated with this as root, so the findViewById calls below search this view's new
		// children.
		LayoutInflater.from(getContext()).inflate(R.layout.yaocaigou_myorder_cashback_layout, this);
		
		viewHolder = new ViewHolder();
		
		viewHolder.tvYCGMyorderCashbackMoney = (TextView)findViewById(R.id.tvYCGMyorderCashbackMoney);
		viewHolder.btnYCGMyorderCashbackCheck = (Button)findViewById(R.id.btnYCGMyorderCashbackCheck);
	}
	
	/**
	 * cashback is placed between a fixed prefix and the 元 suffix. For example, "12.50" becomes
	 * "返还总金额:12.50元". The listener l handles the check button.
	 */
	public void init(String cashback,View.OnClickListener l)
	{
		viewHolder.tvYCGMyorderCashbackMoney.setText("返还总金额:" + cashback + "元");
		viewHolder.btnYCGMyorderCashbackCheck.setOnClickListener(l);
	}
}
