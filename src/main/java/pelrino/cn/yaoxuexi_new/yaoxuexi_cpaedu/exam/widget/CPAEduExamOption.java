/*
 * A single answer option: a round code label, a description text and an optional description
 * image, inflated from a layout. Selection is kept in the isSelected field and shown only by
 * restyling the label, blue with white text when selected and a gray outline with gray text
 * otherwise. CPAEduExamTopic builds these, tags each with its code and calls the selection and
 * marking methods.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.RoundTextView;
import pelrino.cn.libs.ImageLoaderHelper;

public class CPAEduExamOption extends FrameLayout {
	public Context mContext;
	public RoundTextView	tv_option;
	public TextView		tv_optionDescription;
	public ImageView		iv_optionDescription;
	public boolean	isSelected;

	public CPAEduExamOption(Context context) {
		super(context);
		init();
	}

	public CPAEduExamOption(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CPAEduExamOption(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Shared by every constructor; mContext must be set before the final setSelected(false),
	 * because setSelected reads colors through it.
	 */
	private void init() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.cpaedu_exam_option_view, this);
		tv_option = (RoundTextView) findViewById(R.id.cpaedu_exam_option_tv_option);
		tv_optionDescription = (TextView) findViewById(R.id.cpaedu_exam_option_tv_option_description);
		iv_optionDescription = (ImageView) findViewById(R.id.cpaedu_exam_option_iv_option_description);

		setSelected(false);
	}

	/**
	 * 获取选项序号代码
	 */
	public String getOptionCode() {
		// Returns whatever text setOptionCode last put on the label, so a null code reads back as
		// an empty string.
		return tv_option.getText().toString();
	}

	public boolean isSelect() {
		return isSelected;
	}

	public void onImageClick(OnClickListener l) {
		iv_optionDescription.setOnClickListener(l);
	}

	/**
	 * Drops the border, sets a green stroke and passes white to StringUtils.setRoundBackground;
	 * text color and isSelected are left as the last setSelected call set them.
	 */
	public void setAsCorrectAnswer() {
		tv_option.setBorderWidth(0);
		tv_option.setStrokeColor(mContext.getResources().getColor(R.color.round_bg_green));
		StringUtils.setRoundBackground(mContext, R.color.white, tv_option);
	}

	public void setAsErrorAnswer() {
		tv_option.setBorderWidth(0);
		tv_option.setStrokeColor(mContext.getResources().getColor(R.color.round_bg_3));
		StringUtils.setRoundBackground(mContext, R.color.white, tv_option);
	}

	public void setOptionCode(String code) {
		if (code == null) {
			code = "";
		}
		tv_option.setText(code);
	}

	/**
	 * Null, empty or whitespace-only URLs make the image GONE, so it takes no space.
	 */
	public void setOptionDescriptionImage(String url) {
		if (url == null || url.trim().equals("")) {
			iv_optionDescription.setVisibility(View.GONE);
		} else {
			iv_optionDescription.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(url, iv_optionDescription);
		}
	}

	public void setOptionDescriptionText(String text) {
		if (text == null) {
			text = "";
		}
		tv_optionDescription.setText(text);
	}

	/**
	 * Overrides View.setSelected without calling super, so the state lives only in isSelected and
	 * is read back through isSelect().
	 */
	@Override
	public void setSelected(boolean selected) {
		isSelected = selected;

		if (selected) {
			tv_option.setBorderWidth(0);
			tv_option.setStrokeColor(mContext.getResources().getColor(R.color.round_bg_blue));
			tv_option.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			tv_option.setBorderWidth(1);
			tv_option.setStrokeColor(mContext.getResources().getColor(R.color.round_bg_gray));
			tv_option.setTextColor(mContext.getResources().getColor(R.color.text_13gray));
		}
	}

}
