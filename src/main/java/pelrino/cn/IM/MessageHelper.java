/*
 * Sends this app's chat messages over the IM socket and keeps their local database rows in step
 * with the send, receive and media-download callbacks that IMManager delivers to this handler.
 * Each static send helper builds a ChatMessage from getClientChatMessageModel and sets its
 * type-specific content and mediakey. It then goes through sendChatMessage, which saves the row as
 * sending and hands a SocketMessageModel to sendMessage. Delivery results come back through
 * onMessageSent and the related overrides into sendResult, which updates the stored row and tells
 * every registered ChatMessageStateListener. The listener list lives on the shared instance from
 * getInstance, so the static add and remove methods and the callbacks all use the same list.
 */
package pelrino.cn.IM;

import android.os.Bundle;

import com.eltetor.TITApplication;
import com.eltetor.common.JsonHelper;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.im.constants.ClientTypeConstants;
import com.brivovik.im.constants.ComTypeConstants;
import com.brivovik.im.constants.MediaTypeConstants;
import com.brivovik.im.constants.MessageTypeConstants;
import com.brivovik.im.IMManager;
import com.brivovik.im.IMMessageHandler;
import com.brivovik.im.model.SocketMessageModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.StringUtils;

import pelrino.cn.IM.model.ChatMessage;
import pelrino.cn.IM.model.SystemMessage;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.MD5Util;
import pelrino.cn.base.NotificationHelper;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.yaoshitong.YaoShiTongActivity;
import pelrino.cn.yaoshitong.model.OrderMsg;
import pelrino.cn.yaoshitong.model.OverseaDrugMsg;
import pelrino.cn.yaoshitong.model.ProductConsultMsgModel;
import pelrino.cn.yaoshitong.model.ReceiveOrderMsg;
import pelrino.cn.yaoshitong.net.YaoshitongWebHelper;

public class MessageHelper extends IMMessageHandler {

	/**
	 * Listeners told about received, refreshed, sent and failed messages; the static add and
	 * remove methods change it on the shared instance.
	 */
	public List<ChatMessageStateListener> _chatMessageStateListenerList;

	/**
	 * Shared instance created lazily by getInstance; sendMessage also checks it to decide whether
	 * to register as an IM listener.
	 */
	public static MessageHelper mInstance;
	
	public MessageHelper(){
		// Starts IMServerTime, which getClientChatMessageModel reads for each message's creation
		// time.
		IMServerTime.init();
		this._chatMessageStateListenerList = new ArrayList<ChatMessageStateListener>();
	}
	
	public static void addMessageStateListener(ChatMessageStateListener listener) {
		if (listener != null)
			getInstance()._chatMessageStateListenerList.add(listener);
	}

	/**
	 * Builds a local announcement with fromid -1, toid 0 and a random msgid, stores it unless an
	 * equal one already exists, and shows a notification that opens the home screen with
	 * YaoShiTongActivity passed as the target.
	 */
	public static void createSimulatePush(String title, String content) {
		SystemMessage systemMessage = new SystemMessage();
		systemMessage.msgtype = MessageTypeConstants.MSG_TYPE_ANNOUNCEMENT;
		systemMessage.title = title;
		systemMessage.isread = false;
		systemMessage.fromid = -1;
		systemMessage.content = content;
		systemMessage.msgid = UUID.randomUUID().toString();
		systemMessage.toid = 0;
		systemMessage.ctime = new Date();

		// 如果消息已经存在，不执行添加操作
		DBPicker dBPicker = new DBPicker();
		// The duplicate check matches type, sender, receiver, title and content, since the msgid
		// is random. Single quotes are doubled for SQL, so a title It's becomes 'It''s'. A null
		// title or content becomes the text null through String.valueOf.
		StringBuilder postfix = new StringBuilder("msgtype = ");
		postfix.append(systemMessage.msgtype);
		postfix.append(" and fromid = ");
		postfix.append(systemMessage.fromid);
		postfix.append(" and toid = ");
		postfix.append(systemMessage.toid);
		postfix.append(" and title like '");
		postfix.append(String.valueOf(systemMessage.title).replace("'", "''"));
		postfix.append("' and content like '");
		postfix.append(String.valueOf(systemMessage.content).replace("'", "''"));
		postfix.append("'");
		
		if (dBPicker.pickModel(SystemMessage.class, postfix.toString()) != null) {
			return;
		}
		DBSaver dBSaver = new DBSaver();
		dBSaver.insertModel(systemMessage);

		NotificationHelper noteHelper = new NotificationHelper();
		int notificationId = noteHelper.getAnUnUseID();

		Bundle bundle = new Bundle();

		// 点击通知后要跳转的页面
		bundle.putSerializable("toActivity", YaoShiTongActivity.class);

		noteHelper.showNotification(systemMessage.title, systemMessage.content,
				null, false, YSBHomeActivity.class, bundle, notificationId);
		// Tags the notification as message under the same id that was passed to showNotification.
		noteHelper.setNotificationTag(notificationId, "message");
	}
	
	/**
	 * Lazily creates the one shared handler; the static listener methods and sendMessage all go
	 * through it.
	 */
	public static MessageHelper getInstance(){
		if(mInstance == null)
			mInstance = new MessageHelper();
		
		return mInstance;
	}
	
	/**
	 * Fills the fields that every outgoing chat message shares: a random msgid, a server-time
	 * ctime, the current user as sender, and the location, avatar and nickname. Callers then set
	 * toid, totype, content and the media fields.
	 */
	public static ChatMessage getClientChatMessageModel() {
		ChatMessage message = new ChatMessage();

		message.msgtype = MessageTypeConstants.MSG_TYPE_CHAT;

		// 消息ID
		message.msgid = UUID.randomUUID().toString();
		message.mediaurl = null;

		// 创建时间（服务器时间）
		message.ctime = IMServerTime.getServerTime();

		message.fromid = YSBUserManager.getUserID();
		message.isreceive = false;
		message.fromtype = ClientTypeConstants.CLIENT_TYPE_PRO;

		// 获取定位经纬度
		double[] position = ((YaoShiBangApplication) TITApplication.mInstance)
				.getLocation();
		// getLocation gives latitude at index 0 and longitude at index 1; when it returns null,
		// the coordinates keep their defaults.
		if (position != null) {
			message.latitude = position[0];
			message.longitude = position[1];
		}

		// 发送时携带的头像和昵称
		message.headurl = YSBUserManager.getUserHeadUrl();
		message.nickname = YSBUserManager.getUserName();

		return message;
	}

	/**
	 * Asks IMManager for the media file of a voice or picture message; other types and messages
	 * without a mediakey are skipped. onDownloadedMediaMessage below stores a downloaded file's
	 * path.
	 */
	public static void getRefreshAPMsg(ChatMessage message) {
		if (message == null)
			return;
		// 只处理语音(3)和图片(1)消息
		if (message.mediatype != MediaTypeConstants.AUDIO
				&& message.mediatype != MediaTypeConstants.PICTURE)
			return;
		if (message.mediakey == null)
			return;

		SocketMessageModel messageModel = new SocketMessageModel();
		messageModel.comtype = ComTypeConstants.COMTYPE_MESSAGE;
		messageModel.data = message.toMap();

		IMManager.getMediaFileBySocketMessage(messageModel);
	}

	public static void removeMessageStateListener(
			ChatMessageStateListener listener) {
		if (listener != null)
			getInstance()._chatMessageStateListenerList.remove(listener);
	}

	/**
	 * Marks the message as sending and writes it to the database, updating an existing row instead
	 * of inserting, so a resent message keeps its row. It then wraps the message in a socket
	 * message sent as the current user. The final issend state is written later by sendResult.
	 */
	public static void sendChatMessage(ChatMessage messageModel){
		if(messageModel == null)
			return;
		
		messageModel.issending = true;
		messageModel.issend = false;
		
		DBPicker dBPicker = new DBPicker();
		if(dBPicker.isModelExists(messageModel)){
			
			DBSaver dBSaver = new DBSaver();
			dBSaver.updateModel(messageModel);
		}else{
			DBSaver dBSaver = new DBSaver();
			dBSaver.insertModel(messageModel);
		}
		
		SocketMessageModel sMessageModel = new SocketMessageModel();
		sMessageModel.comtype = ComTypeConstants.COMTYPE_MESSAGE;
		sMessageModel.i = YSBUserManager.getUserID();
		sMessageModel.t = 1;
		sMessageModel.data = messageModel.toMap();
		sendMessage(sMessageModel);
	}
	
	/**
	 * Sends a product consultation card with the fixed bracketed label as content and the
	 * wholesale id as mediakey. The consult model's JSON, with op_type reset to 0, is set in
	 * mediaFilePath only after the send, so it reaches the database through a second update.
	 */
	public static ChatMessage sendDrugConsultMessageToUser(int sendToType, int fromid, ProductConsultMsgModel msgModel){
		if(msgModel == null)
			return null;
		
		ChatMessage messageModel = getClientChatMessageModel();
		messageModel.toid = fromid;
		messageModel.totype = sendToType;
		messageModel.content = "[" + "商品咨询" + "]";//弟兄们，这里讲究中括号包裹
		messageModel.mediatype = MediaTypeConstants.PRODUCT_CONSULT;
		messageModel.mediakey = msgModel.wholeSaleId;
		sendChatMessage(messageModel);
		
		msgModel.op_type = 0;
		messageModel.mediaFilePath = msgModel.toJsonString();
		DBSaver dBSaver = new DBSaver();
		dBSaver.updateModel(messageModel);
		
		return messageModel;
	}
	
	/**
	 * Sends a voice or picture file already on disk and returns null for a null, empty or missing
	 * path. Any other msgType is sent with empty content. The mediakey is the MD5 of a fresh UUID,
	 * so each file gets its own key.
	 */
	public static ChatMessage sendFile(String filePath, int mediaLength, int toid, int totype, int msgType){
		if (filePath == null)
			return null;
		
		if(filePath.equals("")) 
			return null;
		
		ChatMessage messageModel = null;

		if(!StringUtils.isFileExist(filePath))
			return null;
		
		String content = "";
		if (msgType == MediaTypeConstants.AUDIO) {
			content = "[" + "语音" + "]";
		} else if (msgType == MediaTypeConstants.PICTURE) {
			content = "[" + "图片" + "]";
		}
		messageModel = getClientChatMessageModel();
		messageModel.toid = toid;
		messageModel.totype = totype;
		messageModel.content = content;

		messageModel.mediaFilePath = filePath;
		messageModel.mediakey = MD5Util.PwdMd5(UUID.randomUUID().toString());
		messageModel.mediaLength = mediaLength;
		messageModel.issending = true;
		messageModel.mediatype = msgType;

		sendChatMessage(messageModel);
		
		return messageModel;
	}
	
	/**
	 * 发送消息
	 * 发送前检查IM服务，若尚未创建实例则注册消息监听
	 * 
	 * @param im_messageModel 要发送的消息
	 */
	public static void sendMessage(SocketMessageModel im_messageModel){
		if (im_messageModel == null) 
			return;
		
		// checkIMServer may start IM, and that start registers MessageHelper.getInstance() as a
		// listener and so creates mInstance. The null check below therefore registers only when no
		// such start has happened.
		YSBIMManager.checkIMServer();
			
		IMManager.sendMessage(im_messageModel);
		
		if (mInstance == null) {
			IMManager.addIMMessageListener(getInstance());
		}
	}
	
	/**
	 * Content wraps the order number, so orderSn 123 gives [订单：123]. As with the consult card, the
	 * order JSON with op_type 0 is written to mediaFilePath by an update after the send.
	 */
	public static ChatMessage sendOrderMessage(int sendToType, int fromid, OrderMsg orderModel){
		if(orderModel == null)
			return null;
		
		ChatMessage messageModel = getClientChatMessageModel();
		messageModel.toid = fromid;
		messageModel.totype = sendToType;

		StringBuilder content = new StringBuilder("[");
		content.append("订单：" + orderModel.orderSn);
		content.append("]");
		messageModel.content = content.toString();
		messageModel.mediatype = MediaTypeConstants.ORDER;
		messageModel.mediakey = orderModel.orderSn;
		sendChatMessage(messageModel);
		
		orderModel.op_type = 0;
		messageModel.mediaFilePath = orderModel.toJsonString();
		DBSaver dBSaver = new DBSaver();
		dBSaver.updateModel(messageModel);
	
		return messageModel;
	}
	
	/**
	 * Content is [咨询] followed by the drug name, and mediakey is the drug id as text, so id 42
	 * becomes "42". The drug JSON is saved to mediaFilePath after sending; op_type is left
	 * unchanged here.
	 */
	public static ChatMessage sendOverseaDrugMessageToUser(int sendToType, int fromid, OverseaDrugMsg orderModel){
		if(orderModel == null)
			return null;
		
		ChatMessage messageModel = getClientChatMessageModel();
		messageModel.toid = fromid;
		messageModel.totype = sendToType;
		
		messageModel.content = StringUtils.newBuilder("[").append("咨询").append("]").append(orderModel.drugName).toString();
		messageModel.mediatype = MediaTypeConstants.OVERSEA_DRUG;
		messageModel.mediakey = StringUtils.newBuilder("").append(orderModel.drugId).toString();
		sendChatMessage(messageModel);
		
		messageModel.mediaFilePath = orderModel.toJsonString();
		DBSaver dBSaver = new DBSaver();
		dBSaver.updateModel(messageModel);
		
		return messageModel;
	}
	
	/**
	 * Result without a dirty-word hint.
	 */
	private void sendResult(SocketMessageModel message, boolean isSend){
		sendResult(message, isSend, null);
	}
	
	/**
	 * Rebuilds the message from the socket payload and records its final send state. When a row
	 * for it exists, that row is reloaded by msgid and only its flags change, plus mediaFilePath
	 * when there is a hint. This keeps data written after the send, such as card JSON. Otherwise
	 * the rebuilt message is inserted.
	 */
	private void sendResult(SocketMessageModel message, boolean isSend, String isDirtyWordMessage){
		
		ChatMessage messageModel = new ChatMessage();
		messageModel.setModelByMap(message.data);
		DBSaver dBSaver = new DBSaver();
		DBPicker dBPicker = new DBPicker();
		messageModel.issend = isSend;
		messageModel.issending = false;
		
		// A hint replaces mediaFilePath with a JSON object that holds isDirtyWord, dirtyWordHint
		// and, if there was one, the original path under mediaFilePath, so the warning and the
		// file are kept together.
		if(isDirtyWordMessage != null){
			// 敏感词警告的消息声明
			Map<String, Object> tempMap = new HashMap<String, Object>();
			tempMap.put("isDirtyWord", true);
			tempMap.put("dirtyWordHint", isDirtyWordMessage);
			// 保留原有的媒体文件路径
			String mediaFilePath = messageModel.mediaFilePath;
			if(mediaFilePath != null)
				tempMap.put("mediaFilePath", mediaFilePath);
			messageModel.mediaFilePath = JsonHelper.map2Json(tempMap);
		}
		
		ChatMessage modelInDB = null;
		if (dBPicker.isModelExists(messageModel)) {
			StringBuilder whereClause = new StringBuilder("msgid like '");
			whereClause.append(String.valueOf(message.getMsgID()).replace("'", "''"));
			whereClause.append("'");
			modelInDB = dBPicker.pickModel(
					ChatMessage.class, whereClause.toString());
			modelInDB.issend = isSend;
			modelInDB.issending = false;
			if(isDirtyWordMessage != null){
				modelInDB.mediaFilePath = messageModel.mediaFilePath;
			}
			dBSaver.updateModel(modelInDB);
		} else {
			dBSaver.insertModel(messageModel);
		}
		
		// Listeners get the stored row when one was found, otherwise the rebuilt model.
		for (ChatMessageStateListener stateListener : this._chatMessageStateListenerList) {
			if(isSend)
				stateListener.onSendSuccess(modelInDB != null ? modelInDB : messageModel);
			else
				stateListener.onSendFail(modelInDB != null ? modelInDB : messageModel);
		}
	}
	
	/**
	 * Sends a robot reply with linkURL as mediakey, which may be null; null or empty text sends
	 * nothing and returns null.
	 */
	public static ChatMessage sendRobotTxtMessageToUser(int sendToType, int fromid, 
			String linkURL, String text){
		if (text == null || text.equals("")) 
			return null;
		
		ChatMessage messageModel = getClientChatMessageModel();
		messageModel.toid = fromid;
		messageModel.totype = sendToType;
		messageModel.content = text;
		messageModel.mediatype = MediaTypeConstants.ROBOT;
		messageModel.mediakey = linkURL;

		sendChatMessage(messageModel);
		
		return messageModel;
	} 
	
	/**
	 * A sticker message carries the sticker id as content and the package id as mediakey.
	 */
	public static ChatMessage sendStickerMessageToUser(int sendToType, int fromid, String stickerId, String pkgId){
		if (stickerId == null || stickerId.equals("")) 
			return null;
		
		ChatMessage messageModel = getClientChatMessageModel();
		messageModel.toid = fromid;
		messageModel.totype = sendToType;
		messageModel.content = stickerId;
		messageModel.mediatype = MediaTypeConstants.STICKER;
		messageModel.mediakey = pkgId;

		sendChatMessage(messageModel);
		
		return messageModel;
	}
	
	/**
	 * Plain text; null or empty text is not sent.
	 */
	public static ChatMessage sendTxtMessageToUser(int sendToType, int fromid, String text) {
		if (text == null || text.equals("")) 
			return null;
		
		ChatMessage messageModel = getClientChatMessageModel();
		messageModel.toid = fromid;
		messageModel.totype = sendToType;
		messageModel.content = text;
		messageModel.mediatype = MediaTypeConstants.TEXT;

		sendChatMessage(messageModel);
		
		return messageModel;
	}

	/**
	 * Both send outcomes go through sendResult with the matching success flag.
	 */
	@Override
	public void onMessageSendFail(SocketMessageModel message) {
		sendResult(message, false);
	}
	
	@Override
	public void onMessageSent(SocketMessageModel message) {
		sendResult(message, true);
	}
	
	/**
	 * For an ORDER_AFTER_SALE message whose mediakey holds the order id, fetches the order
	 * details, stores their JSON in mediaFilePath and tells listeners to redraw the message. If
	 * mediakey is not an integer, the exception is printed and the request uses 0.
	 */
	public void getOrderMsgDetail(final ChatMessage chatMessage) {
		if (chatMessage == null)
			return;
		if (chatMessage.mediatype != MediaTypeConstants.ORDER_AFTER_SALE)
			return;
		if (chatMessage.mediakey == null)
			return;

		final DBPicker dBPicker = new DBPicker();
		final DBSaver dBSaver = new DBSaver();
		int mediaKey = 0;
		try {
			mediaKey = Integer.parseInt(chatMessage.mediakey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		YaoshitongWebHelper.getOrderDetailsMsg(mediaKey,
				new IModelResultListener<ReceiveOrderMsg>() {

					@Override
					public boolean onGetResultModel(NetResultModel result) {
						return true;
					}

					@Override
					public void onFail(String status, String msg,
							String errorType) {

					}

					@Override
					public void onSuccess(String status,
							ReceiveOrderMsg responseObject,
							List<ReceiveOrderMsg> responseObjects, String msg,
							String requestCode) {
						// Only an existing row is updated; the in-memory message is changed and
						// passed to the listeners either way.
						chatMessage.mediaFilePath = responseObject
								.toJsonString();
						if (dBPicker.isModelExists(chatMessage)) {
							dBSaver.updateModel(chatMessage);
						}
						for (ChatMessageStateListener stateListener : _chatMessageStateListenerList) {
							stateListener.onRefreshedMessage(chatMessage);
						}
					}

					@Override
					public void onError(String exception) {

					}
				});
	}
	
	/**
	 * Stores the downloaded file path on the received message, updating or inserting its row, then
	 * tells listeners to redraw it. Payloads whose getChatMsgMediaType is -1 are ignored.
	 */
	@Override
	public void onDownloadedMediaMessage(SocketMessageModel message, String absolutePath) {
		if(message.getChatMsgMediaType() == -1)
			return;
		
		ChatMessage messageModel = new ChatMessage();
		messageModel.setModelByMap(message.data);
		messageModel.mediaFilePath = absolutePath;
		messageModel.isreceive = true;
		
		DBPicker dBPicker = new DBPicker();
		DBSaver dBSaver = new DBSaver();
		if (dBPicker.isModelExists(messageModel)) {
			dBSaver.updateModel(messageModel);
		} else {
			dBSaver.insertModel(messageModel);
		}
		
		for (ChatMessageStateListener stateListener : this._chatMessageStateListenerList) {
			stateListener.onRefreshedMessage(messageModel);
		}
	}
	
	@Override
	public void onDownloadMediaMessageError(SocketMessageModel message, String error) {
	
	}
	
	@Override
	public void onDownloadingMediaMessage(SocketMessageModel message, int status) {
		logMsg("消息 MsgID-> " + message.getMsgID() + " 下载中-> " + status);
	}
	
	@Override
	public void onMessageSendFailIncludeDirtyWord(SocketMessageModel message, String errorMessage) {
		// A null error text falls back to the default warning, which sendResult stores as the
		// dirty-word hint.
		if(errorMessage == null)
			errorMessage = "[消息无法发送，请使用文明用语]";
		sendResult(message, true, errorMessage);
	}
	
	@Override
	public void onReceiveMessage(SocketMessageModel im_messageModel) {
		// Only chat-type payloads of the message com type reach listeners.
		if(im_messageModel.comtype != ComTypeConstants.COMTYPE_MESSAGE)
			return;
		
		if(im_messageModel.getMsgType() != MessageTypeConstants.MSG_TYPE_CHAT)
			return;
		
		for (ChatMessageStateListener stateListener : this._chatMessageStateListenerList) {
			// Each listener gets its own ChatMessage built from the payload, so changing a field
			// on one listener's object leaves the others untouched.
			ChatMessage messageModel = new ChatMessage();
			messageModel.setModelByMap(im_messageModel.data);
			messageModel.isreceive = true;
			
			stateListener.onMessageReceived(messageModel);
			
			im_messageModel.getChatMsgMediaType();
		}
	}
	
	@Override
	public void onUploadFail(SocketMessageModel message, String error) {
	
	}

	@Override
	public void onUploaded(SocketMessageModel message, String absolutePath) {
	
	}

	@Override
	public void onUploading(SocketMessageModel message, int status) {
	
	}
	
	/**
	 * Callbacks this helper fires: received for incoming chat messages, refreshed after media
	 * downloads or order-detail fetches, and send success or failure from sendResult.
	 */
	public interface ChatMessageStateListener {
		public void onMessageReceived(ChatMessage messageModel);

		public void onRefreshedMessage(ChatMessage messageModel);

		public void onSendFail(ChatMessage messageModel);

		public void onSendSuccess(ChatMessage messageModel);
	}
}
