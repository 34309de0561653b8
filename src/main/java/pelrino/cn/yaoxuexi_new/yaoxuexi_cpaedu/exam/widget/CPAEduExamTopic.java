/*
 * A question view: a title, an optional title image and a vertical list of CPAEduExamOption
 * children built from an IOptions source. Taps toggle options under single- or multiple-choice
 * rules, tracked both in selectedOptions and in each option's own flag, and each tap's result is
 * reported to an OnSelectedChangeListener. Answers can also be applied in code as strings of
 * option codes, looked up by view tag, to preselect options or mark correct and wrong ones.
 * init(title, ...) must run first, since the other methods work on the options it builds.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;

public class CPAEduExamTopic extends FrameLayout {
	public Context			mContext;
	public TextView				tv_title;
	public ImageView				iv_title;
	public LinearLayout			ll_options;

	public boolean					bMultipleSelect;//是否可以多选
	public boolean					bSelectEnable;//是否可以选择
	public List<CPAEduExamOption>  selectedOptions; //选中的选项

	public OnSelectedChangeListener _selectedChangeListener;


	/**
	 * 题目选项接口
	 */
	public interface IOptions {
		public int	getCount();
		public String getOptionCode(int index);//选项编号
		public String getOptionDescription(int index); //选项内容描述
		public String getOptionDescriptionImage(int index);//选项内容描述-图片url
	}

	/**
	 * 选项改变监听
	 */
	public interface OnSelectedChangeListener {
		public void onSelectedChange(CPAEduExamTopic topicView, String strSelectedCode, boolean bSelect);
	}


	public CPAEduExamTopic(Context context) {
		super(context);
		init();
	}

	public CPAEduExamTopic(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CPAEduExamTopic(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Empties the list and gives every child the unselected border, stroke and text color, which
	 * also overrides the stroke set by correct or error marking.
	 */
	private void clearChose() {
		selectedOptions.clear();
		for (int i = 0; i < ll_options.getChildCount(); i++) {
			CPAEduExamOption option = (CPAEduExamOption)ll_options.getChildAt(i);
			option.setSelected(false);
		}
	}

	private void init() {
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.cpaedu_exam_topic_view, this);
		tv_title = (TextView) findViewById(R.id.cpaedu_exam_topic_tv_title);
		iv_title = (ImageView) findViewById(R.id.cpaedu_exam_topic_iv_title);
		ll_options = (LinearLayout) findViewById(R.id.cpaedu_exam_topic_ll_option);

		bMultipleSelect = false;
		bSelectEnable = true;
		selectedOptions = new ArrayList<CPAEduExamOption>();
	}

	/**
	 * 获取被选中的选项的编号
	 */
	public String getSelectedCode() {
		// Codes are joined with no separator in list order, so picking C then A in multiple-choice
		// mode gives "CA"; with nothing selected the result is "".
		String strCode = "";

		for (CPAEduExamOption option : selectedOptions) {
			strCode = StringUtils.newStringBuilder(strCode).append(option.getOptionCode()).toString();
		}
		return strCode;
	}

	public void init(String title, IOptions options) {
		init(title, null, options);
	}

	/**
	 * Clearing happens before validation, so a blank title or a null or empty source leaves no
	 * options while the title text and image keep their earlier content.
	 */
	public void init(String title, String titleImageUrl, IOptions options) {
		selectedOptions.clear();
		ll_options.removeAllViews();

		if (title == null || title.trim().equals("") ||
				options == null || options.getCount() <= 0) {
			return;
		}

		tv_title.setText(title);
		if (titleImageUrl == null || titleImageUrl.equals("")) {
			iv_title.setVisibility(View.GONE);
		} else {
			iv_title.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(titleImageUrl, iv_title);
		}

		for (int i = 0; i < options.getCount(); i++) {
			CPAEduExamOption option = new CPAEduExamOption(mContext);
			option.setOptionCode(options.getOptionCode(i));
			option.setOptionDescriptionText(options.getOptionDescription(i));
			option.setOptionDescriptionImage(options.getOptionDescriptionImage(i));
			// The tag is the code string; the answer methods look options up with
			// findViewWithTag(String.valueOf(char)), so only one-character codes can be matched.
			option.setTag(options.getOptionCode(i));

			option.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					g.a.a(arg0, CPAEduExamTopic.class);
					CPAEduExamOption option = (CPAEduExamOption)arg0;

					// While disabled, a tap changes nothing and the listener is not called.
					if (!bSelectEnable) {
						g.a.b(arg0, CPAEduExamTopic.class);
						return;
					}

					if (bMultipleSelect) {
						option.setSelected(!option.isSelect());

						if (option.isSelect()) {
							selectedOptions.add(option);
						} else {
							selectedOptions.remove(option);
						}

					} else {
						// Tapping an unselected option selects it and unselects the list's first
						// entry; tapping the selected one unselects it, leaving nothing chosen.
						// With A selected, tapping B turns A gray, the list becomes [B] and the
						// listener gets only ("B", true).
						if (! option.isSelect()) {
							option.setSelected(true);

							if (selectedOptions.size() != 0) {
								CPAEduExamOption lastOption = selectedOptions.get(0);
								lastOption.setSelected(false);
								selectedOptions.clear();
							}
							selectedOptions.add(option);
						} else {
							option.setSelected(false);
							selectedOptions.remove(option);
						}
					}

					if (_selectedChangeListener != null) {
						_selectedChangeListener.onSelectedChange(CPAEduExamTopic.this, option.getOptionCode(), option.isSelect());
					}
					g.a.b(arg0, CPAEduExamTopic.class);
				}
			});

			ll_options.addView(option);
		}
	}

	/**
	 * Switching mode drops the current selection, so picks made under one rule do not carry over
	 * into the other.
	 */
	public void setAsMultipleChose() {
		clearChose();

		bMultipleSelect = true;
	}

	public void setAsSingleChose() {
		clearChose();

		bMultipleSelect = false;
	}

	/**
	 * Each non-space character names an option; correct codes are marked first and error codes
	 * second, so a code in both strings ends in the error style. Unknown codes are skipped, and
	 * the selection stays empty.
	 */
	public void setCorrectAndErrorSelected(String strCorrectAnswer, String strErrorAnswer) {
		clearChose();

		if (strCorrectAnswer != null && !strCorrectAnswer.equals("")) {
			for (int i = 0; i < strCorrectAnswer.length(); i++) {
				char correctCode = strCorrectAnswer.charAt(i);
				if (correctCode == ' ') {
					continue;
				}
				CPAEduExamOption option = (CPAEduExamOption) ll_options.findViewWithTag(String.valueOf(correctCode));
				if (option != null) {
					option.setAsCorrectAnswer();
				}
			}
		}

		if (strErrorAnswer != null && !strErrorAnswer.equals("")) {
			for (int i = 0; i < strErrorAnswer.length(); i++) {
				char errorCode = strErrorAnswer.charAt(i);
				if (errorCode == ' ') {
					continue;
				}
				CPAEduExamOption option = (CPAEduExamOption) ll_options.findViewWithTag(String.valueOf(errorCode));
				if (option != null) {
					option.setAsErrorAnswer();
				}
			}
		}
	}

	public void setOnSelectedChangeListener(OnSelectedChangeListener l) {
		_selectedChangeListener = l;
	}

	/**
	 * Replaces the selection with the options named by each non-space character, skipping unknown
	 * codes, so "A C" selects A and C. The mode is not checked and no listener is called.
	 */
	public void setOptionSelected(String strCode) {
		clearChose();

		if (strCode != null && !strCode.equals("")) {
			for (int i = 0; i < strCode.length(); i++) {
				char chCode = strCode.charAt(i);
				if (chCode == ' ') { //空格
					continue;
				}

				CPAEduExamOption option = (CPAEduExamOption) ll_options.findViewWithTag(String.valueOf(chCode));
				if (option != null) {
					option.setSelected(true);
					selectedOptions.add(option);
				}
			}
		}
	}

	/**
	 * Gates only taps; setOptionSelected and the marking methods still work while disabled.
	 */
	public void setSelectEnable(boolean bEnable) {
		bSelectEnable = bEnable;
	}
}
