/*
 * Starts the join-store flow by asking the server whether the user already belongs to a store. A
 * user with a store goes to the address page with that store. Otherwise getNearStore looks up
 * stores near the application's current coordinate and opens either the nearby-store list or the
 * address page. The loading dialog stays up until a one-second delayed step starts the child page.
 * onActivityResult passes result codes 1, 3 and RESULT_CANCELED back to the caller and closes.
 */
package pelrino.cn.joinstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;

/**
 * 加入药店
 */
public class JoinStoreActivity extends BaseActivity {
	/**
	 * Request codes for the two child pages; onActivityResult checks only the result code, not
	 * these.
	 */
	public static final int REQUEST_CHOSE_ADDRESS = 0;
	public static final int REQUEST_NEAR_STORE = 1;
	public YSBNavigationBar mNavigationBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(JoinStoreActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinstore_main);

		mNavigationBar = (YSBNavigationBar) findViewById(R.id.joinstore_main_navigation_bar);

		mNavigationBar.setTitle("加入药店");
		mNavigationBar.changeStyle(2);
		mNavigationBar.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, JoinStoreActivity.class);
				setResult(RESULT_CANCELED);
				finish();
				g.a.b(v, JoinStoreActivity.class);
			}
		});

		LoadingDialogManager.mInstance.showLoadingDialog(this);
		JoinStoreWebHelper.getUserJoinStoreState(new IModelResultListener<NearestStore>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String msgId, final NearestStore resultModel, List<NearestStore> lst, String message, String jsonStr) {
				// A null reply or a store id of 0 counts as not joined.
				if (resultModel != null && resultModel.storeid != 0) {
					//已加入药店
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							LoadingDialogManager.mInstance.dismissDialog();
							Intent intent = new Intent(JoinStoreActivity.this, ChoseStoreAddressActivity.class);
							intent.putExtra("oldStore", resultModel);
							// The user's current store is handed over as "oldStore".
							startActivityForResult(intent, REQUEST_CHOSE_ADDRESS);
						}
					}, 1000);

				}
				else {
					//未加入药店
					getNearStore();
				}
			}

			@Override
			public void onError(String errorStr) {
				LoadingDialogManager.mInstance.dismissDialog();
				// An error ends the flow as cancelled, after showing the message.
				showToast(errorStr);
				setResult(RESULT_CANCELED);
				finish();
			}

			@Override
			public void onFail(String failCode, String errorStr, String jsonStr) {
				// A failed state query is treated like not having joined, so the nearby lookup
				// still runs.
				getNearStore();
			}
		});

		e.a.b(JoinStoreActivity.class.getName());
	}

	private void getNearStore() {
		// Uses the coordinate held by the application object, cast to YaoShiBangApplication.
		LatLng point = ((YaoShiBangApplication) TITApplication.mInstance).getCoordinate();
		JoinStoreWebHelper.getPositionNearestStore(point.latitude, point.longitude, new IModelResultListener<NearestStore>() {
			@Override
			public boolean onGetResultModel(NetResultModel resultModel) {
				return true;
			}

			@Override
			public void onSuccess(String msgId, final NearestStore resultModel, List<NearestStore> lst, String message, String jsonStr) {
				if (resultModel != null) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							LoadingDialogManager.mInstance.dismissDialog();

							Intent intent = null;
							int requestCode = REQUEST_CHOSE_ADDRESS;
							// The nearby list opens only when the coordinates were valid and at
							// least one store was pushed. Otherwise the address page opens, with
							// "nearestStore" added only for valid coordinates. For example, valid
							// coordinates with an empty pushstores list open the address page with
							// "nearestStore".
							if (!resultModel.isErrorLonLat && resultModel.pushstores != null && resultModel.pushstores.size() > 0) {
								//附近有药店
								intent = new Intent(JoinStoreActivity.this, ChoseNearStoreActivity.class);
								intent.putExtra("nearStore", resultModel);
								requestCode = REQUEST_NEAR_STORE;
							}
							else {
								intent = new Intent(JoinStoreActivity.this, ChoseStoreAddressActivity.class);
								if (!resultModel.isErrorLonLat) {
									intent.putExtra("nearestStore", resultModel);
								}
								requestCode = REQUEST_CHOSE_ADDRESS;
							}
							startActivityForResult(intent, requestCode);
						}
					}, 1000);
				}
				else {
					// A null reply closes the flow as cancelled.
					LoadingDialogManager.mInstance.dismissDialog();
					setResult(RESULT_CANCELED);
					finish();
				}
			}

			@Override
			public void onError(String errorStr) {
				LoadingDialogManager.mInstance.dismissDialog();
				setResult(RESULT_CANCELED);
				finish();
			}

			@Override
			public void onFail(String failCode, String errorStr, String jsonStr) {
				// On failure the address page still opens, with no extras.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LoadingDialogManager.mInstance.dismissDialog();
						Intent intent = new Intent(JoinStoreActivity.this, ChoseStoreAddressActivity.class);
						startActivityForResult(intent, REQUEST_CHOSE_ADDRESS);
					}
				}, 1000);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes other than 1, 3 and RESULT_CANCELED leave this page open.
		if (resultCode == 1 || resultCode == 3) {
			setResult(resultCode);
			finish();
		}
		else if (resultCode == RESULT_CANCELED) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
