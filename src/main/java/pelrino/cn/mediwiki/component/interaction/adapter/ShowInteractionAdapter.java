/*
 * Shows interaction results as a list of expandable rows. Each row view is built in code and takes
 * its model through setView. When there is only one result, that result is forced open before
 * binding.
 */
package pelrino.cn.mediwiki.component.interaction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.mediwiki.component.interaction.model.SearchInteractionModel;
import pelrino.cn.mediwiki.component.interaction.widget.InteractionExpandableLayout;

public class ShowInteractionAdapter extends RecyclerView.Adapter<ShowInteractionAdapter.ViewHolder> {
	public Context mContext;
	/**
	 * Starts as an empty list, but setData may replace it with null, which getItemCount treats as
	 * zero rows.
	 */
	public List<SearchInteractionModel> models = new ArrayList<>();

	public ShowInteractionAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getItemCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// Sets isOpen on the model itself, so a lone result stays open even after the row is
		// rebound.
		if (models.size() == 1) models.get(0).isOpen = true;
		holder.interactLayout.setView(models.get(position));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		InteractionExpandableLayout expandableLayout = new InteractionExpandableLayout(mContext);
		return new ViewHolder(expandableLayout);
	}

	public void setData(List<SearchInteractionModel> models) {
		this.models = models;
		notifyDataSetChanged();
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		public InteractionExpandableLayout interactLayout;

		public ViewHolder(View itemView) {
			super(itemView);
			interactLayout = (InteractionExpandableLayout) itemView;
		}
	}
}
