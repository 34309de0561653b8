/*
 * Enrollment info with price, event id and image, plus a recipient block whose fields match the
 * keys saveReceiverInfo posts.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model;

import com.eltetor.core.BaseModel;

/**
 * 获取报名情况
 */
public class CpaEventInfoModel extends BaseModel {
	public double price = 0;
	public int cpaEventId = 0;//获取证书
	public String eventImg = "";
	public UserInfo userAddressInfo = new UserInfo();

	public static class UserInfo extends BaseModel{
		public String receiver = "";
		public String address = "";
		public String address2 = "";
		public String phone = "";
		public String phone1 = "";//固定电话
		public String email = "";
	}
}
