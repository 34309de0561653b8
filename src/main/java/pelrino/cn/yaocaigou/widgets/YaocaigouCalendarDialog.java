/*
 * Dialog that lets the user choose a delivery date from a BaseCalendar or pick the anytime option,
 * and reports the choice as a string through onResultListener. onCreate sets the layout, then
 * initView widens the window to the screen width and finds the views, then setView wires the
 * calendar and buttons. That order ensures the views exist before any listener touches them. The
 * current choice lives in delivery_status: a date click stores the calendar's date string, the
 * anytime button resets it to empty, and submit hands it to the listener before dismissing the
 * dialog.
 */
package pelrino.cn.yaocaigou.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.Date;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.calendarview.BaseCalendar;

public class YaocaigouCalendarDialog extends Dialog {
	
	public Context context;
	public TextView tv_anytime;
	public TextView tv_delivery_status;
	public TextView tv_submit_btn,tv_cancel_btn;
	public String delivery_status = "";
	public BaseCalendar baseCalendar;
	public YaocaigouCalendarDialog(Context context) {
        super(context, R.style.Theme_TranslucentDlg);
        this.context=context;
    }

    public YaocaigouCalendarDialog(Context context, int theme) {
	        super(context, theme);
	}
    public Date date;
    @Override
    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        this.setTitle(null);
	        setContentView(R.layout.yaocaigou_calendar_dialog);
	        initView();
	        setView();
    }

    private void initView()
    {
        // 此处可以动态控制对话框显示的位置和大小
        {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps the window's other settings; only
            // gravity, horizontal margin and width are changed.
            lp.copyFrom(getWindow().getAttributes());
            // 位置
            lp.gravity = Gravity.CENTER;
            // 左右边距是对话框边框和屏幕边框的距离
            lp.horizontalMargin = 0.0f;
            // 宽度 设置为屏幕宽度
            lp.width = AppConfig.getScreenWidth();
            getWindow().setAttributes(lp);
        }
        
        baseCalendar=(BaseCalendar)findViewById(R.id.yaocaigou_calendar);
        tv_anytime=(TextView)findViewById(R.id.yaocaigou_calendar_dialog_deliver_anytime_btn);
        tv_delivery_status=(TextView)findViewById(R.id.yaocaigou_calendar_delivery_status);
        tv_submit_btn=(TextView)findViewById(R.id.yaocaigou_calendar_dialog_submit_btn);
        tv_cancel_btn=(TextView)findViewById(R.id.yaocaigou_calendar_dialog_cancel_btn);
    }

    private void setView()
    {
    	tv_anytime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YaocaigouCalendarDialog.class);
				// Refreshing the calendar and clearing delivery_status drops any chosen date, and
				// the anytime button is restyled as selected.
				baseCalendar.refreshCalendar();
				delivery_status ="";
				tv_anytime.setTextColor(getContext().getResources().getColor(R.color.white));
				tv_anytime.setBackgroundResource(R.drawable.ck_orange_gray_corner);
				tv_delivery_status.setText(StringUtils.newBuilder("").append(delivery_status).toString());
				g.a.b(v, YaocaigouCalendarDialog.class);
			}
    	});
    	Date date=new Date();
    	// The current time is passed as the calendar's start valid date before the first refresh.
    	baseCalendar.setStartValidDate(date);
    	baseCalendar.refreshCalendar();
    	baseCalendar.setOnDateClickListener(new BaseCalendar.onDateClickListener() {
			@Override
			public void onResult(Date date) {
				tv_anytime.setTextColor(getContext().getResources().getColor(R.color._333333));
				tv_anytime.setBackgroundResource(R.color.light_gray);
				// The stored text comes from baseCalendar.getDateString(), not from the Date
				// argument. The anytime button is restyled as unselected.
				delivery_status=baseCalendar.getDateString();
				tv_delivery_status.setText(StringUtils.newBuilder("").append(delivery_status).toString());
			}
		});
    	
    	tv_submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YaocaigouCalendarDialog.class);
				// listener is called without a null check, so setOnResultListener must be called
				// before the user can press submit. If nothing was picked, the result is the
				// initial empty delivery_status.
				listener.onResult(delivery_status);
				YaocaigouCalendarDialog.this.dismiss();
				g.a.b(v, YaocaigouCalendarDialog.class);
			}
    	});
    	
    	tv_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YaocaigouCalendarDialog.class);
				YaocaigouCalendarDialog.this.dismiss();
				g.a.b(v, YaocaigouCalendarDialog.class);
			}
    	});
    }
    
    public onResultListener listener;
	
	public void setOnResultListener(onResultListener listener)
	{
		this.listener=listener;
	}
	
	public interface onResultListener
	{
		public void onResult(String date);
	}
}
