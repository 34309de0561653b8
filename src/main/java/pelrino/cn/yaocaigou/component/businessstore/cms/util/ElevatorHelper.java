/*
 * Keeps a pinned copy of an elevator navigation bar above a vertical RecyclerView of CMS
 * components and keeps it in step with scrolling. setComponentModelList maps each adapter position
 * to the navigation component that governs it and to a floor id. Both directions of sync use those
 * two maps. On scroll, the first visible position picks the pinned bar's model, its selected floor
 * and how far it is pushed up. On a tab tap in the pinned bar or a delegated bar, the floor's
 * first position is looked up and the list smooth-scrolls there, landing below the pinned bar.
 * Once scrolling passes the components, a filter layout moves from its list row into the hover
 * parent, and during a tab-driven scroll the pinned bar's floor index stays frozen until the list
 * goes idle or is dragged.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.util;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.yaocaigou.component.businessstore.cms.constants.COMPONENT;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.BaseComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.GraphicCategoryComponentModel;
import pelrino.cn.yaocaigou.component.businessstore.cms.widgets.ElevatorNavigationBar;
import pelrino.cn.yaocaigou.widgets.filter.FilterLinearLayout;

public class ElevatorHelper {
    /**
     * Adapter position of the row that hosts the filter layout; it is set to the component count,
     * which is the row right after the last component.
     */
    private int mFilterLayoutPosition                = 0;
    /**
     * Component count; positions 0 to mMaxElevatorPosition - 1 are components, and 0 means no
     * components are loaded.
     */
    private int mMaxElevatorPosition                 = 0;
    /**
     * Position to floor id, appended in ascending position order, so the first match in a linear
     * scan is the lowest position for that floor.
     */
    private SparseArray<String> positionFloorIdMap;
    /**
     * Position to the nearest navigation component at or above it; positions before the first
     * navigation component have no entry.
     */
    private Map<Integer, GraphicCategoryComponentModel> positionElevatorModelMap;
    private List<BaseComponentModel> componentModelList;
    /**
     * Built in init with a custom smooth scroll, and also read by the scroll listener to find
     * visible rows.
     */
    private LinearLayoutManager                         _layoutManager;
    private ElevatorNavigationBar.OnTargetSelectedListener _onTargetSelectedListener;
    /**
     * False while a tab-driven smooth scroll runs, so the pinned bar keeps the tapped tab instead
     * of following the positions passed on the way; a one-shot scroll listener sets it back to
     * true.
     */
    private boolean _needUpdateFloorIndexWhileScroll = true;
    private RecyclerView.OnScrollListener _onScrollListener;

    private RecyclerView rv_list;
    private ViewGroup    mHoverViewGroup;
    private FilterLinearLayout  mFilterLinearLayout;
    private ElevatorNavigationBar mHoverElevatorBar;
    /**
     * In-list bars registered through delegateElevator; each one receives the current floor on
     * every scroll frame.
     */
    private List<ElevatorNavigationBar> elevatorNavigationBarList;

    public ElevatorHelper(@NonNull RecyclerView rv_list, @NonNull ViewGroup hoverParent) {
        this.rv_list = rv_list;
        this.mHoverViewGroup = hoverParent;
        elevatorNavigationBarList = new ArrayList<>();
        positionElevatorModelMap = new HashMap<>();
        positionFloorIdMap = new SparseArray<>();

        mHoverElevatorBar = new ElevatorNavigationBar(hoverParent.getContext());
        // FrameLayout params extend MarginLayoutParams, which lets onScrolled cast them and slide
        // the pinned bar through topMargin.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mHoverElevatorBar.setLayoutParams(layoutParams);
        mHoverElevatorBar.setBackgroundColor(Color.WHITE);
        hoverParent.addView(mHoverElevatorBar);
        init();
        
        // Must follow init, because init creates _layoutManager; this replaces any layout manager
        // already set on rv_list.
        rv_list.setLayoutManager(_layoutManager);
    }

    /**
     * Falls back to the list's current layout manager, which must be a LinearLayoutManager for the
     * cast to succeed; false means scroll handling is skipped.
     */
    private boolean checkLayoutManagerNotNull() {
        if(_layoutManager == null) {
            _layoutManager = (LinearLayoutManager) rv_list.getLayoutManager();
            if (_layoutManager == null) {
                return false;
            }
        }
        return true;
    }

    private void init() {
        mHoverElevatorBar.setOnTargetSelectListener(v -> {
            if(_onTargetSelectedListener != null) {
                _onTargetSelectedListener.onTargetSelected(v);
            }
            if (v != null && v.target != null) {
                String target = v.target;
                int position = -1;
                String floorId;
                // SparseArray iterates by ascending key, so the first floor id that matches the
                // target gives the top row of that floor.
                for (int i = 0; i < positionFloorIdMap.size(); i++) {
                    floorId = positionFloorIdMap.valueAt(i);
                    if (TextUtils.equals(floorId, target)) {
                        position = positionFloorIdMap.keyAt(i);
                        break;
                    }
                }
                if(position >= 0) {

                    // One-shot listener: it re-enables floor tracking when the smooth scroll
                    // settles or the user grabs the list, then removes itself.
                    rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            if(newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                _needUpdateFloorIndexWhileScroll = true;
                                rv_list.removeOnScrollListener(this);
                            }
                        }
                    });

                    // Set before scrolling starts, so the rows passed on the way do not overwrite
                    // the tapped tab on the pinned bar.
                    _needUpdateFloorIndexWhileScroll = false;
                    rv_list.smoothScrollToPosition(position);
                }
            }
        });
        _layoutManager = new LinearLayoutManager(rv_list.getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // This is the SNAP_TO_START distance, shifted down by the pinned bar's
                        // height for component positions so the target is not hidden under the
                        // bar. Example: viewStart 500, boxStart 0 and a bar height of 120 give
                        // -380, which leaves the view's top at 120.
                        int targetOffset = boxStart - viewStart;
                        int targetPosition = position;
                        if(targetPosition <= mMaxElevatorPosition - 1) {
                            GraphicCategoryComponentModel model = positionElevatorModelMap.get(targetPosition);
                            if(model != null) {
                                targetOffset += ElevatorNavigationBar.getHeightByComponentModel(recyclerView.getContext(), model);
                            }
                        }
                        return targetOffset;
                    }

                    @Override
                    public int getVerticalSnapPreference() {
                        return SNAP_TO_START;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        _onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if(!checkLayoutManagerNotNull()) {
                    return;
                }
                //1、获取第一个显示的Item位置
                int firstItem = _layoutManager.findFirstVisibleItemPosition();
                // Past the components, for example when the filter row at position
                // mMaxElevatorPosition is first: the pinned bar is hidden and the filter layout is
                // pinned in the hover parent. It is detached from its row first, because a view
                // can have only one parent.
                if(firstItem > mMaxElevatorPosition - 1/*超过一个显示过的组件*/) {
                    mHoverElevatorBar.setVisibility(View.GONE);
                    if(mFilterLinearLayout != null && mHoverViewGroup.indexOfChild(mFilterLinearLayout) < 0) {
                        if (mFilterLinearLayout.getParent() != null) {
                            ((ViewGroup) mFilterLinearLayout.getParent()).removeView(mFilterLinearLayout);
                        }
                        mHoverViewGroup.addView(mFilterLinearLayout);
                    }
                    return;
                } else {
                    // Back inside the components, the filter layout returns to its row only if
                    // that row is currently laid out; otherwise it stays detached until a later
                    // frame finds the row.
                    if(mFilterLinearLayout != null) {
                        if(mHoverViewGroup.indexOfChild(mFilterLinearLayout) >= 0) {
                            mHoverViewGroup.removeView(mFilterLinearLayout);
                        }
                        if(mFilterLinearLayout.getParent() == null) {
                            ViewGroup view = (ViewGroup) _layoutManager.findViewByPosition(mFilterLayoutPosition);
                            if(view != null) {
                                view.addView(mFilterLinearLayout);
                            }
                        }
                    }
                }

                //判断是否电梯导航显示过
                GraphicCategoryComponentModel hoverModel = positionElevatorModelMap.get(firstItem);
                // No governing navigation component, as for rows above the first one, so nothing
                // is pinned.
                if(hoverModel == null) {
                    mHoverElevatorBar.setVisibility(View.GONE);
                    return;
                }
                mHoverElevatorBar.setVisibility(View.VISIBLE);

                // The reference check rebinds the bar only when a different navigation section
                // reaches the top, not on every scroll frame.
                if(mHoverElevatorBar.getComponentModel() != hoverModel) {
                    mHoverElevatorBar.setComponentModel(hoverModel);
                    mHoverElevatorBar.setGapVisible(true);
                    mHoverElevatorBar.setGapHeight(1);
                    mHoverElevatorBar.setGapColor(0xFFF5F6F5);
                }

                int heightHoverTop = mHoverElevatorBar.getHeight();

                View firstVisibleView = _layoutManager.findViewByPosition(firstItem);

                String floorId;
                // If the first row is fully covered by the pinned bar, its floor is no longer
                // visible, so the next row's floor is used instead. Example: with a bar height of
                // 120 and a row bottom of 100, firstItem + 1 is used.
                if(firstVisibleView != null && firstVisibleView.getBottom() <= heightHoverTop) {
                    floorId = positionFloorIdMap.get(firstItem + 1);
                } else {
                    floorId = positionFloorIdMap.get(firstItem);
                }
                if(_needUpdateFloorIndexWhileScroll) {
                    mHoverElevatorBar.setIndexByFloorId(floorId);
                }

                // Delegated bars follow the scroll even during a tab-driven scroll; only the
                // pinned bar is frozen.
                for(int i = 0; i < elevatorNavigationBarList.size(); i++) {
                    ElevatorNavigationBar navigationBar = elevatorNavigationBarList.get(i);
                    navigationBar.setIndexByFloorId(floorId);
                }

                //将显示的电梯导航的top距离 <= 悬停电梯导航的高度时，修改悬停电梯导航的topMargin，负数值
                ViewGroup.MarginLayoutParams hoverLayoutParams = (ViewGroup.MarginLayoutParams) mHoverElevatorBar.getLayoutParams();
                int topMargin = hoverLayoutParams.topMargin;
                int lastItem = _layoutManager.findLastVisibleItemPosition();

                // Clamps to the last component position so lookups never go past the map, also
                // when lastItem equals mMaxElevatorPosition.
                if(lastItem >= mMaxElevatorPosition) {
                    lastItem = mMaxElevatorPosition - 1;
                }
                GraphicCategoryComponentModel lastModel = positionElevatorModelMap.get(lastItem);
                // A row from another section is on screen, so the next in-list bar may need to
                // push the pinned bar up.
                if(hoverModel != lastModel) {
                    //获取屏幕内，下一个电梯导航
                    for(int i = firstItem; i <= lastItem; i++) {
                        if(positionElevatorModelMap.get(i) != hoverModel) {
                            // findViewByPosition gives null for rows not laid out; only an
                            // ElevatorNavigationBar row counts, and the first one found ends this
                            // frame's work.
                            View childView = _layoutManager.findViewByPosition(i);
                            if(childView instanceof ElevatorNavigationBar) {
                                //获取下一个电梯导航的top
                                int deltaTop = ((ElevatorNavigationBar) childView).getTop();
                                //修正marginTop
                                if(heightHoverTop > deltaTop) {
                                    // A negative margin slides the pinned bar up by the overlap.
                                    // Example: a height of 120 and a next-bar top of 80 give a
                                    // topMargin of -40.
                                    hoverLayoutParams.topMargin = deltaTop - heightHoverTop;
                                } else {
                                    // Skipping setLayoutParams when the margin is already 0 avoids
                                    // requesting a layout on every scroll frame.
                                    if(topMargin == 0) {
                                        return;
                                    }
                                    hoverLayoutParams.topMargin = 0;
                                }
                                mHoverElevatorBar.setLayoutParams(hoverLayoutParams);
                                return;
                            }
                        }
                    }
                }


                //已经是屏幕最后一个了
                if(mMaxElevatorPosition - 1 == lastItem) {
                    View view = _layoutManager.findViewByPosition(lastItem);
                    if(view == null) {
                        return;
                    }

                    //仿造已经显示的电梯，如果top距离<0，开始修正
                    int deltaTop = view.getBottom();

                    if(heightHoverTop > deltaTop) {
                        hoverLayoutParams.topMargin = deltaTop - heightHoverTop;
                    } else {
                        if(topMargin == 0) {
                            return;
                        }
                        hoverLayoutParams.topMargin = 0;
                    }
                    mHoverElevatorBar.setLayoutParams(hoverLayoutParams);
                } else {
                    //修正位移
                    if(topMargin == 0) {
                        return;
                    }
                    hoverLayoutParams.topMargin = 0;
                    mHoverElevatorBar.setLayoutParams(hoverLayoutParams);
                }
            }
        };
        rv_list.addOnScrollListener(_onScrollListener);
    }

    /**
     * Registers an in-list bar once, ignoring null and duplicates; tab taps on it drive the pinned
     * bar and the list the same way as taps on the pinned bar.
     */
    public void delegateElevator(ElevatorNavigationBar delegateNavigation) {
        if(delegateNavigation == null || elevatorNavigationBarList.contains(delegateNavigation)) {
            return;
        }
        elevatorNavigationBarList.add(delegateNavigation);
        delegateNavigation.setOnTargetSelectListener((v) -> {
            if(_onTargetSelectedListener != null) {
                _onTargetSelectedListener.onTargetSelected(v);
            }
            if (v != null && v.target != null) {
                String target = v.target;

                int position = -1;
                String floorId;
                for (int i = 0; i < positionFloorIdMap.size(); i++) {
                    floorId = positionFloorIdMap.valueAt(i);
                    if (TextUtils.equals(floorId, target)) {
                        position = positionFloorIdMap.keyAt(i);
                        break;
                    }
                }

                if(position >= 0) {
                    //修改悬停导航栏
                    if(delegateNavigation.getComponentModel() != mHoverElevatorBar.getComponentModel()) {
                        mHoverElevatorBar.setComponentModel(delegateNavigation.getComponentModel());
                        //设置悬停下划线
                        mHoverElevatorBar.setGapVisible(true);
                        mHoverElevatorBar.setGapHeight(1);
                        mHoverElevatorBar.setGapColor(0xFFF5F6F5);
                    }

                    mHoverElevatorBar.setIndexByFloorId(target);

                    rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            if(newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                _needUpdateFloorIndexWhileScroll = true;
                                rv_list.removeOnScrollListener(this);
                            }
                        }
                    });
                    _needUpdateFloorIndexWhileScroll = false;
                    rv_list.smoothScrollToPosition(position);
                }
            }
        });

    }

    /**
     * Rebuilds both maps from scratch and must be called again whenever the list changes;
     * components are taken to sit at adapter positions 0 to size - 1.
     */
    public void setComponentModelList(List<BaseComponentModel> componentModelList) {
        this.componentModelList = componentModelList;
        positionElevatorModelMap.clear();
        positionFloorIdMap.clear();
        mMaxElevatorPosition = 0;
        if (CollectionUtil.isCollectionNotEmpty(componentModelList)) {
            mMaxElevatorPosition = componentModelList.size();
            mFilterLayoutPosition = componentModelList.size();
        } else {
            // With no components, the filter layout is pinned right away and both maps stay empty.
            mHoverElevatorBar.setVisibility(View.GONE);
            if(mFilterLinearLayout != null && mHoverViewGroup.indexOfChild(mFilterLinearLayout) < 0) {
                if(mFilterLinearLayout.getParent() != null) {
                    ((ViewGroup) mFilterLinearLayout.getParent()).removeView(mFilterLinearLayout);
                }
                mHoverViewGroup.addView(mFilterLinearLayout);
            }
            return;
        }
        GraphicCategoryComponentModel hoverModel = null;
        BaseComponentModel model;

        List<String> targets = null;
        String floorId = null;
        String tempFloorId = null;
        for (int i = 0; i < componentModelList.size(); i++) {
            model = componentModelList.get(i);
            // A navigation component starts a new section: its non-null targets become the floor
            // ids to match, and the carried floor is reset. If its targetList is empty, the
            // previous section's targets stay in use.
            if (model.type == COMPONENT.ELEVATOR_NAVIGATION.value) {
                hoverModel = (GraphicCategoryComponentModel) model;
                if (CollectionUtil.isCollectionNotEmpty(hoverModel.targetList)) {
                    targets = new ArrayList<>();
                    for (GraphicCategoryComponentModel.Target target : hoverModel.targetList) {
                        if(target.target != null) {
                            targets.add(target.target);
                        }
                    }
                }
                positionElevatorModelMap.put(i, hoverModel);
                tempFloorId = null;
            } else {
                if(hoverModel != null) {
                    positionElevatorModelMap.put(i, hoverModel);
                }
                // A row whose floor id is a target starts that floor; any other row inherits the
                // last matched floor in this section. Example: with targets [A, B], rows with
                // floor ids A, X and B map to A, A and B.
                floorId = model.floorId;
                if (CollectionUtil.isCollectionNotEmpty(targets)) {
                    if (targets.contains(floorId)) {
                        tempFloorId = floorId;
                    } else {
                        floorId = tempFloorId;
                    }
                    // Rows before any matched floor get no entry, so a tab tap never scrolls to
                    // them.
                    if(floorId != null) {
                        positionFloorIdMap.append(i, floorId);
                    }
                }
            }
        }
    }

    public void setFilterLinearLayout(FilterLinearLayout filterLinearLayout) {
        this.mFilterLinearLayout = filterLinearLayout;
    }

    /**
     * Called first on every tab tap, from the pinned bar and from delegated bars, before the
     * helper starts its own scroll.
     */
    public void setOnTargetSelectedListener(ElevatorNavigationBar.OnTargetSelectedListener _onTargetSelectedListener) {
        this._onTargetSelectedListener = _onTargetSelectedListener;
    }
}
