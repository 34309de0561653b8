/*
 * Holds a post URL and a captcha URL, both empty strings until set.
 */
package pelrino.cn.yaomaimai.scan.modules;

import com.eltetor.core.BaseModel;

public class ReptilePrepareClass extends BaseModel{
	public String posturl = "";
	public String captchaurl = "";
	public ReptilePrepareClass(){
		posturl = "";
		captchaurl = "";
	}
}
