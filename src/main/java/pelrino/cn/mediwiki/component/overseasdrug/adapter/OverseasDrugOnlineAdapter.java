/*
 * Shows each overseas drug result as a list row with a space-joined drug line and a comma-joined
 * list of indication disease names. getView reuses recycled rows through a ViewHolder kept in the
 * view tag, so the two TextViews are looked up only when a row is first inflated.
 */
package pelrino.cn.mediwiki.component.overseasdrug.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.mediwiki.component.overseasdrug.model.OverseasDrugListModel;

public class OverseasDrugOnlineAdapter extends ArrayAdapter<OverseasDrugListModel>{

    public OverseasDrugOnlineAdapter(@NonNull Context context) {
        super(context, R.layout.layout_mwiki_overseas_drug_online_list_item);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if(convertView == null){
            convertView = StringUtils.inflate(this, R.layout.layout_mwiki_overseas_drug_online_list_item , null);
            // The holder is stored in the row's tag and read back below, so recycled rows skip
            // findViewById.
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A null item, a null indications list or a null entry throws here; the indications text
        // is then cleared and the drug line keeps whatever was last set.
        try{
            OverseasDrugListModel item = getItem(position);
            String drugInfo = "";
            // Each of the three fields is joined with single spaces. For example, "X", "Y" and "Z"
            // give "X Y Z". A null field prints as "null" because Java string concatenation
            // converts it.
            drugInfo += item.drugName+" "+item.prodPlace+" "+item.factoryName;
            holder.tvDrug.setText(drugInfo);

            StringBuilder builder = new StringBuilder();
            // A comma follows every name but the last, so the names a, b and c give "a,b,c". An
            // empty list leaves the disease text empty.
            for(int i=0; i<item.indications.size(); i++){
                builder.append(i !=item.indications.size()-1 ? item.indications.get(i).diseaseName+"," : item.indications.get(i).diseaseName);
            }
            holder.tvDisease.setText(builder.toString());
        }catch (NullPointerException e){
            holder.tvDisease.setText("");
            e.printStackTrace();
        }
        return convertView;
    }




    class ViewHolder{
        public TextView tvDrug;//药品名
        public TextView tvDisease;//适应症

        public ViewHolder(View view) {
            tvDrug = (TextView) view.findViewById(R.id.overseas_drug_online_item_drug);
            tvDisease = (TextView) view.findViewById(R.id.overseas_drug_online_item_disease);
        }
    }


}
