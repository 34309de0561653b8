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
	public static MyProfit parseMyProfit(String obj){
		MyProfit myProfit = new MyProfit();
		try {
			JSONObject jsonObject = new JSONObject(obj);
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
			if(jsonArray != null && jsonArray.length() > 0){
				for(int i = 0; i<jsonArray.length(); i++){
					MyProfit tempmyProfit = new MyProfit();
					JSONObject obj1 = jsonArray.getJSONObject(i);
					tempmyProfit.setProductName(obj1.getString("productName") + "");
					tempmyProfit.setScanTime(obj1.getString("scanTime") + "");
					tempmyProfit.setAmount(obj1.getString("amount") + "");
					tempmyProfit.setFee(obj1.getString("fee") + "");
					tempmyProfit.setState(obj1.getString("state") + "");
					tempmyProfit.setNote(obj1.getString("note") + "");
					tempmyProfit.setS_auditime(obj1.getString("s_auditime"));
					tempmyProfit.setOutwareid(obj1.getString("outwareid"));
					tempmyProfit.setPaytime(obj1.getString("paytime"));
					tempmyProfit.setAuditstatus(obj1.getString("auditstatus"));
					tempmyProfit.setUnitprice(obj1.getString("unitprice"));
					tempmyProfit.setReason(obj1.getString("reason"));
					JSONArray logosArray = obj1.getJSONArray("logos");
					ArrayList<String> logos = new ArrayList<String>();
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
