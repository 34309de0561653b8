/*
 * Asks the user to confirm deleting an order and, on confirm, sends a delete request for that
 * single order id. initView adds the cancel and confirm buttons, and setView then fills in the
 * title and question; both run once from the constructor. Confirm shows a loading dialog and calls
 * MyStudyWebHelper.deleteCourseOrder. Its callbacks close both dialogs, toast a success text or
 * the returned message, and call listener.onCommit only on success. The cancel button only closes
 * the dialog.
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

public class OrderDeleteDialog extends UniversalDialog{
	
	public BaseActivity activity;
	public String orderId;
	public CallBackListener listener;
	
	public OrderDeleteDialog(BaseActivity activity, String orderId, CallBackListener listener) {
		super(activity);
		this.activity = activity;
		this.orderId = orderId;
		this.listener = listener;
		// This runs in the same order as the cancel dialog: buttons first, then title and content.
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
				// The loading dialog gets 30000L as its timeout. If the user cancels it, this
				// confirmation dialog closes as well, and a timeout triggers nothing here.
				LoadingDialogManager.mInstance.showLoadingDialog(getContext(), 30000L, new LoadingDialogManager.OnCancelListener() {
					@Override
					public void onTimeout() {
					}
					@Override
					public void onCancel() {
						dismiss();
					}
				});
				// The one order id is wrapped in a list because the delete helper accepts a list
				// of ids.
				List<String> orderIdList = new ArrayList<String>();
				orderIdList.add(orderId);
				MyStudyWebHelper.deleteCourseOrder(orderIdList, new IModelResultListener<BaseModel>() {
					@Override
					public boolean onGetResultModel(NetResultModel model) {
						// The result hook closes this dialog and the loading dialog, then returns
						// true.
						dismiss();
						LoadingDialogManager.mInstance.dismissDialog();
						return true;
					}
					@Override
					public void onError(String message) {
						// A request error shows its message in a toast, and the listener is not
						// told.
						Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(String successCode, BaseModel m,
							List<BaseModel> ml, String hintMessage, String detailHintMessage) {
						Toast.makeText(getContext(), "删除课程成功", Toast.LENGTH_SHORT).show();
						// The caller is notified only after a successful delete, so the listener
						// must be non-null by then.
						listener.onCommit();
					}
					@Override
					public void onFail(String errorCode, String message, String detailMessage) {
						// A failed delete shows the returned message as a toast, without calling
						// the listener.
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
		setContent("您确实要删除本订单吗？");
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
