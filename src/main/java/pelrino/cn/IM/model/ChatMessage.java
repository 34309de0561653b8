/*
 * Database row for one chat message: original and current sender and recipient, media details,
 * location and send/receive/read flags. Equality compares msgid only.
 */
package pelrino.cn.IM.model;

import java.util.Date;

import pelrino.cn.database.model.DBModelBase;

public class ChatMessage extends DBModelBase {

	public boolean issending = false;//是否正在发送中
	public boolean isUploadFinished = false;//是否上传完成
	public boolean isShowIMTime = true;//是否显示聊天时间，时间控件是聊天的第一条，用来控制上一条消息是否显示时间用的。
	public String msgid;
	public int oritoid;
	public int oritotype;
	public String oritostore;
	public String oritoheadurl;
	public String oritonickname;
	public int toid;
	public int tosi;
	public String todi;
	public int totype;
	public int fromid;
	public int fromtype;
	public String headurl;
	public String store;
	
	public String nickname="";
	public int msgtype;
	public String content;
	public Integer chatgroupid;
	/**
	 * -1 in latitude or longitude marks a message without a location.
	 */
	public double latitude=-1;
	public double longitude=-1;
	public int mediatype;
	public String mediaurl;
	public String mediakey;
	public Date ctime;
	public Date rtime;
	public boolean issend=false;
	public boolean isreceive=false;
	public boolean isread=false;
	public String mediaFilePath;
	public int mediaLength;
	@Override
	public boolean equals(Object o) {
		if(o==null)
			return false;
		if(o instanceof ChatMessage){
			ChatMessage chatMessage = (ChatMessage)o;
			// If either msgid is null the result is false, so such messages match no other
			// message.
			if(chatMessage.msgid!=null&&this.msgid!=null){
				return chatMessage.msgid.equals(this.msgid);
			}
		}
		return false;
	}
}
