/*
 * Wraps Android runtime-permission checks for storage, camera, location, phone calls and audio
 * recording, and also builds a URI string for a file path. Each permission family has three
 * overloads; the shorter ones pass a null tip message and a null listener to the full version. The
 * full version returns true at once when the main permission is already held or the device runs
 * below API 23, and fires the listener with true. Otherwise it starts a request through
 * requestPermission or requestPermissions and returns false, and the final answer arrives later
 * through the listener. Denials are passed to PermissionDialogManager, which shows an explanatory
 * dialog.
 */
package pelrino.cn.permissioncenter;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.eltetor.common.PermissionUtil;
import com.eltetor.core.BaseObject;

import java.io.File;

import unnamed.StringUtils;

public class PermissionChecker extends BaseObject {

    /**
     * Receives the outcome of a check. It can be called synchronously inside the check method when
     * no request is needed, or later once PermissionUtil reports the user's answer.
     */
    public interface OnRequestResultListener {
        void onRequestResult(boolean isGranted);
    }

    public static String requestFileProvider(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, "pelrino.cn.fileprovider", new
                    File(filePath)).toString();
        } else {
            return StringUtils.concat("file://", filePath);
        }
    }

    public static boolean checkStoragePermissionAndRequest(final Context context) {
        return checkStoragePermissionAndRequest(context, null);
    }

    public static boolean checkStoragePermissionAndRequest(final Context context, final String tipMessage) {
        return checkStoragePermissionAndRequest(context, tipMessage, null);
    }

    /**
     * Write access is the gate here: if write access is held, the method returns true even when
     * read access is still missing.
     */
    public static boolean checkStoragePermissionAndRequest(final Context context, final String tipMessage, OnRequestResultListener callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!PermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Read access is requested on its own with no listener, so its outcome never
                    // reaches callback and does not change the return value.
                    PermissionUtil.needPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, null);
                }
                if (callback != null) {
                    callback.onRequestResult(true);
                }
                return true;
            } else {
                // Both storage permissions are requested together. A false return means the answer
                // is still pending and will arrive through callback.
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(context, permissions, tipMessage, callback);
                return false;
            }
        } else {
            // Below API 23 permissions are granted at install time, so this branch always reports
            // true.
            if (callback != null) {
                callback.onRequestResult(true);
            }
            return true;
        }
    }

    public static boolean checkCameraPermissionAndRequest(final Context context) {
        return checkCameraPermissionAndRequest(context, null);
    }

    public static boolean checkCameraPermissionAndRequest(final Context context, final String tipMessage) {
        return checkCameraPermissionAndRequest(context, tipMessage, null);
    }

    /**
     * Returns the state from before any request. A false return only means a request was started,
     * so callers that need the final answer should act in the listener.
     */
    public static boolean checkCameraPermissionAndRequest(final Context context, final String tipMessage, OnRequestResultListener callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isGranted = PermissionUtil.hasPermission(context, Manifest.permission.CAMERA);
            if (!isGranted) {
                String permission = Manifest.permission.CAMERA;
                requestPermission(context, permission, tipMessage, callback);
            } else {
                if (callback != null) {
                    callback.onRequestResult(true);
                }
            }
            return isGranted;
        } else {
            if (callback != null) {
                callback.onRequestResult(true);
            }
            return true;
        }
    }

    public static boolean checkLocationPermissionAndRequest(final Context context) {
        return checkLocationPermissionAndRequest(context, null);
    }

    public static boolean checkLocationPermissionAndRequest(final Context context, final String tipMessage) {
        return checkLocationPermissionAndRequest(context, tipMessage, null);
    }

    public static boolean checkLocationPermissionAndRequest(final Context context, final String tipMessage, OnRequestResultListener callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Follows the same pattern as storage: fine location is the gate, and coarse location
            // is requested separately without a listener.
            if (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    PermissionUtil.needPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, null);
                }
                if (callback != null) {
                    callback.onRequestResult(true);
                }
                return true;
            } else {
                String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                requestPermissions(context, permissions, tipMessage, callback);
                return false;
            }
        } else {
            if (callback != null) {
                callback.onRequestResult(true);
            }
            return true;
        }
    }

    public static boolean checkCallPermissionAndRequest(Context context) {
        return checkCallPermissionAndRequest(context, null);
    }

    public static boolean checkCallPermissionAndRequest(Context context, String tipMessage) {
        return checkCallPermissionAndRequest(context, tipMessage, null);
    }

    /**
     * Single-permission check like the camera variant. The else-if reports true only when the
     * permission was already held.
     */
    public static boolean checkCallPermissionAndRequest(Context context, String tipMessage, OnRequestResultListener callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isGranted = PermissionUtil.hasPermission(context, Manifest.permission.CALL_PHONE);
            if (!isGranted) {
                String permission = Manifest.permission.CALL_PHONE;
                requestPermission(context, permission, tipMessage, callback);
            } else if (callback != null) {
                callback.onRequestResult(true);
            }
            return isGranted;
        } else {
            if (callback != null) {
                callback.onRequestResult(true);
            }
            return true;
        }
    }

    public static boolean checkRecordPermissionAndRequest(final Context context) {
        return checkRecordPermissionAndRequest(context, null);
    }

    public static boolean checkRecordPermissionAndRequest(final Context context, final String tipMessage) {
        return checkRecordPermissionAndRequest(context, tipMessage, null);
    }

    /**
     * Same single-permission flow as the camera and call checks, applied to audio recording.
     */
    public static boolean checkRecordPermissionAndRequest(final Context context, final String tipMessage, OnRequestResultListener callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isGranted = PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO);
            if (!isGranted) {
                String permission = Manifest.permission.RECORD_AUDIO;
                requestPermission(context, permission, tipMessage, callback);
            } else if (callback != null) {
                callback.onRequestResult(true);
            }
            return isGranted;
        } else {
            if (callback != null) {
                callback.onRequestResult(true);
            }
            return true;
        }
    }

    public static void requestPermission(final Context context, final String permission, final String tipMessage, final OnRequestResultListener callback) {
        // Returns silently on a null context, a null permission or an empty string. In those cases
        // callback is never invoked, so a caller waiting on it gets no answer.
        if (context == null || permission == null || permission.equals("")) {
            return;
        }
        requestPermissions(context, new String[]{permission}, tipMessage, callback);
    }

    /**
     * The same silent return applies to a null or empty array. Otherwise the permissions go to
     * PermissionUtil and its answer is mapped onto callback. The accept hook does nothing, and a
     * null deny array is what signals full success.
     */
    public static void requestPermissions(Context context, final String[] permissions, final String tipMessage, final OnRequestResultListener callback) {
        if (context == null || permissions == null || permissions.length == 0) {
            return;
        }
        PermissionUtil.needPermissions(context, permissions, new PermissionUtil.OnPermissionActionListener() {
            @Override
            public void onAcceptPermissions(String permission) {
            }

            @Override
            public void onDenyPermissions(String[] denyPermissions, Boolean[] isShowAgains) {
                if (denyPermissions != null) {
                    // The dialog receives the whole requested array and re-checks each entry
                    // itself, so it lists only the permissions still missing. Only the first
                    // isShowAgains entry is used; it decides whether the dialog's settings button
                    // re-requests in place or opens system settings.
                    PermissionDialogManager.showDenyPermissionDialog(context, permissions, tipMessage, false, isShowAgains[0].booleanValue());
                    if (callback != null) {
                        // Reported as false right after the dialog is shown, before the user acts
                        // on it.
                        callback.onRequestResult(false);
                    }
                } else if (callback != null) {
                    callback.onRequestResult(true);
                }
            }
        });
    }
}
