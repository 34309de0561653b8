/*
 * Base fragment whose lifecycle methods call ActivityInfo hooks around the framework's own
 * handling, passing the host activity and the fragment. On attach it caches the host as a
 * TITActivity, which getContext then returns. It also offers a toast helper and an error-log
 * helper.
 */
package com.eltetor.baseview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;

@Instrumented
public class TITFragment extends Fragment {
    /**
     * Set in onAttach and null before attachment, so getContext returns null until then as well.
     */
    public TITActivity mActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        getActivity();
        getClass().getName();
        super.onActivityCreated(savedInstanceState);
        getActivity();
        getClass().getName();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host must be a TITActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (TITActivity) getActivity();
    }

    @Override
    public Context getContext() {

        return mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Start and end hooks bracket super.onCreate, and the same pairing is used for hidden
        // changes, resume, start and visibility hints, while onPause reports only before super.
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns no view, so a subclass with a layout must override this method and inflate it.
        return null;
    }

    @Override
    public void onDestroyView() {
        getActivity();
        getClass().getName();
        super.onDestroyView();
        getActivity();
        getClass().getName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    @Override
    public void onPause() {

        ActivityInfo.pauseFragment(getActivity(), this);
        super.onPause();
    }

    @Override
    public void onResume() {

        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onStart() {

        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void onStop() {

        super.onStop();
        c agent = e.a;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity();
        getClass().getName();
        super.onViewCreated(view, savedInstanceState);
        getActivity();
        getClass().getName();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }

    public void showToast(String msg) {

        // Does nothing before attachment or for a null or empty message.
        if (mActivity != null && msg != null && !msg.isEmpty()) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void logErr(Exception e) {
        // String.valueOf turns a null exception message into the text "null", so Log.e always gets
        // a message; the tag is the runtime subclass's simple name.
        Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
    }

    public void logMsg(String msg) {

        getClass().getSimpleName();
    }
}
