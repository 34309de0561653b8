/*
 * Lays out classification labels in rows of four TextViews and grows or shrinks the rows when
 * setTextList supplies new text. textViewList holds every cell in row order. Each cell's tag is
 * its index in that list, and the click listener passes that index on together with the text. The
 * selected label and its classify id are static, so they are shared by all instances. A selection
 * therefore survives a rebuild and is highlighted again by refresh until resetValues clears it.
 */
package pelrino.cn.yaocaigou.cmmarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.TITLinearLayout;
import com.eltetor.common.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;

public class CMFourColumnClassifyLayout extends TITLinearLayout {
	private List<String> textList;
	private List<TextView> textViewList;//所有界面上可以显示的TextView
	private OnTextClickListener _listener;
	private String classify_id = "";
	/**
	 * Empty strings mean no selection, since refresh compares labels with equals.
	 */
	private static String selectedKey = "";
	private static String selectedClassify = "";

	public interface OnTextClickListener {
		public void onTextClickListener(TextView tv, int indexValue, String text);
	}

	public CMFourColumnClassifyLayout(Context context) {
		super(context);
	}

	public CMFourColumnClassifyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		setOrientation(LinearLayout.VERTICAL);

		textViewList = new ArrayList<>();

		refresh();
	}

	@Override
	protected void setViews() {
	}

	public void setTextList(List<String> textList, String classify_id) {
		this.textList = textList;
		this.classify_id = classify_id;
		refresh();
	}

	public void setOnTextClickListener(OnTextClickListener listener) {
		this._listener = listener;
	}

	private void refresh() {
		if (textList != null && textList.size() > 0) {
			//计算当前textList共有多少项数据
			int listDataCount = textList.size();
			//计算当前textView实际已有多少项数据
			int viewDataCount = textViewList.size();

			if (viewDataCount >= listDataCount) {//当前textView比textList项数多
				//需要删减的四列布局数量
				int viewRemoveCount = (viewDataCount - listDataCount) / 4;
				//删减四列线性布局
				for (int i = 0; i < viewRemoveCount; i++)
					this.removeViewAt(this.getChildCount() - 1);
				//删减textView数量
				textViewList = textViewList.subList(0, textViewList.size() - viewRemoveCount * 4);
			}
			else {//当前textView比textList项数少
				// Rounds up to whole rows: 8 cells and 13 labels leave 5 missing, which is 5 / 4 =
				// 1 row plus 1 for the remainder, giving 16 cells.
				int needAddViewCount = listDataCount - viewDataCount;
				int listLayoutCount = needAddViewCount / 4;
				listLayoutCount += needAddViewCount % 4 > 0 ? 1 : 0;
				//增加四列线性布局
				for (int i = 0; i < listLayoutCount; i++)
					loadViewFromInflater();
			}

			//配置值
			for (int i = 0; i < textViewList.size(); i++) {
				TextView viewModel = textViewList.get(i);
				// Each cell is reset to the plain colour first, so a reused cell loses an old
				// highlight.
				viewModel.setTextColor(getContext().getResources().getColor(R.color._666666));

				if (i < listDataCount) {
					String text = "" + textList.get(i);
					viewModel.setText(text);
					// Both text and classify_id must match the stored selection, so the same label
					// under another classify id stays plain.
					if (selectedKey.equals(text) && selectedClassify.equals(classify_id))//如果相同，保持颜色
						viewModel.setTextColor(getResources().getColor(R.color._fd5c02));
				} else {
					// Cells beyond the list are blanked, and blank cells ignore clicks.
					viewModel.setText("");
				}
			}
		}
		else {
			// A null or empty list removes every row and cell.
			textViewList.clear();
			removeAllViews();
		}
	}

	/**
	 * 创建一个从界面读取的四列
	 */
	private void loadViewFromInflater() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.cmmarket_four_column_classify_layout, null);

		for (int i = 0; i < 4; i++) {
			// The four cells are found by name, cmmarket_four_column_classify_tv_1 to _4, through
			// getIdentifier.
			final TextView textView =(TextView)view.findViewById(getResources()
					.getIdentifier("cmmarket_four_column_classify_tv_"+(i+1), "id", getContext().getPackageName()));
			// The tag is read before this cell is added below, so a row gets consecutive indices,
			// for example 8 to 11 for the third row.
			textView.setTag(textViewList.size());
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Empty text marks a spare cell. Such a cell neither notifies nor changes the
					// selection, and without a listener no selection is recorded either.
					if (_listener != null && !((TextView) v).getText().toString().equals("")) {
						int indexValue = (Integer)v.getTag();
						_listener.onTextClickListener(textView, indexValue, ((TextView)v).getText().toString());
						selectedKey = ((TextView)v).getText().toString();
						selectedClassify = classify_id;
					}
				}
			});
			textViewList.add(textView);
		}

		addView(view);
		// Each row after the first gets a 1dp top margin, which separates it from the row above.
		if (getChildCount() > 1) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
			lp.setMargins(0, DensityUtil.dip2px(getContext(), 1.0f), 0, 0);
		}
	}

	/**
	 * 重置选中状态
	 */
	public static void resetValues() {
		selectedClassify = "";
		selectedKey = "";
	}
}
