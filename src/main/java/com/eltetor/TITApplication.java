package com.eltetor;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：保存全局实例，并维护由 TITActivity 登记的 Activity 栈（栈顶在列表末尾）
 */
public abstract class TITApplication extends Application {

    public static TITApplication mInstance;

    private final List<Activity> activityList = new ArrayList<Activity>();

    public static TITApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        initApp();
    }

    /**
     * 应用初始化
     */
    public abstract void initApp();

    public abstract boolean isDebug();

    /**
     * 应用是否已退到后台
     */
    public abstract boolean isApplicationBroughtToBackground();

    public synchronized void addActivityIntoTask(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public synchronized void removeActivityFromTask(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 栈中的 Activity（副本），自底向上
     */
    public synchronized List<Activity> getActivityList() {
        return new ArrayList<Activity>(activityList);
    }

    public synchronized int getActivityListSize() {
        return activityList.size();
    }

    /**
     * 栈顶 Activity，栈为空时返回 null
     */
    public synchronized Activity getTheTopActivity() {
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    /**
     * 栈顶下面一个 Activity 的类名，没有则返回 ""
     */
    public synchronized String getSecondTopActivityName() {
        if (activityList.size() < 2) {
            return "";
        }
        return activityList.get(activityList.size() - 2).getClass().getName();
    }

    /**
     * 离栈顶最近的该类 Activity，没有则返回 null
     */
    public synchronized <T extends Activity> T getActivity(Class<T> cls) {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (activity.getClass() == cls) {
                return (T) activity;
            }
        }
        return null;
    }

    public synchronized int getActivityNumberInStack(Class<?> cls) {
        int count = 0;
        for (Activity activity : activityList) {
            if (activity.getClass() == cls) {
                count++;
            }
        }
        return count;
    }

    /**
     * 关闭栈中所有该类的 Activity
     */
    public void finishParticularActivity(Class<?> cls) {
        for (Activity activity : getActivityList()) {
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 关闭栈中所有该类的 Activity
     */
    public void FinishActivity(Class<?> cls) {
        finishParticularActivity(cls);
    }

    /**
     * 关闭栈中所有属于该类（含其子类）的 Activity
     */
    public void finishContainActivity(Class<?> cls) {
        for (Activity activity : getActivityList()) {
            if (cls.isInstance(activity)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 关闭该类 Activity 之上的所有 Activity，使它回到栈顶；栈中没有该类时不做处理
     */
    public void finishToActivity(Class<?> cls) {
        List<Activity> list = getActivityList();
        int index = -1;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass() == cls) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        for (int i = list.size() - 1; i > index; i--) {
            finishActivity(list.get(i));
        }
    }

    public void finishAllActivities() {
        List<Activity> list = getActivityList();
        for (int i = list.size() - 1; i >= 0; i--) {
            finishActivity(list.get(i));
        }
    }

    private void finishActivity(Activity activity) {
        removeActivityFromTask(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
