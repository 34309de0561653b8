/*
 * Runs a full-screen search panel over a list of filter options. Typing filters the adapter, taps
 * toggle selection, and confirm dismisses the panel and then runs a listener set by the owner.
 * setOptionData loads the items, clears the query, focuses the field and asks for the keyboard
 * after a short delay. Scrolling the list, the IME done action and taps on the empty view all hide
 * the keyboard, and the keyboard state toggles the cursor.
 */
package pelrino.cn.yaocaigou.widgets.filter.window;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BasePopupWindow;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.widgets.filter.adapter.BusinessListAdapter;

public class BusinessSearchPopupWindow extends BasePopupWindow implements
		KeyboardRelativeLayout.OnKeyboardListener {

	public LinearLayout ll_pack_up;
	public EditText edt_search_business;
	public Button btn_confirm;
	public LinearLayout ll_search_business_empty;

	public ListView listView;
	public BusinessListAdapter businessListAdapter;

	/**
	 * Runs after dismissal when confirm is pressed; if it is null, confirm only dismisses.
	 */
	public View.OnClickListener _onConfirmListening;

	public BusinessSearchPopupWindow(Context context) {
		super(context);
		// 设置窗体布局大小
		setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.popupwindow_animation_style);

		setBackgroundDrawable(context.getResources().getDrawable(R.color.white));

		initContentView(context);
	}

	@Override
	public void initContentView(Context context) {
		View conentView = View.inflate(context,
				R.layout.yaocaigou_business_search, null);
		setContentView(conentView);

		ll_pack_up = (LinearLayout) conentView.findViewById(R.id.ll_pack_up);
		listView = (ListView) conentView.findViewById(R.id.lv_search_business);

		btn_confirm = (Button) conentView.findViewById(R.id.btn_confirm);
		edt_search_business = (EditText) conentView
				.findViewById(R.id.edt_search_business);
		ll_search_business_empty = (LinearLayout) conentView
				.findViewById(R.id.ll_search_business_empty);

		businessListAdapter = new BusinessListAdapter(context);
		listView.setAdapter(businessListAdapter);
		// The empty-view layout shows whenever the adapter has no rows, including when the filter
		// matches nothing.
		listView.setEmptyView(ll_search_business_empty);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long arg3) {
				// Flips the tapped row's selection flag in place and redraws the list.
				businessListAdapter.getDataItem(i).isSelected = !businessListAdapter
						.getDataItem(i).isSelected;
				businessListAdapter.notifyDataSetChanged();
			}
		});

		edt_search_business.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Runs the adapter's Filter on every edit; android.widget.Filter does its work
				// asynchronously, so the rows update shortly after typing.
				businessListAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		ll_pack_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses before calling the owner, so the owner's handler runs with this panel
				// already closed.
				dismiss();
				if (null != _onConfirmListening) {
					_onConfirmListening.onClick(v);
				}
			}
		});

		View.OnTouchListener onListViewTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoft();
				// Returning false lets the list still scroll and receive clicks after the keyboard
				// is hidden.
				return false;
			}
		};

		listView.setOnTouchListener(onListViewTouch);

		edt_search_business.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							hideSoft();
						}
						// Returning false keeps the default IME handling for every action.
						return false;
					}
				});

		ll_search_business_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hideSoft();
			}
		});
	}

	private void hideSoft() {
		// Any failure is only printed, so hiding the keyboard never throws into the touch, click
		// or editor handlers that call this.
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edt_search_business.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus status) {
		// The cursor is hidden only for HIDE and shown for any other status.
		if (status == KeyboardRelativeLayout.KeyboardStatus.HIDE) {
			edt_search_business.setCursorVisible(false);
		} else {
			edt_search_business.setCursorVisible(true);
		}
	}

	public void setBackAlpha(float f) {
		super.setBackgroundAlpha(f);
	}

	public void setOnConfirmListening(View.OnClickListener onClickListener) {
		_onConfirmListening = onClickListener;
	}

	public void setOptionData(List<FilterOptionItemModel> optionItems,int provider_id) {

		if (provider_id == 0) {
			edt_search_business.setHint(context.getString(R.string.title_search_filter_business));
		}else{
			edt_search_business.setHint(context.getString(R.string.title_search_filter_factory));
		}

		businessListAdapter.setDataItems(optionItems);

		// Clearing the text also fires the text watcher, which re-runs the filter with an empty
		// query.
		edt_search_business.setText("");
		// showSoftInput needs a focused view, so the field is made focusable and focused before
		// the delayed keyboard request.
		edt_search_business.setFocusable(true);
		edt_search_business.setFocusableInTouchMode(true);
		edt_search_business.requestFocus();
		edt_search_business.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edt_search_business, 0);
			}
		}, 100);
	}
}
