/*
 * ArrayAdapter over DrugListModel items that shows each item as one line of text. getView reuses a
 * ViewHolder kept in the row's tag, builds "drugName factoryName " and passes it with prodPlace to
 * StringUtils.appendAndSetText, which fills the row's TextView.
 */
package pelrino.cn.mediwiki.search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.mediwiki.search.model.MediWikiSearchParamModel;

public class MediWikiOverseasDrugAdapter extends ArrayAdapter<MediWikiSearchParamModel.DrugListModel> {
    
    /**
     * The list starts empty, and rows are added through ArrayAdapter's add methods.
     */
    public MediWikiOverseasDrugAdapter(@NonNull Context context) {
        super(context, R.layout.layout_overseas_drug_drug_item);
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and tagged with its holder. A recycled row gives back the holder
        // stored in its tag.
        if(convertView == null){
            convertView = StringUtils.inflate(MediWikiOverseasDrugAdapter.this,R.layout.layout_overseas_drug_drug_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With drugName "A" and factoryName "B" the builder holds "A B ". A null field is appended
        // as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append(getItem(position).drugName).append(" ")
            .append(getItem(position).factoryName).append(" ");
        
        // appends the production place and shows the text in the view
        StringUtils.appendAndSetText(sb,getItem(position).prodPlace,holder.drugInformation);
        return convertView;
    }
    
    class ViewHolder{
        public TextView drugInformation;
        public ViewHolder(View convertView) {
            drugInformation = (TextView) convertView.findViewById(R.id.tv_oversease_drug_information);
        }
    }
}
