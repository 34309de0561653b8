/*
 * Keeps one timing record per fragment, keyed by the event's hash code, and fills it from events
 * given to onFragmentEvent. Stage-0 events set create, start and end times and move the shared
 * timers. A stage-1 VISIBLE event turns those timers into the record's load time and then zeroes
 * them. latestHashCode names the record created most recently or last re-marked by a hide/show
 * change, and getLatestFragments reports only that record.
 */
package com.welvilio.activitytrace;

import com.welvilio.agent.android.business.entity.ActivityResultBean.FragmentResultBean;
import com.welvilio.config2.AgentConfig;
import com.welvilio.fragment.FragmentEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * fragment事件缓存以及数据构建类
 */
public final class FragmentCache {
    /**
     * Shared by all fragments, not kept per fragment: CREATE sets it, CREATED fills it only when
     * it is 0, and recordLoadTime zeroes it.
     */
    public long createTime;
    public long visibleStartTime;
    public long visibleEndTime;
    public Map<Integer, FragmentRecord> fragments = new ConcurrentHashMap();
    private volatile Integer latestHashCode;

    /**
     * Converts the time with AgentConfig.toMicros and replaces any result of 0 or less with 10000,
     * so stored times stay positive; a converted -5 becomes 10000.
     */
    public static long toValidDuration(long duration) {
        final long micros = AgentConfig.toMicros(duration);
        return micros <= 0 ? 10000L : micros;
    }

    /**
     * Removes the record under its hash code and re-adds it, marking it as the latest fragment.
     */
    private void sortFragmentList(final int hashCode, final String name) {
        for (int i = 0; i < fragments.size(); i++) {
            final FragmentRecord bean = fragments.get(hashCode);
            // A missing record is only logged. A record found under the hash code is put back and
            // becomes the latest, which is the state getLatestFragments reads.
            if (bean == null || bean.fragmentHashCode != hashCode && !bean.mFragmentName.equals(name)) {
                AgentConfig.DEFAULT_SINK.log("ViewFgHandler sortFragmentList cache fragment is null !", new Object[0]);
            } else {
                fragments.remove(hashCode);
                fragments.put(hashCode, bean);
                latestHashCode = hashCode;
            }
        }
    }

    /**
     * getOrCreateFragment runs first, so any stage-0 event, HIDE and SHOW included, creates a
     * record for an unseen fragment and makes it the latest.
     */
    private void handleFragmentEvent(final FragmentEvent event) {
        final FragmentRecord result = getOrCreateFragment(event);
        if (FragmentEvent.CREATE.equals(event.getLifecycle())) {
            //创建事件
            createTime = event.getTime();
            result.mCreateTimeUs = toValidDuration(event.getTime());
            return;
        }
        if (FragmentEvent.CREATED.equals(event.getLifecycle())) {
            //创建完成事件
            if (createTime <= 0) {
                createTime = event.getTime();
            }

            // When CREATE came first its time is kept; CREATED alone supplies it.
            if (result.mCreateTimeUs <= 0) {
                result.mCreateTimeUs = toValidDuration(event.getTime());
            }
            return;
        }
        if (FragmentEvent.VISIBLE.equals(event.getLifecycle())) {
            //可见事件
            visibleStartTime = event.getTime();

            // A fragment that becomes visible with no create event gets a create time equal to its
            // start time.
            if (result.mCreateTimeUs <= 0) {
                result.mCreateTimeUs = toValidDuration(event.getTime());
            }
            result.mStartTimeUs = toValidDuration(event.getTime());
            return;
        }
        if (FragmentEvent.DESTROY.equals(event.getLifecycle())) {
            //销毁事件
            result.mEndTimeUs = toValidDuration(event.getTime());
            return;
        }
        if (FragmentEvent.HIDE.equals(event.getLifecycle())) {
            //显隐切换 hidden = true
            if (!event.isHidden()) {
                return;
            }

            // Reached only when the HIDE event reports hidden.
            sortFragmentList(event.getHashCode(), event.getName());
            return;
        }

        if (FragmentEvent.SHOW.equals(event.getLifecycle())) {
            //显隐切换 hidden = false
            if (event.isShown()) {
                return;
            }

            sortFragmentList(event.getHashCode(), event.getName());
        }
        return;
    }

    /**
     * Acts only on stage-1 VISIBLE. CREATE at 200 and VISIBLE at 350 give 150, stored as 150000.
     * With no create, a visible start of 300 and end of 340 give 40000, and an equal start and end
     * fall back to 100, stored as 100000.
     */
    private void recordLoadTime(final FragmentEvent event) {
        if (FragmentEvent.VISIBLE.equals(event.getLifecycle())) {
            visibleEndTime = event.getTime();
            //未经历创建过程时，以可见起始时间计算
            final long loadTime = (createTime == 0 ? (visibleEndTime - visibleStartTime == 0 ? 100 : visibleEndTime - visibleStartTime) : visibleEndTime - createTime);
            getOrCreateFragment(event).mLoadTimeUs = (loadTime * 1000);
            createTime = 0;
            visibleStartTime = 0;
            visibleEndTime = 0;
        }
    }

    /**
     * The name is written only when the record is created; later events never change it.
     */
    private FragmentRecord getOrCreateFragment(final FragmentEvent event) {
        FragmentRecord result = fragments.get(event.getHashCode());
        if (result == null) {
            result = new FragmentRecord();
            result.mFragmentName = event.getName();
            result.fragmentHashCode = event.getHashCode();
            fragments.put(event.getHashCode(), result);
            latestHashCode = event.getHashCode();
        }
        return result;
    }

    /**
     * 获取当前的activity下fragmentList
     */
    public final List<FragmentResultBean> getLatestFragments() {
        final List<FragmentResultBean> fragmentList = new ArrayList<FragmentResultBean>();
        if (fragments.size() > 0) {
            synchronized (fragments) {
                // Returns at most one bean. A record never made visible reports a load time of 0,
                // and a visible one with no load time yet reports 100000.
                final Integer index = latestHashCode;
                final FragmentRecord latestFragment = index == null ? null : fragments.get(index);
                if (latestFragment != null) {
                    final FragmentResultBean bean = new FragmentResultBean();
                    bean.mStartTimeUs = latestFragment.mStartTimeUs;
                    bean.mLoadTimeUs = (latestFragment.mStartTimeUs == 0) ? 0 : (latestFragment.mLoadTimeUs == 0 ? 100000 : latestFragment.mLoadTimeUs);
                    bean.mEndTimeUs = latestFragment.mEndTimeUs;
                    bean.mFragmentName = latestFragment.mFragmentName;
                    bean.mCreateTimeUs = latestFragment.mCreateTimeUs;
                    fragmentList.add(bean);
                }
            }
        }
        return fragmentList;
    }

    /**
     * 处理来自fragment的事件
     *
     * @param event 事件
     */
    public final void onFragmentEvent(final FragmentEvent event) {
        // Any stage other than 0 or 1 is ignored.
        switch (event.getStage()) {
            case 0:
                handleFragmentEvent(event);
                break;
            case 1:
                recordLoadTime(event);
                break;
        }
    }

    /**
     * A new list, but it holds the live records, so later events still change them.
     */
    public final List<FragmentRecord> getFragmentList() {
        final List<FragmentRecord> list = new ArrayList<FragmentRecord>();
        list.addAll(fragments.values());
        return list;
    }

    /**
     * The timers and latestHashCode are left as they are; getLatestFragments then returns an empty
     * list because the map is empty.
     */
    public final void clear() {
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }
    }
}
