/*
 * Turns the income summary response into one MyProfit: four totals read from the "data" object,
 * plus one MyProfit per entry of data.list holding that entry's fields and logo URLs. Any
 * JSONException, such as a missing key or a wrong type, stops parsing silently and returns the
 * object filled so far. The totals set before the failure remain, and the item list stays unset
 * unless parsing reaches its end.
 */
package pelrino.cn.yaomaimai.myprofit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 接口请求类
 */
public class RequestMyProfit {
	public static MyProfit parseMyProfit(String json){
		MyProfit myProfit = new MyProfit();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jdata = jsonObject.getJSONObject("data");
			
			ArrayList<MyProfit> myProfitList;
			//获取收益汇总信息
			myProfit.setSaomaIncome(jdata.getString("saomaIncome"));
			myProfit.setTotalIncome(jdata.getString("totalIncome"));
			myProfit.setUnpayPrice(jdata.getString("unpayPrice"));
			myProfit.setShaidanIncome(jdata.getString("shaidanIncome"));
			//获取奖励订单列表
			JSONArray jsonArray = jdata.getJSONArray("list");
			myProfitList = new ArrayList<MyProfit>();
			// An empty list array yields an empty item list.
			if(jsonArray != null && jsonArray.length() > 0){
				for(int i = 0; i<jsonArray.length(); i++){
					MyProfit tempmyProfit = new MyProfit();
					JSONObject itemJson = jsonArray.getJSONObject(i);
					tempmyProfit.setProductName(itemJson.getString("productName") + "");
					tempmyProfit.setScanTime(itemJson.getString("scanTime") + "");
					tempmyProfit.setAmount(itemJson.getString("amount") + "");
					tempmyProfit.setFee(itemJson.getString("fee") + "");
					tempmyProfit.setState(itemJson.getString("state") + "");
					tempmyProfit.setNote(itemJson.getString("note") + "");
					tempmyProfit.setS_auditime(itemJson.getString("s_auditime"));
					tempmyProfit.setOutwareid(itemJson.getString("outwareid"));
					tempmyProfit.setPaytime(itemJson.getString("paytime"));
					tempmyProfit.setAuditstatus(itemJson.getString("auditstatus"));
					tempmyProfit.setUnitprice(itemJson.getString("unitprice"));
					tempmyProfit.setReason(itemJson.getString("reason"));
					JSONArray logosArray = itemJson.getJSONArray("logos");
					ArrayList<String> logos = new ArrayList<String>();
					// Each logo object's "logo" value is added to logos, and the item's single
					// logo field ends up holding the last one: for logos a then b, logo is b and
					// logos is [a, b].
					if(logosArray.length()>0){
						for (int j = 0; j < logosArray.length(); j++) {
							tempmyProfit.setLogo(logosArray.getJSONObject(j).getString("logo"));
							logos.add(tempmyProfit.getLogo());
						}
					}
					tempmyProfit.setLogos(logos);
					myProfitList.add(tempmyProfit);
				}
				
			}
			myProfit.setMyProfitList(myProfitList);
		} catch (JSONException e) {
		}
		
		return myProfit;
		
	}
	
}
