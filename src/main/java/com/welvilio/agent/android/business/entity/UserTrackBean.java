package com.welvilio.agent.android.business.entity;

import java.util.List;

/**
 * 一个页面（activity 或 fragment）的用户轨迹，时间单位为微秒
 */
public class UserTrackBean {
    public String mActivityName;
    public String mFragmentName;
    public long mStartTime;
    public long mStayingTime;
    public String mMemberId;
    public List<FunctionBean> mFunctions;
}
