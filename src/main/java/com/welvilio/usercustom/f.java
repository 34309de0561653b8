package com.welvilio.usercustom;

/**
 * 应用侧的用户信息入口（f.g.a(userId)），登录成功后设置用户 id
 */
public final class f {
    public static final f g = new f();

    private f() {
    }

    public final void a(String userId) {
        UserCustomService.setUserId(userId);
    }
}
