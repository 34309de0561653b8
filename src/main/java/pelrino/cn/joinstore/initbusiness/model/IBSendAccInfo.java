/*
 * Result of sending account documents, returned by the send request.
 */
package pelrino.cn.joinstore.initbusiness.model;

import com.eltetor.core.BaseModel;

public class IBSendAccInfo extends BaseModel{
	public boolean	success;
	//失败提示
	public String 	reason="";
	//发送次数
	public int		validSendCount;
	//提示
	public String	shortName="";
}
