/*
 * Inflates a layout holding one EditText for a number and pre-fills it only when originNumber is
 * positive.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import unnamed.StringUtils;

import pelrino.cn.R;

public class OosNumberEditLayout extends LinearLayout {
	
	public EditText et_oos_number_edit;

	public OosNumberEditLayout(Context context, int originNumber) {
		super(context);
		initLayout();
		
		if(originNumber > 0){
			et_oos_number_edit.setText(originNumber + "");
		}
	}
	
	private void initLayout(){
		et_oos_number_edit = (EditText) StringUtils.inflateAndFindView(this, R.layout.oos_number_edit_layout, this, R.id.et_oos_number_edit);
	}
	
	/**
	 * Parses the field text. Empty or non-integer text makes Integer.valueOf throw, and the catch
	 * returns 0, so the -1 start value is never returned: "12" gives 12 and "abc" gives 0.
	 */
	public int getNumber(){
		String numStr = StringUtils.getTextValue(et_oos_number_edit);
		int num = -1;
		try {
			num = Integer.valueOf(numStr);
		} catch (Exception e) {
			e.printStackTrace();
			num = 0;
		}
		return num;
	}

}
