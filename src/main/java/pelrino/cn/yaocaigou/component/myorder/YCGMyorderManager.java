/*
 * Static navigation helpers for the order screens. The enter methods start one screen each, either
 * through StringUtils.startActivity with at most one extra or by building an Intent with its
 * extras directly. The request-code variants start from an activity so the result comes back to
 * it. The finish methods close order screens by class through the application's activity registry,
 * and notifyRefreshMyorderList broadcasts a refresh before closing the detail screen.
 */
package pelrino.cn.yaocaigou.component.myorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.eltetor.TITApplication;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.component.addressmanager.YaoCaiGouAddressEditActivity;
import pelrino.cn.yaocaigou.component.aftersale.activity.AfterSaleDrugListActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.BrowsingHistoryActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.CollectGoodsActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.ConcernBusinessActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.MYBankElectronicReceiptVoucherActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.MyOrderCheckActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.PaidDrugsActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.ProductTestReportActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouDeliveryInfoActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderActivity;
import pelrino.cn.yaocaigou.component.myorder.activity.YaoCaiGouMyOrderCheckMonthActivity;
import pelrino.cn.yaocaigou.component.myorder.model.MyorderTab;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersModel;
import pelrino.cn.yaocaigou.component.myorder.search.activity.YCGMyorderSearchActivity;
import pelrino.cn.yaocaigou.component.myorder.search.activity.YCGMyorderSearchResultActivity;
import pelrino.cn.yaocaigou.model.OrderDetail;

/**
 * 采购圈订单模块
 */
public class YCGMyorderManager {

    /*跳转到采购圈我的订单列表*/
    public static void enterMyorder(Context context, MyorderTab tab){
		StringUtils.startActivity(context, YaoCaiGouMyOrderActivity.class, "page_index", tab);
    }
    public static void enterMyorder(Context context){
        StringUtils.startActivity(context, YaoCaiGouMyOrderActivity.class);
    }
    /**
     * Started for a result, so the answer comes back to ac's onActivityResult with this
     * requestCode.
     */
    public static void enterMyorder(Activity ac, int requestCode){
        ac.startActivityForResult(new Intent(ac, YaoCaiGouMyOrderActivity.class), requestCode);
    }
    public static void enterMyorderFromGloGo(Context context){
		Intent intent = new Intent(context, YaoCaiGouMyOrderActivity.class);
		// The plain Intent plus an isFromGloGo flag set to true; the other overloads put no such
		// flag.
		intent.putExtra("isFromGloGo", true);
        context.startActivity(intent);
    }
    /*跳转到采购圈我的订单搜索*/
    public static void enterMyorderSearch(Context context){
		StringUtils.startActivity(context, YCGMyorderSearchActivity.class);
	}
    /*跳转到采购圈我的订单搜索结果页 支持自定义一个字段跳转 extraName为字段名称  extraValue为值*/
    public static void enterMyorderSearchResult(Context context, String searchKey, String extraName, String extraValue){
		// The Intent carries the search key and the extra name and value, and is started once here.
		Intent intent = new Intent(context, YCGMyorderSearchResultActivity.class);
		intent.putExtra("search_key", searchKey);
		// extraName and extraValue are added beside search_key. Passing "search_key" as extraName
		// would overwrite the search key, since a later putExtra with the same name replaces the
		// earlier value.
		intent.putExtra(extraName, extraValue);
        context.startActivity(intent);

    }
    /*跳转到采购圈我的订单搜索结果页*/
    public static void enterMyorderSearchResult(Context context, String searchKey){
		Intent intent = new Intent(context, YCGMyorderSearchResultActivity.class);
        intent.putExtra("search_key", searchKey);
        context.startActivity(intent);
    }

    /*跳转到采购圈订单详情页
     * param activity,orderm 订单model（json字符串）
    */
    public static void enterOrderDetail(Context activity, String ordermJson){
		Intent intent = new Intent(activity, YCGOrderDetailActivity.class);
        // The order is passed as a JSON string, not an object, under order_model; the request-code
        // variant below uses the same key.
        intent.putExtra("order_model", ordermJson);
		activity.startActivity(intent);
    }
	public static void enterOrderDetailWithRequestCode(@NonNull Activity activity, String ordermJson, int requestCode){
		Intent intent = new Intent(activity, YCGOrderDetailActivity.class);
		intent.putExtra("order_model", ordermJson);
		// Uses startActivityForResult, so this takes an Activity, unlike the Context taken by
		// enterOrderDetail.
		activity.startActivityForResult(intent,requestCode);
	}
    
    /*跳转到药采购送货方式详情
     *param activity, orderId:订单id（字符串）
    */
    public static void enterDeliveryInfo(Context activity, String orderId){
		Intent intent = new Intent(activity, YaoCaiGouDeliveryInfoActivity.class);
		intent.putExtra("orderID", orderId);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到药采购送货方式详情
	 */
	public static void enterDeliveryInfo(Context activity, OrderDetail detail) {
		Intent intent = new Intent(activity, YaoCaiGouDeliveryInfoActivity.class);
		// Concatenating with an empty string sends orderID as a String, the same type the String
		// overload puts. detail.orderInfo and detail.processInfo must be non-null, or this throws.
		intent.putExtra("orderID", "" + detail.orderInfo.orderId);
		//订单跟踪参数
		intent.putExtra("logistics_no", detail.processInfo.logistics_no);
		//快递编号参数
		intent.putExtra("logistics_shipperCode", detail.processInfo.logistics_shipperCode);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到药采购送货方式详情
	 */
	public static void enterDeliveryInfo(Context activity, WholesaleOrdersModel.OrderItem item) {
		Intent intent = new Intent(activity, YaoCaiGouDeliveryInfoActivity.class);
		// As in the OrderDetail overload, orderId is sent as a String, and item.processInfo must
		// be non-null.
		intent.putExtra("orderID", "" + item.orderId);
		// 订单跟踪参数
		intent.putExtra("logistics_no", item.processInfo.logistics_no);
		// 快递编号参数
		intent.putExtra("logistics_shipperCode", item.processInfo.logistics_shipperCode);
		activity.startActivity(intent);
	}
    
    /*我的订单列表刷新 */
    public static void notifyRefreshMyorderList(Context context){
    	Intent _Intent = new Intent();
		// The broadcast carries only the action and no target component, so it reaches every
		// receiver registered for action_refresh. The detail screen is closed after it is sent.
		_Intent.setAction("action_refresh");
		context.sendBroadcast(_Intent);
    	finishYCGMyorderDetail();

    }
    //核对收货单跳到核对收货清单
    public static void enterMyOrderCheck(Context context){
        StringUtils.startActivity(context, MyOrderCheckActivity.class);

    }
    //核对收货单跳到核对收货清单，查询某月的
    public static void enterMyOrderCheckMonth(Context context, int year, int month){
        Intent intent = new Intent(context, YaoCaiGouMyOrderCheckMonthActivity.class);
		// year and month are passed as ints exactly as given; no range or month numbering is
		// checked here.
		intent.putExtra("year", year);
		intent.putExtra("month", month);
		context.startActivity(intent);
    }

	/*
	* 跳转到我常买,我在采购圈已付款订单列表
	*/
	public static void enterPaidDrugsActivity(Context context,int providerId){
		StringUtils.startActivity(context, PaidDrugsActivity.class,"providerId",providerId);
	}

	//永远为订单号，不为订单序号
	public static void enterProductTestReport(Context context, int orderId){
		StringUtils.startActivity(context, ProductTestReportActivity.class, "orderId", orderId);
	}

	/*跳转到售后药品清单页*/
	public static void enterMyOrderDrugListAfterSalePage(Context fromWhere, int order_id, int provider_id, String provider_name){
		Intent _Intent = new Intent(fromWhere, AfterSaleDrugListActivity.class);
		_Intent.putExtra("order_id", order_id);
		_Intent.putExtra("provider_id", provider_id);
		_Intent.putExtra("provider_name", provider_name);
		// The page title is fixed here, not taken from the caller.
		_Intent.putExtra("page_title", "药品清单");
		fromWhere.startActivity(_Intent);
	}
	public static void enterMyStoreAndInvoicePage(Context fromWhere){
		Intent _Intent = new Intent(fromWhere, YaoCaiGouAddressEditActivity.class);
		// Passes 3 under the edit screen's own FROM_FLAG key.
		_Intent.putExtra(YaoCaiGouAddressEditActivity.FROM_FLAG, 3);
		fromWhere.startActivity(_Intent);
	}

	/*跳转到浏览历史*/
	public static void enterBrowsingHistory(Context context){
		StringUtils.startActivity(context, BrowsingHistoryActivity.class);
	}

	/*跳转到关注商家*/
	public static void enterConcernBusiness(Context context){
		StringUtils.startActivity(context, ConcernBusinessActivity.class);
	}

	/*跳转到收藏商品*/
	public static void enterCollectSale(Context context){
		StringUtils.startActivity(context, CollectGoodsActivity.class);
	}

	//跳转到电子回单
	public static void enterMYBankElectronicReceiptVoucherPage(Context context, int orderNo){
		// orderNo is sent under the key orderId, the same key enterProductTestReport uses.
		StringUtils.startActivity(context, MYBankElectronicReceiptVoucherActivity.class, "orderId", orderNo);
	}

	/*关闭采购圈我的订单列表页*/
	public static void finishYCGMyorder(){
		TITApplication.mInstance.FinishActivity(YaoCaiGouMyOrderActivity.class);
	}

	/*关闭订单详情页。直接关了所有和详情页有关系的页面*/
	public static void finishOverMyorderDetail(){
		// finishToActivity runs only when the registry finds a detail screen; FinishActivity for
		// that class is then called either way through finishYCGMyorderDetail.
		if(TITApplication.mInstance.getActivity(YCGOrderDetailActivity.class) != null){
			TITApplication.mInstance.finishToActivity(YCGOrderDetailActivity.class);
		}
		finishYCGMyorderDetail();
	}
	
	//关闭订单详情页
	public static void finishYCGMyorderDetail(){
		// Closes by class, so no order id is needed; notifyRefreshMyorderList and
		// finishOverMyorderDetail both end here.
		TITApplication.mInstance.FinishActivity(YCGOrderDetailActivity.class);
	}
}
