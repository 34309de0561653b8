/*
 * Gathers the navigation entry points of the 白条 feature: each method builds an intent or calls a
 * helper to open one screen, passing the values it needs as extras under fixed string keys that
 * the target screens read. Static methods open screens directly, while most instance methods first
 * ask FastClickDetectUtil and return without opening anything when a tap comes too soon after the
 * previous one. checkRepayRecord differs in that it first fetches a configured URL through
 * GetSysConfHelper and only opens a web view once that request succeeds.
 */
package pelrino.cn.personcenter.blanknote;

import android.content.Context;
import android.content.Intent;

import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.personcenter.blanknote.activity.BlankNoteAcitivty;
import pelrino.cn.personcenter.blanknote.activity.BlankNoteAutoPayRecordActivity;
import pelrino.cn.personcenter.blanknote.activity.BlankNoteAutorepayActivityActivity;
import pelrino.cn.personcenter.blanknote.activity.BlankNoteBillDetailsActivity;
import pelrino.cn.personcenter.blanknote.activity.BlankNoteBillInformationActivity;
import pelrino.cn.personcenter.blanknote.activity.CertificateCompleteActivity;
import pelrino.cn.personcenter.blanknote.activity.MyPaymentActivity;
import pelrino.cn.personcenter.blanknote.activity.PaymentDetailActivity;
import pelrino.cn.personcenter.blanknote.activity.PreferentialZoneActivity;
import pelrino.cn.personcenter.blanknote.activity.RepayCalendarActivity;
import pelrino.cn.personcenter.blanknote.activity.StatementActivity;
import pelrino.cn.personcenter.blanknote.activity.YZRepayWebViewActivity;
import pelrino.cn.personcenter.blanknote.model.MyBlankNoteResponseModel;
import pelrino.cn.personcenter.blanknote.model.RepayResult;
import pelrino.cn.personcenter.blanknote.model.RepaymentTypeModel;
import pelrino.cn.personcenter.blanknote.payment.ManualRepayConfirmActivity;
import pelrino.cn.personcenter.blanknote.payment.ManualRepayResultActivity;
import pelrino.cn.personcenter.blanknote.payment.ManualRepaymentActivity;
import pelrino.cn.personcenter.blanknote.payment.RepaymentTypeActivity;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.webview.util.WebViewHelper;

public class BlankNoteManager {
	/** 打开白条资质完善页面 */
	public static void enterCertificateCompleteActivity(Context context){
		StringUtils.openActivity(context, CertificateCompleteActivity.class);
	}

	/** 订单页面 白条账单信息页面 */
	public static void enterBlankNoteInfomation(Context context,int loadId){
		// The id is passed under the key LOANID.
		StringUtils.openActivity(context, BlankNoteBillInformationActivity.class, "LOANID",loadId);
	}

	/** 白条我的还款记录页面 */
	public static void enterMyPaymentActivity(Context context){
		StringUtils.openActivity(context, MyPaymentActivity.class);
	}
	
	/** 白条交易明细页面 */
	
	public static void enterPaymentDetailActivity(Context context,String month){
		Intent intent = new Intent(context, PaymentDetailActivity.class);
		// The month string goes through unchanged; its format and null are not checked here.
		intent.putExtra("PAYMENT_MONTH", month);
		context.startActivity(intent);
	}
	
	/** 白条优惠专区页面 */
	public static void enterPreferentialZone(Context context){
		StringUtils.openActivity(context, PreferentialZoneActivity.class);
	}	
	
	/** 白条交易明细选择还款方式页面 */
	public static void enterRepaymentType(Context context,RepaymentTypeModel model,int fromType){
		Intent intent = new Intent(context, RepaymentTypeActivity.class);
		intent.putExtra("REPAYMENT_MODEL", model);
		// fromType goes under the same key string that the PAGE_FROM constant holds.
		intent.putExtra("PAGE_FROM", fromType);
		context.startActivity(intent);
	}
	
	/** 白条交易明细 交易记录页面 */
	
	public static void enterStatementActivity(Context context,String month){
		Intent intent = new Intent(context, StatementActivity.class);
		intent.putExtra("STATEMENT_MONTH", month);
		context.startActivity(intent);
	}
	
	/** 打开还款WebView */
	public static void enterWebView(Context context, String url, int loanId){
		if(url != null && !url.equals("") && url.length() >= 5){
			String urlStart = url.substring(0, 5);
			if(urlStart.equals("http:") || urlStart.equals("https")){
				// The intent is built with all of its extras before the screen is started once.
				Intent intent = new Intent(context, YZRepayWebViewActivity.class);
				intent.putExtra("url", url);
				// right_text is sent as the string "true", not a boolean, so the screen has to
				// read it as a string extra.
				intent.putExtra("right_text", "true");
				intent.putExtra("loan_Id", loanId);
				context.startActivity(intent);
			}
		}
	}

    /**
     * Key for the source-page extra; it equals the literal key used in enterRepaymentType,
     * enterManualRepayConfirm and enterManualRepayResult.
     */
    public static final String PAGE_FROM = "PAGE_FROM";

    /**
     * Source-page codes that can be passed as pageFrom or fromType so the opened screen can tell
     * which screen started it.
     */
    public static final int FROM_MANUAL_REPAY = 6010;
    public static final int FROM_PAYMENT_DETAIL = 6011;

    //白条自动还款
    public void enterAutoRepay(Context context, MyBlankNoteResponseModel model){
        // A tap that FastClickDetectUtil reports as too soon after the last one is dropped, so a
        // double tap opens a single screen; enterRepayCalendar has no such check.
        if(FastClickDetectUtil.isFastClick()){
            return;
        }

        StringUtils.openActivity(context, BlankNoteAutorepayActivityActivity.class, "EXTRA_BN_MODEL", model);
    }

    //白条自动还款记录
    public void enterAutoRepayRecord(Context context){
        if(FastClickDetectUtil.isFastClick()){
            return;
        }
        StringUtils.openActivity(context, BlankNoteAutoPayRecordActivity.class);
    }

    //账单日历
    public void enterRepayCalendar(Context context){
        StringUtils.openActivity(context, RepayCalendarActivity.class);
    }

    //白条首页
    public void enterBlankNote(Context context){
        if(FastClickDetectUtil.isFastClick()){
            return;
        }
        StringUtils.openActivity(context, BlankNoteAcitivty.class);
    }

    /**
     * Unlike the overload above, this one opens a web view through WebViewManager, handing id over
     * as it is.
     */
    public void enterBlankNote(Context context,String id){
        if(FastClickDetectUtil.isFastClick()){return;}
        WebViewManager.enterWebView(context, id, true);
    }

    public void enterBlankNoteBillDetailsActivity(Context context,MyBlankNoteResponseModel model){
        if(FastClickDetectUtil.isFastClick()){return;}
        Intent intent = new Intent();
        intent.setClass(context, BlankNoteBillDetailsActivity.class);
        // The model goes under EXT_BLANK_NOTE_MODEL, the key the details screen can use to read it
        // back.
        intent.putExtra(EXT_BLANK_NOTE_MODEL,model);
        context.startActivity(intent);
    }

    //手动还款
    public void enterManualRepay(Context context, String helpUrl){
        if(FastClickDetectUtil.isFastClick()){
            return;
        }
        Intent intent = new Intent(context, ManualRepaymentActivity.class);
        // helpUrl is passed as given, null included.
        intent.putExtra("HELP_URL", helpUrl);

        context.startActivity(intent);
    }

    //确认还款
    public void enterManualRepayConfirm(Context context, String loadIds, int capitalType, int pageFrom){
        if(FastClickDetectUtil.isFastClick()){
            return;
        }
        // The intent carries the load ids, capital type and source page and is then started.
        Intent intent = new Intent(context, ManualRepayConfirmActivity.class);
        intent.putExtra("LOAD_IDS", loadIds);
        intent.putExtra("CAPITAL_TYPE", capitalType);
        intent.putExtra("PAGE_FROM", pageFrom);
        context.startActivity(intent);
    }

    //还款结果
    public void enterManualRepayResult(Context context, RepayResult result, int pageFrom ){
        if(FastClickDetectUtil.isFastClick()){
            return;
        }
        Intent intent = new Intent(context, ManualRepayResultActivity.class);
        // result must be non-null because its result and reason fields are read at once; they
        // travel as two separate extras instead of the object itself.
        intent.putExtra("repay_result", result.result);
        intent.putExtra("repay_reason", result.reason);
        intent.putExtra("PAGE_FROM", pageFrom);
        context.startActivity(intent);
    }

    /**
     * Key under which enterBlankNoteBillDetailsActivity stores the model.
     */
    public final static String EXT_BLANK_NOTE_MODEL = "model_key";

    /**
     * The web view opens only after the asynchronous config request for CREDIT_REPAY_RECORD_URL
     * succeeds; aty serves both as the web view's context and for the failure toast.
     */
    public void checkRepayRecord(BaseActivity aty, int loanId){
        GetSysConfHelper.getSysConf("CREDIT_REPAY_RECORD_URL", BaseSysConfigModel.class, new IModelResultListener<BaseSysConfigModel>() {
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {

                return true;
            }

            @Override
            public void onSuccess(String status, BaseSysConfigModel resultModel, List<BaseSysConfigModel> totalModels, String msg, String otherContent) {
                // The configured URL gets loanId added as a query parameter, e.g. loanId 42 adds
                // loanId=42 to it.
                String url = WebViewHelper.urlAddParam(resultModel.CREDIT_REPAY_RECORD_URL, "loanId", loanId + "");
                WebViewManager.enterWebView(aty, url, false);
            }

            @Override
            public void onFail(String status, String msg, String errorMsg) {
                // A failed request shows the returned message and opens nothing; onError does
                // nothing at all.
                aty.showToast(msg);
            }
        });
    }
}
