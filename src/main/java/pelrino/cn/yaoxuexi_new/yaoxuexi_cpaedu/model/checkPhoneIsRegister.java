package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model;

import com.eltetor.core.BaseModel;

/**
 * 获取八大类报名情况
 */
public class checkPhoneIsRegister extends BaseModel {

	/**
	 * 是否已注册  0 否 1是
	 */
	public int isRegist;
	/**
	 * 是否已群发证书邮箱  0 否 1是
	 */
	public int isPayment;
	/**
	 * 是否已选课 0 否1是
	 */
	public int isChosenCourse;
	/**
	 * 是否还在活动时间  0 否 1是
	 */
	public int isActive;
	/**
	 * 报名-填写邮箱地址接口id
	 */
	public int cpaEventId;
	/**
	 * Each flag above is 0 for no and 1 for yes.
	 */
	public String url;
}
