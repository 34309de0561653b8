/*
 * Runs a multi-step show-booking flow in one activity by swapping fragments into a frame
 * container. It also holds the state those fragments share: the fetched drug list, the user's
 * selected drugs, receipt photo paths and a chosen date. The flow starts on the second step, and
 * back navigation depends on the current step. updateActivityDrugList fills drugList from the
 * server and asks the second step to redraw. commitRecord checks the selection and photos, uploads
 * them with the application's location, and on a success code opens the success screen with the
 * subsidy total.
 */
package pelrino.cn.yaomaimai.showbooking.iwantshowbooking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.database.model.yaomaimaiModel.DBModel_ActivityDrug;
import pelrino.cn.yaomaimai.net.MaimaiWebHelper;
import pelrino.cn.yaomaimai.showbooking.ActivityShowBookingSuccess;
import pelrino.cn.yaomaimai.showbooking.iwantshowbooking.fragment.First_ChangeFragment;
import pelrino.cn.yaomaimai.showbooking.iwantshowbooking.fragment.Second;
import pelrino.cn.yaomaimai.showbooking.iwantshowbooking.fragment.Third;

public class ActivityIWantShowBooking extends BaseActivity {

	private YSBNavigationBar nav_ymm_showbooking_iwant;
	/**
	 * 装fragment 的容器
	 */
	FrameLayout fl_content;
	/**
	 * Each step's fragment is created on its first switch and then reused, so later switches hand
	 * the same instance back to the container.
	 */
	public First_ChangeFragment fgm_first;
	public Second fgm_second;
	public Third fgm_third;

	public static final int FRAGMENT_FIRST = 1;
	public static final int FRAGMENT_SECOND = 2;
	public static final int FRAGMENT_THIRD = 3;

	/**
	 * These lists are created once in initViews and only mutated in place afterwards, so any
	 * fragment or adapter holding a reference sees later changes.
	 */
	public List<DBModel_ActivityDrug> drugList;
	public List<DBModel_ActivityDrug> selectedDrugList;
	public List<String> ticketPhotoPathList;
	
	/**
	 * Sent with the submission; it starts as the moment the activity was created.
	 */
	public Date selectDate;
	
	/**
	 * 上传图片规格
	 */
	public static final int UPLOAD_IMAGE_WIDTH = 640;
	/**
	 * Passed with the photo paths to saveShaidan as the upload size.
	 */
	public static final int UPLOAD_IMAGE_HEIGHT = 480;

	/**
	 * 当前正选择的Fragment
	 */
	Fragment mCurrentFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaomaimai_showbooking_iwantshowbooking);
		
		// initViews must run first, because setViews uses the navigation bar it looks up and the
		// shared lists must exist before any fragment is attached.
		initViews();
		setViews();
		
		// 默认显示fragmentSecond
		switchFragment(FRAGMENT_SECOND);
	}

	private void initViews() {
		nav_ymm_showbooking_iwant = (YSBNavigationBar) findViewById(R.id.nav_ymm_showbooking_iwant);
		
		fl_content = (FrameLayout) findViewById(R.id.yaomaimai_showbooking_iwantshowbooking_fl_content);
		
		drugList = new ArrayList<DBModel_ActivityDrug>();
		selectedDrugList = new ArrayList<DBModel_ActivityDrug>();
		ticketPhotoPathList = new ArrayList<String>();
		
		selectDate = new Date();
	}
	
	private void setViews() {
		nav_ymm_showbooking_iwant.setTitle("我要晒单");
		nav_ymm_showbooking_iwant.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed: the second step closes the activity, the third goes
				// back to the second, and any other step goes to the third. mCurrentFragment is
				// already set by the time this can fire, since onCreate switches to the second
				// step.
				if (mCurrentFragment.equals(fgm_second)) {
					finish();
				} else if (mCurrentFragment.equals(fgm_third)) {
					switchFragment(FRAGMENT_SECOND);
				} else {
					switchFragment(FRAGMENT_THIRD);
				}
			}
		});
	}
	
	/**
	 * Picks or creates the fragment for the step and replaces the container's content with it. An
	 * unknown value leaves mCurrentFragment unchanged and commits it again.
	 */
	public void switchFragment(int which) {
		switch (which) {
		case FRAGMENT_FIRST:
			if (fgm_first == null) {
				fgm_first = new First_ChangeFragment();
			}
			mCurrentFragment = fgm_first;
			break;
		case FRAGMENT_SECOND:
			if (fgm_second == null) {
				fgm_second = new Second();
			}
			mCurrentFragment = fgm_second;
			break;
		case FRAGMENT_THIRD:
			if (fgm_third == null) {
				fgm_third = new Third();
			}
			mCurrentFragment = fgm_third;
			break;
		default:
			break;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// commit schedules the transaction, so the new fragment is not attached yet when this
		// method returns.
		transaction.replace(R.id.yaomaimai_showbooking_iwantshowbooking_fl_content, mCurrentFragment).commit();
	}

	@Override
	public void onBackPressed() {
		if (mCurrentFragment.equals(fgm_second)) {
			finish();
		} else if (mCurrentFragment.equals(fgm_third)) {
			switchFragment(FRAGMENT_SECOND);
		} else {
			switchFragment(FRAGMENT_THIRD);
		}
	}
	
	/**
	 * 更新活动产品列表
	 */
	public void updateActivityDrugList() {
		// On an OK result with code "40001", each element of data is read as a map into a new
		// DBModel_ActivityDrug and appended to drugList, keeping earlier entries. A null data list
		// adds nothing and shows no toast.
		MaimaiWebHelper.getAllDrugs(new IResultListener() {
			@Override
			public void onResult(CoreFuncReturn cfr) {
				if (cfr.isOK) {
					// Concatenating with "" turns a null tag into the text "null" instead of
					// throwing here.
					String json = "" + cfr.tag;
					DBModel_httprequest<List<Object>> modelHttp = new DBModel_httprequest<List<Object>>();
					modelHttp.setModelByJson(json);
					if (modelHttp.code.equals("40001")) {
						List<Object> list = modelHttp.data;
						if (list != null) {
							for (Object obj : list) {
								DBModel_ActivityDrug model = new DBModel_ActivityDrug();
								model.setModelByMap((Map<String, ?>) obj);
								drugList.add(model);
							}
							
							// 刷新列表
							if (fgm_second != null) {
								// Only redraws if the second step has been created; otherwise the
								// data waits in drugList.
								fgm_second.notifyList();
							}
						}
					} else {
						showToast("未能获取活动产品");
					}
				} else {
					showToast("由于网络原因，未能获取活动产品");
				}
			}
		});
	}
	
	/**
	 * 提交晒单照片纪录
	 */
	public void commitRecord() {
		// The selection is checked before the photos, so only the first missing item is reported.
		if (selectedDrugList.size() == 0) {
			showToast("请选择晒单内容");
			return;
		}
		if (ticketPhotoPathList.size() == 0) {
			showToast("请上传销售小票");
			return;
		}
		
		// The loading view is not dismissed on failure; both failure paths replace its message
		// instead.
		showLoadingView("正在提交晒单", 0);
		
		MaimaiWebHelper.saveShaidan(
			((YaoShiBangApplication) YaoShiBangApplication.getInstance()).getLocation(),
			ticketPhotoPathList, 
			UPLOAD_IMAGE_WIDTH, 
			UPLOAD_IMAGE_HEIGHT, 
			selectedDrugList, 
			selectDate, 
			new IResultListener() {
				
				@Override
				public void onResult(CoreFuncReturn cfr) {
					if (cfr.isOK) {
						String json = "" + cfr.tag;
						DBModel_httprequest<String> modelHttp = new DBModel_httprequest<String>();
						modelHttp.setModelByJson(json);
						if (modelHttp.code.equals("40001")) {
							gotoSuccess();
						} else {
							// Any code other than "40001" shows the server's message inside the
							// loading view.
							changeLoadingViewMsg("很抱歉，晒单出错了！\n原因：" + modelHttp.message);
						}
					} else {
						changeLoadingViewMsg("很抱歉！提交失败了。");
					}
				}
			});
	}
	
	/**
	 * sum is a field that is reset at the start of each successful submit, so each total covers
	 * only the current selection. For example, 2.50 × 4 gives 10.0 every time.
	 */
	double sum= 0.0;
	private void gotoSuccess() {
		sum = 0.0;
		// Adds subsidized2 × selectCount for each selected drug; for example, 2.50 × 4 plus 1.00 ×
		// 3 gives 13.0, passed as the "sum" extra.
		for(int i=0;i<selectedDrugList.size();i++){
			sum+=selectedDrugList.get(i).subsidized2*selectedDrugList.get(i).selectCount;
		}
		Intent intent = new Intent(ActivityIWantShowBooking.this, ActivityShowBookingSuccess.class);
		intent.putExtra("sum", sum);
		startActivity(intent);
	}
	
	/**
	 * Builds a prompt asking for location services: the "取消" button closes the activity and "设置"
	 * opens the system location settings screen.
	 */
	private void openGPSDialog() {
		new AlertDialog.Builder(this)
		.setTitle("温馨提示")
		.setMessage("晒单需要您打开地理位置定位，请在设置中打开精准定位服务")
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 结束页面
				finish();
			}
		})
		.setNegativeButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 转到手机设置界面，用户设置GPS
			    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
				startActivity(intent);
			}
		});
	}
}
