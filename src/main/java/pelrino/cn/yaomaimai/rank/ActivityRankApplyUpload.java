/*
 * Takes the photo for the store-manager application and submits it. Tapping the camera image opens
 * TakePhotoPopupWindow with a 400 by 300 crop, and a cropped bitmap is shown in place while its
 * file path is kept in storePath. Activity results are passed on to the popup. The confirm button
 * sends storePath to MaimaiWebHelper.applyStoreManager, and the reply is read as JSON into
 * DBModel_httprequest. Only code "40001" is acted on, and the "success" value in its data map
 * chooses the next step.
 */
package pelrino.cn.yaomaimai.rank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.yaomaimai.YaoMMActivity;
import pelrino.cn.yaomaimai.net.MaimaiWebHelper;

public class ActivityRankApplyUpload extends BaseActivity {

	private static final String TAG = "ActivityRankApplyUpload";

	private ImageButton headerBack;
	private ImageButton headerMore;
	private ImageButton ibtnConfirm;
	private TextView headerTitle;
	private TextView tvDrugstoreInfo;
	private ImageView ivCamera;
	/**
	 * Created in init, so it already exists by the time onActivityResult forwards results to it.
	 */
	TakePhotoPopupWindow photoPopupWindow;

	/**
	 * Stays null until a crop returns a bitmap; confirm sends whatever value it holds at that
	 * moment.
	 */
	String storePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yaomaimai_rank_apply_upload_activity);
		// init finds the views and set wires them, so the order matters: set would find null
		// fields without init.
		init();
		set();
	}

	@Override
	public void onResume() {
		String address = YSBUserManager.getUserStoreAddress();
		String drugSotre = YSBUserManager.getUserStoreTitle();
		tvDrugstoreInfo.setText(address + "--" + drugSotre);

		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every request code is passed on unfiltered; the popup decides which results belong to
		// it.
		photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		headerBack = (ImageButton) findViewById(R.id.yaomaimai_header_back);
		headerMore = (ImageButton) findViewById(R.id.yaomaimai_header_more);
		headerMore.setVisibility(View.INVISIBLE);
		headerTitle = (TextView) findViewById(R.id.yaomaimai_header_title);
		tvDrugstoreInfo = (TextView) findViewById(R.id.yaomaimai_rank_apply_drugstoreInfo);
		ibtnConfirm = (ImageButton) findViewById(R.id.yaomaimai_rank_apply_ibtn_confirm);
		ivCamera = (ImageView) findViewById(R.id.yaomaimai_rank_apply_iv_camera);

		photoPopupWindow = new TakePhotoPopupWindow(this);
	}

	private void set() {
		headerTitle.setText("申请店长");

		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ibtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		ivCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoPopupWindow.show();
				// The crop size and a fresh listener are set again on each tap, after the popup is
				// shown.
				photoPopupWindow.setCropSize(400, 300);
				photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
					@Override
					public void onGetPhoto(Object sender, String storePath, Bitmap bm) {

					}

					@Override
					public void onCropPhoto(Object sender, String storePath, Bitmap bm) {
						// A null bitmap leaves the previous image and stored path unchanged.
						if (bm != null) {
							ivCamera.setImageBitmap(bm);
							// The parameter shadows the field, so the outer instance is named to
							// store the path.
							ActivityRankApplyUpload.this.storePath = storePath;
						}
					}
				});
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void confirm() {

		MaimaiWebHelper.applyStoreManager(storePath, new IResultListener() {

			@Override
			public void onResult(CoreFuncReturn cfr) {
				Log.e(TAG, "result=" + cfr.isOK);
				if (cfr.isOK) {
					// On success the tag holds the raw JSON reply text.
					String apply = (String) cfr.tag;
					DBModel_httprequest db = new DBModel_httprequest();
					db.setModelByJson(apply);
					Log.e(TAG, "code=" + db.code);
					// Any other code ends here with nothing shown to the user.
					if (db.code.equals("40001")) {
						Map map = (Map) db.data;
						Log.e(TAG, "code=" + db.code);
						// The value is turned into text and then parsed, so a String "1" or an
						// Integer 1 both give 1.
						int success = Integer.parseInt(map.get("success").toString());
						if (success == 1) {
							Log.e(TAG, "返回数据成功,请等待审核结果");
							// Result 1 opens the done screen; this activity stays on the stack
							// beneath it.
							Intent intent = new Intent(ActivityRankApplyUpload.this, ActivityRankApplyUploadDoneTip.class);
							startActivity(intent);
						} else if (success == 2) {
							Toast.makeText(ActivityRankApplyUpload.this, "申请店长失败,您不是药店审核通过的在职员工,请等待审核通过成为正式店员再申请店主！",
									Toast.LENGTH_SHORT).show();
							Log.e(TAG, "返回数据成功,申请店长失败,该员工不是药店审核通过的在职员工,请等待审核通过成为正式店员再申请店主！");
							// Result 2 shows the toast and then asks the application to close
							// screens back to YaoMMActivity.
							YaoShiBangApplication.getInstance().finishToActivity(YaoMMActivity.class);
						} else if (success == 3) {
							// Result 3 is only logged; the user stays on this screen with no
							// message.
							Log.e(TAG, "返回数据成功,申请店长失败,该员工是药店店主或申请店长正在审核中！");
						}
					}
				}
			}

		});
	}
}
