/*
 * Shows the bank transfer-limit list for one card type, which getInstance stores and onCreate
 * reads back. onCreateView binds the list and its empty-text view, creates a fresh
 * BankLimitItemAdapter and calls refreshPage. refreshPage asks YSBQuickPassWebHelper for the
 * supported banks of that type and appends them to the adapter. Every outcome, success or failure,
 * leaves empty_text set as the list's empty view, so a failed or empty reply shows that text.
 */
package com.brivovik.payment.more.ysb_quickpass.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.payment.R;
import com.brivovik.payment.more.ysb_quickpass.adapter.BankLimitItemAdapter;
import com.brivovik.payment.more.ysb_quickpass.net.YSBQuickPassWebHelper;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BankCardListFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
@Instrumented
public class BankCardListFragment extends Fragment {
    /**
     * Arguments key for the card type. getInstance writes it and onCreate reads it.
     */
    public static String CARD_Type="card_type";

    public ListView listview_Bankcard;
    public BankLimitItemAdapter adapter;
    public TextView empty_text;
    /**
     * Card type sent with the request. It stays 0 when the fragment has no arguments.
     */
    public int cardtype=0;

    public BankCardListFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the card type in the arguments bundle so it is restored when the framework recreates
     * the fragment.
     */
    public static BankCardListFragment getInstance(int cardtype) {
        BankCardListFragment fragment = new BankCardListFragment();
        Bundle bundle =new Bundle();
        bundle.putInt(CARD_Type,cardtype);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Called only from onCreateView, right after a new adapter is made. So addAll appends to an
     * empty adapter rather than duplicating rows.
     */
    private void  refreshPage()
    {
        // Captures the adapter current at request time. If the view is recreated before the reply
        // arrives, adapter points to a newer instance and the stale result is not added to it.
        final BankLimitItemAdapter requestAdapter=adapter;
        YSBQuickPassWebHelper.getSupportedBankCardLImitList(cardtype,new IModelResultListener<BankLimitItemAdapter.BankItemModel>(){

            @Override
            public void onError(String message) {
                listview_Bankcard.setEmptyView(empty_text);
            }

            @Override
            public void onFail(String code, String message, String resultJson) {
                listview_Bankcard.setEmptyView(empty_text);
            }

            @Override
            public boolean onGetResultModel(NetResultModel result) {
                // Always returns true to the web helper, whatever code the result carries.
                return true;
            }

            @Override
            public void onSuccess(String code, BankLimitItemAdapter.BankItemModel model, List<BankLimitItemAdapter.BankItemModel> array, String message, String resultJson) {
                // A null array leaves the list unchanged. notifyDataSetChanged redraws the rows
                // after addAll.
                if(array!=null && requestAdapter==adapter)
                {
                    adapter.addAll(array);
                    adapter.notifyDataSetChanged();

                }
                listview_Bankcard.setEmptyView(empty_text);
            }
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        // getInt yields 0 when the key is absent, which matches the field default.
        if (getArguments() != null) {
            cardtype=getArguments().getInt(CARD_Type);
        }
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_bank_card_list, container, false);
        listview_Bankcard=(ListView)view.findViewById(R.id.lv_bank_list);
        empty_text=(TextView)view.findViewById(R.id.empty_text);

        adapter=new BankLimitItemAdapter(getActivity());
        listview_Bankcard.setAdapter(adapter);
        // Set before the request starts, so empty_text shows while the adapter has no rows.
        listview_Bankcard.setEmptyView(empty_text);
        refreshPage();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseFragment(getActivity(), this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }
}
