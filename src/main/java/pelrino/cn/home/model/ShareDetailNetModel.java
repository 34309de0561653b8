/*
 * Holds the logo, note, title and link of a share, each defaulting to an empty string.
 */
package pelrino.cn.home.model;

import com.eltetor.core.BaseModel;

public class ShareDetailNetModel extends BaseModel 
{
	public String logo="";//分享左上角产品logo
	public String note="";//说明信息
	public String title="";//分享标题
	public String url="";//分享连接
}
