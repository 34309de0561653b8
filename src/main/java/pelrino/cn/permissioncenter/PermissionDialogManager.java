/*
 * Shows a dialog that names the runtime permissions still missing and offers a way to grant them.
 * The full showDenyPermissionDialog overload re-checks each given permission, names the missing
 * ones through permissionMap, and builds an HTML message. The shorter overloads wrap a single
 * permission in an array and pass null for the dismiss listener. With showNoMoreTip set, a single
 * permission gets an extra button that stores a preference flag, and once stored that flag
 * suppresses later dialogs for that permission. The settings button either repeats the request
 * through PermissionUtil with toast feedback or opens the app's system settings page.
 */
package pelrino.cn.permissioncenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.cache.SharedPreferencesHelper;
import com.eltetor.common.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

public class PermissionDialogManager {
    /**
     * Maps permission constants to the display names used in the dialog text. The double-brace
     * initializer creates an anonymous HashMap subclass that is filled once at class load. The map
     * is public and mutable, so any caller can add or replace names. Permissions missing from the
     * map are shown as their raw constant string.
     */
    public static final Map<String, String> permissionMap = new HashMap<String, String>() {
        {
            put(Manifest.permission.ACCESS_FINE_LOCATION, "精确定位权限");
            put(Manifest.permission.ACCESS_COARSE_LOCATION, "粗略定位权限");
            put(Manifest.permission.CAMERA, "相机权限");
            put(Manifest.permission.READ_CONTACTS, "读取联系人信息权限");
            put(Manifest.permission.WRITE_CONTACTS, "修改联系人信息权限");
            put(Manifest.permission.GET_ACCOUNTS, "获取用户信息权限");
            put(Manifest.permission.READ_CALENDAR, "读取日程信息权限");
            put(Manifest.permission.WRITE_CALENDAR, "修改日程信息权限");
            put(Manifest.permission.READ_PHONE_STATE, "读取手机信息权限");
            put(Manifest.permission.CALL_PHONE, "拨打电话权限");
            put(Manifest.permission.ADD_VOICEMAIL, "添加语音记录权限");
            put(Manifest.permission.USE_SIP, "拨打网络电话权限");
            put(Manifest.permission.PROCESS_OUTGOING_CALLS, "拨号权限");
            put(Manifest.permission.SEND_SMS, "发送短信权限");
            put(Manifest.permission.RECEIVE_SMS, "接收短信权限");
            put(Manifest.permission.READ_SMS, "读取短信权限");
            put(Manifest.permission.RECEIVE_WAP_PUSH, "接收服务信息权限");
            put(Manifest.permission.RECEIVE_MMS, "接收彩信权限");
            put(Manifest.permission.BODY_SENSORS, "使用传感器权限");
            put(Manifest.permission.RECORD_AUDIO, "录音权限");
            put(Manifest.permission.READ_EXTERNAL_STORAGE, "读取外置存储权限");
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入外置存储权限");
        }
    };

    public interface OnDialogDismissListener {
        void onDialogDismiss(Dialog dialog);
    }

    /**
     * Always passes showNoMoreTip as false.
     */
    public static void showDenyPermissionDialog(Context context, String permission, String tipMessage, boolean needAgainRequest) {
        showDenyPermissionDialog(context, new String[]{permission}, tipMessage, false, needAgainRequest);
    }

    public static void showDenyPermissionDialog(Context context, String permission, String tipMessage, boolean showNoMoreTip, boolean needAgainRequest) {
        showDenyPermissionDialog(context, new String[]{permission}, tipMessage, showNoMoreTip, needAgainRequest);
    }

    public static void showDenyPermissionDialog(Context context, String[] permissions, String tipMessage, boolean showNoMoreTip ,final boolean needAgainRequest) {
        showDenyPermissionDialog(context, permissions, tipMessage, showNoMoreTip, needAgainRequest,null);
    }

    public static void showDenyPermissionDialog(final Context context, final String[] permissions, String tipMessage, boolean showNoMoreTip, final boolean needAgainRequest, final OnDialogDismissListener listener) {
        // Returns without building any dialog when no permission is given.
        if (context == null || permissions == null || permissions.length == 0 || permissions[0] == null) {
            return;
        }
        List<String> denyPermissionList = new ArrayList<>();
        String permissionNameList = "";
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // Permissions granted since the request are skipped, so only the ones still missing
            // are listed.
            boolean isGranted = PermissionUtil.hasPermission(context, permission);
            if (!isGranted) {
                denyPermissionList.add(permission);
                String permissionName = permissionMap.get(permission);
                if (permissionName == null) {
                    permissionName = permission;
                }
                // Names are joined with HTML line breaks. One more break is appended after the
                // loop, so the list ends on a new line inside the colored block.
                permissionNameList = StringUtils.join(permissionNameList, "<br></br>", permissionName);
            }
        }
        final String permissionNames = StringUtils.concat(permissionNameList, "<br></br>");
        // If every permission is now held, no dialog is created, even though the caller asked for
        // one.
        if (denyPermissionList.size() == 0) {
            return;
        }

        final UniversalDialog dialog = new UniversalDialog(context);

        // The listener is registered only when one is given, and it receives the dialog itself
        // rather than the DialogInterface.
        if(null != listener){
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    listener.onDialogDismiss(dialog);
                }
            });
        }

        String title = "温馨提示";
        dialog.setTitle(title);
        // Html.fromHtml turns the message into styled text in three parts: an intro line, the
        // missing names in a highlight color, and a smaller gray hint about the settings button.
        Spanned content = Html.fromHtml(
                "<font color='#2f3132'>距您享受心仪的示例应用功能还缺</font>"
                        + "<p/><font color='#fd5c02'>" + permissionNames + "</font>"
                        + "<p/><font color='#999999' size=32>点击设置可直接进入示例应用APP权限配置页面</font>");
        dialog.setContent(content);
        // 显示不再提示
        if (showNoMoreTip) {
            // The preference key is the first permission with every dot turned into an underscore.
            // For example, android.permission.CAMERA becomes android_permission_CAMERA.
            final String flagPermission = permissions[0].replaceAll("\\.", "_");
            boolean isShowDialogNextTime = true;
            // The stored flag is read only for a single permission. Once it holds false, the
            // method returns before show, so that permission's dialog is suppressed from then on.
            // With several permissions, the flag is ignored and the extra button is not added.
            if (permissions.length == 1 && SharedPreferencesHelper.hasUserDefault(flagPermission)) {
                boolean isPermissionChecked = SharedPreferencesHelper.getUserDefault(flagPermission, boolean.class);
                isShowDialogNextTime = isPermissionChecked;
            }
            if (!isShowDialogNextTime) {
                return;
            }
            if (permissions.length == 1) {
                dialog.addButton("不再提示", 2, new UniversalDialog.OnClickListener() {
                    @Override
                    public void onClick(UniversalDialog dialog, View view) {
                        // Stores false under the key, so later calls with showNoMoreTip skip the
                        // dialog for this permission.
                        SharedPreferencesHelper.setUserDefault(flagPermission, false);
                        dialog.dismiss();
                    }
                });
            }

        }
        dialog.addButton("点击设置", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                // needAgainRequest comes from the first isShowAgains value in PermissionChecker.
                // When it is true, the same permissions are requested again in place; otherwise
                // the user is sent to the app's details screen in system settings.
                if (needAgainRequest) {
                    PermissionUtil.needPermissions(context, permissions, new PermissionUtil.OnPermissionActionListener() {
                        @Override
                        public void onAcceptPermissions(String permission) {

                        }

                        @Override
                        public void onDenyPermissions(String[] denyPermission, Boolean[] isShowAgains) {
                            // As in PermissionChecker, a null deny array means every permission
                            // was granted.
                            if (null == denyPermission) {
                                Toast.makeText(context, "权限设置成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "权限设置失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: URI built from this app's package name selects its own details
                    // page.
                    intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(context.getPackageName())
                            .toString()));
                    context.startActivity(intent);
                }
                // The dialog closes right away in both branches, so the toast from a repeated
                // request appears after it is gone.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
