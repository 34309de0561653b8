/*
 * Pairs a message text, which starts as null, with a flag saying whether to pop it up.
 */
package pelrino.cn.home.model;

import com.eltetor.core.BaseModel;

public class ShowMessageOrNotModel extends BaseModel
{
	public String message;//消息内容
	public boolean mark;//是否弹出提示，true表示弹出提示，false表示不弹出
}
