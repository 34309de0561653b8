/*
 * Drives the change of investment plan on the user's own funding detail screen. checkAuth chooses
 * between two dialogs depending on whether the investor's real name and both ID fields are
 * present. Each dialog checks its input with checkPopInputValid, writes the accepted values into
 * the shared FundingDetailNetModel, then calls changeInvestTypeOfPresellerOrder, which sends them
 * through SMWebHelper and hands the response to the inherited getInfo with a
 * GetServerDataListener. That listener's callbacks drive the loading view, toasts and page refresh
 * of the hosting activity, so every Context passed in must be a MyFundingDetailActivity or the
 * casts fail. popModifyCheck reuses the same request when the user leaves after changing the plan.
 */
package pelrino.cn.crowdfunding.utils;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import pelrino.cn.R;
import pelrino.cn.base.BaseFactoryHelper;
import pelrino.cn.base.GetServerDataListener;
import pelrino.cn.base.UniversalDialog;
import pelrino.cn.crowdfunding.MyFundingDetailActivity;
import pelrino.cn.crowdfunding.model.FundingDetailNetModel;
import pelrino.cn.crowdfunding.net.SMWebHelper;
import pelrino.cn.crowdfunding.payment.model.CFGetPaymentIdReqModel;
import pelrino.cn.libs.AddressInfoHelper;

/**
 * 我融资的项目详情中拉取信息的方法集合类
 */
public class MyFundingDetailHelper extends BaseFactoryHelper {
	
	/**
	 * 拉取个人百宝箱融资详情信息
	 * @param orderId 融资号
	 * @param presellId 投资号
	 * @param listener 要返回的参数父类
	 */
	public static void getMyFundingDetailInfo(String orderId, String presellId, final GetServerDataListener listener){
		// The request is asynchronous; the response is passed unchanged to getInfo, which reports
		// back through the caller's listener.
		SMWebHelper.orderDetail(orderId, presellId, new IResultListener() {
			
			@Override
			public void onResult(CoreFuncReturn cfr) {
				getInfo(cfr, listener);
			}
		});
	}
	
	/**
	 * These three values serve two purposes: popNormalDialog compares the plan against them, and
	 * checkPopInputValid uses them to choose which fields it validates.
	 */
	private static final int TYPE_HAS_ALL = 0;
	private static final int TYPE_NO_ID = 1;
	private static final int TYPE_PHONE_ONLY = 2;
	
	/**
	 * 个人百宝箱融资，买家直接修改融资方案类型（我投资的类型），保存提交触发
	 * @param plan 要提交的参与类型
	 * @param model 融资详情信息对象
	 * @param listener 要返回的参数父类
	 */
	static void changeInvestTypeOfPresellerOrder(int plan, FundingDetailNetModel model, final GetServerDataListener listener){
		// The request takes the name and phone from buygoods but the ID from invest.real_identity.
		// This is why the dialogs write into exactly those fields before calling here.
		CFGetPaymentIdReqModel.CustomerInfo customerInfo = new CFGetPaymentIdReqModel.CustomerInfo();
        customerInfo.customerName = model.buygoods.realname;
        customerInfo.phone = model.buygoods.phone;
        customerInfo.address = model.buygoods.address;
        customerInfo.IdCardNo = model.invest.real_identity;
        SMWebHelper.changeInvestTypeOfPresellerOrder(plan, customerInfo, model, new IResultListener() {
			
			@Override
			public void onResult(CoreFuncReturn cfr) {
				getInfo(cfr, listener);
				
			}
		});
        
	}
	
	/**
	 * 点击头部自定义ItemView时的弹窗（有实名信息点击方案）
	 * @param plan
	 * @param title
	 * @param context
	 * @param model
	 */
	public static void popNormalDialog(final int plan, String title, final Context context, final FundingDetailNetModel model){
		/**
		 * 确认更换方案，可修改姓名及手机号
		 */
		UniversalDialog mDialog = new UniversalDialog(context);
		mDialog.setTitle("重要提示");
		mDialog.setContent("您确定要将参与方案更换为\"", title, "\"么？(更换方案，您可以选择修改以下信息)");

		final EditText nameEt = new EditText(context);
		final EditText phoneEt = new EditText(context);
		phoneEt.setPadding(10, 20, 10, 20);
		phoneEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneEt.setHint("联系手机号");
		// Plan 0 adds a name field above the phone field and fills the phone from buygoods.phone.
		// Plan 1 shows only the phone, filled from invest.phone. Any other plan gets an empty
		// phone field alone.
		switch (plan) {
		case TYPE_HAS_ALL:
			nameEt.setPadding(10, 20, 10, 20);
			nameEt.setInputType(InputType.TYPE_CLASS_TEXT);
			nameEt.setHint("请输入真实姓名");
			nameEt.setText(model.invest.realname);
			mDialog.ll_content.addView(nameEt);
			phoneEt.setText(model.buygoods.phone);
			break;
		case TYPE_NO_ID:
			phoneEt.setText(model.invest.phone);
			break;
		}
		// The phone field is added after the switch, so it always sits last, below the name field
		// when that field is present.
		mDialog.ll_content.addView(phoneEt);
		
		// Cancel leaves the model untouched. It re-applies the model to the plan selector so the
		// selection shown matches what is saved, then hides the loading view.
		mDialog.addButton("取消", 3,
				new UniversalDialog.OnClickListener() {

					@Override
					public void onClick(UniversalDialog dialog, View view) {
						((MyFundingDetailActivity) context).planSelector.setFundingDetailModel(model, 1);
						((MyFundingDetailActivity) context).hideLoadingView();
						dialog.dismiss();
					}
				});
		
		mDialog.addButton("确定", 1,
				new UniversalDialog.OnClickListener() {
					
					
					
					
					@Override
					public void onClick(final UniversalDialog dialog, View view) {
						/**
						 * 拉取changeInvestType的请求类
						 */
						if (plan==TYPE_HAS_ALL) {
							// The name is written to the model only after validation passes, so a
							// name that fails the check never reaches buygoods.realname.
							// This uses the TYPE_NO_ID rule (name plus phone) because this dialog
							// collects no ID number.
							if (!checkPopInputValid(TYPE_NO_ID, nameEt.getText().toString(), null, phoneEt.getText().toString())) {
								((MyFundingDetailActivity) context).showToast("请输入正确姓名和电话号码");
								return;
							}
							model.buygoods.realname = nameEt.getText().toString();
						}else {
							// Plans other than 0 show no name field, so only the phone is checked.
							if (!checkPopInputValid(TYPE_PHONE_ONLY, null, null, phoneEt.getText().toString())) {
								((MyFundingDetailActivity) context).showToast("请输入正确电话号码");
								return;
							}
						}
						
						// This line runs only when validation has passed, in either branch, so an
						// invalid phone never reaches the model.
						model.buygoods.phone = phoneEt.getText().toString();
						
						((MyFundingDetailActivity) context).showLoadingView("正在加载", 0L);
						// On success, the dialog closes and the activity's type and investtype are
						// both set to the new plan before the page refreshes. On error, code or
						// exception, only the loading view is hidden and the dialog stays open, so
						// the user can retry. getMessage shows a toast and leaves the loading view
						// as it is.
						changeInvestTypeOfPresellerOrder(plan, model, new GetServerDataListener() {
							
							@Override
							public void getData(Object object) {
								dialog.dismiss();
								((MyFundingDetailActivity) context).hideLoadingView();
								((MyFundingDetailActivity) context).fundingModel.type = plan;
								((MyFundingDetailActivity) context).fundingModel.investtype = plan;
								((MyFundingDetailActivity) context).refreshPage();
							}
							
							@Override
							public void getMessage(String message) {
								((MyFundingDetailActivity) context).showToast(message);
							}
							
							@Override
							public void getError(int code, String message) {
								((MyFundingDetailActivity) context).hideLoadingView();
							}
							
							@Override
							public void getCode(int code) {
								((MyFundingDetailActivity) context).hideLoadingView();
							}
							
							@Override
							public void catchException(Exception e) {
								((MyFundingDetailActivity) context).hideLoadingView();
							}
						});
					}
				});
		
		mDialog.show();
	}
	
	/**
	 * 查看有哪些缺失的必要信息
	 * 如果全都有，则不需要弹窗确认实名信息
	 * @param plan
	 * @param context
	 * @param model
	 */
	public static void checkAuth(int plan, Context context, FundingDetailNetModel model){
		// A null realname and an empty realname both count as missing.
		boolean nameIsNull = (model.invest.realname == null||model.invest.realname.equals(""));//真实姓名为空
		// The ID counts as missing if either identity or real_identity is empty, so both must be
		// set to reach the normal dialog. For example, identity set with real_identity "" still
		// leads to popAuthDialog.
		boolean idIsNull = (model.invest.identity == null||model.invest.identity.equals(""))||
							(model.invest.real_identity == null||model.invest.real_identity.equals(""));//身份证为空
		if (nameIsNull||idIsNull) {
			popAuthDialog(plan, context, model.invest.title, model);
		}else {
			popNormalDialog(plan, model.invest.title, context, model);
		}
	}

	/** 第一次弹窗确认是否信息的正确，返回两次确认结果
	 * 弹窗修改基本权限信息，实名，身份证，顺带专栏的手机号也改动
	 * @param context 
	 * @param title 点击的itemModel的标题
	 * @param model 要接受的接口类FundingDetailNetModel
	 */
	private static void popAuthDialog(final int plan, final Context context, String title, final FundingDetailNetModel model) {

		// Unlike popNormalDialog, this dialog always shows name, ID and phone fields, whatever the
		// plan, and fills all three from the invest record.
		final UniversalDialog mDialog = new UniversalDialog(context);
		mDialog.setTitle("重要提示");
		mDialog.setContent("选择\"", title, "\"请完善实名信息");

		final EditText nameEt = new EditText(context);
		nameEt.setPadding(10, 20, 10, 20);
		nameEt.setInputType(InputType.TYPE_CLASS_TEXT);
		nameEt.setHint("请输入真实姓名");
		nameEt.setText(model.invest.realname);
		
		final EditText idEt = new EditText(context);
		idEt.setPadding(10, 20, 10, 20);
		idEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		idEt.setHint("身份证");
		idEt.setText(model.invest.real_identity);

		final EditText phoneEt = new EditText(context);
		phoneEt.setPadding(10, 20, 10, 20);
		phoneEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneEt.setHint("联系手机号");
		phoneEt.setText(model.invest.phone);

		// The hint stays hidden (GONE) until a validation failure makes it visible. Once shown, it
		// is never hidden again while the dialog is open.
		final TextView hintText = new TextView(context);
		hintText.setTextColor(context.getResources().getColor(R.color._fd5c02));
		hintText.setText("*请重新输入正确的姓名及身份证号码");
		hintText.setVisibility(View.GONE);

		mDialog.ll_content.addView(nameEt);
		mDialog.ll_content.addView(idEt);
		mDialog.ll_content.addView(phoneEt);
		mDialog.ll_content.addView(hintText);

		mDialog.addButton("取消", 3,
				new UniversalDialog.OnClickListener() {

					@Override
					public void onClick(UniversalDialog dialog, View view) {
						((MyFundingDetailActivity) context).planSelector.setFundingDetailModel(model, 1);
						((MyFundingDetailActivity) context).hideLoadingView();
						dialog.dismiss();
					}
				});
		
		mDialog.addButton("确定", 1,
				new UniversalDialog.OnClickListener() {
					
					@Override
					public void onClick(final UniversalDialog dialog, View view) {
						/**
						 * 拉取changeInvestType的请求类
						 */
						((MyFundingDetailActivity) context).showLoadingView("正在加载", 0L);
						
						// The loading view is shown before validation runs, so this failure path
						// must hide it again. All three fields are checked with the TYPE_HAS_ALL
						// rule.
						if (!checkPopInputValid(TYPE_HAS_ALL, nameEt.getText()
								.toString(), idEt.getText().toString(),
								phoneEt.getText().toString())) {
							hintText.setVisibility(View.VISIBLE);
							((MyFundingDetailActivity) context).hideLoadingView();
							return;
						}

						// The ID is written into both invest.identity and invest.real_identity. A
						// later checkAuth on the same model will then find both set and open the
						// normal dialog instead.
						model.buygoods.realname = nameEt.getText().toString();
						model.invest.real_identity = idEt.getText().toString();
						model.invest.identity = idEt.getText().toString();
						model.buygoods.phone = phoneEt.getText().toString();
						
						// Success and failure are handled the same way as in popNormalDialog: the
						// dialog closes only on getData.
						changeInvestTypeOfPresellerOrder(plan, model, new GetServerDataListener() {
							
							@Override
							public void getData(Object object) {
								dialog.dismiss();
								((MyFundingDetailActivity) context).hideLoadingView();
								((MyFundingDetailActivity) context).fundingModel.type = plan;
								((MyFundingDetailActivity) context).fundingModel.investtype = plan;
								((MyFundingDetailActivity) context).refreshPage();
							}
							
							@Override
							public void getMessage(String message) {
								((MyFundingDetailActivity) context).showToast(message);
							}
							
							@Override
							public void getError(int code, String message) {
								((MyFundingDetailActivity) context).hideLoadingView();
							}
							
							@Override
							public void getCode(int code) {
								((MyFundingDetailActivity) context).hideLoadingView();
							}
							
							@Override
							public void catchException(Exception e) {
								((MyFundingDetailActivity) context).hideLoadingView();
							}
						});
					}
					
				});
		mDialog.show();
	}

	/**
	 * 对输入的各种类型信息进行校验
	 * @param type 检验的数据类型
	 * @param name
	 * @param id
	 * @param phone
	 * @return 对应type返回的结果是否有效
	 */
	static boolean checkPopInputValid(int type,String name,String id,String phone){
		// Each mode joins the AddressInfoHelper checks for its fields with a logical AND. Callers
		// pass null for fields the chosen mode does not read, as popNormalDialog does for the name
		// and ID.
		switch (type) {
		case TYPE_HAS_ALL:
			if (AddressInfoHelper.checkValidation(3, name)
					&&AddressInfoHelper.checkValidation(6, id)
					&&AddressInfoHelper.checkValidation(1, phone)) {
				return true;
			}else {
				return false;
			}
		case TYPE_NO_ID:
			if (AddressInfoHelper.checkValidation(3, name)
					&&AddressInfoHelper.checkValidation(1, phone)) {
				return true;
			}else {
				return false;
			}
		case TYPE_PHONE_ONLY:
			if (AddressInfoHelper.checkValidation(1, phone)) {
				return true;
			}else {
				return false;
			}
		default:
			break;
		}
		// Any type other than the three constants falls through to here and fails validation.
		return false;
	}
	
	/**
	 * 修改方案后点击回退弹出保存该修改的弹窗
	 * @param context
	 * @param model
	 */
	public static void popModifyCheck(final Context context,final FundingDetailNetModel model){
		final UniversalDialog mDialog = new UniversalDialog(context);
		mDialog.setTitle("重要提示");
		mDialog.setContent("您确定要保存更改么？");
		
		// Cancel discards the change: it re-applies the model to the selector and closes the
		// activity without sending anything.
		mDialog.addButton("取消", 3, new UniversalDialog.OnClickListener() {
			
			@Override
			public void onClick(UniversalDialog dialog, View view) {
				((MyFundingDetailActivity) context).planSelector.setFundingDetailModel(model, 1);
				dialog.dismiss();
				((MyFundingDetailActivity) context).finish();
			}
		});
		mDialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {
			
			@Override
			public void onClick(final UniversalDialog dialog, View view) {
				// The saved plan is whatever investtype the model holds at this moment, not a
				// value passed in by the caller.
				int plan = model.investtype;
				((MyFundingDetailActivity) context).showLoadingView("正在加载", 0L);
				// Only success closes the activity. On error, code or exception, the loading view
				// is hidden while the dialog and the screen stay open.
				changeInvestTypeOfPresellerOrder(plan, model, new GetServerDataListener() {
					
					@Override
					public void getData(Object object) {
						dialog.dismiss();
						((MyFundingDetailActivity) context).hideLoadingView();
						((MyFundingDetailActivity) context).finish();
					}
					
					@Override
					public void getMessage(String message) {
						((MyFundingDetailActivity) context).showToast(message);
					}
					
					@Override
					public void getError(int code, String message) {
						((MyFundingDetailActivity) context).hideLoadingView();
					}
					
					@Override
					public void getCode(int code) {
						((MyFundingDetailActivity) context).hideLoadingView();
					}
					
					@Override
					public void catchException(Exception e) {
						((MyFundingDetailActivity) context).hideLoadingView();
					}
				});
			}
		});
		mDialog.show();
	}
}
