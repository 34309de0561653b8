/*
 * A two-button warning shown before a download when the device is not on wifi. The constructor
 * builds the title, the text and both buttons at once. Each button closes the dialog first and
 * then reports the choice to the listener, onOk for continue and onCancle for not now. Tapping
 * outside also closes it, but that path calls neither listener method.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.widget;

import android.content.Context;
import android.view.View;

import com.eltetor.baseview.widget.UniversalDialog;

import pelrino.cn.R;

public class NoWifiPromptDialog extends UniversalDialog{
	
	public Context activity;
	public CallBackListener listener;
	
	public NoWifiPromptDialog(Context context, CallBackListener listener) {
		super(context);
		this.activity = context;
		this.listener = listener;
		
		setView();
	}
	
	/**
     * 初始化界面布局
     */
    private void initLayout() {
        // 初始化界面
        setView();
    }
    
    /**
     * 设置界面
     */
    private void setView() {
		setTitle("温馨提示");
		setContent("当前不在wifi网络环境，继续下载会产生大量移动数据流量");
		// This is the continue button. Its text is set to a gray colour resource through the view
		// that addButton returns.
		addButton("继续下载", 2, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				dialog.dismiss();
				listener.onOk();
			}
		}).setTextColor(getContext().getResources().getColor(R.color._7c7c7d));
	    addButton("暂不下载", 1, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				dialog.dismiss();
				listener.onCancle();
			}
		});
	    // An outside tap closes the dialog without going through either button handler, so the
	    // listener gets no call.
	    setCanceledOnTouchOutside(true);
    }
    
    /**
     * 绘制界面（设置样式）
     */
    private void drawView() {
    	setButtonBackground(1, R.drawable.bg_light_gray_corner);
    }
    
    /**
     * 设置界面控件监听器
     */
    private void setListener() {
        
    }
    
    public interface CallBackListener {
    	void onOk();
    	void onCancle();
    }
}
