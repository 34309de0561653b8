/*
 * Runs an Android service that keeps one socket IM connection open, sends outgoing messages and
 * reports everything back to the app as broadcasts. The first start command connects, and later
 * starts carry a message to send, a message whose media to download, or a reconnect request;
 * network-change broadcasts also trigger reconnects. Socket callbacks arrive on the client's
 * thread and are re-posted through IMHandler, which broadcasts each event and, for received
 * models, starts media downloads and matches server acks against pending sends. Chat messages stay
 * in resendTTLMap until acked or out of retries, and failResend timers resend them. Picture and
 * audio chats are uploaded first and only sent from the upload success callback.
 */
package com.brivovik.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.eltetor.common.BaseService;
import com.eltetor.common.JsonHelper;
import com.brivovik.im.IMManager;
import com.brivovik.im.constants.BroadcastConstants;
import com.brivovik.im.constants.ClientTypeConstants;
import com.brivovik.im.constants.ComTypeConstants;
import com.brivovik.im.constants.MediaTypeConstants;
import com.brivovik.im.constants.MessageTypeConstants;
import com.brivovik.im.model.SocketMessageModel;
import com.brivovik.im.socket.SocketClient;
import com.brivovik.im.socket.SocketClientStateListener;
import com.brivovik.im.util.FileDownloader;
import com.brivovik.im.util.FileUploader;
import com.brivovik.im.util.SocketMessageUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class IMService extends BaseService {
    /**
     * Intent extra keys; onStartCommand checks them in this order and acts only on the first one
     * present.
     */
    public static final String EXTRA_SEND_MSG = "IM_SEND_MESSAGE";
    public static final String EXTRA_DOWNLOAD_MEDIA_MSG = "IM_DOWNLOAD_MEDIA_MESSAGE";
    public static final String EXTRA_RECONNECT_IMMEDIATELY = "IM_RECONNECT_IMMEDIATELY";

    public SocketClient socketClient;
    /**
     * Set by the first onStartCommand and cleared in onDestroy, so only one start per service
     * lifetime triggers the initial connect.
     */
    public AtomicBoolean mLocker;

    /**
     * Built in set() without an explicit looper, so it runs on the thread that called onCreate;
     * all socket, state and message events pass through it.
     */
    public Handler IMHandler;
    /**
     * Carries the delayed resend checks posted by failResend; onDestroy clears it so no check runs
     * after shutdown.
     */
    public Handler mMessageResendHandler;

    public BroadcastReceiver networkChangeReceiver;

    public FileDownloader mDownloader;
    public FileUploader mUploader;

    /**
     * Keyed by the media key passed to the downloader or uploader, so progress callbacks can find
     * the model they belong to.
     */
    public HashMap<String, SocketMessageModel> downloadKeyModelMap;
    public HashMap<String, SocketMessageModel> uploadKeyModelMap;

    /*<SocketMessageModel:消息体,Integer：剩余重发次数>
    *用于保存当前正在发送的消息
    */
    public HashMap<SocketMessageModel, Integer> resendTTLMap;

    @Override
    public void onCreate() {
        super.onCreate();

        // init must run before set, because set attaches listeners to socketClient, mDownloader
        // and mUploader, which init creates.
        init();
        set();

        // Configures the chunk reassembly helper with the maximum block size before any socket
        // data can arrive.
        SocketMessageUtil.init(this, IMManager.getOption().getMaxMessageBlockSize());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /*
        首次启动时连接服务器
         */
        if (!mLocker.getAndSet(true)) {
            // getAndSet checks and marks in one atomic step, so repeated start commands never
            // start a second initial connect.
            connectIM();
        }

        // START_STICKY restarts may redeliver a null intent, so that path returns before hasExtra.
        if (intent == null) return START_STICKY;
        if (intent.hasExtra(EXTRA_SEND_MSG)) {
            // A wrong extra type or a send error is only printed, so one bad intent does not stop
            // the service.
            try {
                /*
                * 向服务器发送消息
                * 1、如果是文本信息则直接发送
                * 2、如果是图片、音频信息则先上传文件，上传成功后再发送
                */
                SocketMessageModel model = (SocketMessageModel) intent.getSerializableExtra(EXTRA_SEND_MSG);

                send(model);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (intent.hasExtra(EXTRA_DOWNLOAD_MEDIA_MSG)) {
            try {
                SocketMessageModel model = (SocketMessageModel) intent.getSerializableExtra(EXTRA_DOWNLOAD_MEDIA_MSG);

                // Downloads media for a picture or audio chat passed in by the app; other models
                // are ignored there.
                handleMediaMessage(model);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (intent.hasExtra(EXTRA_RECONNECT_IMMEDIATELY)) {
            //用户可以手动强制重连
            if (!socketClient.isConnected()) connectIM();
        }

        return START_STICKY;
    }

    private void init() {
        socketClient = new SocketClient(IMManager.getOption());
        mLocker = new AtomicBoolean(false);
        mMessageResendHandler = new Handler();

        mDownloader = new FileDownloader(IMManager.getOption().getDownloadDir());
        mUploader = new FileUploader();

        downloadKeyModelMap = new HashMap<>();
        uploadKeyModelMap = new HashMap<>();
        resendTTLMap = new HashMap<>();

        //开启网络监听
        initReceiver();
    }

    private void initReceiver() {
        // Both network actions can lead to a reconnect, but only when the socket is not already
        // connected.
        networkChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        NetworkInfo.State state = networkInfo.getState();
                        // Only the CONNECTED state reconnects; disconnecting or suspended Wi-Fi
                        // states are ignored here.
                        if (state == NetworkInfo.State.CONNECTED) {
                            //判断是否启动
                            if (!socketClient.isConnected()) connectIM();
                        }
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    if (manager == null) return;
                    NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                    // With no active network there is nothing to reconnect over, so the broadcast
                    // is dropped.
                    if (activeNetwork == null) return;
                    if ((activeNetwork.isConnected()) && (!socketClient.isConnected())) {
                        connectIM();
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Registered for the service's lifetime and unregistered in onDestroy.
        registerReceiver(networkChangeReceiver, filter);
    }

    private void set() {
        // Every event is broadcast first; only events carrying a SocketMessageModel (received
        // messages) are processed further, while status events with null or String payloads stop
        // after the broadcast.
        IMHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                /*
                消息类型：
                0 正在连接服务器
                1 Socket 连接已建立
                2 Socket 正在关闭中
                3 Socket 已经关闭
                4 Socket 失败
                5 SocketClient 收到消息
                 */
                sendBroadcast(msg);

                //收到的消息在此做后续处理
                Object o = msg.obj;
                if (o instanceof SocketMessageModel) {
                    SocketMessageModel model = (SocketMessageModel) o;

                    //处理下载消息
                    handleMediaMessage(model);

                    //处理服务器端脏词 与 转发
                    handleServerAct(model);
                }

                return true;
            }
        });

        // Each callback hands its status to IMHandler, so broadcasting and map access happen on
        // the handler thread and not on the socket's thread.
        socketClient.addSocketClientStateListener(new SocketClientStateListener() {
            @Override
            public void onConnecting() {
                convertToMainThread(BroadcastConstants.STATUS_TYPE_CONNECTING);
            }

            @Override
            public void onConnected() {
                convertToMainThread(BroadcastConstants.STATUS_TYPE_CONNECTED);
            }

            @Override
            public void onDisconnecting() {
                convertToMainThread(BroadcastConstants.STATUS_TYPE_DISCONNECTING);
            }

            @Override
            public void onDisconnected() {
                convertToMainThread(BroadcastConstants.STATUS_TYPE_DISCONNECTED);
            }

            @Override
            public void onException(String expMsg) {
                convertToMainThread(BroadcastConstants.STATUS_TYPE_EXCEPTION, expMsg);
            }

            @Override
            public void onReceiveMsg(String message) {
                // The message-complete listener is set lazily on the first received chunk and only
                // once, before the chunk is handed on, so the flush of the first block finds it set.
                if (!SocketMessageUtil.isReceiveListenerSet()) {
                    // The listener fires once per fully reassembled message: it acks it to the
                    // server and then queues it on IMHandler as a received message.
                    SocketMessageUtil.setOnMessageReceivedListener(new SocketMessageUtil.OnMessageReceivedListener() {
                        @Override
                        public void onMessageReceived(SocketMessageModel msg) {
                            //客户端 ack：comtype 为 1 的消息需要回复 ack
                            clientAck(msg);
                            convertToMainThread(BroadcastConstants.STATUS_TYPE_MSG, msg);
                        }
                    });
                }

                //分包由这里处理
                SocketMessageUtil.handleMsg(message);
            }
        });

        mDownloader.setOnDownloadStateListener(new FileDownloader.OnDownloadStateListener() {
            @Override
            public void onDownloading(String key, int progress, int total) {
                logMsg("当前下载：" + "key->" + key + "\t\t" + "进度：" + progress + "/" + total);
                SocketMessageModel keyModelMap = downloadKeyModelMap.get(key);
                // Progress becomes an integer percentage, e.g. 512 of 2048 bytes gives (100 * 512)
                // / 2048 = 25.
                sendMessageBroadcast(keyModelMap, BroadcastConstants.STATUS_TYPE_DOWNLOADING, (100 * progress) / total);
            }

            @Override
            public void onDownloadStopped(String filePath, String key) {
                SocketMessageModel keyModelMap = downloadKeyModelMap.remove(filePath);
                sendMessageBroadcast(keyModelMap, BroadcastConstants.STATUS_TYPE_DOWNLOAD_ERROR, key);
            }

            @Override
            public void onDownloadFinished(String key, String filePath) {
                // Removing on finish keeps the map limited to downloads still in progress.
                SocketMessageModel keyModelMap = downloadKeyModelMap.remove(key);
                sendMessageBroadcast(keyModelMap, BroadcastConstants.STATUS_TYPE_DOWNLOADED, filePath);
            }
        });

        mUploader.setOnUploadStateListener(new FileUploader.OnUploadStateListener() {
            @Override
            public void onProgress(String taskId, String filePath, double progress) {
                logMsg("当前上传->key->" + filePath + "\t\t进度->" + progress);
                SocketMessageModel model = uploadKeyModelMap.get(filePath);
                // The fractional progress is scaled and truncated, e.g. 0.375 becomes 37.
                sendMessageBroadcast(model, BroadcastConstants.STATUS_TYPE_UPLOADING, (int) (progress * 100));
            }

            @Override
            public void onFail(String taskId, String filePath) {
                // A failed upload means the chat was never sent: its pending entry is dropped and
                // the app gets both an upload error and a send failure.
                SocketMessageModel model = uploadKeyModelMap.remove(filePath);
                sendMessageBroadcast(model, BroadcastConstants.STATUS_TYPE_UPLOAD_ERROR, filePath);
                resendTTLMap.remove(model);
                sendMessageBroadcast(model, BroadcastConstants.STATUS_TYPE_SEND_FAIL, null);
            }

            @Override
            public void onSuccess(String taskId, String filePath) {
                // Only after a successful upload is the chat JSON sent, and from then on it is
                // handled like any other resend-tracked message.
                SocketMessageModel model = uploadKeyModelMap.remove(filePath);
                sendMessageBroadcast(model, BroadcastConstants.STATUS_TYPE_UPLOADED, filePath);

                /*
                直接在这里向服务器发送json
                发送完毕交给重发逻辑监听
                 */
                String s = model.toJsonString();
                socketClient.sendMsg(s);
                failResend(model);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pending resends are cancelled first so none fire during shutdown; the logout message
        // goes out before disconnect while the socket can still carry it.
        try {
            mMessageResendHandler.removeCallbacksAndMessages(null);
            unregisterReceiver(networkChangeReceiver);
            sendLogoutMsg();
            socketClient.disconnect();

            Message msg = new Message();
            // The disconnected status is broadcast directly, not through IMHandler, because the
            // service is going away.
            msg.what = BroadcastConstants.STATUS_TYPE_DISCONNECTED;
            sendBroadcast(msg);
            // Clearing the flag lets the next start command of a new service run connect again.
            mLocker.set(false);
        } catch (Exception exp) {

        }
    }

    /**
     * Connect errors are only logged, so the network receiver and onStartCommand can call this
     * without handling exceptions.
     */
    private void connectIM() {
        try {
            socketClient.executeConnect();
        } catch (Exception exp) {
            logErr(exp);
        }
    }

    private void convertToMainThread(int messageWhat) {
        convertToMainThread(messageWhat, null);
    }

    /**
     * Wraps a status code and optional payload into a Message and queues it on IMHandler's thread.
     */
    private void convertToMainThread(int messageWhat, Object value) {
        Message msg_send = new Message();
        msg_send.what = messageWhat;
        msg_send.obj = value;
        IMHandler.sendMessage(msg_send);
    }

    /**
     * 点对点消息的 ack
     * @param msg 消息主体
     */
    private void clientAck(SocketMessageModel msg) {
        // Only COMTYPE_MESSAGE messages get an ack; server acks and other types are left alone.
        if (msg.comtype != ComTypeConstants.COMTYPE_MESSAGE) return;

        /*
        * 需要区分客户端类型
        * 1、未登录用户发送 icu 消息
        * 3、客服登录发送特制消息（带有 si & di）
        * 其余类型发送空消息
        */
        String ackMsg = "";
        // PRO sends t=1 with the user id; SCM sends t=3 with the provider id as i, the user id as
        // si and the quoted device id as di; PUBLIC and any other client type keep the empty
        // string.
        switch (IMManager.getOption().getClientType()) {
            case ClientTypeConstants.CLIENT_TYPE_PRO: {
                //(未登入)
                StringBuilder sb = new StringBuilder();
                sb.append("{\"comtype\":2,");
                sb.append("\"i\":").append(IMManager.getOption().getUserID()).append(",");
                sb.append("\"t\":").append(1).append(",");
                sb.append("\"data\":").append("{");
                // msgid is copied as a quoted string and msgtype unquoted, e.g. msgid abc and
                // msgtype 1 give "data":{"msgid":"abc","msgtype":1}.
                sb.append("\"msgid\":\"").append(JsonHelper.getValueByName(msg.data, "msgid")).append("\",");
                sb.append("\"msgtype\":").append(JsonHelper.getValueByName(msg.data, "msgtype"));
                sb.append("}");
                sb.append("}");

                ackMsg = sb.toString();
            }
            break;

            case ClientTypeConstants.CLIENT_TYPE_PUBLIC: {
                //(登录)
            }
            break;

            case ClientTypeConstants.CLIENT_TYPE_SCM: {
                //(客服)
                StringBuilder sb = new StringBuilder();
                sb.append("{\"comtype\":2,");
                sb.append("\"i\":").append(IMManager.getOption().getProviderID()).append(",");
                sb.append("\"t\":").append(3).append(",");
                sb.append("\"si\":").append(IMManager.getOption().getUserID()).append(",");
                sb.append("\"di\":").append("\"").append(IMManager.getOption().getDeviceID()).append("\",");
                sb.append("\"data\":").append("{");
                sb.append("\"msgid\":\"").append(JsonHelper.getValueByName(msg.data, "msgid")).append("\",");
                sb.append("\"msgtype\":").append(JsonHelper.getValueByName(msg.data, "msgtype"));
                sb.append("}");
                sb.append("}");

                ackMsg = sb.toString();
            }
            break;
        }

        // The ack is sent for every client type, including the empty string when no branch built
        // one.
        socketClient.sendMsg(ackMsg);
    }

    private void sendLogoutMsg() {
        StringBuilder sb = new StringBuilder();
        // The logout uses the regular message comtype with a fresh random msgid and the go-offline
        // msgtype.
        sb.append("{\"comtype\":").append(ComTypeConstants.COMTYPE_MESSAGE).append(",");
        sb.append("\"i\":").append(IMManager.getOption().getUserID()).append(",");
        sb.append("\"t\":").append(1).append(",");
        sb.append("\"data\":").append("{");
        sb.append("\"msgid\":").append("\"").append(UUID.randomUUID().toString()).append("\",");
        sb.append("\"msgtype\":").append(MessageTypeConstants.MSG_TYPE_GO_OFFLINE);
        sb.append("}");
        sb.append("}");

        socketClient.sendMsg(sb.toString());
    }

    private void handleMediaMessage(SocketMessageModel msg) {
        // Only chat messages whose media type is audio or picture start a download.
        if (msg.comtype != ComTypeConstants.COMTYPE_MESSAGE) return;

        int msgType = msg.getMsgType();
        int mediatype = msg.getChatMsgMediaType();
        if (msgType == MessageTypeConstants.MSG_TYPE_CHAT
                && (mediatype == MediaTypeConstants.AUDIO
                || mediatype == MediaTypeConstants.PICTURE)) {
            startDownload(msg);
        }
    }

    /*
    服务器端会在收到消息后做脏词处理，将其转发并且返回源客户端操作的结果
     */
    private void handleServerAct(SocketMessageModel msg) {
        // Server replies either confirm that a chat was forwarded (sent) or report that it held
        // dirty words (send failed).
        if (msg == null) return;

        int type = -1;
        String content = null;
        if (msg.comtype == ComTypeConstants.COMTYPE_SERVER_ACK
                && msg.getMsgType() == MessageTypeConstants.MSG_TYPE_CHAT) {
            //被服务器转发
            type = BroadcastConstants.STATUS_TYPE_SENT;

        } else if (msg.comtype == ComTypeConstants.COMTYPE_MESSAGE
                && msg.getMsgType() == MessageTypeConstants.MSG_TYPE_MSG_INCLUDE_DIRTY_WORD) {
            //脏字
            type = BroadcastConstants.STATUS_TYPE_SEND_FAIL_DIRTY_WORD;
            // The hint is read from the model's whole JSON string under the content name.
            content = (String) JsonHelper.getValueByName(msg.toJsonString(), "content");
        }

        //如果都不满足则忽略
        if (type == -1) return;

        String id = msg.getMsgID();
        if (id == null) return;

        // Pending messages are matched to the reply only by msg id.
        Set<SocketMessageModel> models = resendTTLMap.keySet();
        for (SocketMessageModel model : models) {
            if (model.getMsgID().equals(id)) {
                //判断是否为过滤字信息
                if (content != null && model.data != null) {
                    //脏字信息
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("isDirtyWord", true);
                    dataMap.put("dirtyWordHint", content);

                    //语音特殊处理
                    if (model.data.containsKey("mediaFilePath")) {
                        Object mediaPath = model.data.get("mediaFilePath");
                        if (mediaPath != null)
                            dataMap.put("mediaFilePath", mediaPath);
                    }

                    String jsonString = JsonHelper.map2Json(dataMap);

                    model.data.put("mediaFilePath", jsonString);
                }

                // Removing the entry stops any further resends, and the loop breaks at once so the
                // key-set iteration never continues after the change.
                resendTTLMap.remove(model);
                sendMessageBroadcast(model, type, null);
                break;
            }
        }
    }

    private void startDownload(SocketMessageModel msg) {
        String url = msg.getChatMsgMediaKey();
        // A null or empty media key means there is nothing to fetch, so no map entry is added.
        if (url != null && !url.equals("")) {
            downloadKeyModelMap.put(url, msg);
            mDownloader.download(url, msg.getChatMsgMediaType());
        }
    }

    private void send(SocketMessageModel model) {
        if (model == null) return;

        if (model.comtype == ComTypeConstants.COMTYPE_MESSAGE) {
            int msgType = model.getMsgType();
            int mediaType = model.getChatMsgMediaType();
            String fileKey = model.getChatMsgMediaKey();
            String filePath = model.getChatMsgMediaPath();

            //必须是聊天信息才需要重发
            if (msgType == MessageTypeConstants.MSG_TYPE_CHAT) {
                // The entry is added before the upload or send, so the resend timer and the upload
                // callbacks find the retry count already in place.
                resendTTLMap.put(model, IMManager.getOption().getResendTTL());

                if (mediaType == MediaTypeConstants.PICTURE || mediaType == MediaTypeConstants.AUDIO) {
                    //图片、音频需要先上传，上传成功后再发送
                    if (filePath != null && !filePath.equals("")) {
                        // Upload callbacks report by the second argument of uploadFile (the media
                        // key), so the model is keyed by that value to be found again in
                        // onProgress/onSuccess/onFail.
                        uploadKeyModelMap.put(fileKey, model);
                        mUploader.uploadFile(filePath, fileKey);
                    }
                    // Picture and audio chats never reach the direct send below; with no file path
                    // they are neither uploaded nor sent.
                    return;
                }
            }
        }

        //其余消息直接发送
        socketClient.sendMsg(model.toJsonString());
        // The timer is started for every direct send, but it resends only messages that are still
        // in resendTTLMap, which in practice means chat messages.
        failResend(model);
    }

    /*
    广播类型:
    0 正在连接服务器
    1 Socket 连接已建立
    2 Socket 正在关闭中
    3 Socket 已经关闭
    4 Socket 失败信息
    5 收到消息
    6 正在下载文件(进度放在IM_MESSAGE_DOWNLOADING_PROGRESS)
    7 下载完成(文件路径放在IM_MESSAGE_DOWNLOADING_PROGRESS)
    8 下载失败
    9 正在上传文件（进度放在IM_MESSAGE_DOWNLOADING_PROGRESS）
    10 文件上传完毕
    11 文件上传失败
    12 消息已收到
    13 消息发送失败
    14 消息含有脏词
     */
    private void sendBroadcast(Message msg) {
        // what becomes IM_STATUS_TYPE; only exception text and received messages add
        // IM_MESSAGE_CONTENT.
        int what = msg.what;

        Intent intent = new Intent();
        intent.setAction(BroadcastConstants.ACTION);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());

        intent.putExtra("IM_STATUS_TYPE", what);

        switch (what) {
            case BroadcastConstants.STATUS_TYPE_CONNECTING:
            case BroadcastConstants.STATUS_TYPE_CONNECTED:
            case BroadcastConstants.STATUS_TYPE_DISCONNECTING:
            case BroadcastConstants.STATUS_TYPE_DISCONNECTED:
                break;

            case BroadcastConstants.STATUS_TYPE_EXCEPTION: {
                String msg_error = (String) msg.obj;
                intent.putExtra("IM_MESSAGE_CONTENT", msg_error);
            }
            break;

            case BroadcastConstants.STATUS_TYPE_MSG: {
                Serializable receivedMsg = (Serializable) msg.obj;
                intent.putExtra("IM_MESSAGE_CONTENT", receivedMsg);
            }
            break;

            case BroadcastConstants.STATUS_TYPE_DOWNLOADING:
                break;

            default:
                break;
        }

        // Uses the Context overload that takes an Intent.
        sendBroadcast(intent);
    }

    /**
     * Used for per-message events; params is a progress Integer, a path String or null, all of
     * which fit the Serializable extra.
     */
    private void sendMessageBroadcast(SocketMessageModel msg, int status, Object params) {
        Intent intent = new Intent();
        intent.setAction(BroadcastConstants.ACTION);
        intent.setPackage(getPackageName());

        intent.putExtra("IM_STATUS_TYPE", status);

        intent.putExtra("IM_MESSAGE_DOWNLOADING_PROGRESS", (Serializable) params);
        intent.putExtra("IM_MESSAGE_CONTENT", msg);

        sendBroadcast(intent);
    }

    /**
     * After each send timeout the message is resent while retries remain; with a TTL of 3 there
     * are three resends (logged as attempts 1, 2 and 3), and the fourth timeout broadcasts a send
     * failure.
     */
    private void failResend(final SocketMessageModel socketMessageModel) {
        mMessageResendHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //第一次发送的时候已经put进去了
                if (!resendTTLMap.containsKey(socketMessageModel)) return;

                int count = resendTTLMap.get(socketMessageModel);

                if (count == 0) {
                    //超过重发次数，广播消息发送失败
                    logMsg("消息 id->" + socketMessageModel.getMsgID() + " 发送失败");

                    resendTTLMap.remove(socketMessageModel);

                    sendMessageBroadcast(socketMessageModel, BroadcastConstants.STATUS_TYPE_SEND_FAIL, null);

                } else {
                    //重发逻辑
                    resendTTLMap.put(socketMessageModel, count - 1);
                    // The attempt number counts up from 1, e.g. TTL 3 with count 3 gives 3 - 3 + 1
                    // = 1.
                    logMsg("消息 id->" + socketMessageModel.getMsgID() + " 正在尝试第 " + (IMManager.getOption().getResendTTL() - count + 1) + " 次重发");
                    socketClient.sendMsg(socketMessageModel.toJsonString());

                    // Each resend schedules the next check, so the chain continues until the count
                    // reaches 0 or the entry is removed.
                    failResend(socketMessageModel);
                }
            }
        }, IMManager.getOption().getSendTimeoutMillions());
    }
}
