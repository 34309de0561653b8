/*
 * Base class whose logging helpers tag each message or exception with the runtime subclass.
 */
package com.eltetor.core;

import com.eltetor.common.logger.LogUtil;

public class BaseObject {
    public void logMsg(String msg) {
        LogUtil.LogMsg(getClass(), msg);
    }

    public void logErr(Exception exception) {
        LogUtil.LogErr(getClass(), "", exception);
    }

}
