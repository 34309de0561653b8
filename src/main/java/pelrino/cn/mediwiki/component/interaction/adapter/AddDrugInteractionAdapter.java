/*
 * Shows a list of drug slots for an interaction check, each either filled with a chosen drug or
 * waiting to be filled. Binding decides the look from the slot's id: a non-empty id shows trade
 * and matter names with a delete icon, otherwise a waiting text with an add icon. Tapping the icon
 * branches on isAdd instead. For an unfilled slot it gathers the ids of all filled slots and opens
 * the drug search screen for that position. For a filled slot it clears the slot and tells the
 * listener. The list given to setData is held by reference, so these in-place edits change the
 * caller's list too.
 */
package pelrino.cn.mediwiki.component.interaction.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.mediwiki.MediWikiManager;
import pelrino.cn.mediwiki.component.interaction.model.SearchDrugModel;

public class AddDrugInteractionAdapter extends RecyclerView.Adapter<AddDrugInteractionAdapter.ViewHolder>{

	/**
	 * May be null until setData is called; getItemCount then reports zero rows.
	 */
	public List<SearchDrugModel> models;
	public Context mContext;
	public ViewHolder viewHolder;
	public OnAddClickListener mOnAddClickListener;

	public AddDrugInteractionAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getItemCount() {
		return this.models == null ?0 :this.models.size();
	}

	@Override
	public void onBindViewHolder(AddDrugInteractionAdapter.ViewHolder holder, int position) {

		try {
			// A null model list or an empty id both fall to the waiting layout, and any exception
			// from the lookup is only printed, leaving the row as it was.
			if (models != null && CommonUtil.isStringNotEmpty(models.get(position).id)) {
				holder.tvWait.setVisibility(View.GONE);
				holder.llContainer.setVisibility(View.VISIBLE);
				holder.tvTrade.setText(models.get(position).tradeName);
				holder.tvMatter.setText(models.get(position).matterName);
				holder.addDrug.setBackgroundResource(R.drawable.delete_drug_interaction);
			}else {
				holder.tvWait.setVisibility(View.VISIBLE);
				holder.llContainer.setVisibility(View.GONE);
				holder.addDrug.setBackgroundResource(R.drawable.add_drug_interaction);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		// The listener is set on every bind, replacing the one from the holder's previous
		// position.
		holder.addDrug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, AddDrugInteractionAdapter.class);
				// Assumes the adapter was built with an Activity, since the search screen is
				// started from it.
				Activity activity = (Activity) mContext;

				// The branch follows isAdd, not id, so the remove branch below must clear both
				// fields to keep the display and the click action in step.
				if(!(models.get(position).isAdd)) {

					StringBuilder builder = new StringBuilder();
					if (models != null) {
						for (int i = 0; i < models.size(); i++) {

							// Joins the ids of filled slots with commas; ids "7", "" and "9" at
							// positions 0 to 2 give "7,9".
							if (CommonUtil.isStringNotEmpty(models.get(i).id)) builder.append(i == models.size() - 1 ? models.get(i).id : models.get(i).id + ",");
						}
					}

					// The id string lets the search screen reject drugs already chosen, and
					// position names the slot to fill.
					MediWikiManager.enterSearchDrugInterationActivity(activity, builder.toString(), position);

				} else {
					models.get(position).id = "";
					models.get(position).isAdd = false;
					// Redraws every row, because the removed slot switches to the waiting layout.
					notifyDataSetChanged();
					if (mOnAddClickListener != null) mOnAddClickListener.onAdd(position);

				}
				g.a.b(v, AddDrugInteractionAdapter.class);
			}
		});
	}

	@Override
	public AddDrugInteractionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.mwiki_add_drug_interaction_item, null);
		viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	public void setData(List<SearchDrugModel> models) {
		this.models = models;
		notifyDataSetChanged();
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
			// Starts hidden so a new row shows only the waiting text until a bind with a filled
			// slot reveals it.
			llContainer.setVisibility(View.GONE);

		}
	}

	public void setOnAddClickListenter(OnAddClickListener listenter) {
		this.mOnAddClickListener = listenter;
	}

	public interface OnAddClickListener {

		void onAdd(int position);

	}

}
