/*
 * User profile and store data filled from a server reply through the inherited JSON or map
 * setters, with isSetValue raised first by either override. Most strings default to empty, but
 * province, city, storeFullName, position, sex and phone stay null until set, and repInfo starts
 * as an empty nested object.
 */
package pelrino.cn.auth_v2.model;

import com.eltetor.core.BaseModel;

import java.util.Map;

public class UserInfoModel extends BaseModel{
	public int success;
	public String head_url="";
	public String username="";
	public String province;//string
	public String city; //string
	public String address="";
	public String drugstoreid="";
	public String storeFullName;
	public String storetitle="";
	public String terminalcode="";//药店终端码
	public String terminalcodeurl="";//药店终端码URL
	public String position;
	public int wholesaleposition;
	public double storelon;//double     药店经度
	public double storelat;//double     药店纬度
	public String isjoindrugstore="";
	public String sex;
	public String phone;
	public int type=-1; //用户类型
	public int status; //返回号
	public String forbidden_msg="";
	public int conStatus=0;//供货商的所在区域维护状态
	public int monthPayStatus;//月结字段
	/**
	 * Created eagerly so repInfo.rName and rPhone read as empty strings, not through a null
	 * reference, before population.
	 */
	public RepInfo repInfo=new RepInfo();
	public String cpaUname="";//cpa用户名
	public String cpaCertno="";//cpa执业证号
	public String cpaArea="";//cpa区域
	public String realname="";//真实姓名
	public boolean isSetValue=false;
	public int verifystate ;//药店资质状态码,0未资质验证（默认）1待资质验证2已资质认证3未通过资质验证
	public int saomaforbidden;//扫码禁止字段  0所有人通药店扫码都可以回传，1非erp拿平台销售回传
	public boolean hasLongClickForChangeStore;
	public int untakeover_order;

	public static class RepInfo extends BaseModel{
		public String rName="";
		public String rPhone="";
	}
	
	@Override
	public void setModelByJson(String jsonStr) {
		// Raised before delegating, so it is true even if the parse throws.
		isSetValue=true;
		super.setModelByJson(jsonStr);
	}
	
	@Override
	public void setModelByMap(Map contentMap) {
		isSetValue=true;
		super.setModelByMap(contentMap);
	}
}
