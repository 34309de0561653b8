/*
 * Bottom popup listing bank names. The caller fills it with setBankNameList, registers a listener
 * for the tapped name and calls show. Showing dims the host window to 0.4 alpha, and dismissing
 * restores it to 1, so the context must be an Activity. The close image dismisses the popup. A row
 * tap only reports the name and leaves the popup open.
 */
package com.brivovik.payment.more.ysb_bn.ysb_bqbn.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvilio.method.g;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_bn.ysb_bqbn.adapter.BQChooseBankAdapter;

import java.util.List;

/**
 * 更换还款卡弹出窗
 * Adapter中展示支持的银行列表
 */
public class BQBNChangeCardPopupWindow extends PopupWindow
{
	public Context context;
	public ImageView iv_video_cache_close;
	public ListView lv_bankList;
	public BQChooseBankAdapter adapter;

	public OnGetBank onBankChosenListener;

	public BQBNChangeCardPopupWindow(Context context)
	{
		super(context);
		this.context = context;

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable settings lets an
		// outside tap or the back key close the popup.
		setBackgroundDrawable(context.getResources().getDrawable(R.color._00000000));
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.popupwindow_animation_style);
		// setViews must run before setListeners, because the listeners attach to views created
		// there.
		setViews();
		setListeners();
	}

	/**
	 * 改变背景透明度
	 *
	 * @param bgAlpha 透明度
	 */
	private void setBackgroundAlpha(float bgAlpha)
	{
		// Casting the context means the popup must be built with an Activity; any other Context
		// throws ClassCastException here.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}

	private void setListeners()
	{
		iv_video_cache_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				g.a.a(view, BQBNChangeCardPopupWindow.class);
				dismiss();
				g.a.b(view, BQBNChangeCardPopupWindow.class);
			}
		});

		lv_bankList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				g.a.c(view, BQBNChangeCardPopupWindow.class);
				// With no listener registered, a row tap does nothing. In either case the popup
				// stays open.
				if (onBankChosenListener != null)
				onBankChosenListener.onGetBank(adapter.getItem(i));
				g.a.d(view, BQBNChangeCardPopupWindow.class);
			}
		});
	}

	private void setViews()
	{
		View mContentView = LayoutInflater.from(context).inflate(R.layout
				.blank_note_fx_set_repay_card_choose_bank_popupwindow, null);

		lv_bankList = (ListView) mContentView.findViewById(R.id.lv_supported_bankcardListview);
		iv_video_cache_close = (ImageView) mContentView.findViewById(R.id.iv_video_cache_close);

		adapter = new BQChooseBankAdapter(context);
		lv_bankList.setAdapter(adapter);

		setContentView(mContentView);
	}


	@Override
	public void dismiss()
	{
		// Every route that closes the popup, whether the close button, an outside tap or the back
		// key, ends here, so the window's alpha is always restored.
		super.dismiss();
		setBackgroundAlpha(1f);
	}

	public void setBankNameList(List<String> bankNameList)
	{
		// Names are appended to the adapter's existing items, so calling this twice shows
		// duplicate rows.
		adapter.addAll(bankNameList);
		adapter.notifyDataSetChanged();
	}

	public void setOnBankChosenListener(OnGetBank onBankChosenListener)
	{
		this.onBankChosenListener = onBankChosenListener;
	}

	public void show()
	{
		// Anchored to the activity's decor view at the bottom with no offset, then the window
		// behind is dimmed.
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		setBackgroundAlpha(0.4f);
	}

	public interface OnGetBank
	{
		void onGetBank(String bankName);
	}
}
