package pelrino.cn.mediwiki.search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.mediwiki.search.model.MediWikiSearchParamModel;

/**
 * Lists overseas diseases, one line of text (the disease name) per row.
 */
public class MediWikiOverseasDiseaseAdapter extends ArrayAdapter<MediWikiSearchParamModel.DiseaseListModel> {

    public MediWikiOverseasDiseaseAdapter(@NonNull Context context) {
        super(context, R.layout.layout_overseas_drug_drug_item);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_overseas_drug_drug_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.diseaseName.setText(getItem(position).diseaseName);
        return convertView;
    }

    class ViewHolder {
        public TextView diseaseName;

        public ViewHolder(View convertView) {
            diseaseName = (TextView) convertView.findViewById(R.id.tv_oversease_drug_information);
        }
    }
}
