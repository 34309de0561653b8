/*
 * Array adapter that shows each bank-name string as one list row, reusing recycled rows through a
 * view holder.
 */
package com.brivovik.payment.more.ysb_bn.ysb_bqbn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivovik.payment.R;

/**
 * 可用银行卡Adapter
 */
public class BQChooseBankAdapter extends ArrayAdapter<String>
{
	public BQChooseBankAdapter(@NonNull Context context)
	{
		super(context, R.layout.blank_note_fx_choose_bank_adapter);
	}
	
	@NonNull @Override public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
	{
		View v;
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered. The holder stored in the
		// tag avoids repeating the findViewById lookup.
		if (convertView == null)
		{
			holder = new ViewHolder();
			v = LayoutInflater.from(getContext()).inflate(R.layout.blank_note_fx_choose_bank_adapter, null);
			holder.tv_bankname = (TextView) v.findViewById(R.id.tv_bankname);
			
			v.setTag(holder);
		}
		else
		{
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		
		String bankName = getItem(position);
		
		// A null or empty name leaves the text unchanged, so a recycled row keeps showing its
		// previous name.
		if (!TextUtils.isEmpty(bankName))
		{
			holder.tv_bankname.setText(bankName);
		}
		
		return v;
	}
	
	class ViewHolder
	{
		public TextView tv_bankname;
	}
}
