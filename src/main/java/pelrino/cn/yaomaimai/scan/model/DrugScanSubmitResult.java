/*
 * Holds the outcome of a scan submission: counts, income, a combined message and the per-item
 * failures.
 */
package pelrino.cn.yaomaimai.scan.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.base.CollectionUtil;

public class DrugScanSubmitResult extends BaseModel
{
	public int daysaoma = 0;
	public int residue = 0;
	public double totalincome;
	public int submitcount = 0;
	public int successcount = 0;
	public int failurecount = 0;
	public String msg = "";
	public List<FailuredetailClass> failuredetailObj = new ArrayList<FailuredetailClass>();
	/**
	 * These are the raw failure entries as maps, which setModelByMap converts into
	 * failuredetailObj.
	 */
	public List<Map> failuredetail = new ArrayList<Map>();

	public class FailuredetailClass extends BaseModel
	{
		public String drugcode = "";
		public String reason = "";
		public String drugname = "";
	}
	
	/**
	 * After the base fill, the method clears failuredetailObj so repeated calls don't pile up
	 * entries, then rebuilds it from failuredetail; it stays empty when failuredetail is empty.
	 */
	@Override
	public void setModelByMap(Map map) 
	{
		super.setModelByMap(map);
		failuredetailObj.clear();
		if(CollectionUtil.isListEmpty(failuredetail))
		{
			return;
		}
		for (Map curMap : failuredetail) 
		{
			FailuredetailClass failuredetailClass = new FailuredetailClass();
			failuredetailClass.setModelByMap(curMap);
			failuredetailObj.add(failuredetailClass);
		}
	}
}
