/*
 * One answer option row: a round letter badge, a description and an optional picture. Tapping the
 * badge's parent toggles isSelect, restyles the badge and reports the new state to the
 * OnSelectListener given to init. Tapping the picture opens it in an ExamBigPictureDialog.
 * bSelectEnable blocks toggling, and setCorrectSelect and setErrorSelect recolor the badge for
 * marking without touching isSelect. getResult turns the state into the option code or an empty
 * string.
 */
package pelrino.cn.yaoxuexi_new.component.exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.RoundTextView;

public class ExamQuestionOptionLayout extends LinearLayout {

    /**
     * Empty until init runs, so a selected but uninitialized option still yields an empty result.
     */
    public String optionCode = "";
    public String optionImagUrl = "";
    public boolean isSelect = false;
    public TextView tvOptionDesc ;
    public RoundTextView tv_answer;
    public ImageView ivOption;
    public DisplayImageOptions mOption;
    public OnSelectListener listener = null;
    public boolean bSelectEnable = true ;

    public ExamQuestionOptionLayout(Context context) {
        super(context);
        initLayout();
    }

    public ExamQuestionOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ExamQuestionOptionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        View rootView = StringUtils.inflate(ExamQuestionOptionLayout.this, R.layout.yaoxuexi_exam_question_option_item, ExamQuestionOptionLayout.this);
        tv_answer = (RoundTextView) rootView.findViewById(R.id.tv_answer);
        tvOptionDesc = (TextView) rootView.findViewById(R.id.tvOptionDesc);
        ivOption = (ImageView) rootView.findViewById(R.id.ivOption);

        mOption = StringUtils.buildDisplayOptions(R.drawable.list_img3x, R.drawable.list_img3x, R.drawable.list_img3x,true,true);

        ivOption.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, ExamQuestionOptionLayout.class);
                // optionImagUrl is read at tap time, so the dialog shows the URL last passed to
                // init.
                Dialog dlg = new ExamBigPictureDialog(ExamQuestionOptionLayout.this.getContext(), optionImagUrl);
                dlg.show();
                dlg.setCanceledOnTouchOutside(true);
                g.a.b(v, ExamQuestionOptionLayout.class);
            }
        });

        ((View)tv_answer.getParent()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, ExamQuestionOptionLayout.class);
                // When selection is disabled the handler returns early, and it still calls g.a.b
                // on that path, so both exits follow the g.a.a call at the start.
                if( !bSelectEnable ){
                    g.a.b(v, ExamQuestionOptionLayout.class);
                    return;
                }
                // This toggles rather than sets, so a second tap clears the option. The listener
                // then gets the new state; for example, tapping a selected option reports false.
                setSelect(isSelect ? false : true);
                if (listener != null) {
                    listener.onClick(ExamQuestionOptionLayout.this, isSelect());
                }
                g.a.b(v, ExamQuestionOptionLayout.class);
            }
        });
    }

    public String getResult() {
        // An empty string for an unselected row lets ExamTopic concatenate the results of all
        // rows; for example, A and C selected among A to D gives "AC".
        return isSelect ? optionCode : "";
    }

    public void init(String optionCode, String optionDesc, String optionImageUrl,
                     OnSelectListener l) {
        this.optionCode = optionCode;
        this.optionImagUrl=optionImageUrl;
        listener = l;
        tvOptionDesc.setText(optionDesc);
        tv_answer.setText(optionCode);
        // A missing or empty image URL hides the picture view entirely. Otherwise the view is
        // shown and loaded with the options built from list_img3x.
        if( CommonUtil.isStringNotEmpty(optionImageUrl)) {
            ivOption.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(optionImageUrl, ivOption, mOption);
        }
        else{
            ivOption.setVisibility(GONE);
        }
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * For marking only: these two methods change the badge colors but leave isSelect and getResult
     * unchanged.
     */
    public void setCorrectSelect(){
        tv_answer.setBorderWidth(0);
        tv_answer.setStrokeColor(getContext().getResources().getColor(R.color.round_bg_green));
        tv_answer.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    public void setErrorSelect(){
        tv_answer.setBorderWidth(0);
        tv_answer.setStrokeColor(getContext().getResources().getColor(R.color.round_bg_3));
        tv_answer.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
        // Selected drops the border and uses the round_bg_blue and white colors. Unselected
        // restores a border of width 1 with the gray resources.
        if(this.isSelect){
            tv_answer.setBorderWidth(0);
            tv_answer.setStrokeColor(getContext().getResources().getColor(R.color.round_bg_blue));
            tv_answer.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        else{
            tv_answer.setBorderWidth(1);
            tv_answer.setStrokeColor(getContext().getResources().getColor(R.color.round_bg_gray));
            tv_answer.setTextColor(getContext().getResources().getColor(R.color.text_13gray));
        }
    }

    public interface OnSelectListener {
        void onClick(ExamQuestionOptionLayout layout, boolean isSelect);
    }

    /**
     * This gates user taps only; setSelect called from code still changes the state while
     * disabled.
     */
    public void setSelectEnable( boolean bEnable) {
        bSelectEnable = bEnable;
    }
}
