package com.eltetor.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.eltetor.TITApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请。申请结果先对每个已授权的权限回调 onAcceptPermissions，
 * 最后回调 onDenyPermissions（全部授权时两个参数都为 null）
 */
public class PermissionUtil {

    private static final String FRAGMENT_TAG = "com.eltetor.common.PermissionUtil";
    private static int requestCode = 0x4e00;

    public interface OnPermissionActionListener {
        /**
         * @param deniedPermissions 被拒绝的权限，全部授权时为 null
         * @param isShowAgains      对应权限能否再次在应用内申请
         */
        void onDenyPermissions(String[] deniedPermissions, Boolean[] isShowAgains);

        void onAcceptPermissions(String permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void needPermission(Context context, String permission, OnPermissionActionListener listener) {
        needPermissions(context, new String[]{permission}, listener);
    }

    public static void needPermissions(Context context, String[] permissions, OnPermissionActionListener listener) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> lacking = new ArrayList<String>();
        for (String p : permissions) {
            if (!hasPermission(context, p)) {
                lacking.add(p);
            }
        }
        Activity activity = findActivity(context);
        if (lacking.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            dispatch(activity, permissions, context, listener);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = lacking.toArray(new String[lacking.size()]);
        fragment.allPermissions = permissions;
        fragment.listener = listener;
        fragment.code = (requestCode++) & 0xffff;
        fm.beginTransaction().add(fragment, FRAGMENT_TAG + fragment.code).commitAllowingStateLoss();
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return TITApplication.mInstance != null ? TITApplication.mInstance.getTheTopActivity() : null;
    }

    private static void dispatch(Activity activity, String[] permissions, Context context, OnPermissionActionListener listener) {
        if (listener == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        List<Boolean> showAgain = new ArrayList<Boolean>();
        for (String p : permissions) {
            if (hasPermission(context, p)) {
                listener.onAcceptPermissions(p);
            } else {
                denied.add(p);
                showAgain.add(activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && activity.shouldShowRequestPermissionRationale(p));
            }
        }
        if (denied.isEmpty()) {
            listener.onDenyPermissions(null, null);
        } else {
            listener.onDenyPermissions(denied.toArray(new String[denied.size()]), showAgain.toArray(new Boolean[showAgain.size()]));
        }
    }

    /**
     * 无界面的 Fragment，用来发起申请并接收结果
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        String[] allPermissions;
        OnPermissionActionListener listener;
        int code;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 被系统重建时已没有回调，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != code) {
                return;
            }
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (activity != null) {
                dispatch(activity, allPermissions, activity, listener);
            }
        }
    }
}
