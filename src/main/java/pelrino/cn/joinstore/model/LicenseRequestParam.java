/*
 * Holds one string per license kind needed; all but busi default to empty.
 */
package pelrino.cn.joinstore.model;

import com.eltetor.core.BaseModel;

/**
 * 
 * 需要的证照列表
 *
 */
public class LicenseRequestParam extends BaseModel{
	public String busi;
	public String drug="";
	public String gsp="";
	public String medical_device="";
	public String food_trade="";
	public String pharmacist="";
}
