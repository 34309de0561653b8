/*
 * Stacks CMS components vertically and keeps an elevator (floor navigation) bar pinned over them
 * as an outer scroll offset changes. addComponent puts each component into ll_content and wraps
 * each elevator bar in its own FrameLayout placeholder, so the bar can be moved into fl_elevator,
 * the overlay added after ll_content and drawn over it. setOffsetPointer rebuilds the floor and
 * wrapper offset maps whenever the layout height has changed. It then finds the wrapper the offset
 * has passed, moves that bar into the overlay, highlights the current floor and places the overlay
 * with a top margin. Taps on a bar go the other way: the floor id is turned into an offset and
 * passed to OnChangeOffsetListener for the outer scroller.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentGroupLayout extends FrameLayout {
        //不需要setScrollView和viewportHeight，由外部监听，内部只负责处理数据，改回调此事件即可滚动
    /***
     * 1.使用addComponent，添加Component，自动放到组件容器中
     * 2.直接childView.setOffsetPointer，组件本身不更新偏移点是没有意义的，组件与整体是同步关系，
     * 子组件拥有更新偏移点的权力，父组件可以根据偏移点进行事件的通知。
     * 3对什么事件监听：   1.浮层位置监听    2.外部滑动条实时数值监听
     */

    public int offsetPointer = 0;        //浮层即偏移点，子组件可以修改
    public int viewportHeight = 0;        //屏幕高度，父容器负责初始化
    public Context mContext;
    public LinearLayout ll_content;        //所有组件
    public FrameLayout fl_elevator;        //浮层容器
    public int mHeight = 0;        //当前高度，通过对比高度决定是否需要整体刷新偏移值
    public Map<String, Integer> idOffsetMap = new LinkedHashMap<>();        //key = floorId, value = floorOffset
    /**
     * Key is an elevator bar's placeholder wrapper, value is that wrapper's top inside ll_content;
     * entries follow ll_content child order.
     */
    public Map<FrameLayout, Integer> elevatorNavigationBarOffsetMap = new LinkedHashMap<>();

    /**
     * Filled in addComponent at the same moment its wrapper joins ll_content, so index i here is
     * the bar of the i-th wrapper in elevatorNavigationBarOffsetMap.
     */
    public List<ElevatorNavigationBar> elevatorNavigationBarList = new ArrayList<>();

    public ComponentGroupLayout(@NonNull Context context) {
        super(context);

        init();
    }

    /**
     * An unknown floor id yields 0, the top of the layout.
     */
    private int getOffsetByFloorId(String floorId){
        //每次取都更新，而不是监听
        int height = getHeight();
        if (mHeight != height){
            resetOffsetMap();
            mHeight = height;
        }

        if (idOffsetMap.containsKey(floorId))
            return idOffsetMap.get(floorId);
        return 0;
    }

    private void init(){
        mContext = getContext();
        ll_content = new LinearLayout(mContext);
        // FILL_PARENT is the older name for MATCH_PARENT.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        ll_content.setLayoutParams(params);
        addView(ll_content);
        ll_content.setOrientation(LinearLayout.VERTICAL);

        // Added after ll_content so it draws on top; its vertical position is driven only by
        // topMargin in setElevatorNavigationByOffset.
        fl_elevator = new FrameLayout(mContext);
        FrameLayout.LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        fl_elevator.setLayoutParams(params2);
        addView(fl_elevator);
    }

    /**
     * Rebuilds both maps from the children's current tops, which are relative to ll_content. Any
     * child that is not a component is taken to be an elevator wrapper built by addComponent.
     */
    private void resetOffsetMap() {
        idOffsetMap.clear();
        elevatorNavigationBarOffsetMap.clear();

        int childCount = ll_content.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = ll_content.getChildAt(i);
            //如果异常直接崩溃
            if (childView instanceof BaseComponentView) {
                BaseComponentView child = (BaseComponentView) ll_content.getChildAt(i);
                String floorId = child.getFloorId();
                if (floorId != null)
                    //对象引用不为空非空验证
                    idOffsetMap.put(floorId, child.getTop());
            } else {
                FrameLayout wrapLayout = (FrameLayout) childView;
                elevatorNavigationBarOffsetMap.put(wrapLayout, childView.getTop());

                ElevatorNavigationBar wrapView = null;

                // An empty wrapper means its bar has been moved into the overlay, so the bar is
                // read from the overlay instead.
                if (wrapLayout.getChildCount() > 0) {
                    wrapView = (ElevatorNavigationBar) wrapLayout.getChildAt(0);
                } else if (fl_elevator.getChildCount() > 0) {
                    wrapView = (ElevatorNavigationBar) fl_elevator.getChildAt(0);
                }

                //认为是电梯，直接找外部容器
                if (wrapView == null)
                    continue;

                // The elevator's own floor id maps to its wrapper's top, so tapping that floor
                // scrolls to the bar itself.
                if (wrapView.getFloorId() != null)
                    idOffsetMap.put(wrapView.getFloorId(), childView.getTop());
            }
        }
    }

    private void setElevatorNavigationByOffset(final int offset){
            if (elevatorNavigationBarOffsetMap == null || elevatorNavigationBarOffsetMap.size() <=0)
                return;

            // keySet and values keep the child order of ll_content, so offsets ascend; the loops
            // below rely on that and on this order matching elevatorNavigationBarList.
            List<FrameLayout> wrapKey = new ArrayList<>(elevatorNavigationBarOffsetMap.keySet());
            List<Integer> wrapOffset = new ArrayList<>(elevatorNavigationBarOffsetMap.values());

            int maxOffset = -1;

            int maxIndex = -1;

            // For each wrapper whose top the offset has reached, maxOffset becomes the next
            // wrapper's top (or the full height for the last one) minus this wrapper's height: the
            // lowest the pinned bar may sit. Example: wrappers at 100 and 900, height 80, offset
            // 500: i=0 gives maxOffset 900-80=820, maxIndex 0; i=1 stops since 500<900.
            for (int i = 0; i < wrapOffset.size(); i++) {
                if (offset < wrapOffset.get(i))
                    break;

                maxOffset = wrapKey.get(i).getHeight();

                maxOffset = (i < wrapOffset.size() - 1 ? wrapOffset.get(i + 1) : mHeight) - maxOffset;

                maxIndex = i;
            }

            // The offset is above the first wrapper, so the overlay is left as it is.
            if (maxIndex < 0)
                return;

            boolean needRebind = true;

            ElevatorNavigationBar elevatorNavigationBar = elevatorNavigationBarList.get(maxIndex);
            FrameLayout navigationBarRootView = wrapKey.get(maxIndex);

            if (idOffsetMap != null && idOffsetMap.size() > 0) {
                List<String> idList = new ArrayList<>(idOffsetMap.keySet());
                List<Integer> offsetList = new ArrayList<>(idOffsetMap.values());

                int offsetId = -1;

                // offsetId ends at the last floor whose top is strictly below the offset. Floors
                // at 0, 300, 700 with offset 500 give index 1; offset exactly 300 gives index 0.
                for (int offsetItem : offsetList) {
                    if (offset <= offsetItem)
                        break;
                    offsetId++;
                }

                if (offsetId >= 0) {
                    String currFloorId = idList.get(offsetId);
                    elevatorNavigationBar.setIndexByFloorId(currFloorId);
                }
            }

            // A bar from a different wrapper is returned to its own placeholder first; if the
            // overlay already holds the chosen bar, it is not moved again.
            if (fl_elevator.getChildCount() > 0) {
                View wrapView = fl_elevator.getChildAt(0);
                int index = elevatorNavigationBarList.indexOf(wrapView);
                if (index != maxIndex) {
                    //清除原来遗留容器状态
                    FrameLayout frameLayout = wrapKey.get(index);
                    fl_elevator.removeView(wrapView);
                    frameLayout.addView(wrapView);
                } else {
                    needRebind = false;
                }
            }

            //条件约束：兼容点击回调切换的同事，又重新设置。即 浮层的父容器溢出条件下
            if (needRebind){
                ViewGroup.LayoutParams params = navigationBarRootView.getLayoutParams();
                //重设浮层的容器高度为显示的高度
                params.height = navigationBarRootView.getHeight();
                navigationBarRootView.setLayoutParams(params);
                //添加bind过程
                navigationBarRootView.removeView(elevatorNavigationBar);
                fl_elevator.addView(elevatorNavigationBar);
            }

            LayoutParams params = (FrameLayout.LayoutParams) fl_elevator.getLayoutParams();

            //overOffset超出界线
            if (offset > maxOffset)
                params.topMargin = maxOffset;        //防止监听触发了不该触发的业务
            else
                params.topMargin = offset;
            fl_elevator.setLayoutParams(params);
    }

    /**
     * Elevator bars must come through here, not ll_content directly, so that the wrapper and
     * elevatorNavigationBarList stay aligned by index.
     */
    public void addComponent(final BaseComponentView view){
        if (view instanceof ElevatorNavigationBar){
            FrameLayout wrap = new FrameLayout(mContext);
            ViewGroup.LayoutParams wrapParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            wrap.setLayoutParams(wrapParams);
            ll_content.addView(wrap);
            wrap.addView(view);

            elevatorNavigationBarList.add((ElevatorNavigationBar) view);

            ((ElevatorNavigationBar) view).setOnTargetSelectListener(elevatorTargetModel -> {
                String floorId = elevatorTargetModel.target;
                if (floorId != null){
                    int offsetByFloorId = getOffsetByFloorId(floorId);
                    //组件内要区分定向偏移，因为外部没有取容器所有偏移数据的接口
                    if (_changeOffsetListener != null)
                        _changeOffsetListener.onChangeOffset(offsetByFloorId);
                }
            });
        } else 
            ll_content.addView(view);
    }

    public void setOffsetPointer(final int newOffset){

        //避免不正常更改Map数据，应该尽可能提前触发，在子项Map绑定更安全
        int height = getHeight();
        // The maps are rebuilt only when the height differs from the last one seen, since child
        // tops move only when the layout changes size.
        if (mHeight != height){
            resetOffsetMap();
            mHeight = height;
        }

        this.offsetPointer = newOffset;
        setElevatorNavigationByOffset(offsetPointer);
    }

    //更改偏移点
    public interface OnChangeOffsetListener {
        public void onChangeOffset(final int newOffset);
    }

    public OnChangeOffsetListener _changeOffsetListener;

    public void setOnChangeOffsetListener(OnChangeOffsetListener changeOffsetListener) {
        this._changeOffsetListener = changeOffsetListener;
    }

    public void setViewportHeight(int viewportHeight){
        this.viewportHeight = viewportHeight;
    }
}
