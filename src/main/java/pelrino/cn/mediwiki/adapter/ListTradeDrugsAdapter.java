/*
 * Binds TradeDrugsModel items to rows that show a name line and a factory line. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. It reads three attributes by position
 * and builds the name line from drugType, while the factory line always gets attribute 2. Any
 * exception during this reading leaves both lines blank.
 */
package pelrino.cn.mediwiki.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.mediwiki.model.TradeDrugsModel;

public class ListTradeDrugsAdapter extends ArrayAdapter<TradeDrugsModel>{
	
	/**
	 * The resource id is handed to ArrayAdapter, but getView inflates its own row layout instead
	 * of using it.
	 */
	public ListTradeDrugsAdapter(Context context,
			int textViewResourceId, List<TradeDrugsModel> objects) {
				 super(context, textViewResourceId, objects);
		}
	@NonNull
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder viewHolder;
			// A fresh row looks up its two text views once and caches them in a holder set as the
			// tag; recycled rows read that tag back.
			if (convertView == null) {
				convertView = StringUtils.inflate(this,R.layout.mediwiki_list_trade_drugs_adapter, null);
				viewHolder=new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_factory=(TextView) convertView.findViewById(R.id.tv_factory);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			try{
                // Attributes are read by position: 1 is the product name, 0 the alias and 2 the
                // factory. Fewer than three attributes, or an empty value list, throws before any
                // text is set, and both fields are then cleared.
                String productName = (getItem(position)).attributes.get(1).value.get(0);
                String alias = (getItem(position)).attributes.get(0).value.get(0);
                String factoryName = (getItem(position)).attributes.get(2).value.get(0);
                // Type 10 turns product "A" with alias "B" into "A(B)". Types 11, 20 and 21 give
                // "A" alone, and other types leave the name line as it was.
                if (getItem(position).drugType == 10){
                    viewHolder.tv_name.setText(productName+"("+alias+")");
				}
				else if (getItem(position).drugType == 11 || getItem(position).drugType == 20 || getItem(position).drugType == 21){
                    viewHolder.tv_name.setText(productName);
				}
				viewHolder.tv_factory.setText(factoryName);
			}catch (Exception e){
			    e.printStackTrace();
			    viewHolder.tv_name.setText("");
			    viewHolder.tv_factory.setText("");
			}
			return convertView;
	}
		
		class ViewHolder{
			public TextView tv_name;
			public TextView tv_factory;
		}
}
