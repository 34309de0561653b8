/*
 * Lists the providers that quote for a memo and lets the user pick up to three of them. Picks are
 * kept as providerId strings in selProviders, which is shared by all rows, so a row's checked
 * state survives recycling. Tapping a row toggles its provider, rebinds the list and then notifies
 * the optional outside listener. getSelProviders turns the picks into Integers for the caller.
 */
package pelrino.cn.personcenter.oosmemo.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.personcenter.oosmemo.model.ProvidersForWsNoteModel;

public class OosMemoQuoteAdapter extends ArrayAdapter<ProvidersForWsNoteModel> {
	/**
	 * Holds the providerId strings in tap order; they must match the text form stored in each
	 * check view's tag.
	 */
	public List<String> selProviders;
	/**
	 * Called after every row tap, including taps refused by the three-pick limit.
	 */
	public View.OnClickListener listener;
	
	public OosMemoQuoteAdapter(Context context) {
		super(context, R.layout.oosmemo_quote_list_item);
		
		selProviders = new ArrayList<String>();
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = StringUtils.inflate(this, R.layout.oosmemo_quote_list_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			// The click listener is attached once per inflated view and reads the provider id from
			// the tag when clicked, so it follows whatever item the row currently shows.
			initListener(holder);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag(); 
		
		ProvidersForWsNoteModel model = getItem(position);
		holder.tv_providername.setText(model.providerName);
		// The kind field is written into the count text view.
		StringUtils.appendText(new StringBuilder(), model.kind, "", holder.tv_num);
		
		holder.tv_favor.setVisibility(model.isFavor == 1 ? View.VISIBLE : View.GONE);
		
		// The tag is refreshed on every bind; the click handler relies on it to know which
		// provider the row holds.
		holder.v_check.setTag(model.providerId + "");
		holder.v_check.setSelected(selProviders.contains(model.providerId + ""));
		
		return convertView;
	}
	
	private void initListener(final ViewHolder viewHolder) {
		viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, OosMemoQuoteAdapter.class);
				String providerId = (String) viewHolder.v_check.getTag();
				if(selProviders.contains(providerId)) {
					selProviders.remove(providerId);
				}else {
					// With three already picked, a fourth tap only shows a toast; deselecting is
					// always allowed.
					if(selProviders.size() >= 3) {
						Toast.makeText(getContext(), "一次最多可选3个", Toast.LENGTH_SHORT).show();
					}else {
						selProviders.add(providerId);
					}
				}
				// Rebinding redraws the check marks from selProviders.
				notifyDataSetChanged();
				if(listener != null) {
					listener.onClick(v);
				}
				g.a.b(v, OosMemoQuoteAdapter.class);
			}
		});
	}
	
	/**
	 * Stops at the first id that fails to parse and returns the ids converted so far; for example
	 * ["12","x","7"] gives [12].
	 */
	public List<Integer> getSelProviders() {
		List<Integer> selected = new ArrayList<Integer>();
		try {
			for(String providerId : selProviders) {
				selected.add(Integer.valueOf(providerId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selected;
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	
	class ViewHolder {
		public View rootView;
		public View v_check;
		public TextView tv_favor;
		public TextView tv_providername;
		public TextView tv_num;
		
		public ViewHolder(View rootView) {
			// rootView holds the inner layout found by id, which is the target of row clicks, not
			// the inflated view passed in.
			this.rootView = rootView.findViewById(R.id.ll_oosmemo_quote_item_root);
			this.v_check = rootView.findViewById(R.id.v_oosmemo_quote_item_check);
			this.tv_favor = (TextView) rootView.findViewById(R.id.tv_oosmemo_quote_item_favor);
			this.tv_providername = (TextView) rootView.findViewById(R.id.tv_oosmemo_quote_item_providername);
			this.tv_num = (TextView) rootView.findViewById(R.id.tv_oosmemo_quote_item_num);
		}
	}
}
