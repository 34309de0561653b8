package com.eltetor.core;

/**
 * 函数返回值：是否成功、提示信息、返回数据(tag)，以及调用者自己的标记
 */
public class CoreFuncReturn {
    public boolean isOK = false;
    public String msg = "";
    /**
     * 返回的数据，如接口返回的内容、数据库查询的 Cursor
     */
    public Object tag;
    /**
     * 调用者传入的标记，原样带回
     */
    public Object callerTag;

    public CoreFuncReturn() {
    }

    public CoreFuncReturn(boolean isOK, String msg, Object tag) {
        setValues(isOK, msg, tag);
    }

    public CoreFuncReturn(boolean isOK, String msg, Object tag, Object callerTag) {
        setValues(isOK, msg, tag);
        this.callerTag = callerTag;
    }

    public void setValues(boolean isOK, String msg, Object tag) {
        this.isOK = isOK;
        this.msg = msg;
        this.tag = tag;
    }
}
