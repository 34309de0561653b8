package com.eltetor.common;

import com.eltetor.common.logger.LogUtil;

/**
 * 后台服务基类（见 pelrino.cn.base.BaseService），另可记录普通日志
 */
public abstract class BaseService extends pelrino.cn.base.BaseService {

    public void logMsg(String msg) {
        LogUtil.LogMsg(getClass(), msg);
    }
}
