/*
 * Drives a three-level illness browser built from ClassifyFragment instances stacked in one
 * container. onCreate shows an empty level-1 fragment, and fillData then fetches the
 * classification tree, which analyse turns into level-1 rows. Tapping a level-1 row pushes a
 * level-2 fragment filled from that entry's children. Tapping a level-2 row pushes a level-3
 * fragment and fetches its list by the child's name. Tapping a level-3 row opens a detail page or
 * a search. Tapped positions are mapped back to models through the selections kept in fields, so
 * rows must stay in the order they were built in.
 */
package pelrino.cn.mediwiki.component.illnessclassify.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.mediwiki.MediWikiManager;
import pelrino.cn.mediwiki.component.fragment.ClassifyFragment;
import pelrino.cn.mediwiki.component.illnessclassify.model.IllnessClassifyModel;
import pelrino.cn.mediwiki.component.illnessclassify.model.IllnessDataListModel;
import pelrino.cn.mediwiki.component.illnessclassify.net.IllnessClassifyWebHelper;
import pelrino.cn.mediwiki.model.DiseasesModel;
import pelrino.cn.mediwiki.search.MediWikiSearchHelper;

public class IllnessClassifyActivity extends BaseActivity implements ClassifyFragment.IClassifyFragment {

    /**
     * Classification tree from the first request; it is null until that request succeeds, and its
     * catalog order matches the level-1 rows.
     */
    public IllnessClassifyModel illnessClassifyModel;
    /**
     * Latest level-3 list, replaced each time a level-2 tap's request succeeds.
     */
    public IllnessDataListModel illnessDataListModel;

    public ClassifyFragment fgm_level1;
    public ClassifyFragment fgm_level2;
    public ClassifyFragment fgm_level3;

    /**
     * Entry chosen at level 1; level-2 taps index into its children.
     */
    public IllnessClassifyModel.FirClassifyModel currentSelectedFirClassifyModel;

    public IllnessClassifyModel.SubClassifyModel currentSelectedSubClassifyModel;

    public List<ClassifyFragment.Item> level1ItemList;
    public List<ClassifyFragment.Item> level2ItemList;
    public List<ClassifyFragment.Item> level3ItemList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(IllnessClassifyActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        init();
        fillData();
        e.a.b(IllnessClassifyActivity.class.getName());
    }



    private void init() {
        // Level 1 is put in with replace and no back stack entry, so it stays as the base that
        // deeper levels are popped back to.
        fgm_level1 = ClassifyFragment.newInstance(ClassifyFragment.TYPE_ILLNESS_CLASSIFY_LEVEL_1);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.empty_layout_content, fgm_level1);
        transaction.commit();
    }



    private void fillData() {
        // The loading dialog is dismissed in each of the success, failure and error callbacks.
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        IllnessClassifyWebHelper.getIllnessClassify(new IModelResultListener<IllnessClassifyModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel pResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String pCode, IllnessClassifyModel parsedModel, List<IllnessClassifyModel> listModels, String pMessage, String pExt) {
                LoadingDialogManager.mInstance.dismissDialog();
                // The model is stored before analyse runs, because both analyse and later level-1
                // taps read it from this field.
                illnessClassifyModel = parsedModel;
                analyse();
            }


            @Override
            public void onFail(String pCode, String pMessage, String ext) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(pMessage);
            }


            @Override
            public void onError(String pMessage) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(pMessage);
            }
        });
    }



    private void analyse() {
        if (illnessClassifyModel != null) {
            // A missing or empty catalog leaves level 1 with no rows.
            if (illnessClassifyModel.catalog != null && illnessClassifyModel.catalog.size() != 0) {
                level1ItemList = new ArrayList<>();
                for (IllnessClassifyModel.FirClassifyModel firClassifyModel : illnessClassifyModel.catalog) {
                    ClassifyFragment.Item item = new ClassifyFragment.Item();
                    item.title = firClassifyModel.name;
                    level1ItemList.add(item);
                }
                // This works whether or not the fragment's view exists yet, since ClassifyFragment
                // keeps the list and applies it when its view is created.
                fgm_level1.setData(level1ItemList);
            }
        }
    }


    private void analyse2(IllnessClassifyModel.FirClassifyModel pModel) {
        if (pModel == null) {
            return;
        }

        if (pModel.children != null && pModel.children.size() != 0) {
            level2ItemList = new ArrayList<>();
            for (IllnessClassifyModel.SubClassifyModel subClassifyModel : pModel.children) {
                ClassifyFragment.Item item = new ClassifyFragment.Item();
                item.title = subClassifyModel.name;
                level2ItemList.add(item);
            }
            // fgm_level2 was committed just before this call, and commits run asynchronously, so
            // its view does not exist yet; the fragment keeps the list and shows it once its view
            // is created.
            fgm_level2.setData(level2ItemList);
        }
    }


    private void analyse3() {
        if (illnessDataListModel != null) {
            if (illnessDataListModel.list != null && illnessDataListModel.list.size() != 0) {
                level3ItemList = new ArrayList<>();
                for (IllnessDataListModel.IllnessDataModel illnessDataModel : illnessDataListModel.list) {
                    ClassifyFragment.Item item = new ClassifyFragment.Item();
                    item.title = illnessDataModel.name;
                    level3ItemList.add(item);
                }
                // If fgm_level3's view already exists the rows appear at once; otherwise the
                // fragment applies them when its view is created.
                fgm_level3.setData(level3ItemList);
            }
        }
    }

    //------------------------------------------------------------------------------------------------
    // IClassifyFragment
    //------------------------------------------------------------------------------------------------
    @Override
    public void onClassifyItemClicked(int type, int position) {
        // At level 1 the position indexes catalog directly, because analyse built one row per
        // catalog entry in order.
        if (type == ClassifyFragment.TYPE_ILLNESS_CLASSIFY_LEVEL_1) {
            currentSelectedFirClassifyModel = illnessClassifyModel.catalog.get(position);
            fgm_level2 = ClassifyFragment.newInstance(ClassifyFragment.TYPE_ILLNESS_CLASSIFY_LEVEL_2, currentSelectedFirClassifyModel.name);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The four animations cover enter and exit, plus the reverse pair used when this entry
            // is popped.
            transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out, R.anim.right_in, R.anim.right_out);
            // add keeps the lower level in place underneath, and addToBackStack lets popBackStack
            // remove just this level.
            transaction.add(R.id.empty_layout_content, fgm_level2);
            transaction.addToBackStack(null);
            transaction.commit();
            analyse2(currentSelectedFirClassifyModel);
        } else if (type == ClassifyFragment.TYPE_ILLNESS_CLASSIFY_LEVEL_2) {
            currentSelectedSubClassifyModel = currentSelectedFirClassifyModel.children.get(position);
            fgm_level3 = ClassifyFragment.newInstance(ClassifyFragment.TYPE_ILLNESS_CLASSIFY_LEVEL_3, currentSelectedSubClassifyModel.name);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out, R.anim.right_in, R.anim.right_out);
            transaction.add(R.id.empty_layout_content, fgm_level3);
            transaction.addToBackStack(null);
            transaction.commit();
            // The level-3 request is keyed by the selected child's name.
            getMedicineDataList(currentSelectedSubClassifyModel.name);
        } else if (type == ClassifyFragment.TYPE_ILLNESS_CLASSIFY_LEVEL_3) {
            // Positions map onto illnessDataListModel.list, since analyse3 built one row per entry
            // in order.
            IllnessDataListModel.IllnessDataModel illnessDataModel = illnessDataListModel.list.get(position);
            // Type 1 entries open a detail page from a DiseasesModel carrying only id and name;
            // any other type runs a search on the entry's name.
            if (illnessDataModel.type == 1) {
                DiseasesModel diseasesModel = new DiseasesModel();
                diseasesModel.id = illnessDataModel.id;
                diseasesModel.name = illnessDataModel.name;
                MediWikiManager.enterMediWikiDetail(this, diseasesModel);
            } else {
                MediWikiSearchHelper.doSearch(this, illnessDataModel.name);
            }
        }
    }


    @Override
    public void onNavigationBackPressed(int type) {
        // Back on level 1 closes the activity. On deeper levels the back stack entry added for
        // that level is popped, which removes its fragment.
        if (type == ClassifyFragment.TYPE_ILLNESS_CLASSIFY_LEVEL_1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }





    /**
     * On success this replaces illnessDataListModel and rebuilds the level-3 rows; on failure or
     * error it shows the returned message as a toast.
     */
    private void getMedicineDataList(String pDiseaseName) {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        IllnessClassifyWebHelper.getMedicineDataList(pDiseaseName, new IModelResultListener<IllnessDataListModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel pResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String pCode, IllnessDataListModel parsedModel, List<IllnessDataListModel> listModels, String pMessage, String pExt) {
                LoadingDialogManager.mInstance.dismissDialog();
                illnessDataListModel = parsedModel;
                analyse3();
            }


            @Override
            public void onFail(String pCode, String pMessage, String pExt) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(pMessage);
            }


            @Override
            public void onError(String pMessage) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(pMessage);
            }
        });
    }
}
