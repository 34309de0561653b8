/*
 * The all-orders tab: it loads list operation type "0", sets its own empty-list image and text,
 * and on creation asks the server whether the user lacks certificates. A reply is remembered in
 * the "cert_lack_msg" preference as underscore-separated user id, time and order id. The dialog is
 * skipped when that stored entry matches the same user and order and is not older than the reply's
 * addTime.
 */
package pelrino.cn.yaocaigou.component.myorder.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.myorder.model.UserCertLackModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.widget.CertLackDialog;

/**
 * @Description: 全部订单列表
 * 
 */
public class MyorderAllFragment extends BaseMyorderFragment {

	@Override
	public String getOperationtype() {
		return "0";
	}

	@Override
	public void onLoadWholesaleOrdersSuccess() {
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lvYCGMyorder.setEmptyImageResidAndTips(R.drawable.common_empty_view, "您还没有采购订单哦，快去扫货吧！");
		checkCertLack();

	}
	/**
	 * 判断是否缺证
	 */
	public void checkCertLack() {
		YCGMyorderWebHelper.getUserCertLack(new IModelResultListener<UserCertLackModel>() {

			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onError(String errorInfo) {
				showToast(errorInfo);
			}

			@Override
			public void onFail(String code, String reason, String resultStr) {
				showToast(reason);
			}

			@Override
			public void onSuccess(String message, UserCertLackModel model, List<UserCertLackModel> extraInfo,
					String code, String resultStr) {
				if(AppConfig.hasUserDefault("cert_lack_msg")){
					// The stored value is split on "_" into user id, time and order id, for
					// example "12_1000_55". An entry with fewer than three parts, or with
					// non-numeric parts, makes these parseInt calls or array reads throw.
					String[] arr = AppConfig.getUserDefault("cert_lack_msg", String.class).split("_");
					boolean isSameOrder = Integer.parseInt(arr[2])==model.orderId;
					// The entry counts as expired when its stored time is less than the reply's
					// addTime. Example: stored 1000 against addTime 1200 is expired, so the dialog
					// is shown again.
					boolean isExpired = Integer.parseInt(arr[1])<model.addTime;
					boolean isSameUser =Integer.parseInt(arr[0])==YSBUserManager.getUserID();
					//同一用户、没过期且是同一个订单就不弹窗了,否则执行下一步
					if(isSameUser && !isExpired && isSameOrder){
						return;
					}
				}
				showCertLackDialog(model);
			}
		});
	}
	/**
	 * show弹窗
	 * 
	 */
	private void showCertLackDialog(UserCertLackModel model) {
		// The dialog is shown only when certLackMsg is non-empty and the "myorder_guide"
		// preference is true.
		if(!TextUtils.isEmpty(model.certLackMsg)){
			Dialog dialog = new CertLackDialog(getContext(), model);
			if(AppConfig.getUserDefault("myorder_guide", boolean.class)){
				dialog.show();				
			}
		}
	}
}
