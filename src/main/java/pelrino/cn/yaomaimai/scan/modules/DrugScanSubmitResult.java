/*
 * Holds the counts and failures from a scan submission, and turns the raw failure maps into typed
 * FailuredetailClass objects whenever the model is filled from a map.
 */
package pelrino.cn.yaomaimai.scan.modules;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.base.CollectionUtil;

public class DrugScanSubmitResult extends BaseModel{
	public int daysaoma = 0;
	public int residue = 0;
	public int submitcount = 0;
	public int successcount = 0;
	public int failurecount = 0;
	public String msg = "";
	public List<FailuredetailClass> failuredetailObj= new ArrayList<DrugScanSubmitResult.FailuredetailClass>();
	public List<Map> failuredetail= new ArrayList<Map>();
	public double totalincome;
	
	@Override
	public void setModelByMap(Map mapData) {
		// failuredetail is read only after super.setModelByMap has run. Clearing failuredetailObj
		// first means a repeated call rebuilds the list instead of appending to it. An empty
		// failure list leaves failuredetailObj empty.
		super.setModelByMap(mapData);
		failuredetailObj.clear();
		if(CollectionUtil.isListEmpty(failuredetail)){
			return ;
		}
		for (Map map : failuredetail) {
			FailuredetailClass failuredetailClass = new FailuredetailClass();
			failuredetailClass.setModelByMap(map);
			failuredetailObj.add(failuredetailClass);
		}
	}
	
	public class FailuredetailClass extends BaseModel{
		public String drugcode = "";
		public String reason = "";
		public String drugname = "";
		
		public FailuredetailClass(){
			
		}
	}
}
