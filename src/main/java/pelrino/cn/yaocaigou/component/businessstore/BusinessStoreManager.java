/*
 * Launch helpers for the business store screens. The QR code screen always gets the logo as
 * imageUri, plus providerID, linkUrl and storeTitle extras, each added only when non-null. The
 * store overloads all pass the provider id under providerid. Depending on the overload, they also
 * add a source string, or an isJumpAllGoods flag with an int elevatedId. The two overloads that
 * take a requestCode start the screen for a result and return without launching when the id is 0.
 */
package pelrino.cn.yaocaigou.component.businessstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import unnamed.StringUtils;

import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinesStoreActivity;
import pelrino.cn.yaocaigou.component.businessstore.activity.YCGBusinessStoreQRCodeActivity;

/**
 * 商家店铺Component相关Manager
 */
public class BusinessStoreManager {

    /**
     * Returns the store activity class for callers that build their own intent.
     */
    public static Class GetBusinessStoreClass(){
        return YCGBusinesStoreActivity.class;
    }

    public static void enterBusinessStoreQRCode(Context context, String businessId, String linkUrl,
                                                String businessName, String logoImage){

        Intent intent = StringUtils.createIntentWithExtra(context, YCGBusinessStoreQRCodeActivity.class,
                "imageUri", logoImage);
        if(businessId!=null){
            intent.putExtra("providerID", businessId);
        }
        if(linkUrl!=null){
            intent.putExtra("linkUrl", linkUrl);
        }
        if(businessName!=null){
            intent.putExtra("storeTitle", businessName);
        }
        context.startActivity(intent);
    }

    /**
     * A plain launch with no zero-id check, unlike the overloads that take a requestCode.
     */
    public static void startBusinessStore(Context context, int providerId){

        StringUtils.startActivityWithExtra(context, YCGBusinesStoreActivity.class,
                "providerid", providerId);
    }

    public static void startBusinessStore(Activity activity, int providerId, int requestCode){

        if (providerId==0) {
            return;
        }
        Intent intent = new Intent(activity, YCGBusinesStoreActivity.class);
        intent.putExtra("providerid", providerId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startBusinessStore(Activity activity, int providerId, int requestCode, String elevatedTe){

        if (providerId==0) {
            return;
        }
        Intent intent = new Intent(activity, YCGBusinesStoreActivity.class);
        intent.putExtra("providerid", providerId);
        intent.putExtra("source", elevatedTe);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the string under source, whereas the last overload sends its int under elevatedId.
     */
    public static void startBusinessStore(Context context, int providerId, String elevatedTe){

        Intent intent = new Intent(context, YCGBusinesStoreActivity.class);
        intent.putExtra("providerid", providerId);
        intent.putExtra("source", elevatedTe);
        context.startActivity(intent);
    }

    public static void startBusinessStore(Context context, int providerid, boolean isJumpAllGoods, int elevatedTe){

        Intent intent = new Intent(context, YCGBusinesStoreActivity.class);
        intent.putExtra("providerid", providerid);
        intent.putExtra("isJumpAllGoods", isJumpAllGoods);
        intent.putExtra("elevatedId", elevatedTe);
        context.startActivity(intent);
    }
}
