/*
 * Static helpers that each build a parameter map starting with the current user's token, add
 * fields for one endpoint, and post it through a new instance's inherited sendPost, which hands
 * the raw result to the caller's IResultListener. Endpoints are either HttpConfig constants or
 * HttpConfig.DoMain with the method name appended. Photos pass through encodeImage, which decodes
 * a file, optionally downsamples it, recompresses it to JPEG and Base64-encodes it. Dates are
 * formatted to strings before sending. No state is kept between calls.
 */
package pelrino.cn.yaomaimai.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pelrino.cn.database.model.yaomaimaiModel.DBModel_ActivityDrug;
import com.eltetor.web.IResultListener;

import java.util.HashMap;
import java.util.Map;

import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;

@Deprecated
public class MaimaiWebHelper extends BaseWebHelper {

    public static void getBillboradTSWK(IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());

        MaimaiWebHelper wh = new MaimaiWebHelper();

        // The URL comes from a dedicated HttpConfig constant rather than DoMain plus a path, so
        // changing DoMain does not move this request.
        wh.sendPost(HttpConfig.URL_getBillboradTSWK, param, resultListener);
    }

    public static void getSummaryPriceList(IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());

        MaimaiWebHelper wh = new MaimaiWebHelper();

        wh.sendPost(HttpConfig.URL_summaryPriceList, param, resultListener);
    }


    /**
     * 晒单：可晒单的活动药品
     */
    public static void getAllDrugs(IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        new MaimaiWebHelper().sendPost(HttpConfig.DoMain + "getAllDrugs", param, resultListener);
    }

    /**
     * 提交晒单：定位、小票照片（压缩到指定宽高后以 Base64 上传）、所选药品及数量、销售日期
     */
    public static void saveShaidan(double[] location, List<String> photoPathList, int imageWidth, int imageHeight,
                                   List<DBModel_ActivityDrug> drugList, Date saleDate, IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        // Location is sent only when at least two values are present, with index 0 as latitude and
        // index 1 as longitude; otherwise both keys are left out.
        if (location != null && location.length >= 2) {
            param.put("latitude", location[0]);
            param.put("longitude", location[1]);
        }
        List<String> images = new ArrayList<String>();
        // Photos that cannot be read are dropped silently, so the images list can be shorter than
        // photoPathList, or empty.
        for (String path : photoPathList) {
            String image = encodeImage(path, imageWidth, imageHeight);
            if (image != null)
                images.add(image);
        }
        param.put("images", images);
        List<Map<String, Object>> drugs = new ArrayList<Map<String, Object>>();
        for (DBModel_ActivityDrug drug : drugList) {
            // Each drug becomes its own small map, and its amount comes from selectCount, the
            // quantity the user picked.
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("drugid", drug.drugid);
            item.put("eventid", drug.eventid);
            item.put("amount", drug.selectCount);
            drugs.add(item);
        }
        param.put("drugs", drugs);
        // The sale date is sent as text with a four-digit year and two-digit month and day
        // separated by dashes. A null saleDate throws here, before the request is sent.
        param.put("saledate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(saleDate));
        new MaimaiWebHelper().sendPost(HttpConfig.DoMain + "saveShaidan", param, resultListener);
    }

    /**
     * 门店的晒单商品记录，分页
     */
    public static void getSalesProductRecordByPage(String storeId, String terminalCode, String position, int currentPage, int pageSize, IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        param.put("storeid", storeId);
        param.put("terminalcode", terminalCode);
        param.put("position", position);
        param.put("currentpage", currentPage);
        param.put("pagesize", pageSize);
        new MaimaiWebHelper().sendPost(HttpConfig.DoMain + "getSalesProductRecordByPage", param, resultListener);
    }

    /**
     * 某药品某月的扫码上架记录
     */
    public static void getSaomaRecordPerMonth(String storeId, String drugId, Date month, IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        param.put("storeid", storeId);
        param.put("drugid", drugId);
        // The month is sent as six digits with no separator (year then month). The day and time in
        // the given Date are ignored.
        param.put("month", new SimpleDateFormat("yyyyMM", Locale.CHINA).format(month));
        new MaimaiWebHelper().sendPost(HttpConfig.DoMain + "getSaomaRecordPerMonth", param, resultListener);
    }

    /**
     * 某药品某月的晒单销售记录
     */
    public static void getSalesRecordPerMonth(String storeId, String drugId, Date month, IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        param.put("storeid", storeId);
        param.put("drugid", drugId);
        // Uses the same month format as getSaomaRecordPerMonth, so both queries take the same Date
        // for the same month.
        param.put("month", new SimpleDateFormat("yyyyMM", Locale.CHINA).format(month));
        new MaimaiWebHelper().sendPost(HttpConfig.DoMain + "getSalesRecordPerMonth", param, resultListener);
    }

    /**
     * 店长待确认的店员晒单
     */
    public static void getSalesConfirmList(String storeId, String drugId, IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        param.put("storeid", storeId);
        param.put("drugid", drugId);
        new MaimaiWebHelper().sendPost(HttpConfig.DoMain + "getSalesConfirmList", param, resultListener);
    }

    /**
     * 店长确认或驳回店员的晒单
     */
    public static void salesConfirm(String storeId, String recordId, String staffId, boolean isConfirm, IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        param.put("storeid", storeId);
        param.put("recordid", recordId);
        param.put("staffid", staffId);
        // The server receives the decision as an integer, 1 for confirm and 0 for reject.
        param.put("isconfirm", isConfirm ? 1 : 0);
        new MaimaiWebHelper().sendPost(HttpConfig.DoMain + "salesConfirm", param, resultListener);
    }

    /**
     * 申请店长：上传门店照片（Base64）
     */
    public static void applyStoreManager(String storePhotoPath, IResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("usertoken", YSBUserManager.getToken());
        // Passing 0 for both bounds skips downsampling, so the store photo is encoded at full
        // resolution. If the path is null or unreadable, storeimg is sent as null.
        param.put("storeimg", encodeImage(storePhotoPath, 0, 0));
        new MaimaiWebHelper().sendPost(HttpConfig.DoMain + "applyStoreManager", param, resultListener);
    }

    /**
     * 图片文件转 Base64（JPEG）；给出宽高时先按比例缩小到不超过该宽高，读取失败返回 null
     */
    private static String encodeImage(String path, int maxWidth, int maxHeight) {
        if (path == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxWidth > 0 && maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // If the bounds-only decode fails, outWidth and outHeight are not positive, so the
            // loop does not run and the full decode below returns null.
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight)
                sample *= 2;
            // The flag has to be reset, or the second decode would again return only dimensions
            // and no bitmap.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 trades size for fidelity. NO_WRAP keeps the Base64 text on a single line so
        // it can be sent as one parameter value.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
