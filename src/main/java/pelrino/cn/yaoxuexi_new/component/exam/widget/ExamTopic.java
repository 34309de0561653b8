/*
 * A question view made of title text, an optional title image and a column of
 * ExamQuestionOptionLayout rows, one per option code. Each row is tagged with its code, and
 * removeOption, setSelected, setCorrectSelected and setErrorSelected find rows by that tag. In
 * single-choice mode, selecting a row clears the others. Every tap-driven change goes to the
 * OnOptionCheckedChangeListener with the code and the new state. getSelectedOptionCodes joins the
 * codes of the selected rows in display order.
 */
package pelrino.cn.yaoxuexi_new.component.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseFrameLayout;
import pelrino.cn.libs.ImageLoaderHelper;

//问题和选项
public class ExamTopic extends BaseFrameLayout {
    public TextView tv_title;
    public ImageView iv_title;
    public LinearLayout ll_options;
    public OnOptionCheckedChangeListener mCheckedChangeListener;
    public boolean isMultiChoice;
    /**
     * Set to true by initViews; it is applied to each option as it is added and again by
     * setChoseEnable.
     */
    public boolean choseEnable;


    @Override
    public void fixUI() {

    }

    public ExamTopic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamTopic(Context context) {
        super(context);
    }

    @Override
    public void initViews() {

        LayoutInflater.from(mContext).inflate(R.layout.yaoxuexi_exam_topic_widget, this);
        tv_title = (TextView) findViewById(R.id.yaoxuexi_exam_topic_tv_title);
        iv_title = (ImageView) findViewById(R.id.yaoxuexi_exam_topic_iv_title);
        ll_options = (LinearLayout) findViewById(R.id.yaoxuexi_exam_topic_ll_option);
        isMultiChoice = false;

        this.choseEnable = true;

    }

    @Override
    public void setViews() {

    }

    public void addOption(final String code, final String desc, final String optionImageUrl) {
        if (code == null)
            return;
        ExamQuestionOptionLayout option = new ExamQuestionOptionLayout(mContext);
        // The code doubles as the view tag that the findViewWithTag lookups below rely on.
        option.setTag(code);
        option.setSelectEnable(choseEnable);
        ll_options.addView(option);
        option.init(code, desc, optionImageUrl, new ExamQuestionOptionLayout.OnSelectListener() {

            @Override
            public void onClick(ExamQuestionOptionLayout layout, boolean isSelect) {
                // Single choice: every row, this one included, is cleared and this one reselected.
                // A deselect (isSelect false) skips this block and leaves the other rows as they
                // are.
                if (!isMultiChoice && isSelect) {
                    for (int i = 0; i < ll_options.getChildCount(); i++) {
                        ((ExamQuestionOptionLayout) ll_options.getChildAt(i)).setSelect(false);
                    }
                    layout.setSelect(true);
                }
                if (mCheckedChangeListener != null) {
                    // Reports the code captured when the option was added, plus the state after
                    // the tap.
                    mCheckedChangeListener.onOptionCheckChange(ExamTopic.this, code, isSelect);
                }

            }
        });
    }

    public void removeOption(String optionCode) {
        if (optionCode == null) {
            return;
        }
        ll_options.removeView(ll_options.findViewWithTag(optionCode));
    }

    public String getSelectedOptionCodes() {
        String result = "";
        for (int i = 0; i < ll_options.getChildCount(); i++) {
            ExamQuestionOptionLayout child = (ExamQuestionOptionLayout) ll_options.getChildAt(i);
            // Example: options A, B, C, D with B and D selected build "" + "" + "B" + "" + "D" =
            // "BD".
            result = StringUtils.newBuilder(result)
                    .append(child.getResult()).toString();
        }
        return result;
    }

    public void setMultiChoice(boolean isMultiChoice) {
        this.isMultiChoice = isMultiChoice;
    }

    public void setOptions(List<String> options, List<String> desc, List<String> optionImageUrls, String selectedOptionCode, boolean isMultiChoice) {

        if (options == null) {
            return;
        }
        ll_options.removeAllViews();
        // options, desc and optionImageUrls are read by the same index, so desc and
        // optionImageUrls need at least options.size() entries. A null code is skipped by
        // addOption.
        for (int i = 0; i < options.size(); i++) {
            addOption(options.get(i), desc.get(i), optionImageUrls.get(i));
        }
        setMultiChoice(isMultiChoice);

        // Preselection runs after the rows exist because it finds them by tag. It calls setSelect
        // directly, so no listener is notified and single-choice clearing does not apply.
        setSelected(selectedOptionCode);
        setChoseEnable(choseEnable);

    }

    public void setSelected(String code) {
        if (code == null || code.equals("")) {
            return;
        }
        // Each character is one option code and spaces are skipped, so "A C" selects the rows
        // tagged A and C. A code longer than one character never matches, and letters with no
        // matching row are ignored.
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == ' ')
                continue;
            ExamQuestionOptionLayout optionLayout = (ExamQuestionOptionLayout) ll_options.findViewWithTag(String.valueOf(c));
            if (optionLayout != null)
                optionLayout.setSelect(true);
        }
    }
    public void setCorrectSelected(String code){
        if (code == null || code.equals("")) {
            return;
        }
        // Same per-character lookup as setSelected, but it only recolors the matching rows as
        // correct.
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == ' ')
                continue;
            ExamQuestionOptionLayout optionLayout = (ExamQuestionOptionLayout) ll_options.findViewWithTag(String.valueOf(c));
            if (optionLayout != null)
                optionLayout.setCorrectSelect();
        }
    }
    public void setErrorSelected(String code){
        if (code == null || code.equals("")) {
            return;
        }
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == ' ')
                continue;
            ExamQuestionOptionLayout optionLayout = (ExamQuestionOptionLayout) ll_options.findViewWithTag(String.valueOf(c));
            if (optionLayout != null)
                optionLayout.setErrorSelect();
        }
    }
    public void setChoseEnable(boolean b) {
        this.choseEnable = b;
        // This updates rows already present; rows added later take the flag from choseEnable in
        // addOption.
        for (int i = 0; i < ll_options.getChildCount(); i++) {
            ((ExamQuestionOptionLayout) ll_options.getChildAt(i)).setSelectEnable(b);
        }
    }



    public void setTopicImage(final String image) {
        // Only null hides the image; any other string, even an empty one, shows the view and is
        // passed to ImageLoaderHelper.
        if (image != null) {
            iv_title.setVisibility(VISIBLE);
            ImageLoaderHelper.displayImage(image, iv_title);
        } else {
            iv_title.setVisibility(GONE);
        }
    }

    public void setTopic(String topic) {
        // A null topic keeps the previous title text.
        if (topic == null) {
            return;
        }
        tv_title.setText(topic);
    }

    public void setOnOptionCheckedChangeListener(OnOptionCheckedChangeListener l) {
        mCheckedChangeListener = l;
    }

    public interface OnOptionCheckedChangeListener {

        void onOptionCheckChange(View view, String optionCode, boolean isSelected);
    }
}
