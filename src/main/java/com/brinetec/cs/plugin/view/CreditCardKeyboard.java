/*
 * Shows a full-screen popup where the user picks a card expiry and types a CVN on a digit pad
 * whose keys are shuffled each time the popup is built. show2 inflates a portrait or landscape
 * layout and creates one shared instance. The constructor stores the lengths and callback, then
 * initViews wires the pad, the expiry picker and the confirm button. Below SDK level 11 the expiry
 * comes from two spinners, otherwise from ExpiryDatePickerDialog, and either path writes two-digit
 * strings into the shared year and month fields. Confirm checks the expiry and CVN length,
 * dismisses, then hands year, month and CVN to the callback.
 */
package com.brinetec.cs.plugin.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetec.cs.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.cs.plugin.device.ResourceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

@SuppressLint("ViewConstructor")
public class CreditCardKeyboard extends PopupWindow
{
	/**
	 * The one open keyboard: show2 builds a new popup only while this is null, and dismiss sets it
	 * back to null.
	 */
	public static CreditCardKeyboard instance;
	public View rootView;
	public LinearLayout validityBackground;
	public LinearLayout editLayout;
	public LinearLayout spinnerLayout;
	public TextView validityText;
	public EditText inputEdit;
	/**
	 * Last two digits of the chosen expiry year, e.g. 2031 is stored as "31"; written by the year
	 * spinner or the date listener.
	 */
	public String year;
	/**
	 * Two-digit expiry month, e.g. month 7 is stored as "07".
	 */
	public String month;
	/**
	 * Most characters the digit pad appends to inputEdit; later presses are ignored.
	 */
	public int maxLength = 0;
	/**
	 * Fewest characters the confirm button accepts as a CVN.
	 */
	public int cvnLength = 0;
	/**
	 * Current year through current year plus 20, so 21 entries, each formatted as a space, the
	 * number and the year suffix.
	 */
	public List<String> yearList = new ArrayList<String>();
	public List<String> monthList = new ArrayList<String>();
	/**
	 * Months from the current one up to 12, offered only when the first (current) year is
	 * selected, so past months cannot be picked; e.g. current month 7 gives 7 to 12.
	 */
	public List<String> currentMonthList = new ArrayList<String>();
	public KeyboardCallback callback;
	public Calendar calendar;
	public Button confirmButton;
	public ExpiryDatePickerDialog datePickerDialog;
	public BrinetecPluginLoadingActivity activity;
	/**
	 * Holds type_, which show2 compares with Configuration.ORIENTATION_PORTRAIT to choose the
	 * layout.
	 */
	public int keyboardType = -1;
	/**
	 * Set after a too-short CVN so that the next digit press restores the normal edit background.
	 */
	public boolean errorShown = false;
	
	public static final int TYPE_NONE = -1;
	public static final int TYPE_MONTH = 0;
	public static final int TYPE_YEAR = 1;
	public static final int TYPE_CVN = 2;
	public static final int TYPE_PASSWORD = 3;
	
	/**
	 * Appends the pressed button's label, which is a shuffled digit, to inputEdit.
	 */
	public View.OnClickListener digitClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			com.welvilio.j.g.a.a(v, CreditCardKeyboard.class);
			// First key press after a failed confirm swaps the red background back to the normal
			// one.
			if(errorShown)
			{
				int redBackground = ResourceHelper.getDrawableId(activity, "brinetec_plugin_editbg");
				editLayout.setBackgroundResource(redBackground);
				errorShown = false;
			}
			
			Button b = (Button) v;
			b.setPressed(true);
			CharSequence input = inputEdit.getText();
			
			// Already full, e.g. maxLength 3 with "123" entered, so the key is dropped.
			if (!TextUtils.isEmpty(input) && input.length() >= maxLength)
			{
				com.welvilio.j.g.a.b(v, CreditCardKeyboard.class);
				return;
			}
			
			inputEdit.setText(buildText(b.getText()));
			com.welvilio.j.g.a.b(v, CreditCardKeyboard.class);
		}
	};
	
	/**
	 * Uses the named drawable only when it resolves to a positive id and the edit layout exists;
	 * the toast is shown in every case.
	 */
	public void showError(String text, String colorId)
	{
		int errorBg_ = ResourceHelper.getDrawableId(activity, colorId);
		if (errorBg_ > 0 && editLayout != null)
		{
			editLayout.setBackgroundResource(errorBg_);
		}
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Receives the two-digit year, the two-digit month and the trimmed CVN once confirm passes its
	 * checks.
	 */
	public interface KeyboardCallback
	{
		public void callBack(String year, String month, String cvn);
	}
	
	private <T extends View> T findViewByName(String viewName)
	{
		return ResourceHelper.findView(rootView, activity, viewName);
	}
	
	/**
	 * Wires the delete key and the ten digit buttons; button brinetec_digit_i gets label
	 * digits[i], so the key layout changes with every new popup.
	 */
	private void initKeyboard()
	{
		LinearLayout delButton = ResourceHelper.findView(rootView, activity, "brinetec_digit_clear");
		delButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				com.welvilio.j.g.a.a(v, CreditCardKeyboard.class);
				String txt = inputEdit.getText().toString();
				// Drops the last character; a single character or an empty field is simply
				// cleared.
				if (txt != null && txt.length() > 1)
				{
					txt = txt.substring(0, txt.length() - 1);
					inputEdit.setText(txt);
				}
				else
				{
					inputEdit.setText(null);
				}
				com.welvilio.j.g.a.b(v, CreditCardKeyboard.class);
			}
		});
		
		int[] digits = shuffleDigits();
		
		for (int i = 0; i <= 9; i++)
		{
			Button b = findViewByName("brinetec_digit_" + i);
			b.setOnClickListener(digitClickListener);
			b.setText(String.valueOf(digits[i]));
		}
	}
	
	/**
	 * Shuffles without replacement: pass i picks a random index among the first 10 - i
	 * still-unused values, then moves the last unused value into that slot so the unused range
	 * stays contiguous. Example: if pass 0 picks index 3, the result starts with 3 and source slot
	 * 3 now holds 9.
	 */
	private int[] shuffleDigits()
	{
		int[] randomDigits = new int[10];
		int[] sourceDigits =
		{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		Random rand = new Random();
		for (int i = 0; i < sourceDigits.length; i++)
		{
			int randPos = rand.nextInt(sourceDigits.length - i);
			randomDigits[i] = sourceDigits[randPos];
			sourceDigits[randPos] = sourceDigits[sourceDigits.length - 1 - i];
		}
		return randomDigits;
	}

	/**
	 * Hands the view and size to PopupWindow, then builds every listener at once; initViews must
	 * run after activity and rootView are set because each view lookup goes through them.
	 */
	public CreditCardKeyboard(BrinetecPluginLoadingActivity activity, View keyboardView, int width, int height, boolean focusable, int cvnLength, int maxLength, String saveToken, int type_, KeyboardCallback callback)
	{
		super(keyboardView, width, height, focusable);
		this.activity  = activity;
		this.rootView = keyboardView;
		this.keyboardType = type_;
		this.maxLength = maxLength;
		this.cvnLength = cvnLength;
		this.callback = callback;
		initViews();
	}
	
	private void initViews()
	{
		// inputEdit is looked up near the end of this method; the listeners wired before that read
		// it only when clicked, by which time it is set.
		initKeyboard();
		
		int keyboard_RId = ResourceHelper.getId(activity, "brinetec_keyboard_editText");
		int ckb_vailbg = ResourceHelper.getId(activity, "brinetec_ckb_vailbg");
		editLayout =  (LinearLayout) rootView.findViewById(keyboard_RId);
		validityBackground = (LinearLayout) rootView.findViewById(ckb_vailbg);
		
		int keyboard_RIdCancel = ResourceHelper.getId(activity, "brinetec_keyborad_cancel");
		
		// The cancel view is wired only when its id resolves to a non-zero value.
		if (keyboard_RIdCancel != 0)
		{
			rootView.findViewById(keyboard_RIdCancel).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					com.welvilio.j.g.a.a(v, CreditCardKeyboard.class);
					CreditCardKeyboard.this.dismiss();
					com.welvilio.j.g.a.b(v, CreditCardKeyboard.class);
				}
			});
		}
		
		spinnerLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(activity, "brinetec_plugin_ckb_spinnerlayout"));
		validityText = (TextView)rootView.findViewById(ResourceHelper.getId(activity, "brinetec_ckb_vail"));
		
		//API 11 以下用下拉框选择有效期，否则用日期对话框
		if(Integer.valueOf(Build.VERSION.SDK) < 11)
		{
			spinnerLayout.setVisibility(LinearLayout.VISIBLE);
			validityText.setVisibility(LinearLayout.GONE);
			//年
			int brinetec_cqpAuth_year_edit = ResourceHelper.getId(activity, "brinetec_cqpAuth_year_edit");
			final Spinner s1 = (Spinner) rootView.findViewById(brinetec_cqpAuth_year_edit);
			//月
			int brinetec_cqpAuth_month_edit = ResourceHelper.getId(activity, "brinetec_cqpAuth_month_edit");
			final Spinner s2 = (Spinner) rootView.findViewById(brinetec_cqpAuth_month_edit);

	        // Fills the three lists from today's date; the spinner adapters then read them.
	        calendar = Calendar.getInstance();  
	        int month1 = calendar.get(Calendar.MONTH)+1;
	        int year2 = calendar.get(Calendar.YEAR);
	        for(int i=year2;i<=year2+20;i++){
	        	yearList.add(" "+i+"年");
	        }
	        for(int i=month1;i<=12;i++){
	        	currentMonthList.add(" "+i+"月");
	        }
	        for(int i=1;i<=12;i++){
	        	monthList.add(" "+i+"月");
	        }
	        
			final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,yearList);
	        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        s1.setAdapter(adapter1);
	        // Each year choice replaces the month spinner's adapter and listener, so the month
	        // list always matches the chosen year.
	        s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	        {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					com.welvilio.j.g.a.e(arg1, CreditCardKeyboard.class);
					//设置选择的年份
					year = adapter1.getItem(arg2);
					year = year.replace("年", "");
					year = year.replace(" ", "");
					year =  year.substring(2);
					
					// Index 0 is the current year, so only the remaining months of this year are
					// listed.
					if (arg2 == 0){
						final ArrayAdapter adapter2 = new ArrayAdapter<String>(
								activity,
								android.R.layout.simple_spinner_item,
								currentMonthList);
						adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						s2.setAdapter(adapter2);
						s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
							{
								com.welvilio.j.g.a.e(arg1, CreditCardKeyboard.class);
								//设置选择的月份
								month = (String) adapter2.getItem(arg2);
								month = month.replace("月", "");
								month = month.replace(" ", "");
								int tmp = Integer.valueOf(month).intValue();
								if(tmp < 10){
									//修改月份显示格式
									month = "0" + month;
								}
								com.welvilio.j.g.a.f(arg1, CreditCardKeyboard.class);
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
								//也设置选择的月份
								month = "";
							}
						});
					}
					else {
						final ArrayAdapter adapter2 = new ArrayAdapter<String>(
								activity,
								android.R.layout.simple_spinner_item,
								monthList);
						adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						s2.setAdapter(adapter2);
						s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
							{
								com.welvilio.j.g.a.e(arg1, CreditCardKeyboard.class);
								//设置选择的月份
								month = (String) adapter2.getItem(arg2);
								month = month.replace("月", "");
								month = month.replace(" ", "");
								int tmp = Integer.valueOf(month).intValue();
								if(tmp < 10){
									//修改月份显示格式
									month = "0" + month;
								}
								com.welvilio.j.g.a.f(arg1, CreditCardKeyboard.class);
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
								//也设置选择的月份
								month = "";
							}
						});
					}
					com.welvilio.j.g.a.f(arg1, CreditCardKeyboard.class);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					year = "";
				}
			});
	        
			
		}
		else 
		{
			spinnerLayout.setVisibility(LinearLayout.GONE);
			validityText.setVisibility(LinearLayout.VISIBLE);
			
			// monthOfYear is zero-based like Calendar.MONTH, so an expiry is rejected only when it
			// lies before the current month. An accepted date goes into calendar, which the click
			// handler below creates before opening the dialog. It is shown as month / year, and
			// month and year are stored in their two-digit forms.
			final DatePickerDialog.OnDateSetListener dateset = new DatePickerDialog.OnDateSetListener()
			{
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
					Calendar validityT = Calendar.getInstance();
					if (year < validityT.get(Calendar.YEAR)
							|| (year == validityT.get(Calendar.YEAR) && monthOfYear < validityT.get(Calendar.MONTH)))
					{
						Toast.makeText(activity, "信用卡有效期过期，请重新选择", Toast.LENGTH_LONG).show();
					}
					else
					{
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String date = (calendar.get(Calendar.MONTH) + 1) + "月 / " + calendar.get(Calendar.YEAR) + "年";
						validityText.setText(date);
						month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
						//修改月份显示格式
						if(Integer.valueOf(month) < 10){
							month = "0" + month;
						}
						CreditCardKeyboard.this.year = String.valueOf(calendar.get(Calendar.YEAR)).substring(2);
					}
				}
			};
			// Resets the expiry background, opens the dialog on today's date and blocks cancelling
			// by outside touch. The window size is set after show, at 85% of the display width,
			// e.g. 1080 px gives 918.
			validityText.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					com.welvilio.j.g.a.a(v, CreditCardKeyboard.class);
					
					int brinetec_plugin_editbg = ResourceHelper.getDrawableId(activity, "brinetec_plugin_editbg");
					validityBackground.setBackgroundResource(brinetec_plugin_editbg);
					
					calendar = Calendar.getInstance();
					int theme = ResourceHelper.getResourceId(activity, "brinetec_datepPickDialog", "style");
					datePickerDialog = new ExpiryDatePickerDialog(activity, theme, dateset, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH));
					datePickerDialog.show();
					datePickerDialog.setCanceledOnTouchOutside(false);
					
					Display display = activity.getWindowManager().getDefaultDisplay(); 
					WindowManager.LayoutParams lp = datePickerDialog.getWindow().getAttributes();
					lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;; 
					lp.width = (int)(display.getWidth() * 0.85); //设置宽度
					datePickerDialog.getWindow().setAttributes(lp);
					com.welvilio.j.g.a.b(v, CreditCardKeyboard.class);
				}
			});
		}
		
		
		inputEdit = (EditText) ResourceHelper.findView(rootView, activity, "brinetec_keyboard_password");
		inputEdit.setTextColor(Color.BLACK);
		// Clears the hint once the field is tapped.
		inputEdit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				com.welvilio.j.g.a.a(v, CreditCardKeyboard.class);
				inputEdit.setHint("");
				com.welvilio.j.g.a.b(v, CreditCardKeyboard.class);
			}
		});
		confirmButton = (Button) ResourceHelper.findView(rootView, activity, "brinetec_confirm_keyboard");
		// At SDK 11 and above, empty validity text means no date has been accepted yet, so the
		// expiry area turns red and nothing is returned. Below 11 the spinners supply the expiry,
		// and only an empty year together with an empty month blocks confirm. Otherwise the
		// trimmed CVN must reach cvnLength, e.g. cvnLength 3 rejects "12". A passing entry
		// dismisses the popup first and then calls the callback.
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				com.welvilio.j.g.a.a(v, CreditCardKeyboard.class);
				if ("".equals(validityText.getText().toString()) || Integer.valueOf(Build.VERSION.SDK) < 11)
				{
					if(Integer.valueOf(Build.VERSION.SDK) >= 11)
					{
						int brinetec_keyboard_editbg = ResourceHelper.getDrawableId(activity, "brinetec_keyboard_red_bg");
						validityBackground.setBackgroundResource(brinetec_keyboard_editbg);
						Toast.makeText(activity, "请点击输入有效期", Toast.LENGTH_LONG).show();
					}
					else 
					{
						if("".equals(month) && "".equals(year))
						{
							//显示错误
							int brinetec_keyboard_editbg = ResourceHelper.getDrawableId(activity, "brinetec_keyboard_red_bg");
							validityBackground.setBackgroundResource(brinetec_keyboard_editbg);
							Toast.makeText(activity, "请输入有效期", Toast.LENGTH_LONG).show();
						}
						else
						{
							String cvn2 = inputEdit.getText().toString().trim();
							
							if (cvn2.length() < cvnLength)
							{
								showError("CVN位数不宜小于" + cvnLength + "位", "brinetec_keyboard_red_bg");
								errorShown = true;
							}
							else
							{
								CreditCardKeyboard.this.dismiss();
								if (callback != null)
								{
									callback.callBack(year, month, cvn2);
								}
							}
						}
					}
				}
				else
				{
					String cvn2 = inputEdit.getText().toString().trim();
					
					if (cvn2.length() < cvnLength)
					{
						showError("CVN位数不宜小于" + cvnLength + "位", "brinetec_keyboard_red_bg");
						errorShown = true;
					}
					else
					{
						CreditCardKeyboard.this.dismiss();
						if (callback != null)
						{
							callback.callBack(year, month, cvn2);
						}
					}
				}
				com.welvilio.j.g.a.b(v, CreditCardKeyboard.class);
			}
		});
		
	}
	
	/**
	 * Current field text with the new key label appended, e.g. "12" plus "7" gives "127".
	 */
	private String buildText(CharSequence newChar)
	{
		return new StringBuilder(inputEdit.getText()).append(newChar).toString();
	}
	
	/**
	 * When a popup is already open it is returned unchanged and the new arguments are not used,
	 * although the layout is still inflated on every call. type_ equal to ORIENTATION_PORTRAIT
	 * picks the portrait layout and any other value picks the landscape one. The popup is placed
	 * at the bottom of anchorView's window with no offset.
	 */
	public static CreditCardKeyboard show2(BrinetecPluginLoadingActivity activity, View anchorView, int cvnLength, int maxLength, String saveToken, int type_, KeyboardCallback callback)
	{
		View rootView = ResourceHelper.inflateLayout(activity, (type_ == Configuration.ORIENTATION_PORTRAIT) ? "brinetec_plugin_credit_keyboard" : "brinetec_plugin_credit_keyboard_land");
		if (instance == null)
		{
			instance = new CreditCardKeyboard(activity, rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false, cvnLength, maxLength, saveToken, type_, callback);
			instance.setBackgroundDrawable(new BitmapDrawable());
			instance.update();
			instance.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			instance.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
			instance.setCallback(callback);
		}
		return instance;
	}
	
	
	public CharSequence getInputText()
	{
		return inputEdit.getText();
	}
	
	/**
	 * Also clears the shared instance, so the next show2 builds a fresh popup with newly shuffled
	 * keys.
	 */
	@Override
	public void dismiss()
	{
		super.dismiss();
		instance = null;
	}

	public void setCallback(KeyboardCallback callback)
	{
		this.callback = callback;
	}

}
