/*
 * Shows the result of a single question. It sets a numbered title, a coloured HTML line comparing
 * the correct answer with the user's answer, the HTML explanation, and the question's items in a
 * vertical list through QuestionItem_ComAdapter. onCreateView reads the question model, the exam
 * id and the exam type from the arguments. It then fills the text views and binds the list. With
 * hideAnalysis set beforehand, the explanation and the recover button start hidden, and a tap on
 * the label reveals them. The recover button passes the exam type, the exam id and the question's
 * postId to ExamHepler.recoverError.
 */
package pelrino.cn.yaoxuexi_new.component.exam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.component.exam.adapter.ExamAnalysisLinearLayoutManager;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.util.ExamHepler;

/**
 * 考试结果列表（答案解析界面）
 */
@Instrumented
public class ExamResultAnalysisFragment extends Fragment {
    /**
     * Set as the tag of the root view. The value is the same string that
     * ExamResultRecyclerViewFragment uses.
     */
    public static final String TAG = "ExamResultRecyclerViewFragment";
    /**
     * These are argument keys: callers must put the model, the exam id and the exam type under
     * these exact strings.
     */
    public static final String EXTERNAL_MODEL = "model";
    public static final String EXTRA_EXAM_ID = "examId";
    public static final String EXTRA_EXAM_TYPE = "examType";
    public GetexamdetailNetModel examResultModel;
    public RecyclerView mRecyclerView;
    public QuestionItem_ComAdapter mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    public TextView tvQuestiontitle;
    public ImageView ivQuestion;
    public TextView detail;
    public TextView analysis;
    public TextView questionsLabel;
    public TextView recover;
    public ImageView iv_questionsLabel;
    public LinearLayout ll_exam_analysis_detail;
    public LinearLayout ll_questionsLabel;
    /**
     * Read only inside onCreateView, so a change made after the view exists takes effect only when
     * the view is created again.
     */
    public boolean hideAnalysis = false;
    public int examId = 0;
    public int examType;

    /**
     * Call this before the fragment's view is created, for example right after construction.
     */
    public void hideAnalysis(boolean hideAnalysis) {
        this.hideAnalysis = hideAnalysis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ActivityInfo start and end calls bracket the super call. The other lifecycle
        // overrides here use the same pattern, except onPause, which only calls before super.
        com.welvilio.agent.android.harvest.ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        com.welvilio.agent.android.harvest.ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getClass().getName();
        View rowView = inflater.inflate(R.layout.exam_analysis_recycler_view_frag, container, false);
        tvQuestiontitle = (TextView) rowView.findViewById(R.id.tvQuestiontitle);
        ivQuestion = (ImageView) rowView.findViewById(R.id.ivQuestion);
        questionsLabel = (TextView) rowView.findViewById(R.id.questionsLabel);
        ll_exam_analysis_detail = (LinearLayout) rowView.findViewById(R.id.ll_exam_analysis_detail);
        ll_questionsLabel = (LinearLayout) rowView.findViewById(R.id.ll_questionsLabel);
        iv_questionsLabel = (ImageView) rowView.findViewById(R.id.iv_questionsLabel);
        detail = (TextView) rowView.findViewById(R.id.detail);
        analysis = (TextView) rowView.findViewById(R.id.analysis);
        recover = (TextView) rowView.findViewById(R.id.tv_recover);
        rowView.setTag(TAG);

        // read the question model and exam info passed in the arguments
        Bundle args = getArguments();
        // If there are no arguments the model stays null, and setView below dereferences it, so a
        // model argument is required.
        if (args != null) {
            this.examResultModel = (GetexamdetailNetModel) args.getSerializable(EXTERNAL_MODEL);
            // Bundle.getInt returns 0 for a missing key, so an absent id or type arrives as 0.
            this.examId = args.getInt(EXTRA_EXAM_ID);
            this.examType= args.getInt(EXTRA_EXAM_TYPE);
        }

        // Must come after the findViewById calls above, because setView writes into
        // tvQuestiontitle, detail and analysis.
        setView(examResultModel);
        // 获取recyclerview
        mRecyclerView = (RecyclerView) rowView.findViewById(R.id.recyclerView);
        // 设置固定大小（当前方向）
        mRecyclerView.setHasFixedSize(true);
        // 使用线性布局管理器
        mLayoutManager = new ExamAnalysisLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(0);
        // The adapter gets the single question model, not a list of questions.
        mAdapter = new QuestionItem_ComAdapter(getContext(), examResultModel);
        // RecyclerView与适配器绑定
        mRecyclerView.setAdapter(mAdapter);

        //刷卷情况
        if (hideAnalysis) {
            // The explanation only becomes visible through the label's click listener, which is
            // attached only in this mode. Without hideAnalysis, the label gets no listener here.
            ll_exam_analysis_detail.setVisibility(View.GONE);
            questionsLabel.setText("查看解析");
            mAdapter.hideAnalysis();
            iv_questionsLabel.setVisibility(View.VISIBLE);
            recover.setVisibility(View.GONE);
            // The reveal is one-way: nothing in this fragment hides the explanation again.
            questionsLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, ExamResultAnalysisFragment.class);
                    ll_exam_analysis_detail.setVisibility(View.VISIBLE);
                    questionsLabel.setText("解析");
                    mAdapter.showAnalysis();
                    iv_questionsLabel.setVisibility(View.GONE);
                    recover.setVisibility(View.VISIBLE);
                    g.a.b(v, ExamResultAnalysisFragment.class);
                }
            });
        }
        //恢复考卷
        recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ExamResultAnalysisFragment.class);
                // postId is read at click time from the model loaded in onCreateView. In
                // hideAnalysis mode the button is GONE until the explanation is revealed.
                ExamHepler.recoverError(getContext(),examType,examId,examResultModel.postId);
                g.a.b(v, ExamResultAnalysisFragment.class);
            }
        });
        return rowView;
    }

    /**
     * The title number is questionIndex + 1, so index 0 yields "1 " followed by the title text.
     * The summary uses three cases: an empty answer gives "not answered"; a different string gives
     * the user's answer in red and "wrong"; an identical string gives the user's answer in green
     * and "correct".
     */
    private void setView(GetexamdetailNetModel netModel) {
        StringUtils.appendAndSetText(new StringBuilder().append((netModel.questionIndex + 1)).append(" "), netModel.questiontitle, tvQuestiontitle);
        // TextUtils.isEmpty treats both null and "" as no answer. This is the same test the badge
        // colouring uses, so the badge and this text agree.
        if (TextUtils.isEmpty(netModel.userAnswer)) {
            detail.setText(Html.fromHtml("正确答案是 <font color='#4CD964'>" + netModel.correctanswer + "</font>  ，您未作答。"));
        } else if (!netModel.userAnswer.equals(netModel.correctanswer)) {
            detail.setText(Html.fromHtml("正确答案是  <font color='#4CD964'>" + netModel.correctanswer + "</font> ，您的答案是  <font color='#ED1627'>" + netModel.userAnswer + "</font>  ，回答错误。"));

        } else if (netModel.userAnswer.equals(netModel.correctanswer)) {
            detail.setText(Html.fromHtml("正确答案是  <font color='#4CD964'>" + netModel.correctanswer + "</font> ，您的答案是  <font color='#4CD964'>" + netModel.userAnswer + "</font>  ，回答正确。"));

        }
        // The explanation is rendered as HTML, so tags in description become formatting instead of
        // literal text.
        analysis.setText(Html.fromHtml(netModel.description));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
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
        c instance = e.a;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
