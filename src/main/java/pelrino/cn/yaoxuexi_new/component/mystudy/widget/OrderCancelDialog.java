/*
 * Asks the user to confirm cancelling an unpaid order and, on confirm, sends a cancel request for
 * that one order id. The constructor adds the two buttons through initView and then sets the title
 * and text through setView. Confirm opens a loading dialog and calls
 * MyStudyWebHelper.cancelCourseOrder. Its result callbacks close both dialogs, toast the outcome
 * and, only on success, call listener.onCommit. The cancel button just closes the dialog.
 */
package pelrino.cn.yaoxuexi_new.component.mystudy.widget;

import android.view.View;
import android.widget.Toast;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.yaoxuexi_new.component.mystudy.net.MyStudyWebHelper;

public class OrderCancelDialog extends UniversalDialog{
	
	public BaseActivity activity;
	public String orderId;
	public CallBackListener listener;
	
	public OrderCancelDialog(BaseActivity activity, String orderId, CallBackListener listener) {
		super(activity);
		this.activity = activity;
		this.orderId = orderId;
		this.listener = listener;
		// Buttons are added first and the title and content afterwards; both run once, in the
		// constructor.
		initView();
		setView();
	}
	
	/**
     * 初始化界面布局
     */
    private void initLayout() {
        // 初始化界面
    	initView();
        setView();
    }
    
    private void initView(){
    	setContentTextPosition(2);
	    addButton("取消", 2, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				dialog.dismiss();
			}
		});
	    addButton("确定", 1, new UniversalDialog.OnClickListener() {
			@Override
			public void onClick(UniversalDialog dialog, View v) {
				// The loading dialog is opened before the request starts and is passed 30000L as
				// its timeout. Cancelling it also closes this confirmation dialog, and onTimeout
				// does nothing.
				LoadingDialogManager.mInstance.showLoadingDialog(getContext(), 30000L, new LoadingDialogManager.OnCancelListener() {
					@Override
					public void onTimeout() {
					}
					@Override
					public void onCancel() {
						dismiss();
					}
				});
				// The helper takes a list, but this dialog always sends a single id, the one given
				// to the constructor.
				List<String> orderIdList = new ArrayList<String>();
				orderIdList.add(orderId);
				MyStudyWebHelper.cancelCourseOrder(orderIdList, new IModelResultListener<BaseModel>() {
					@Override
					public boolean onGetResultModel(NetResultModel model) {
						// Closes both this dialog and the loading dialog, then returns true.
						dismiss();
						LoadingDialogManager.mInstance.dismissDialog();
						return true;
					}
					@Override
					public void onError(String message) {
						// A request error is reported only as a toast of its message, and the
						// listener is not told.
						Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(String successCode, BaseModel m,
							List<BaseModel> ml, String hintMessage, String detailHintMessage) {
						Toast.makeText(getContext(), "取消课程成功", Toast.LENGTH_SHORT).show();
						// Only the success path notifies the caller, so a null listener would
						// throw here.
						listener.onCommit();
					}
					@Override
					public void onFail(String errorCode, String message, String detailMessage) {
						// A server-side failure is shown as a toast of its message, and the caller
						// is not notified.
						Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
    }
    
    /**
     * 设置界面
     */
    private void setView() {
		setTitle("温馨提示");
		setContent("订单还未完成付款，您确定要取消吗？");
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
    	void onCommit();
    }
}
