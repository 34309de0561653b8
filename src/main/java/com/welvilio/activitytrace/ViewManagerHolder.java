package com.welvilio.activitytrace;

/**
 * 管理类单例持有类
 */
public final class ViewManagerHolder {
    /**
     * Created once, when this class is first initialized.
     */
    public static final ViewManager INSTANCE = new ViewManager();

    public static ViewManager getInstance() {
        return INSTANCE;
    }
}
