/*
 * Backs a product list where each row shows a drug image and name plus two toggles, one for the
 * drug report and one for first-operation documents, and keeps selectList in step with those
 * toggles. getView draws one of two layouts. Normally it shows the toggles with selection colours
 * and click handlers. When viewType is 2, it replaces the toggle area with one text label naming
 * what is chosen. Each click flips a flag on the row's model, rewrites that model's selectList
 * entry, redraws the list and then fires OnSelectChangeListener. selectList entries are matched by
 * wholesaleId, and callers can seed the list through addSelectModel or setSelectList.
 */
package pelrino.cn.yaocaigou.component.qualification.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.qualification.model.QualificationProductModel;

public class QualificationProductAdapter extends ArrayAdapter<QualificationProductModel>{
    //2: show the selected qualifications as plain text instead of the selection buttons
    public int viewType = 0;
    /**
     * Chosen models, matched by wholesaleId. When filled through the click handlers it holds the
     * very model objects bound to the rows, so a flag flipped on a row is seen here too.
     */
    public List<QualificationProductModel> selectList = new ArrayList<>();
    /**
     * Optional; it is null-checked and called only after selectList has been updated for the
     * toggle.
     */
    public OnSelectChangeListener onSelectedChangeListener;

    public QualificationProductAdapter(@NonNull Context context) {
        super(context, R.layout.qualification_product_item_layout);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses the holder kept in the view's tag so a recycled row skips the findViewById
        // lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = StringUtils.inflate(this, R.layout.qualification_product_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below capture this row's model. The listeners are set again
        // on every bind, so a recycled view acts on its current position's model.
        final QualificationProductModel item = getItem(position);
        ImageLoaderHelper.displayImage(item.drugPic, holder.ivProductIcon, R.drawable.default_drug_image);
        holder.tvProductTitle.setText(item.drugName);
        if(viewType==2){
            // Clears the container before adding the label so rebinding the same row does not
            // stack labels.
            holder.llRadioContainer.removeAllViews();
            TextView textView=new TextView(getContext());
            String content="";
            // Picks the label from the two flags: report only gives "药检报告", both give both names,
            // and neither gives an empty string whose label is still added.
            if(item.isDrugReportSelected&&item.isFirstOpreateSelected)
                content="药检报告、首营资料";
            else if(!item.isDrugReportSelected&&item.isFirstOpreateSelected)
                content="首营资料";
            else if(item.isDrugReportSelected&&!item.isFirstOpreateSelected)
                content="药检报告";
            else
                content="";
            textView.setText(content);
            textView.setTextSize(13);
            textView.setTextColor(getContext().getResources().getColor(R.color._fe5c02));
            holder.llRadioContainer.addView(textView);
        }else{
            // Both branches set state and colour explicitly so a recycled row never keeps the
            // previous item's look.
            if(item.isDrugReportSelected){
                holder.rbDrugReport.setSelected(true);
                holder.tvDrugReport.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
            }else{
                holder.rbDrugReport.setSelected(false);
                holder.tvDrugReport.setTextColor(getContext().getResources().getColor(R.color._666666));
            }
            if(item.isFirstOpreateSelected){
                holder.rbFirstOperateInfo.setSelected(true);
                holder.tvFirstOperateInfo.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
            }else{
                holder.rbFirstOperateInfo.setSelected(false);
                holder.tvFirstOperateInfo.setTextColor(getContext().getResources().getColor(R.color._666666));
            }
            // The title is highlighted when either toggle is selected. It reads back the states
            // set just above, so it always matches the flags.
            if(holder.rbDrugReport.isSelected()||holder.rbFirstOperateInfo.isSelected())
                holder.tvProductTitle.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
            else
                holder.tvProductTitle.setTextColor(getContext().getResources().getColor(R.color._333333));

            holder.llLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, QualificationProductAdapter.class);
                    // Example: an item with both flags false is tapped here; isDrugReportSelected
                    // becomes true, saveAndDeleteSelectModel appends it to selectList, and the
                    // redraw shows the left toggle and the title in the highlight colour.
                    item.isDrugReportSelected=!item.isDrugReportSelected;
                    saveAndDeleteSelectModel(item);
                    // Redraws every row so this row's toggle state and title colour reflect the
                    // flipped flag.
                    notifyDataSetChanged();
                    if(onSelectedChangeListener!=null)
                        onSelectedChangeListener.onSelected();
                    g.a.b(v, QualificationProductAdapter.class);
                }
            });
            holder.llRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, QualificationProductAdapter.class);
                    item.isFirstOpreateSelected=!item.isFirstOpreateSelected;
                    saveAndDeleteSelectModel(item);
                    // Same sequence as the left button: flag, selectList, redraw, then listener.
                    notifyDataSetChanged();
                    if(onSelectedChangeListener!=null)
                        onSelectedChangeListener.onSelected();
                    g.a.b(v, QualificationProductAdapter.class);
                }
            });
        }
        return convertView;
    }

    /**
     * Merges an external model into selectList without swapping objects. If either flag is set, it
     * copies the flags onto each entry with the same wholesaleId, or appends the model when none
     * matches. If both flags are false, it removes the matching entries instead.
     */
    public void addSelectModel(QualificationProductModel model){
        if(model.isDrugReportSelected||model.isFirstOpreateSelected){
            boolean isExist=false;
            for(int i=0;i<selectList.size();i++){
                if(selectList.get(i).wholesaleId==model.wholesaleId){
                    isExist=true;
                    selectList.get(i).isDrugReportSelected=model.isDrugReportSelected;
                    selectList.get(i).isFirstOpreateSelected=model.isFirstOpreateSelected;
                }
            }
            if(!isExist){
                selectList.add(model);
            }
        }else{
            for(int i=0;i<selectList.size();i++){
                if(selectList.get(i).wholesaleId==model.wholesaleId){
                    selectList.remove(i);
                }
            }
        }
    }

    /**
     * Called after a toggle. While any flag is set, it drops entries with this wholesaleId and
     * appends the model itself, so the entry moves to the end and is the row's own object. With
     * both flags cleared it only removes.
     */
    private void saveAndDeleteSelectModel(QualificationProductModel model){
        if(model.isFirstOpreateSelected||model.isDrugReportSelected){
            for(int i=0;i<selectList.size();i++){
                if(selectList.get(i).wholesaleId==model.wholesaleId){
                    selectList.remove(i);
                }
            }
            selectList.add(model);
        }else{
            for(int i=0;i<selectList.size();i++){
                if(selectList.get(i).wholesaleId==model.wholesaleId){
                    selectList.remove(i);
                }
            }
        }
    }

    /**
     * Returns the live list, so callers see later toggles and can change it directly.
     */
    public List<QualificationProductModel> getSelectList() {
        return selectList;
    }

    /**
     * Redraws because viewType decides which of the two row layouts getView builds.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place, so the list object returned earlier stays valid; it does not
     * redraw the rows.
     */
    public void setSelectList(List<QualificationProductModel> selectList) {
        this.selectList.clear();
        this.selectList.addAll(selectList);
    }

    public void setOnSelectedChangeListener(OnSelectChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    /**
     * Caches the row's child views. The left and right containers are the click targets for the
     * report and first-operation toggles.
     */
    public class ViewHolder {
        public ImageView ivProductIcon;
        public TextView tvProductTitle;
        public LinearLayout llRadioContainer;
        // 药检报告按钮
        public RadioButton rbDrugReport;
        // 首营资料按钮
        public RadioButton rbFirstOperateInfo;

        public TextView tvDrugReport;
        public TextView tvFirstOperateInfo;

        public LinearLayout llLeftButton;
        public LinearLayout llRightButton;

        public ViewHolder(View view) {
            ivProductIcon = (ImageView) view.findViewById(R.id.iv_product_icon);
            tvProductTitle = (TextView) view.findViewById(R.id.tv_product_title);
            llRadioContainer = (LinearLayout) view.findViewById(R.id.ll_radio_container);
            llLeftButton = (LinearLayout) view.findViewById(R.id.ll_left_button);
            llRightButton = (LinearLayout) view.findViewById(R.id.ll_right_button);
            rbDrugReport = (RadioButton) view.findViewById(R.id.rb_drug_report);
            rbFirstOperateInfo = (RadioButton) view.findViewById(R.id.rb_first_operate_info);
            tvDrugReport = (TextView) view.findViewById(R.id.tv_drug_report);
            tvFirstOperateInfo = (TextView) view.findViewById(R.id.tv_first_operate_info);
        }
    }

    /**
     * Fired after each toggle once selectList and the rows are updated; it carries no data, so
     * callers read getSelectList().
     */
    public interface OnSelectChangeListener {
        void onSelected();
    }
}
