/*
 * Callback that receives one stored socket message model at a time.
 */
package pelrino.cn.IM;

import pelrino.cn.database.model.DBModel_SocketMessage;

public interface MessageReceiveListener
{
    public void onReceiveMessage(DBModel_SocketMessage msg);
}
