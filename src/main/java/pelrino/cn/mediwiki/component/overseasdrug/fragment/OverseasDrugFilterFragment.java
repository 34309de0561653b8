/*
 * Builds a filter drawer from condition data fetched over the network: indications grouped under
 * category titles, production places as chips, and factory names in a list. onViewCreated binds
 * the views, attaches listeners and then requests data. The response is stored in mConditionModel,
 * and reloadLayout clears and rebuilds all three sections. Selections live in indicationsChecked,
 * prodPlacesChecked and factoryNamesChecked, and each toggle, reset or finish passes those same
 * collections, not copies, to the registered OnFilterClickListener.
 */
package pelrino.cn.mediwiki.component.overseasdrug.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.FlowLayout;
import pelrino.cn.config.AppConfig;
import pelrino.cn.mediwiki.component.overseasdrug.adapter.OverseasDrugFactoryNamesAdapter;
import pelrino.cn.mediwiki.component.overseasdrug.model.OverseasDrugConditionModel;
import pelrino.cn.mediwiki.component.overseasdrug.net.OverseasDrugWebHelper;

/**
 * des:国外药品筛选抽屉
 */
public class OverseasDrugFilterFragment extends Fragment{

    /**
     * Kept after the view is destroyed, so onCreateView returns the same inflated tree.
     * onViewCreated then binds fields, sets listeners and fetches again on it.
     */
    public View rootView;

    public TextView tvReset;
    public TextView tvFinished;
    /**
     * Holds a title TextView followed by a FlowLayout for each classification. changeStated skips
     * the titles by checking the child's type.
     */
    public LinearLayout indicationsContainer;//适应症总容器
    public FlowLayout prodPlacesFl;
    public NoScrollListView factoryNamesLv;
    public OverseasDrugFactoryNamesAdapter mFactoryNamesAdapter;

    public OnFilterClickListener mOnFilterClickListener;

    /**
     * 用于存储选中的适应症、产地、厂家
     */
    public List<String> prodPlacesChecked = new ArrayList<>();
    public List<String> factoryNamesChecked = new ArrayList<>();
    /**
     * Keys are indication names and values are ids turned into strings, so id 12 is stored as
     * "12". Clicks look for the id among the values but remove by the name key, so each name and
     * id must stay paired.
     */
    public HashMap<String,Object> indicationsChecked = new HashMap<>();
    /**
     * Stays null until the first successful fetch. Factory row clicks index into its factoryNames
     * list by row position.
     */
    public OverseasDrugConditionModel mConditionModel;

    /**
     * onFilterConditonConfirmed fires after every toggle, reset and finish, not only on
     * confirmation. onDrawerClosed fires only from the finish button.
     */
    public interface OnFilterClickListener{
        void onFilterConditonConfirmed(HashMap<String,Object> indicationsChecked,List<String> factoryNamesChecked, List<String> prodPlacesChecked);
        void onDrawerClosed();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_overseas_drug_filter, container, false);
        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order matters: setListener needs the views that init found, and getData's callback
        // ends in reloadLayout, which uses the container and adapter that init set up.
        init(view);
        setListener();
        getData();
    }


    /**
     * The result replaces mConditionModel and rebuilds the views, which a reused root view may
     * already hold; failure and error leave the filter empty with no retry.
     */
    private void getData(){
        OverseasDrugWebHelper.getConditions(new IModelResultListener<OverseasDrugConditionModel>() {
            @Override
            public void onSuccess(String apiUri, OverseasDrugConditionModel resultModel, List<OverseasDrugConditionModel> resultModelList, String msg, String responseString) {
                mConditionModel = resultModel;
                reloadLayout();
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onFail(String apiUri, String msg, String responseString) {

            }

            @Override
            public void onError(String s) {

            }
        });
    }

    private void init(View view){
        tvReset = (TextView) view.findViewById(R.id.overseas_drug_filter_reset);
        tvFinished = (TextView) view.findViewById(R.id.overseas_drug_filter_finished);
        indicationsContainer = (LinearLayout) view.findViewById(R.id.overseas_drug_filter_indications_container);
        prodPlacesFl = (FlowLayout) view.findViewById(R.id.overseas_drug_filter_prodplaces_fl);

        // The adapter is made once per init. reloadLayout clears it and refills it from
        // mConditionModel.factoryNames, so list positions match that list.
        factoryNamesLv = (NoScrollListView) view.findViewById(R.id.overseas_drug_filter_factorynames_lv);
        mFactoryNamesAdapter = new OverseasDrugFactoryNamesAdapter(getContext());
        factoryNamesLv.setAdapter(mFactoryNamesAdapter);
    }


    /**
     * Adds views without clearing anything first. reloadLayout empties every section before
     * calling it, so repeated fetches do not stack duplicates. New chips start in the unchecked
     * style whatever the collections already hold.
     */
    private void setFilterContent(OverseasDrugConditionModel model){
        /**
         * 适应症
         */
        if(CollectionUtil.isListNotEmpty(model.indications))
        for(int i=0; i<model.indications.size(); i++){
            //类别
            indicationsContainer.addView(createTitleTextView(model.indications.get(i).classificationName));
            //类别对应的适应症
            final FlowLayout flowLayout = new FlowLayout(getContext());
            // Declared final so that this category's click listener captures its own model and
            // FlowLayout.
            final OverseasDrugConditionModel.ClassifiModel classifiModel = model.indications.get(i);
            for(int j=0; j<classifiModel.indications.size(); j++){
                flowLayout.addView(createContentTextView(classifiModel.indications.get(j).indicationName));
            }
            indicationsContainer.addView(flowLayout);

            flowLayout.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
                @Override
                public void onItemChecked(View clickView) {
                    if (clickView instanceof TextView) {
                        // The FlowLayout holds only this category's chips, added in list order, so
                        // the child index equals the position in classifiModel.indications.
                        int index = flowLayout.indexOfChild(clickView);
                        // A chip with id 12 counts as checked when "12" is among the values. This
                        // includes an entry placed by initFilterConditon with the same id string.
                        if (indicationsChecked.containsValue(classifiModel.indications.get(index).indicationId + "")) {
                            indicationsChecked.remove(classifiModel.indications.get(index).indicationName);
                            ((TextView) clickView).setTextColor(getContext().getResources().getColor(R.color._999999));
                            ((TextView) clickView).setBackgroundResource(R.drawable.bg_stroke_d7d7d7_border_corner_1px);
                        } else {
                            indicationsChecked.put(classifiModel.indications.get(index).indicationName, classifiModel.indications.get(index).indicationId + "");
                            ((TextView) clickView).setTextColor(getContext().getResources().getColor(R.color.white));
                            ((TextView) clickView).setBackgroundResource(R.drawable.bg_stroke_fe5c02_border_corner_1px);
                        }

                        // Notifies after each toggle, so the listener always receives the
                        // selection as it stands after the change.
                        if(mOnFilterClickListener !=null){
                            mOnFilterClickListener.onFilterConditonConfirmed(indicationsChecked,factoryNamesChecked,prodPlacesChecked);
                        }
                    }
                }
            });
        }

        /**
         * 产地
         */
        if(CollectionUtil.isListNotEmpty(model.prodPlaces))
        for(int i=0; i<model.prodPlaces.size(); i++){
            // Place chips carry no index. Their click handler keys the selection on the shown
            // text, so two equal names share one entry.
            prodPlacesFl.addView(createContentTextView(model.prodPlaces.get(i)));
        }


        /**
         * 厂家
         */
        if (CollectionUtil.isListNotEmpty(model.factoryNames)){
            mFactoryNamesAdapter.addAll(model.factoryNames);
        }
    }

    private void setListener(){
        /**
         * 重置
         */
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three collections are emptied, then changeStated repaints every chip and row
                // as unchecked, and only then does the listener receive the now-empty collections.
                indicationsChecked.clear();
                prodPlacesChecked.clear();
                factoryNamesChecked.clear();
                changeStated();
                if(mOnFilterClickListener != null) {
                    mOnFilterClickListener.onFilterConditonConfirmed(indicationsChecked, factoryNamesChecked, prodPlacesChecked);
                }
            }
        });

        /**
         * 完成
         */
        tvFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnFilterClickListener !=null){
                    // onDrawerClosed runs before the final onFilterConditonConfirmed with the
                    // current selection.
                    mOnFilterClickListener.onDrawerClosed();
                    mOnFilterClickListener.onFilterConditonConfirmed(indicationsChecked,factoryNamesChecked,prodPlacesChecked);
                }
            }
        });

        /**
         * 厂家
         */
        factoryNamesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if((view instanceof ViewGroup)){
                    for(int i=0; i<((ViewGroup) view).getChildCount(); i++){
                        TextView itemView = (TextView) ((ViewGroup) view).getChildAt(i);
                        // The row position indexes mConditionModel.factoryNames, the same list the
                        // adapter was filled from. Checked rows get _fe5c02 text and unchecked
                        // rows get _999999, with no change to the background.
                        if (factoryNamesChecked.contains(mConditionModel.factoryNames.get(position))){
                            factoryNamesChecked.remove(mConditionModel.factoryNames.get(position));
                            itemView.setTextColor(getContext().getResources().getColor(R.color._999999));
                        } else{
                            factoryNamesChecked.add(mConditionModel.factoryNames.get(position));
                            itemView.setTextColor(getContext().getResources().getColor(R.color._fe5c02));
                        }
                    }
                    if(mOnFilterClickListener !=null){
                        mOnFilterClickListener.onFilterConditonConfirmed(indicationsChecked,factoryNamesChecked,prodPlacesChecked);
                    }
                }
            }
        });

        /**
         * 产地
         */
        prodPlacesFl.setOnItemClickListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemChecked(View clickView) {
                if (clickView instanceof TextView) {
                    // The selection is matched by the chip's shown text, the same key changeStated
                    // uses to repaint place chips.
                    String text = ((TextView) clickView).getText().toString();
                    if (prodPlacesChecked.contains(text)) {
                        prodPlacesChecked.remove(text);
                        ((TextView) clickView).setTextColor(getContext().getResources().getColor(R.color._999999));
                        ((TextView) clickView).setBackgroundResource(R.drawable.bg_stroke_d7d7d7_border_corner_1px);
                    } else {
                        // A checked chip gets white text on the _fe5c02 bordered background, the
                        // same look changeStated gives a checked place.
                        prodPlacesChecked.add(text);
                        ((TextView) clickView).setTextColor(getContext().getResources().getColor(R.color.white));
                        ((TextView) clickView).setBackgroundResource(R.drawable.bg_stroke_fe5c02_border_corner_1px);
                    }

                    if (mOnFilterClickListener != null) {
                        mOnFilterClickListener.onFilterConditonConfirmed(indicationsChecked,factoryNamesChecked,prodPlacesChecked);
                    }
                }
            }
        });
    }



    /**
     * Bottom padding from AppConfig.dip2px with 10 separates a category title from its chip row
     * below.
     */
    private TextView createTitleTextView(String text){
        TextView textView = new TextView(getContext());
        textView.setPadding(0, 0, 0, AppConfig.dip2px(getContext(),10));
        textView.setTextSize(14f);
        textView.setTextColor(getContext().getResources().getColor(R.color._666666));
        textView.setText(text);
        return textView;
    }


    /**
     * Builds a chip in the unchecked style that click handlers and changeStated restore. The right
     * and bottom margins space neighbouring chips apart.
     */
    private TextView createContentTextView(String text){
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.bg_stroke_d7d7d7_border_corner_1px);
        textView.setTextColor(getContext().getResources().getColor(R.color._999999));
        textView.setText(text);
        textView.setTextSize(12f);
        textView.setPadding(AppConfig.dip2px(getContext(),10f), AppConfig.dip2px(getContext(),10f), AppConfig.dip2px(getContext(),10f), AppConfig.dip2px(getContext(),10f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,AppConfig.dip2px(getContext(),10f),AppConfig.dip2px(getContext(),10f));
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Preselects an indication, either before or after the data loads. Nothing is painted until
     * changeStated runs, and a null name or id is ignored.
     */
    public void initFilterConditon(String indication, String indicationID){
        if(indication != null && indicationID != null){
            indicationsChecked.put(indication,indicationID);
        }
    }


    /**
     * 筛选条件发生变化
     */
    public void reloadLayout(){
        // Clearing all three sections first lets this run again without duplicating chips or rows,
        // for example after a second fetch on a reused root view. With no model yet, every section
        // stays empty.
        indicationsContainer.removeAllViews();
        prodPlacesFl.removeAllViews();
        mFactoryNamesAdapter.clear();
        if(mConditionModel !=null)
            setFilterContent(mConditionModel);
    }

    /**
     * 更改筛选UI状态
     */
    public void changeStated(){
        // Indication chips are matched by their shown text against the map's keys. Titles sit
        // directly in the container and are skipped, because only the children of each FlowLayout
        // are examined.
        for(int i=0; i<indicationsContainer.getChildCount(); i++){
            if(indicationsContainer.getChildAt(i) instanceof FlowLayout){
                FlowLayout flowLayout = (FlowLayout) indicationsContainer.getChildAt(i);
                for(int j=0; j<flowLayout.getChildCount(); j++){
                    if(flowLayout.getChildAt(j) instanceof TextView){
                        TextView textView = (TextView) flowLayout.getChildAt(j);
                        if (indicationsChecked.containsKey(textView.getText().toString())) {
                            textView.setTextColor(getContext().getResources().getColor(R.color.white));
                            textView.setBackgroundResource(R.drawable.bg_stroke_fe5c02_border_corner_1px);
                        } else {
                            textView.setTextColor(getContext().getResources().getColor(R.color._999999));
                            textView.setBackgroundResource(R.drawable.bg_stroke_d7d7d7_border_corner_1px);
                        }
                    }
                }
            }
        }

        // Place chips are recolored by checking whether their shown text is in prodPlacesChecked.
        for(int i=0; i<prodPlacesFl.getChildCount(); i++){
            if(prodPlacesFl.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) prodPlacesFl.getChildAt(i);
                if (prodPlacesChecked.contains(textView.getText().toString())) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.white));
                    textView.setBackgroundResource(R.drawable.bg_stroke_fe5c02_border_corner_1px);
                } else {
                    textView.setTextColor(getContext().getResources().getColor(R.color._999999));
                    textView.setBackgroundResource(R.drawable.bg_stroke_d7d7d7_border_corner_1px);
                }
            }
        }

        // Only rows that are currently child views of the list are recolored, each matched by its
        // text against factoryNamesChecked.
        for(int i=0; i<factoryNamesLv.getChildCount(); i++){
            if(factoryNamesLv.getChildAt(i) instanceof ViewGroup){
                for(int j=0; j<((ViewGroup) factoryNamesLv.getChildAt(i)).getChildCount(); j++){
                    if(((ViewGroup) factoryNamesLv.getChildAt(i)).getChildAt(j) instanceof TextView){
                        TextView clickView = (TextView) ((ViewGroup) factoryNamesLv.getChildAt(i)).getChildAt(j);
                        if(factoryNamesChecked.contains(clickView.getText().toString())){
                            clickView.setTextColor(getContext().getResources().getColor(R.color._fe5c02));
                        }else{
                            clickView.setTextColor(getContext().getResources().getColor(R.color._999999));
                        }
                    }
                }
            }
        }
    }

    /**
     * 有无筛选操作
     */
    public boolean hasFilter(){
        // True when any of the three selections has an entry. For example, one checked place alone
        // is enough.
        return !CollectionUtil.isListEmpty(prodPlacesChecked) || !CollectionUtil.isListEmpty(factoryNamesChecked) || !CollectionUtil.isMapEmpty(indicationsChecked);
    }

    /**
     * Only one listener is kept: setting another replaces it, and passing null stops all
     * notifications.
     */
    public void setOnFilterClickListener(OnFilterClickListener filterClickListener){
        this.mOnFilterClickListener = filterClickListener;
    }
}
