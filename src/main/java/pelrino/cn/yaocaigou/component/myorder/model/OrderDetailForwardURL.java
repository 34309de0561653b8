/*
 * Deprecated holder of logo, title, content and url, each starting as an empty string.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

@Deprecated
public class OrderDetailForwardURL extends BaseModel
{
	public String logo = "";
	public String title = "";
	public String content = "";
	public String url = "";
}
