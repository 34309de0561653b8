/*
 * Declares a socket message receiver: the event ids and message types it lists, plus getData for
 * delivery.
 */
package pelrino.cn.IM;

import com.brivovik.im.model.SocketMessageModel;

public interface OnReceiveSocketMessageListener {
	abstract public void getData(SocketMessageModel im_message, Object data);
	abstract public int[] getEventIds();
	public int[] getMsgTypes();
}
