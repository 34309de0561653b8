package pelrino.cn.libs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.base.DensityUtil;

/**
 * 数量选择器：减号、可输入的数量、加号。每次加减 increase，数量限制在 minNum 到 maxNum 之间，
 * 变化通过 OnNumberChangeListener 通知。
 */
public class NumberSelector extends LinearLayout {

	/**
	 * 数量变化监听
	 */
	public interface OnNumberChangeListener {
		/**
		 * 输入框焦点变化
		 *
		 * @param status 当前背景样式
		 */
		void onFocusChange(boolean hasFocus, int num, int status);

		/**
		 * @param overMax 为 true 表示超过了最大值
		 */
		void onMaxNumCheck(boolean overMax);

		/**
		 * @param underMin 为 true 表示低于最小值
		 */
		void onMinNumCheck(boolean underMin);

		void onResult(int num);
	}

	private static final int COLOR_ENABLE = 0xff333333;
	private static final int COLOR_DISABLE = 0xffcccccc;
	private static final int COLOR_BORDER = 0xffe1e1e1;

	public TextView btnSub;
	public EditText editText;
	public TextView btnAdd;

	public int num = 1;
	public int minNum = 1;
	public int maxNum = Integer.MAX_VALUE;
	public int increase = 1;

	public OnNumberChangeListener listener;
	private OnClickListener addBtnOnClickListener;
	private OnClickListener subBtnOnClickListener;
	private int currentBackgroundStyle = 2;
	private boolean settingText = false;

	public NumberSelector(Context context) {
		super(context);
		initViews();
	}

	public NumberSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public NumberSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		Context context = getContext();
		int h = DensityUtil.dip2px(context, 28);

		btnSub = createButton("－");
		addView(btnSub, new LayoutParams(h, h));

		editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setGravity(Gravity.CENTER);
		editText.setSingleLine(true);
		editText.setPadding(0, 0, 0, 0);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		editText.setTextColor(COLOR_ENABLE);
		editText.setBackground(border());
		addView(editText, new LayoutParams(DensityUtil.dip2px(context, 50), h));

		btnAdd = createButton("＋");
		addView(btnAdd, new LayoutParams(h, h));

		btnSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNumber(getNumber() - increase);
				if (subBtnOnClickListener != null) {
					subBtnOnClickListener.onClick(v);
				}
			}
		});
		btnAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNumber(getNumber() + increase);
				if (addBtnOnClickListener != null) {
					addBtnOnClickListener.onClick(v);
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (settingText) {
					return;
				}
				try {
					num = s.length() == 0 ? 0 : Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
					num = maxNum;
				}
				if (checkMaxNumber()) {
					setNumber(maxNum);
					return;
				}
				if (listener != null) {
					listener.onResult(num);
				}
			}
		});
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && checkMinNumber()) {
					setNumber(minNum);
				}
				if (listener != null) {
					listener.onFocusChange(hasFocus, num, currentBackgroundStyle);
				}
			}
		});
		showNumber();
	}

	private TextView createButton(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(COLOR_ENABLE);
		tv.setBackground(border());
		return tv;
	}

	private GradientDrawable border() {
		GradientDrawable d = new GradientDrawable();
		d.setColor(Color.WHITE);
		d.setStroke(1, COLOR_BORDER);
		return d;
	}

	public int getNumber() {
		return num;
	}

	/**
	 * 设置数量，超出范围时按最大、最小值处理并通知监听
	 */
	public void setNumber(int number) {
		num = number;
		if (checkMaxNumber()) {
			num = maxNum;
		} else if (checkMinNumber()) {
			num = minNum;
		}
		showNumber();
		if (listener != null) {
			listener.onResult(num);
		}
	}

	private void showNumber() {
		settingText = true;
		editText.setText(String.valueOf(num));
		editText.setSelection(editText.getText().length());
		settingText = false;
		btnSub.setTextColor(num <= minNum ? COLOR_DISABLE : COLOR_ENABLE);
		btnAdd.setTextColor(num >= maxNum ? COLOR_DISABLE : COLOR_ENABLE);
	}

	/**
	 * 是否超过最大值，并通知监听
	 */
	public boolean checkMaxNumber() {
		boolean over = num > maxNum;
		if (listener != null) {
			listener.onMaxNumCheck(over);
		}
		return over;
	}

	/**
	 * 是否低于最小值，并通知监听
	 */
	public boolean checkMinNumber() {
		boolean under = num < minNum;
		if (listener != null) {
			listener.onMinNumCheck(under);
		}
		return under;
	}

	public void setMinNumber(int minNumber) {
		minNum = minNumber;
		num = Math.max(num, minNum);
		showNumber();
	}

	public void setMaxNumber(int maxNumber) {
		maxNum = maxNumber;
		showNumber();
	}

	/**
	 * 每次加减的步长
	 */
	public void setIncrease(int step) {
		increase = step > 0 ? step : 1;
	}

	public void setOnNumberChangeListener(OnNumberChangeListener listener) {
		this.listener = listener;
	}

	public void setAddBtnOnClickListener(OnClickListener l) {
		addBtnOnClickListener = l;
	}

	public void setSubBtnOnClickListener(OnClickListener l) {
		subBtnOnClickListener = l;
	}

	/**
	 * 是否允许手动输入数量
	 */
	public void setKeyboardChange(boolean enable) {
		editText.setFocusable(enable);
		editText.setFocusableInTouchMode(enable);
		if (!enable) {
			editText.clearFocus();
		}
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		editText.clearFocus();
	}

	/**
	 * 整体外框：1 带边框，其它无边框
	 */
	public void setBackground(int style) {
		if (style == 1) {
			setBackground(border());
		} else {
			setBackground((android.graphics.drawable.Drawable) null);
		}
	}

	/**
	 * 减号样式：1 已到最小（减号置灰），2 可减
	 */
	public void setBackgroundStyle1(int style) {
		currentBackgroundStyle = style;
		btnSub.setTextColor(style == 1 ? COLOR_DISABLE : COLOR_ENABLE);
	}

	public int getCurrentBackgroundStyle() {
		return currentBackgroundStyle;
	}
}
