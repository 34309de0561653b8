package com.welvilio.agent.android.business.entity;

/**
 * 一个 activity 的加载与停留结果，时间单位为微秒
 */
public class ActivityResultBean {
    public String mActivityName;
    public long mCreateTimeUs;
    public long mStartTimeUs;
    public long mLoadTimeUs;
    public long mEndTimeUs;
    /**
     * True when the activity was finished rather than left for another screen.
     */
    public boolean mIsQuit;

    @Override
    public String toString() {
        return "ActivityResult{mActivityName='" + mActivityName + '\'' + ", mCreateTimeUs=" + mCreateTimeUs
                + ", mStartTimeUs=" + mStartTimeUs + ", mLoadTimeUs=" + mLoadTimeUs + ", mEndTimeUs=" + mEndTimeUs
                + ", mIsQuit=" + mIsQuit + '}';
    }

    /**
     * 一个 fragment 的加载结果，时间单位为微秒
     */
    public static class FragmentResultBean {
        public String mFragmentName;
        public long mCreateTimeUs;
        public long mStartTimeUs;
        public long mLoadTimeUs;
        public long mEndTimeUs;

        @Override
        public String toString() {
            return "FragmentResult{mFragmentName='" + mFragmentName + '\'' + ", mCreateTimeUs=" + mCreateTimeUs
                    + ", mStartTimeUs=" + mStartTimeUs + ", mLoadTimeUs=" + mLoadTimeUs + ", mEndTimeUs=" + mEndTimeUs
                    + '}';
        }
    }
}
