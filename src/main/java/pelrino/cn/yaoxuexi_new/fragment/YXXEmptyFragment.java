/*
 * Shows a fixed empty-state layout and holds no data or logic of its own. Its lifecycle overrides
 * report to the Welvilio ActivityInfo agent. Create, start, resume and the user-visible hint each
 * get a start call before the framework call and an end call after it. Pause reports once, before
 * super. Hidden-state changes report start and end one after the other.
 */
package pelrino.cn.yaoxuexi_new.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;

import pelrino.cn.R;

/**
 * 药学习空页面
 */
@Instrumented
public class YXXEmptyFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        YXXEmptyFragment.this.getClass().getName();
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the view itself.
        View view = inflater.inflate(R.layout.yxx_empty_fragment_layout, container, false);
        YXXEmptyFragment.this.getClass().getName();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        YXXEmptyFragment.this.getClass().getName();
        YXXEmptyFragment.this.getClass().getName();
    }

    @Override
    public void onStop() {
        super.onStop();
        c monitor = e.a;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        YXXEmptyFragment.this.getClass().getName();
        YXXEmptyFragment.this.getClass().getName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YXXEmptyFragment.this.getClass().getName();
        YXXEmptyFragment.this.getClass().getName();
    }

    @Override
    public void onPause() {
        // The Welvilio ActivityInfo calls wrap each lifecycle callback, start before super and end
        // after, so the agent can time it.
        ActivityInfo.pauseFragment(getActivity(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Because the two agent calls sit on either side of super.onResume, the measured span
        // covers only the framework's resume work.
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onStart() {
        // As in onResume, the start and end reports sit on either side of super.onStart.
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The start and end reports sit on either side of super.onCreate, so the agent's create
        // timing covers the framework's create work.
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Both hidden-state reports run right after each other, with the same hidden value.
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes the new visibility value to both reports, before and after the superclass records
        // the hint.
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }
}
