/*
 * Holds url, logo, title and content strings, all null until set.
 */
package pelrino.cn.personcenter.oosmemo.model;

import com.eltetor.core.BaseModel;

public class OosMemoShareMessageModel extends BaseModel {
	public String url;
	public String logo;
	public String title;
	public String content;
}
