package com.welvilio.fragment;

/**
 * 接收fragment生命周期事件
 */
public interface FragmentEventListener {
    void onFragmentEvent(FragmentEvent event);
}
