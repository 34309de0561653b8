/*
 * Callback receiving each raw, non-heartbeat text message from the socket handler.
 */
package pelrino.cn.IM.socket;

public interface SocketClientReceivedListener {

    public void onMessageReceived(String msg);
}
