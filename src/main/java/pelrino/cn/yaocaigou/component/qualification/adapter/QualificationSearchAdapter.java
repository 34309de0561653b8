/*
 * Backs a search result list where each row shows a drug's image, its name, and a label naming the
 * qualifications marked on its model. The name is highlighted when any qualification is marked.
 * Tapping a row's add icon opens a dialog hosting QualificationContentSelectLayout, seeded with
 * that row's model. Choices made in the layout are written straight onto the model; confirming
 * redraws the list and passes the model to OnSelectListener.onSelected.
 */
package pelrino.cn.yaocaigou.component.qualification.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;
import pelrino.cn.yaocaigou.component.qualification.widgets.QualificationContentSelectLayout;

public class QualificationSearchAdapter extends ArrayAdapter<QualificationProductModel>{
    /**
     * Optional; both callbacks are null-checked before use.
     */
    public OnSelectListener onSelectListener;

    public QualificationSearchAdapter(@NonNull Context context) {
        super(context, R.layout.qualification_product_search_item_layout);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = StringUtils.inflate(this, R.layout.qualification_product_search_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else
            holder = (ViewHolder) convertView.getTag();
        // Final so the click and dialog listeners below act on this row's model.
        final QualificationProductModel model=getItem(position);
        ImageLoaderHelper.displayImage(model.drugPic, holder.ivIcon, R.drawable.default_drug_image);
        holder.tvName.setText(model.drugName);
        // Maps the two flags to a label and title colour. Example: only isDrugReportSelected true
        // gives "需药检报告" in the highlight colour. The else branch resets both so a recycled row
        // drops old text.
        if(model.isFirstOpreateSelected&&model.isDrugReportSelected){
            holder.tvName.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
            holder.tvQualificationName.setText("需药检报告、需首营资料");
        }else if(!model.isFirstOpreateSelected&&model.isDrugReportSelected){
            holder.tvName.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
            holder.tvQualificationName.setText("需药检报告");
        }else if(model.isFirstOpreateSelected&&!model.isDrugReportSelected){
            holder.tvName.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
            holder.tvQualificationName.setText("需首营资料");
        }else{
            holder.tvName.setTextColor(getContext().getResources().getColor(R.color._333333));
            holder.tvQualificationName.setText("");
        }
        holder.ivQualificationAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, QualificationSearchAdapter.class);
                // A fresh dialog and layout are built on every tap, each seeded from the model's
                // current flags.
                UniversalDialog dialog=new UniversalDialog(getContext());
                QualificationContentSelectLayout layout=new QualificationContentSelectLayout(getContext());
                layout.setSelectedModel(model);
                dialog.addViewToContent(layout);
                dialog.setTitleBarVisibility(false);
                dialog.setContentVisibility(false);
                // Cancel only dismisses; any flags already written onto the model by onSelect stay
                // set and show on the next redraw.
                dialog.addButton("取消", 2, (dialog1, which) -> dialog1.dismiss());
                dialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {
                    @Override
                    public void onClick(UniversalDialog dialog, View btn) {
                        // Redraws before dismissing so this row's label and colour reflect the
                        // flags chosen in the dialog.
                        notifyDataSetChanged();
                        dialog.dismiss();
                        if(onSelectListener!=null)
                            onSelectListener.onSelected(model);
                    }
                });
                dialog.show();
                // Each radio change writes both flags onto the model right away, not on confirm.
                layout.setOnRadioSelectListener(new QualificationContentSelectLayout.OnRadioSelectListener() {
                    @Override
                    public void onSelect(boolean drugReportSelected, boolean firstOpreateSelected) {
                        model.isDrugReportSelected=drugReportSelected;
                        model.isFirstOpreateSelected=firstOpreateSelected;
                    }
                });
                // Fires once the dialog is shown, before any choice and whether or not it is later
                // confirmed.
                if(onSelectListener!=null)
                    onSelectListener.onAddClick(v);
                g.a.b(v, QualificationSearchAdapter.class);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so rebinding skips findViewById.
     */
    class ViewHolder{
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvQualificationName;
        public ImageView ivQualificationAdd;

        public ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_product_icon);
            tvName = (TextView) view.findViewById(R.id.tv_product_name);
            tvQualificationName = (TextView) view.findViewById(R.id.tv_qualification_name);
            ivQualificationAdd = (ImageView) view.findViewById(R.id.iv_qualification_add);
        }
    }

    /**
     * onAddClick reports the tapped icon when the dialog opens; onSelected reports the model after
     * confirm.
     */
    public interface OnSelectListener{
        void onAddClick(View view);
        void onSelected(QualificationProductModel model);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
