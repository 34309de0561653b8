/*
 * Shows a finished exam as a grid of numbered result badges, five to a row. onCreateView reads an
 * ExamResultModel from the arguments, and initDataset pairs each question in the exam with the
 * submitted answer at the same index. The paired list and the exam id go to ExamResultAdapter,
 * which colours the badges and opens the question view on a tap. The other lifecycle overrides
 * only bracket their super calls with ActivityInfo hooks.
 */
package pelrino.cn.yaoxuexi_new.component.exam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.k.c;
import com.welvilio.k.e;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.exam.model.ExamResultModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;

/**
 * 考试结果列表（考试结果界面）
 */
@Instrumented
public class ExamResultRecyclerViewFragment extends Fragment {
    public static final String TAG = "ExamResultRecyclerViewFragment";
    public static final String EXTERNAL_MODEL = "model";
    /**
     * This is the column count of the grid: 12 questions fill rows of 5, 5 and 2.
     */
    public static final int SPAN_COUNT = 5;
    public ExamResultModel examResultModel;
    public List<GetexamdetailNetModel> mDataset;
    public RecyclerView mRecyclerView;
    public ExamResultAdapter mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.welvilio.agent.android.harvest.ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        com.welvilio.agent.android.harvest.ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getClass().getName();
        View rowView = inflater.inflate(R.layout.recycler_view_frag, container, false);
        rowView.setTag(TAG);

        // read the exam result model passed in the arguments
        Bundle args = getArguments();
        // Without arguments, examResultModel and mDataset stay null. The adapter construction
        // below dereferences examResultModel.examModel, so the model argument is required.
        if (args != null) {
            this.examResultModel = (ExamResultModel) args.getSerializable(EXTERNAL_MODEL);
            initDataset();
        }

        // 获取recyclerview
        mRecyclerView = (RecyclerView) rowView.findViewById(R.id.recyclerView);
        // 使用网格布局管理器
        mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        // The adapter built next is given examModel.examid, so every badge tap carries this exam's
        // id to the next screen.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(0);
        // 指定使用的适配器
        mAdapter = new ExamResultAdapter(getContext(), mDataset, examResultModel.examModel.examid);
        // RecyclerView与适配器绑定
        mRecyclerView.setAdapter(mAdapter);
        return rowView;
    }

    /**
     * The question objects are changed in place: the dataset holds the same instances as
     * questionList, now carrying userAnswer and questionIndex. When examResultModel is null the
     * method returns early and leaves mDataset null.
     */
    private void initDataset() {
        if (examResultModel == null) {
            return;
        }
        mDataset = new ArrayList<GetexamdetailNetModel>();
        // This list runs parallel to questionList: question i takes answer.get(i). The list must
        // be non-null and have at least as many entries as there are questions, or the loop
        // throws.
        List<String> answer = examResultModel.submitExamReqModel.answer;

        // With a null question list, mDataset stays an empty list and the grid shows nothing.
        if (examResultModel.examModel.questionList != null) {
            for (int i = 0; i < examResultModel.examModel.questionList.size(); i++) {
                GetexamdetailNetModel netModel = examResultModel.examModel.questionList.get(i);
                netModel.userAnswer = answer.get(i);
                // This stores i + 1, but ExamResultAdapter overwrites it with the zero-based
                // position when the badge is bound.
                netModel.questionIndex = i+1;
                mDataset.add(netModel);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The ActivityInfo calls on each side bracket the framework's handling of the visibility
        // change.
        com.welvilio.agent.android.harvest.ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        com.welvilio.agent.android.harvest.ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        com.welvilio.agent.android.harvest.ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        com.welvilio.agent.android.harvest.ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStart() {
        com.welvilio.agent.android.harvest.ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        com.welvilio.agent.android.harvest.ActivityInfo.endOnStartFragment(getActivity(), this);
    }


    @Override
    public void onResume() {
        com.welvilio.agent.android.harvest.ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        com.welvilio.agent.android.harvest.ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onPause() {
        com.welvilio.agent.android.harvest.ActivityInfo.pauseFragment(getActivity(), this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop calls super first and then reads e.a into a local.
        c instance = e.a;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
