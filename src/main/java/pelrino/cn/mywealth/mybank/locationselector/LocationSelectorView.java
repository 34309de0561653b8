/*
 * A full-screen dialog lets the user pick an area level by level. Each row tap writes the choice
 * into the current tab of LocationSlideTab and loads the children of that area into the list. Once
 * the last tab holds a choice, it reports the joined names and a CallbackLocationModel to the
 * listener and closes with an exit animation. Tapping a tab reloads the options for that level.
 * newInstance stores the tab count and the endpoint flag in the arguments; onCreate reads them
 * before onCreateView finds the views and onViewCreated wires the adapter, the listeners and the
 * first load.
 */
package pelrino.cn.mywealth.mybank.locationselector;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

/**
 * 位置选择View
 */
@Instrumented
public class LocationSelectorView extends DialogFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String TAG_COUNT = "TAG_COUNT";
    public static final String TAG_DATA = "TAG_DATA";
    /**
     * The number of tabs, or levels, before a choice counts as final; the default 4 is replaced
     * from the arguments in onCreate.
     */
    public int tagCount = 4;
    /**
     * Passed to getAreaData on every load: true selects the child-area endpoint, false the area
     * list endpoint.
     */
    public boolean type = false;

    public OnLocationSelectedListener listener;
    public ListView lvProvince;
    public ImageView ivClose;
    public LocationAdapter provinceAdapter;
    public LocationSlideTab locationTab;
    public View root;

    @Override
    public void onPause() {
        ActivityInfo.pauseFragment(getActivity(),this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(),this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(),this);
    }

    @Override
    public void onStop() {
        super.onStop();
        c config = e.a;
    }

    /**
     *
     * @param pid
     * @param type true 从新接口 获取子区域数据
     *             false 获取省市区数据
     */
    private void getAreaData(int pid,boolean type) {
        BaseWebHelper helper = new BaseWebHelper();
        String url ;
        if(type){
            url = HttpConfig.URL_getChildrenAreas;

        }else{
            url = HttpConfig.URL_getAreaList4CPA;
        }
        // The pid goes into the areaId query parameter. Only onSuccess acts on the response;
        // errors and failures leave the current list unchanged.
        helper
                .setMethod("GET")
                .sendPostWithTranslate(
                AreaModel.class, url + "?areaId=" + pid,
                new BaseReqParamNetMap(),
                new IModelResultListener<AreaModel>() {
                    @Override
                    public boolean onGetResultModel(NetResultModel model) {
                        return true;
                    }

                    @Override
                    public void onError(String erroStr) {

                    }

                    @Override
                    public void onFail(String errorType, String errorMsg,
                                       String errorDetail) {

                    }

                    @Override
                    public void onSuccess(String actionType,
                                          AreaModel rootObject, List<AreaModel> dataList,
                                          String message, String requestParam) {
                        // Replaces the list with the new level and scrolls to the top, so the new
                        // options start from the first row.
                        provinceAdapter.setData(dataList);
                        lvProvince.smoothScrollToPosition(0);
                    }
                });
    }

    /**
     * Stores the tag count and the endpoint flag as fragment arguments so they survive
     * re-creation; for example, newInstance(3, true) gives three levels loaded from the child-area
     * endpoint.
     */
    public static LocationSelectorView newInstance(int tagCount, boolean address) {
        LocationSelectorView locationSelectorView = new LocationSelectorView();
        Bundle data = new Bundle();
        data.putInt(TAG_COUNT, tagCount);
        data.putBoolean(TAG_DATA,address);
        locationSelectorView.setArguments(data);

        return locationSelectorView;
    }

    /**
     * 事件监听对象初始化
     */
    private void setListener(final int tagCount) {
        // The close button plays the exit animation, which dismisses the dialog when it ends.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitAnimation();
            }
        });

        lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AreaModel areaModel = provinceAdapter.getItem(position);
                // Writes the tapped name and area into the last tab, which is the current
                // placeholder; if more levels remain, setSelectedText appends a fresh placeholder.
                locationTab.setSelectedText(locationTab.getTabViewCount() - 1, areaModel.name, areaModel);

                // -1 stands for the top level, the same value the first load in onViewCreated
                // uses.
                int pid = -1;
                if (areaModel != null) {
                    pid = areaModel.id;
                }
                // Loads the children of the tapped area into the list for the next tab.
                getAreaData(pid,type);

                // With 3 tabs, picking the third-level area tags tab index 2, so isLastTabFilled
                // ends the selection.
                if (locationTab.isLastTabFilled()) { // 当前是最后一级
                    if (listener != null && provinceAdapter.getItem(position) != null) {
                        CallbackLocationModel callbackLocationModel = locationTab.getCallbackLocationModel();
                        // The callback model's id is set to the area code, while the pid argument
                        // passed next is the area id.
                        callbackLocationModel.id = provinceAdapter.getItem(position).code;
                        // getFullLocation joins the first tagCount tab texts with no separator.
                        listener.onFinishSelected(locationTab.getFullLocation(tagCount), provinceAdapter.getItem(position).id, callbackLocationModel);
                    }

                    showExitAnimation();
                }
            }
        });

        // A tab tap passes the area chosen in the tab before it, or null for the first tab, so the
        // list reloads the options for the tapped level.
        locationTab.setonTabClickListener(new LocationSlideTab.onTabClickListener() {
            @Override public void onTabClick(AreaModel areaModel) {
                getAreaData(areaModel == null ? -1 : areaModel.id,type);
            }
        });
    }

    /**
     * 显示消失的动画
     */
    private void showExitAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.popupwindow_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                root.post(new Runnable() {
                    @Override public void run() {
                        dismiss();
                    }
                });
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
        root.startAnimation(animation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The ActivityInfo start and end calls bracket the super call here and in the other
        // lifecycle overrides.
        ActivityInfo.startCreateFragment(getActivity(),this);
        super.onCreate(savedInstanceState);
        // 改变样式为：dialog无标题和虚边框
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar);
        // Arguments exist when the dialog is built through newInstance; otherwise the defaults of
        // 4 tabs and false remain.
        if (getArguments() != null) {
            tagCount = getArguments().getInt(TAG_COUNT);
            type = getArguments().getBoolean(TAG_DATA,false);
        }
        ActivityInfo.endCreateFragment(getActivity(),this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These fields must be set before onViewCreated attaches the adapter and the listeners to
        // them.
        root = inflater.inflate(R.layout.location_selector_layout, container);
        lvProvince = (ListView) root.findViewById(R.id.location_selector_province_lv);
        locationTab = (LocationSlideTab) root.findViewById(R.id.location_selector_tab);
        ivClose = (ImageView) root.findViewById(R.id.location_selector_close);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(),this,hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(),this,hidden);
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(),this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(),this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created before the first load, so the onSuccess callback finds
        // provinceAdapter ready.
        provinceAdapter = new LocationAdapter(getContext());
        lvProvince.setAdapter(provinceAdapter);
        // The tab limit must be set before any selection, since setSelectedText and
        // isLastTabFilled both read it.
        locationTab.setMaxTabCount(tagCount);
        root.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.popupwindow_enter));

        // Gives the dialog window a translucent dark backdrop behind the animated panel.
        if (getDialog().getWindow() != null) getDialog().getWindow().setBackgroundDrawableResource(R.color._66000000);
        setListener(tagCount);
        // The first load, with pid -1, fills the list for the top level.
        getAreaData(-1,type);
    }

    /**
     * The listener may stay unset; the item click checks for null before reporting.
     */
    public void setOnLocationSelectedListener(OnLocationSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(),this,isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(),this,isVisibleToUser);
    }

    /**
     * address is the joined tab texts, pid is the final area's id, and areaModel carries the names
     * plus the final area's code.
     */
    public interface OnLocationSelectedListener {
        void onFinishSelected(String address, int pid, CallbackLocationModel areaModel);
    }
}
