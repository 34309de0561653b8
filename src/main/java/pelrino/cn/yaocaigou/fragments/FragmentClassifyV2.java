/*
 * Presents a two-pane category browser. The left list holds top-level categories, and the right
 * list holds the selected one followed by its sub-categories. On lazy load, fillData fetches the
 * category tree, fills the left list and simulates a tap on its first row, which fills the right
 * pane. Tapping a second- or third-level entry opens search results for that category, while
 * top-level id 570 sends the user to GloGo instead.
 */
package pelrino.cn.yaocaigou.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvilio.method.g;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.adapter.ClassifyLevel1Adapter;
import pelrino.cn.yaocaigou.adapter.ClassifyLevel2Adapter;
import pelrino.cn.yaocaigou.model.ClassifyWholesaleListModel;
import pelrino.cn.yaocaigou.model.ClassifyWholesaleListReqModel;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.activity.YaoCaiGouSearchResultActivity;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class FragmentClassifyV2 extends BaseLazyLoadFragment {

    public ListView lv_ycg_classify_level1;
    public ListView lv_ycg_classify_level23;

    public ClassifyLevel1Adapter level1Adapter;
    public ClassifyLevel2Adapter level2Adapter;

    /**
     * Returns a new list that keeps only the entries whose own nextlevel list is non-empty. Given
     * A with three children and B with none, it returns [A]. The input list is left unchanged.
     */
    private List<ClassifyWholesaleListModel> cleanEmptyNextLevel(
            List<ClassifyWholesaleListModel> nextleveList) {
        List<ClassifyWholesaleListModel> cleanList = new ArrayList<>();
        for (ClassifyWholesaleListModel level2Model : nextleveList) {
            if (CollectionUtil.isCollectionNotEmpty(level2Model.nextlevel)) {
                cleanList.add(level2Model);
            }
        }
        return cleanList;
    }

    /**
     * Builds search parameters from the category's id and name, then opens the search result
     * screen with them under the param_model extra.
     */
    private void enterClassifyAndSearch(ClassifyWholesaleListModel level) {
        YCGSearchParamModel paramModel = new YCGSearchParamModel();
        Intent searchResultIntent = new Intent(mActivity, YaoCaiGouSearchResultActivity.class);
        paramModel.classify_id = level.classify_id;
        paramModel.classifyName = level.classify_name;
        searchResultIntent.putExtra("param_model", paramModel);
        mActivity.startActivity(searchResultIntent);
    }

    private void fillData() {
        ClassifyWholesaleListReqModel reqModel = new ClassifyWholesaleListReqModel();
        reqModel.operationtype = "1";
        CaiGouWebHelper.getClassifyWholesaleList(reqModel,
                new IModelResultListener<ClassifyWholesaleListModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel resultModel) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String message, ClassifyWholesaleListModel model, List<ClassifyWholesaleListModel> modelList, String otherInfo, String errorCode) {
                        // The whole modelList, not model, becomes the left list and replaces any
                        // earlier rows.
                        setFragmentDataBound(true);
                        level1Adapter.clear();
                        level1Adapter.addAll(modelList);
                        // Tapping row 0 in code runs the item click listener, so the first
                        // category is selected and the right pane is filled without user input.
                        lv_ycg_classify_level1.performItemClick(null, 0, 0);
                    }

                    // Failures and errors do nothing, so both lists stay as they were.
                    @Override
                    public void onFail(String message, String errorType, String otherInfo) {}

                    @Override
                    public void onError(String otherInfo) {}
                });
    }

    public static FragmentClassifyV2 getInstance() {
        FragmentClassifyV2 fragment = new FragmentClassifyV2();
        return fragment;
    }

    private void initListener() {
        lv_ycg_classify_level1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, FragmentClassifyV2.class);
                try {
                    //分类570进入GloGo
                    if (level1Adapter.getItem(position) != null
                            && level1Adapter.getItem(position).classify_id.equals("570")) {
                        GloGoManager.enterGloGo(getContext());
                    } else {
                        // The right pane is cleared, then gets the chosen level-1 model as its
                        // first row, followed by those of its level-2 children that have level-3
                        // entries.
                        level1Adapter.setCurSelectPosition(position);
                        ClassifyWholesaleListModel level1Model = level1Adapter.getItem(position);
                        level2Adapter.clear();
                        level2Adapter.add(level1Model);
                        //二级分类有些没有三级，去除掉
                        List<ClassifyWholesaleListModel> level2Models =
                                cleanEmptyNextLevel(level1Model.nextlevel);
                        level2Adapter.addAll(level2Models);
                        // Scrolls the right pane back to the top for the new category.
                        lv_ycg_classify_level23.setSelection(0);
                    }
                } catch (Exception e) {
                    // Any exception in the block, such as a null nextlevel list reaching
                    // cleanEmptyNextLevel, is printed and the rest of the update is skipped.
                    e.printStackTrace();
                }
                g.a.d(view, FragmentClassifyV2.class);
            }
        });
        // Level-2 and level-3 taps both open the search for the tapped category.
        level2Adapter.setLevel2ItemClickListener(new ClassifyLevel2Adapter.OnCallBackListener() {
            @Override
            public void onItemClick(ClassifyWholesaleListModel selectedModel) {
                enterClassifyAndSearch(selectedModel);
            }
        });
        level2Adapter.setLevel3ItemClickListener(new ClassifyLevel2Adapter.OnCallBackListener() {
            @Override
            public void onItemClick(ClassifyWholesaleListModel selectedModel) {
                enterClassifyAndSearch(selectedModel);
            }
        });
    }

    /**
     * The adapters must exist before initListener runs, because it attaches callbacks to
     * level2Adapter; onViewCreated calls the two in that order.
     */
    private void initView() {
        //一级分类
        level1Adapter = new ClassifyLevel1Adapter(mActivity);
        lv_ycg_classify_level1.setAdapter(level1Adapter);

        //二级分类、三级分类
        level2Adapter = new ClassifyLevel2Adapter(mActivity);
        lv_ycg_classify_level23.setAdapter(level2Adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list views are looked up here so they are ready when onViewCreated builds the
        // adapters.
        View view = inflater.inflate(R.layout.ycg_classify_fragment, null);
        lv_ycg_classify_level1 = (ListView) view.findViewById(R.id.lv_ycg_classify_level1);
        lv_ycg_classify_level23 = (ListView) view.findViewById(R.id.lv_ycg_classify_level23);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    @Override
    public void onLazyLoad() {
        fillData();
    }

}
