package pelrino.cn.yaomaimai.scan.network;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaomaimai.scan.model.DrugScanHistory;
import pelrino.cn.yaomaimai.scan.model.DrugScanResult;

/**
 * 扫码有奖的接口：校验扫到的药品码、提交扫码上架、按月查询扫码记录
 * （接口地址与 HttpConfig 相同：DoMain 加接口名）
 */
public class ScancodeWebHelper extends BaseWebHelper {

	/**
	 * 校验扫到的药品追溯码
	 *
	 * @param codeUrl 扫出的码
	 * @param code    验证码，没有时为空
	 * @param gpsInfo 定位 {纬度, 经度}，没有定位时为 null
	 */
	public static void getScanDrugCodeValidate(String codeUrl, String code, double[] gpsInfo, IModelResultListener<DrugScanResult> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("drugcode", codeUrl);
		params.put("code", code == null ? "" : code);
		if (gpsInfo != null && gpsInfo.length >= 2) {
			params.put("lat", gpsInfo[0]);
			params.put("lon", gpsInfo[1]);
		}
		new ScancodeWebHelper().sendPostWithTranslate(DrugScanResult.class, HttpConfig.DoMain + "getScanDrugCodeValidate", params, listener);
	}

	/**
	 * 提交扫码上传列表，返回的 data 为提交结果
	 */
	public static void drugPutaway2(List<DrugScanResult> resultList, IResultListener listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		List<Map<String, Object>> list = new ArrayList<>();
		for (DrugScanResult result : resultList) {
			Map<String, Object> item = new java.util.HashMap<>();
			item.put("drugcode", result.drugcode);
			item.put("drugid", result.drugid);
			item.put("eventid", result.eventid);
			list.add(item);
		}
		params.put("list", list);
		new ScancodeWebHelper().sendPost(HttpConfig.DoMain + "drugPutaway2", params, listener);
	}

	/**
	 * 查询某月的扫码记录
	 *
	 * @param yearMonth 年月，如 "201805"
	 */
	public static void getScanHistory(String yearMonth, IModelResultListener<DrugScanHistory> listener) {
		Map<String, Object> params = new BaseReqParamNetMap();
		params.put("month", yearMonth);
		new ScancodeWebHelper().sendPostWithTranslate(DrugScanHistory.class, HttpConfig.DoMain + "getScanHistory", params, listener);
	}
}
