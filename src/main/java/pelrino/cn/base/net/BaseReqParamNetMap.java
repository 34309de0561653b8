/*
 * A request parameter map that starts with usertoken: the user token when logged in, otherwise an
 * empty string.
 */
package pelrino.cn.base.net;

import java.util.HashMap;

import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;

public class BaseReqParamNetMap extends HashMap<String, Object> {

    public BaseReqParamNetMap() {
        super();
        this.put("usertoken", YSBAuthManager.isLogin() ? YSBUserManager.getToken() : "");
    }
}
