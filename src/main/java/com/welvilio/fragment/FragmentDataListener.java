package com.welvilio.fragment;

/**
 * 接收用户轨迹用的 fragment 事件
 */
public interface FragmentDataListener {
    void onFragmentData(FragmentData data);
}
