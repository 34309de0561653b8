/*
 * Lists drug search results and lets the user pick one for a slot. Each row shows a drug's trade
 * and matter names. Tapping the row's icon checks the drug's id against the comma-separated ids
 * given to the constructor. A drug already in that list only raises a short toast. Otherwise the
 * drug and the slot index go back to the calling screen as an OK result, and the hosting activity
 * closes.
 */
package pelrino.cn.mediwiki.component.interaction.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.utils.FastClickDetectUtil;

import pelrino.cn.R;
import pelrino.cn.mediwiki.component.interaction.model.SearchDrugModel;

public class SearchDrugInteractionAdapter extends ArrayAdapter<SearchDrugModel> {

	/**
	 * Shared by all rows and rewritten on each tap, so it only holds the outcome of the latest
	 * check.
	 */
	public boolean isExisted = false;
	public String drugIds;
	/**
	 * The slot position returned with the result, telling the caller which slot to fill.
	 */
	public int index;

	public SearchDrugInteractionAdapter(@NonNull Context context, String drugIds, int index) {
		super(context, R.layout.mwiki_add_drug_interaction_item);
		this.drugIds = drugIds;
		this.index = index;
	}

	@NonNull
	@Override
	public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		ViewHolder holder;
		// Reuses recycled rows, keeping their holder in the view tag so the child lookups run only
		// once per row view.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.mwiki_add_drug_interaction_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			holder.tvTrade.setText(getItem(position).tradeName);
			holder.tvMatter.setText(getItem(position).matterName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		holder.addDrug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, SearchDrugInteractionAdapter.class);

				// A rapid repeat tap is ignored before any check, so a second result cannot be
				// sent while the screen is closing.
				if (FastClickDetectUtil.isFastClick()) {
					g.a.b(v, SearchDrugInteractionAdapter.class);
					return;
				}
				String[] strings = drugIds.split(",");

				// Each id that does not match resets the flag, and the loop stops at the first
				// match. The flag is therefore true only if some id equals the item's id, so "7,9"
				// blocks drugs 7 and 9 but lets 8 through.
				for (String id : strings) {
					if (getItem(position).id.equals(id)) {
						Toast.makeText(getContext(), "该药品已存在", Toast.LENGTH_SHORT).show();
						isExisted = true;
						break;
					} else {
						isExisted = false;
					}
				}
				if(!isExisted) {
					// Sends the chosen model under "INTENT_MODEL" and the slot index under
					// "position", which assumes the context is an Activity.
					Intent intent = new Intent();
					intent.putExtra("INTENT_MODEL", getItem(position));
					intent.putExtra("position", index);
					((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
					((Activity) getContext()).finish();
				}

				g.a.b(v, SearchDrugInteractionAdapter.class);
			}
		});

		return convertView;
	}


	public class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView addDrug;
		public TextView tvTrade;
		public TextView tvMatter;
		public TextView tvWait;
		public LinearLayout llContainer;

		public ViewHolder(View itemView) {
			super(itemView);
			addDrug = (ImageView) itemView.findViewById(R.id.add_drug_interacion_item);
			llContainer = (LinearLayout) itemView.findViewById(R.id.ll_add_drug_item_container);
			tvTrade = (TextView) itemView.findViewById(R.id.tv_add_trade_name);
			tvMatter = (TextView) itemView.findViewById(R.id.tv_add_matter_name);
			tvWait = (TextView) itemView.findViewById(R.id.tv_add_drug_wait);
			// Search rows always hold a drug, so the waiting text is hidden for good.
			tvWait.setVisibility(View.GONE);
		}
	}
}
