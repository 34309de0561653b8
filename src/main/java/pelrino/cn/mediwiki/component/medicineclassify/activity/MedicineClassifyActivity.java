/*
 * Drives a three-level drill-down through medicine categories, with each level shown by its own
 * ClassifyFragment stacked in one container. onCreate places the level-0 fragment and requests the
 * whole catalog. The catalog fills level 0, and a level-0 tap pushes a level-1 fragment filled
 * from that entry's children, which are already in memory. A level-1 tap pushes a level-2 fragment
 * and requests the medicine list by the subcategory name. A level-2 tap builds a TradeDrugsModel
 * and opens the product detail screen. The current-selection fields carry state from one tap to
 * the next, so the levels must be entered in order.
 */
package pelrino.cn.mediwiki.component.medicineclassify.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import pelrino.cn.mediwiki.component.medicineclassify.model.MedicineClassifyModel;
import pelrino.cn.mediwiki.component.medicineclassify.model.MedicineDataListModel;
import pelrino.cn.mediwiki.component.medicineclassify.net.MedicineClassifyWebHelper;
import pelrino.cn.mediwiki.model.AttributesModel;
import pelrino.cn.mediwiki.model.TradeDrugsModel;

public class MedicineClassifyActivity extends BaseActivity implements ClassifyFragment.IClassifyFragment{

    /**
     * Level 0 is created once in init, while the level 1 and level 2 fragments are recreated on
     * each tap at the level above.
     */
    public ClassifyFragment fgm_level1;
    public ClassifyFragment fgm_level2;
    public ClassifyFragment fgm_level3;

    public List<ClassifyFragment.Item> level1ItemList;
    public List<ClassifyFragment.Item> level2ItemList;
    public List<ClassifyFragment.Item> level3ItemList;

    /**
     * Set when the catalog request succeeds; level-0 taps index into its catalog, so it must be
     * loaded before any tap.
     */
    public MedicineClassifyModel medicineClassifyModel;
    /**
     * Set by a level-0 tap and read by the next level-1 tap to resolve that tap's index among its
     * children.
     */
    public MedicineClassifyModel.FirClassifyModel currentSelectedFirClassifyModel;
    public MedicineClassifyModel.SubClassifyModel currentSelectedSubClassifyModel;
    /**
     * Replaced by each medicine-list response; level-2 taps index into its list.
     */
    public MedicineDataListModel medicineDataListModel;

    private void fillData() {
        // The loading dialog is dismissed in each of the success, fail and error callbacks, so
        // every outcome closes it.
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        MedicineClassifyWebHelper.getMedicineClassify(new IModelResultListener<MedicineClassifyModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String s, MedicineClassifyModel model, List<MedicineClassifyModel> listModel, String s1, String s2) {
                LoadingDialogManager.mInstance.dismissDialog();
                medicineClassifyModel = model;
                // If the catalog is null or empty, analyse does nothing and level 0 gets no data.
                analyse();
            }

            @Override
            public void onFail(String code, String s1, String s2) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(s1);
            }

            @Override
            public void onError(String errorMsg) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(errorMsg);
            }
        });
    }

    private void getMedicineDataList(String catalogName) {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        MedicineClassifyWebHelper.getMedicineDataList(catalogName, new IModelResultListener<MedicineDataListModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String s, MedicineDataListModel model, List<MedicineDataListModel> listModel, String s1, String s2) {
                LoadingDialogManager.mInstance.dismissDialog();
                medicineDataListModel = model;
                // analyse3 rebuilds the level-2 items from the new list.
                analyse3();
            }

            @Override
            public void onFail(String code, String s1, String s2) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(s1);
            }

            @Override
            public void onError(String errorMsg) {
                LoadingDialogManager.mInstance.dismissDialog();
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MedicineClassifyActivity.class.getName());
        super.onCreate(savedInstanceState);
        // This layout supplies the empty_layout_content container that every fragment transaction
        // here targets.
        setContentView(R.layout.empty_layout);
        // init runs before fillData so that fgm_level1 already exists when analyse calls setData
        // on it.
        init();
        fillData();
        e.a.b(MedicineClassifyActivity.class.getName());
    }

    /**
     * 一级级联分类处理结果
     */
    private void analyse(){
        // A null or empty catalog leaves level1ItemList and the fragment untouched.
        if(medicineClassifyModel != null && medicineClassifyModel.catalog != null && medicineClassifyModel.catalog.size() != 0){
            level1ItemList = new ArrayList<>();
            for(MedicineClassifyModel.FirClassifyModel firClassifyModel : medicineClassifyModel.catalog){
                ClassifyFragment.Item item = new ClassifyFragment.Item();
                // Items are added in catalog order, so a tapped position equals its catalog index,
                // which onClassifyItemClicked relies on.
                item.title = firClassifyModel.name;
                level1ItemList.add(item);
            }
            fgm_level1.setData(level1ItemList);
        }
    }

    /**
     * 二级级联处理结果
     */
    private void analyse2(MedicineClassifyModel.FirClassifyModel firClassifyModel){
        // The same guard applies here: with no children, level 1 keeps no new data and fgm_level2
        // is never filled.
        if(firClassifyModel != null && firClassifyModel.children != null && firClassifyModel.children.size() != 0){
            level2ItemList = new ArrayList<>();
            for(MedicineClassifyModel.SubClassifyModel subClassifyModel : firClassifyModel.children){
                ClassifyFragment.Item item = new ClassifyFragment.Item();
                item.title = subClassifyModel.name;
                level2ItemList.add(item);
            }
            fgm_level2.setData(level2ItemList);
        }
    }

    /**
     * 三级级联处理结果
     */
    private void analyse3(){
        if(medicineDataListModel != null && medicineDataListModel.list != null && medicineDataListModel.list.size() != 0){
            level3ItemList = new ArrayList<>();
            for(MedicineDataListModel.MedicineModel medicineModel : medicineDataListModel.list){
                ClassifyFragment.Item item = new ClassifyFragment.Item();
                item.title = medicineModel.name;
                if(medicineModel.attributes != null && medicineModel.attributes.size() > 0){
                    for(MedicineDataListModel.MedicineModel.NameValue nameValue : medicineModel.attributes){
                        // Attribute names are matched by substring, and only the first value is
                        // used; for example, name "X" with a trade-name value ["Y"] gives the
                        // title "X(Y)". Each matching attribute appends another parenthesis.
                        if(nameValue.name.contains("商品名")){
                            if(nameValue.value != null && nameValue.value.size() > 0){
                                String value = nameValue.value.get(0);
                                if(value != null){
                                    item.title += "(" + value + ")";
                                }
                            }
                        } else if(nameValue.name.contains("生产厂家")){
                            if(nameValue.value != null && nameValue.value.size() > 0){
                                // A later manufacturer attribute overwrites an earlier one.
                                item.sub = nameValue.value.get(0);
                            }
                        }
                    }
                }
                // Without a manufacturer attribute, sub falls back to the empty string instead of
                // null.
                if(item.sub == null){
                    item.sub = "";
                }
                level3ItemList.add(item);
            }
            fgm_level3.setData(level3ItemList);
        }
    }

    private void init() {
        // Level 0 is placed with replace and without a back-stack entry, so popBackStack never
        // removes it, and back at level 0 finishes the activity instead.
        fgm_level1 = ClassifyFragment.newInstance(0);
        FragmentManager fgmManager = getSupportFragmentManager();
        FragmentTransaction ft = fgmManager.beginTransaction();
        ft.replace(R.id.empty_layout_content, fgm_level1);
        ft.commit();
    }

    @Override
    public void onClassifyItemClicked(int level, int index) {
        if(level == 0){//////一级分类被点击
            currentSelectedFirClassifyModel = medicineClassifyModel.catalog.get(index);
            fgm_level2 = ClassifyFragment.newInstance(1, currentSelectedFirClassifyModel.name);
            FragmentManager fgmManager = getSupportFragmentManager();
            FragmentTransaction ft = fgmManager.beginTransaction();
            ft.setCustomAnimations(R.anim.right_in, R.anim.right_out, R.anim.right_in, R.anim.right_out);
            // add keeps the level-0 fragment underneath, and the back-stack entry lets
            // popBackStack remove this fragment with the pop animations given above.
            ft.add(R.id.empty_layout_content, fgm_level2);
            ft.addToBackStack(null);
            ft.commit();
            // Level 1 is filled from the catalog already in memory, with no request.
            analyse2(currentSelectedFirClassifyModel);
        }
        else if(level == 1){/////二级级联分类被点击
            // The index maps straight to children because analyse2 adds one item per child, in
            // order.
            currentSelectedSubClassifyModel = currentSelectedFirClassifyModel.children.get(index);
            fgm_level3 = ClassifyFragment.newInstance(2, currentSelectedSubClassifyModel.name);
            FragmentManager fgmManager = getSupportFragmentManager();
            FragmentTransaction ft = fgmManager.beginTransaction();
            ft.setCustomAnimations(R.anim.right_in, R.anim.right_out, R.anim.right_in, R.anim.right_out);
            ft.add(R.id.empty_layout_content, fgm_level3);
            ft.addToBackStack(null);
            ft.commit();
            // The subcategory name is the query; fgm_level3 gets its items only once analyse3 runs
            // on success.
            getMedicineDataList(currentSelectedSubClassifyModel.name);
        }
        else if(level == 2){////三级级联商品被点击
            // The position matches the list index because analyse3 adds one item per medicine in
            // list order.
            MedicineDataListModel.MedicineModel medicineModel = medicineDataListModel.list.get(index);
            TradeDrugsModel tradeDrugsModel = new TradeDrugsModel();
            tradeDrugsModel.id = medicineModel.id;
            tradeDrugsModel.name = medicineModel.name;
            if(medicineModel.attributes != null && medicineModel.attributes.size() > 0){
                // Each attribute's name and value are carried over into an AttributesModel; if the
                // medicine has no attributes, tradeDrugsModel.attributes is never set.
                tradeDrugsModel.attributes = new ArrayList<>();
                for(int i = 0; i < medicineModel.attributes.size(); ++i){
                    MedicineDataListModel.MedicineModel.NameValue nameValue = medicineModel.attributes.get(i);
                    AttributesModel attributesModel = new AttributesModel();
                    attributesModel.name = nameValue.name;
                    attributesModel.value = nameValue.value;

                    tradeDrugsModel.attributes.add(attributesModel);
                }
            }

            MediWikiManager.enterProductDetailActivity(this, tradeDrugsModel);
        }
    }

    @Override
    public void onNavigationBackPressed(int level) {
        if(level == 0){
            // At level 0, back closes the screen; at a deeper level it pops the top fragment, for
            // example returning from the medicine list to the subcategories, which still hold
            // their items.
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
