package pelrino.cn.joinstore_new.model;

import com.eltetor.core.BaseModel;

public class LicenseRequestParam extends BaseModel {
	/**
	 * busi has no default and stays null if unset, while drug and gsp default to empty.
	 */
	public String busi ;	//是	start{营业执照结束时间  yyyy-MM-dd 或 长期}（单个下标格式，无下标为单图）
	public String drug = "";	// 	是	start{经营许可证结束时间  yyyy-MM-dd 或 长期}（单个下标格式，无下标为单图）
	public String gsp = "";
}
