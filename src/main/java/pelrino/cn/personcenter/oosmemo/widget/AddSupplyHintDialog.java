/*
 * Builds a dialog with one text field for naming a new restock sheet, plus cancel and confirm
 * buttons. The field is prefilled with today's month and day. The caller registers
 * setOkClickListener and reads getTypedText when confirm fires. Confirm never closes the dialog
 * itself, so the listener has to dismiss it.
 */
package pelrino.cn.personcenter.oosmemo.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.utils.FastClickDetectUtil;

import java.util.Calendar;
import java.util.Date;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;

/**
 * 新建补货登记单输入dialog
 */
public class AddSupplyHintDialog extends UniversalDialog{
	public EditText ed_name;
	public OnClickListener okListener;
	
    public AddSupplyHintDialog(Context context) {
        super(context);
        setTitle("新建补货登记单");
        setContentVisibility(false);
        ed_name = new EditText(getContext());
        ed_name.setHint("请输入补货单名称");
        //添加最多输入字数限制
        InputFilter[] filters = new InputFilter[1];
    	// Input is capped at 12 characters, and the cap also cuts text passed in through setName.
    	filters[0] = new InputFilter.LengthFilter(12);
    	ed_name.setFilters(filters);
        ed_name.setInputType(InputType.TYPE_CLASS_TEXT);
        ed_name.setHintTextColor(getContext().getResources().getColor(R.color.gray9));
        ed_name.setTextSize(14);
        ed_name.setTextColor(getContext().getResources().getColor(R.color.gray6));
        ed_name.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg2_corner);
        //设置默认名称
        Calendar cal = Calendar.getInstance();//使用日历类  
        Date date = new Date();//当期日期  
        cal.setTime(date);
        // Calendar.MONTH counts from zero, hence the +1. The name is the month number, 月, the day
        // number, then the fixed suffix.
        String defaultValue = new StringBuffer().append((cal.get(cal.MONTH) + 1)).append("月").append(
		        cal.get(cal.DAY_OF_MONTH)).append("日起补货登记").toString();
        ed_name.setText(defaultValue);
        // Puts the caret after the default name so that typing adds to it.
        ed_name.setSelection(defaultValue.length());
        // Both paddings scale from a 640-pixel design width; on a 1080-pixel screen the horizontal
        // one is 1080 * 20 / 640 = 33.
        int horizontalPadding = AppConfig.getScreenWidth() * 20 / 640;
        int verticalPadding = StringUtils.scaleToScreenWidth(30, 640);
        ed_name.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        addViewToContent(ed_name, 25, 20, 25, 0);

        addButton("取消", 2, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                dismiss();
            }
        });
        addButton("确定", 1, new OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
            	//解决快速点击的问题
            	if(FastClickDetectUtil.isFastClick()){
            		return;
            	}
                // Without a listener, confirm does nothing and the dialog stays open.
                if (okListener != null) okListener.onClick(dialog, view);
            }
        });
    }
    
    public String getTypedText(){
    	return StringUtils.textOf(ed_name);
    }
    
    public void setName(String name){
    	if(ed_name!=null){
    		ed_name.setText(name);
    		// Selection uses the text length after the 12 character filter, which may be shorter
    		// than the name.
    		ed_name.setSelection(ed_name.getText().length());
    	}
    }
    
    public void setOkClickListener(OnClickListener listener){
    	okListener = listener;
    }
}
