/*
 * Static navigation helpers that build Intents for the product-detail screens and start them from
 * a given Activity or Context. The detail entry points route by activity type: 7 goes to the
 * groupon flow, 2 and 8 to the time-limited sale screen, and anything else to the regular product
 * detail screen. The extra keys for the wholesale id are spelled differently per target
 * (wholesaleid, wholesale_id, wholesale_Id), so each receiving screen must read the matching
 * spelling.
 */
package pelrino.cn.yaocaigou.component.productdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.joinstore.storepermission.activity.BSUploadCertActivity;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductCorrectionActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDedtailProductInfoActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGProductDetailDiscoveryActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGPurchaseRecordsDetailActivity;
import pelrino.cn.yaocaigou.component.productdetail.activity.YCGTimeLimitedSaleDetailActivity;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

public class YCGProductDetailManager {

    public static void enterCertificateUploadActivity(Activity activity, ArrayList<String> busiTypeList, String wholesaleId) {
        Intent intent = new Intent(activity, BSUploadCertActivity.class);
        intent.putStringArrayListExtra("busiTypeList", busiTypeList);
        intent.putExtra("wholesale_Id", wholesaleId);
        activity.startActivity(intent);
    }

    public static void enterDiscoveryActivity(Context context, String wholesale_id) {
        Intent i = new Intent(context, YCGProductDetailDiscoveryActivity.class);
        i.putExtra("wholesale_id", wholesale_id);
        context.startActivity(i);
    }

    public static void enterProductCorrectionActivity(Context context, List<String> product_correction_pic, String wholesale_id, String productName) {
        Intent i = new Intent(context, YCGProductCorrectionActivity.class);
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        i.putStringArrayListExtra("product_correction_pic", (ArrayList<String>) product_correction_pic);
        i.putExtra("wholesale_id", wholesale_id);
        i.putExtra("product_name", productName);
        context.startActivity(i);
    }

    /**
     * @param requestCode -1表示用 startActivity
     */
    public static void enterProductDetails(Activity activity, String wholesaleid, int requestCode) {
		Intent i = StringUtils.newIntent(activity, YCGProductDetailActivity.class, "wholesaleid", wholesaleid);
        // Only -1 starts without a result; any other value, including other negatives, goes
        // through startActivityForResult.
        if (-1 == requestCode) {
            activity.startActivity(i);
        } else {
            activity.startActivityForResult(i, requestCode);
        }
    }

    /**
     * @param requestCode -1表示用 startActivity
     */
    public static void enterProductDetails(Activity activity, String wholesaleid, int wsNoteDetailId, int activityType, int requestCode) {

        // 7：团购
        if (activityType == 7) {
            // The groupon flow gets only the wholesale id, parsed with Integer.valueOf, so a
            // non-numeric id throws NumberFormatException; wsNoteDetailId and requestCode are not
            // passed on.
            YCGGrouponManager.enterProductDetailActivity(activity, Integer.valueOf(wholesaleid));
            return;
        }
        Intent intent;
        if (activityType == 2 || activityType == 8) {
            intent = new Intent(activity, YCGTimeLimitedSaleDetailActivity.class);
        } else {
            intent = new Intent(activity, YCGProductDetailActivity.class);
        }
        // Whichever screen was chosen receives the same three extras.
        intent.putExtra("wholesaleid", wholesaleid);
        intent.putExtra("wsNoteDetailId", wsNoteDetailId);
        intent.putExtra("activitytype", activityType);
        if (-1 == requestCode) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
    /**
     * Context-based variant with no result handling. The groupon branch passes wsNoteDetailId
     * itself as the id. Other branches send it as the wholesaleid extra in string form, for
     * example 42 becomes "42", and add no wsNoteDetailId extra.
     */
    public static void enterProductDetails(Context context, int wsNoteDetailId, int activityType) {

        // 7：团购
        if (activityType == 7) {
            YCGGrouponManager.enterProductDetailActivity(context, wsNoteDetailId);
            return;
        }
        Intent intent;
        if (activityType == 2 || activityType == 8) {
            intent = new Intent(context, YCGTimeLimitedSaleDetailActivity.class);
        } else {
            intent = new Intent(context, YCGProductDetailActivity.class);
        }
        intent.putExtra("wholesaleid", String.valueOf(wsNoteDetailId));
        intent.putExtra("activitytype", activityType);
        context.startActivity(intent);
    }

    public static void enterProductInfoActivity(Context context, ProductDetail model) {
        Intent i = new Intent(context, YCGProductDedtailProductInfoActivity.class);
        ProductDetail.DrugInfo drugInfo = model.druginfo;
        // The tips are copied onto the DrugInfo so the info screen receives everything in one
        // extra; this writes into the model's own druginfo object, which must not be null.
        drugInfo.productInfoTips = model.productInfoTips;
        i.putExtra("drugInfo", drugInfo);
        context.startActivity(i);
    }

    public static void enterRecordDetailActivity(Context context, ProductDetail model){
        // The whole detail model is passed under the productDetailModel key.
        StringUtils.startActivityWith(context, YCGPurchaseRecordsDetailActivity.class
                , "productDetailModel", model);
    }

    public static void enterTimeLimitedSaleDetails(Context context, String wholesaleid) {
        Intent i = new Intent(context, YCGTimeLimitedSaleDetailActivity.class);
        i.putExtra("wholesaleid", wholesaleid);
        context.startActivity(i);
    }

}
