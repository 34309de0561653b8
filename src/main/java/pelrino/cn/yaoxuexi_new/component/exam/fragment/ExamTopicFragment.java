/*
 * Hosts an ExamTopic widget that shows a question's text, its image and its selectable options,
 * and forwards option changes to the host activity. Each setter stores its value in a field and
 * pushes it to the widget only once the widget exists. This lets callers set content before the
 * view is created, and onCreateView replays the stored values. The listener comes from onAttach if
 * the activity implements OnCheckedChangeListener, and onDetach clears it.
 */
package pelrino.cn.yaoxuexi_new.component.exam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseFragment;
import pelrino.cn.yaoxuexi_new.component.exam.widget.ExamTopic;

/**
 * 题目选择按钮页面
 */
public class ExamTopicFragment extends BaseFragment{

    public ExamTopic mExamTopic;
    public View mContentView;
    public ExamTopicFragment.OnCheckedChangeListener mCheckedChangeListener;

    public List<String> currentOptionCodes;
    public List<String> currentOptions;
    public List<String> currentOptionImages;
    public String currentQuestion;
    public String currentQuestionUrl;
    public String currentSelectedStatus;

    public boolean mIsMultiChose;
    /**
     * Boxed so that null can mean "never set". In that case onCreateView leaves the widget's own
     * default in place.
     */
    private Boolean mChoseEnable;

    /**
     * The arguments bundle is empty; content comes in through the setters.
     */
    public static ExamTopicFragment newInstance() {
        Bundle args = new Bundle();
        ExamTopicFragment fragment = new ExamTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The value is stored even before the view exists, so onCreateView can apply it later.
     */
    public void setChoseEnable(boolean isEnable){
         this.mChoseEnable = isEnable;
         if(mExamTopic == null) return;
         mExamTopic.setChoseEnable(isEnable);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the attached context is checked, so a parent fragment that implements the interface
        // is not picked up.
        if (context instanceof ExamTopicFragment.OnCheckedChangeListener) {
            mCheckedChangeListener = (ExamTopicFragment.OnCheckedChangeListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that option changes arriving after detach are dropped by the null check in
        // the widget callback.
        mCheckedChangeListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.yaoxuexi_base_exam_topic_fragment, container, false);
        mExamTopic = (ExamTopic) mContentView.findViewById(R.id.yaoxuexi_base_exam_topic);

        mExamTopic.setOnOptionCheckedChangeListener(new ExamTopic.OnOptionCheckedChangeListener() {
            @Override
            public void onOptionCheckChange(View v, String code, boolean isChecked) {
                if (mCheckedChangeListener != null) {
                    // Sends the widget's whole current selection along with the code that just
                    // changed and its new checked state.
                    mCheckedChangeListener.onCheckedChange(mExamTopic.getSelectedOptionCodes(), code, isChecked);
                }
            }
        });

        // Replays what the setters stored. If a setter was never called, its field is still null
        // and null is what reaches the widget.
        setQuestion(currentQuestion);
        setQuestionImage(currentQuestionUrl);
        // mIsMultiChose defaults to false, so single choice applies unless setOptions has said
        // otherwise.
        setOptions(currentOptionCodes, currentOptions, currentOptionImages, currentSelectedStatus, mIsMultiChose);
        if (mChoseEnable != null) {
            mExamTopic.setChoseEnable(mChoseEnable);
        }

        return mContentView;
    }
    /**
     * 设置题目选项
     */
    public void setOptions(List<String> optionCodes, List<String> options, List<String> optionImages, String selectedStatus, boolean isMultiChose) {
        this.currentOptionCodes = optionCodes;
        this.currentOptions = options;
        this.currentOptionImages = optionImages;
        this.currentSelectedStatus = selectedStatus;
        this.mIsMultiChose = isMultiChose;

        if(mExamTopic == null) return;
        mExamTopic.setOptions(optionCodes, options, optionImages,selectedStatus, isMultiChose);
    }

    /**
     * 设置问题
     */
    public void setQuestion(String question) {
        this.currentQuestion = question;
        if(mExamTopic == null) return;
        mExamTopic.setTopic(question);
    }

    /**
     * 设置问题图片
     */
    public void setQuestionImage(String imageUrl) {
        this.currentQuestionUrl = imageUrl;
        if(mExamTopic == null) return;
        mExamTopic.setTopicImage(imageUrl);
    }

    public interface OnCheckedChangeListener {



        /**
         * selectedOptionCodes is a single String, exactly as ExamTopic.getSelectedOptionCodes
         * returns it.
         */
        void onCheckedChange(String selectedOptionCodes, String optionCode, boolean isChecked);
    }



}
