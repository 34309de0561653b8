/*
 * Serializable data holder for one comment: id, author name and logo, text, name replied to and
 * creation time, all starting as empty strings.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.adapter;

import java.io.Serializable;

public class CommentListCell implements Serializable{
	public String commentid = "";         //评论id
	public String username = "";              //用户名称
	public String userlogo = "";              //用户logo
	public String content = "";              //评论内容回复
	public String replyto = "";            //默认空  ；回复对方姓名
	public String createtime ="";            //创建时间
	
}
