/*
 * Screen where the user fills a configurable number of drug slots and then queries their
 * interactions. On creation it fetches the slot count from system configuration, builds that many
 * empty SearchDrugModel entries and gives them to the adapter. A drug picked on the search screen
 * comes back through onActivityResult, which copies it into the slot at the returned position.
 * Each change recounts the filled slots, and submit enables only once at least two are filled.
 * Submitting passes up to five ids to the results screen.
 */
package pelrino.cn.mediwiki.component.interaction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.libs.widget.recyclerview.widget.DividerItemDecoration;
import pelrino.cn.mediwiki.MediWikiManager;
import pelrino.cn.mediwiki.component.interaction.adapter.AddDrugInteractionAdapter;
import pelrino.cn.mediwiki.component.interaction.model.SearchDrugModel;
import pelrino.cn.mediwiki.util.MediwikiConst;

/**
 * 添加药品相互作用查询
 */
public class MWikiAddDrugInteractionActivity extends BaseActivity {


    /**
     * Extra key under which the search screen returns the chosen SearchDrugModel.
     */
    public static final String INTENT_MODEL = "INTENT_MODEL";

    public YSBNavigationBar mNavigationBar;
    public TextView tvSubmit;
    public AddDrugInteractionAdapter addDrugInteractionAdapter;

    public RecyclerView drugRv;
    /**
     * System configuration key for the slot count; the response model exposes a field of the same
     * name.
     */
    public static final String DRUG_KNOWLEDGE_INTERACTION_COUNT = "DRUG_KNOWLEDGE_INTERACTION_COUNT";
    /**
     * One entry per slot, created in getItemCount's success callback; a slot counts as filled when
     * its isAdd flag is set.
     */
    public List<SearchDrugModel> drugModels;

    private void init(){
        mNavigationBar = (YSBNavigationBar) findView(R.id.mwiki_add_drug_interaction_bar);
        tvSubmit = (TextView) findView(R.id.mwiki_add_drug_interaction_submit);
        drugRv = (RecyclerView) findView(R.id.mwiki_add_drug_interaction_rv);
        mNavigationBar.setTitle("相互作用查询");
        mNavigationBar.setDefaultColorBar();
        tvSubmit.setEnabled(false);
        addDrugInteractionAdapter = new AddDrugInteractionAdapter(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        drugRv.setLayoutManager(layoutManager);
        drugRv.addItemDecoration(new DividerItemDecoration(this, 0,1,R.color._d7d7d7));
        drugRv.setAdapter(addDrugInteractionAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MWikiAddDrugInteractionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mwiki_add_drug_interaction_activity);
        init();
        set();
        e.a.b(MWikiAddDrugInteractionActivity.class.getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only confirmed results from the drug search request are applied; cancelled returns leave
        // the slots untouched.
        if(requestCode == MediwikiConst.SEARCH_DRUG_INTERACTION_REQUEST_CODE && resultCode == RESULT_OK){
            SearchDrugModel model = (SearchDrugModel) data.getSerializableExtra(INTENT_MODEL);
            // The slot index travels in the "position" extra, and the existing entry is modified
            // in place rather than replaced before the adapter is told to redraw.
            int position = data.getIntExtra("position",-1);
            drugModels.get(position).id = model.id;
            drugModels.get(position).tradeName = model.tradeName;
            drugModels.get(position).matterName = model.matterName;
            // Setting isAdd is what makes setCanClickable count this slot.
            drugModels.get(position).isAdd = true;

            addDrugInteractionAdapter.notifyDataSetChanged();
            setCanClickable();
        }
    }

    /**设置按钮状态
     * 如果可用
     */
    private boolean setCanClickable(){
        // Counts filled slots; for example, three slots with two picked give a count of 2, which
        // enables submit, while a single pick keeps it grey.
        int count = 0;
        for(SearchDrugModel drugModel:drugModels){
            if(drugModel.isAdd){
                count += 1;
            }
        }

        // Two is the minimum for an interaction query; the return value mirrors the enabled state,
        // but the callers here ignore it.
        if(count >= 2){
            tvSubmit.setEnabled(true);
            tvSubmit.setBackgroundResource(R.drawable.bg_corner_orange_fe5c03);
            tvSubmit.setTextColor(getResources().getColor(R.color.white));
            return true;
        }
        else{
            tvSubmit.setEnabled(false);
            tvSubmit.setBackgroundResource(R.drawable.bg_corner_gray_e1e1e1);
            tvSubmit.setTextColor(getResources().getColor(R.color._999999));
            return false;
        }
    }

    private void set(){
        // Starts the slot-count request; slots appear only once it succeeds, since drugModels is
        // filled in its callback.
        getItemCount();

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, MWikiAddDrugInteractionActivity.class);
                // Repeated taps within the fast-click window are dropped, so the results screen is
                // not opened twice.
                if(FastClickDetectUtil.isFastClick()) {
                    g.a.b(v, MWikiAddDrugInteractionActivity.class);
                    return;
                }
                // Collects the ids of slots with a non-empty id, in slot order, and stops adding
                // at five; for example, six filled slots yield the first five ids.
                ArrayList<String> selectedIdList = new ArrayList<String>();
                for(int i = 0;i<drugModels.size();i++){
                    if(CommonUtil.isStringNotEmpty(drugModels.get(i).id)
                            && selectedIdList.size() < 5){
                        selectedIdList.add(drugModels.get(i).id);
                    }
                }
                MediWikiManager.enterShowDrugInteractionActivity(MWikiAddDrugInteractionActivity.this,selectedIdList);
                g.a.b(v, MWikiAddDrugInteractionActivity.class);
            }
        });

        // The adapter reports add actions here, so the button state follows changes made inside
        // the list.
        addDrugInteractionAdapter.setOnAddClickListenter(new AddDrugInteractionAdapter.OnAddClickListener() {
            @Override
            public void onAdd(int position) {
                setCanClickable();
            }
        });
    }

    /**
     * Walks the view tree recursively and sets the delete drawable as the background of every
     * ImageView it finds at any depth.
     */
    private void changeAddStyle(View view) {
        if(view instanceof ViewGroup){
            for (int i=0;i < ((ViewGroup)view).getChildCount();i++){
                View childView = ((ViewGroup)view).getChildAt(i);
                if(childView instanceof ImageView)//切换样式
                    childView.setBackgroundResource(R.drawable.delete_drug_interaction);
                changeAddStyle(childView);
            }
        }
    }

    private void getItemCount(){
        GetSysConfHelper.getSysConf(DRUG_KNOWLEDGE_INTERACTION_COUNT, BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel model) {
                return true;
            }

            @Override
            public void onSuccess(String msg, BaseSysConfigModel model, List<BaseSysConfigModel> modelList, String title, String linkUrl) {
                // A new list replaces any earlier one; a configured count of 0 yields no slots, so
                // submit can never enable.
                drugModels = new ArrayList<>();
                for(int i = 0; i < model.DRUG_KNOWLEDGE_INTERACTION_COUNT;i++){
                    SearchDrugModel searchDrugModel = new SearchDrugModel();
                    drugModels.add(searchDrugModel);
                }
                addDrugInteractionAdapter.setData(drugModels);
            }

            @Override
            public void onFail(String msg, String errorCode, String field) {
                // The arguments come as code, message, hint, so errorCode holds the message.
                Toast.makeText(MWikiAddDrugInteractionActivity.this, errorCode, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                // The error text is shown in a short toast and no slots are created.
                Toast.makeText(MWikiAddDrugInteractionActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
