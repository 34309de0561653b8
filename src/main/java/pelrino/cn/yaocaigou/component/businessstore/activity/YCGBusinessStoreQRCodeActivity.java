/*
 * Shows a store's QR code image and lets the user share the store link to WeChat, WeChat Moments
 * or QQ, or save the image to the public Pictures folder. onCreate checks the intent first. If the
 * image URL or the link URL is missing, it finishes before any layout is set, so init and set only
 * run when both are present. init binds the views and sizes the image as a square. set fills the
 * navigation bar and wires four click handlers. Saving is gated by a five-second tap window and
 * the bSaving flag, which is cleared when a save attempt ends or is abandoned.
 */
package pelrino.cn.yaocaigou.component.businessstore.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltetor.common.ScreenUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.umeng_share.UMShareHelper;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;
import pelrino.cn.permissioncenter.PermissionChecker;

public class YCGBusinessStoreQRCodeActivity extends BaseActivity {
    // input
    public static final String EXTRA_IMAGE_URI = "imageUri";
    public static final String EXTRA_STORE_TITLE = "storeTitle";
    public static final String EXTRA_PROVIDER_ID = "providerID";
    public static final String EXTRA_LINK_URL = "linkUrl";

    /**
     * Required: it is displayed, used as the share logo and is the source that saveQRCode
     * downloads.
     */
    public String qrCodeUrl; // 二维码图片链接
    /**
     * Default shown in the navigation bar and share title when EXTRA_STORE_TITLE is absent.
     */
    public String title = "商家信息";
    public String providerId;
    /**
     * Built from the provider id unless EXTRA_LINK_URL overrides it; a null value makes
     * checkIntentData reject the intent.
     */
    public String linkUrl;
    // uis
    public YSBNavigationBar mNavigationBar;
    public ImageView iv_QRCode;
    public LinearLayout ll_shareWeChat;
    public LinearLayout ll_shareFriendCircle;
    public LinearLayout ll_shareQQ;
    public LinearLayout ll_download;

    /**
     * True while a save is running; getAndSet in saveQRCode lets only one tap claim it.
     */
    public AtomicBoolean bSaving = new AtomicBoolean(false);
    /**
     * In milliseconds: taps on save closer than 5000 ms to the previous accepted tap are ignored.
     */
    public int gapClickSave = 5 * 1000;// 点击保存的间隔时间
    /**
     * Starting at 0 lets the first tap pass the time gate.
     */
    public long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(YCGBusinessStoreQRCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        // checkIntentData already finishes the activity, and returning here skips setContentView,
        // so init never looks up views in a missing layout.
        if (!checkIntentData()) {
            e.a.b(YCGBusinessStoreQRCodeActivity.class.getName());
            return;
        }
        setContentView(R.layout.yaocaigou_business_store_qrcode);
        init();
        set();
        e.a.b(YCGBusinessStoreQRCodeActivity.class.getName());
    }
    private boolean checkIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_IMAGE_URI)) {
            qrCodeUrl = intent.getStringExtra(EXTRA_IMAGE_URI);
        }
        // For example, providerId "123" yields HttpConfig.DoMain followed by the storeBarcode page
        // path and "?providerId=123".
        if (intent.hasExtra(EXTRA_PROVIDER_ID)) {
            providerId = intent.getStringExtra(EXTRA_PROVIDER_ID);
            linkUrl = HttpConfig.DoMain + "ysb/web/app/supplierstore/storeBarcode.html?providerId=" + providerId;
        }
        // This is checked after the provider id, so an explicit link replaces the generated one.
        if (intent.hasExtra(EXTRA_LINK_URL)) {
            linkUrl = intent.getStringExtra(EXTRA_LINK_URL);
        }
        if (intent.hasExtra(EXTRA_STORE_TITLE)) {
            title = intent.getStringExtra(EXTRA_STORE_TITLE);
        }

        // Title and provider id are optional, but without an image URL and a link there is nothing
        // to show or share.
        if (qrCodeUrl == null || linkUrl == null) {
            showToast("参数传入错误");
            finish();
            return false;
        }
        return true;
    }

    @NotNull
    private ShareUrlModel getShareModel() {
        ShareUrlModel shareUrlModel = new ShareUrlModel();
        shareUrlModel.url = linkUrl;
        shareUrlModel.title = title;
        shareUrlModel.content = " ";
        shareUrlModel.logo = qrCodeUrl;
        return shareUrlModel;
    }

    private void init() {
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.yaocaigou_business_store_qrcode_navigation_bar);
        iv_QRCode = (ImageView) findViewById(R.id.yaocaigou_business_store_qrcode_iv_qrcode);
        ll_shareWeChat = (LinearLayout) findViewById(R.id.yaocaigou_business_store_qrcode_ll_share_wechat);
        ll_shareFriendCircle = (LinearLayout) findViewById(R.id.yaocaigou_business_store_qrcode_ll_share_friend_circle);
        ll_shareQQ = (LinearLayout) findViewById(R.id.yaocaigou_business_store_qrcode_ll_share_qq);
        ll_download = (LinearLayout) findViewById(R.id.yaocaigou_business_store_qrcode_ll_download);

        // Scales the image to 400/640 of the screen width, for example 400 * 1080 / 640 = 675 px
        // on a 1080 px screen. Multiplying before dividing keeps integer precision.
        int iSize = 400 * ScreenUtil.getScreenWidth() / 640;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                iSize, iSize);
        params.gravity = Gravity.CENTER;
        iv_QRCode.setLayoutParams(params);
    }

    private void saveQRCode(String qrCodeUrl) {
        // For example, an accepted tap at 1000 ms followed by another at 4000 ms gives a gap of
        // 3000 ms, which is under 5000, so the second tap does nothing.
        if (System.currentTimeMillis() - lastClickTime < gapClickSave) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // An atomic check-and-set: if another save already holds the flag, this call leaves it to
        // that save.
        if (bSaving.getAndSet(true)) {
            return;
        }

        if (qrCodeUrl == null || qrCodeUrl.length() == 0) {
            bSaving.set(false);
            return;
        }

        // 授权后重新保存
        if (!PermissionChecker.checkStoragePermissionAndRequest(this, null, isAuthed -> {
            if (isAuthed) {
                lastClickTime = 0;
                saveQRCode(qrCodeUrl);
            }
        })) {
            bSaving.set(false);
            return;
        }

        // Target folder is Pictures/AppConfig.AppName, created on demand. If it cannot be created,
        // the save is abandoned.
        File picdir = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES), AppConfig.AppName);
        if (!picdir.exists()) {
            if (!picdir.mkdirs()) {
                bSaving.set(false);
                return;
            }
        }
        String fileName;
        // The file name is the part after the last separator, for example "a/b/qr.png" gives
        // "qr.png". A URL without one gets "IMG_" plus the current milliseconds plus ".png".
        int iIndex = qrCodeUrl.lastIndexOf(File.separator);
        if (iIndex >= 0) {
            fileName = qrCodeUrl.substring(iIndex + 1);
        } else {
            fileName = StringUtils.builder("IMG_").append(System.currentTimeMillis())
                    .append(".png").toString();
        }


        String path = StringUtils.concat(new StringBuilder().append(picdir.getPath()), File.separator, fileName);
        final String finalFileName = fileName;

        // The download is asynchronous, so releasing bSaving is left to whichever callback ends
        // the load.
        ImageLoader.getInstance().loadImage(qrCodeUrl, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                showToast("获取图片失败");
                bSaving.set(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // The toast and the gallery entry below both depend on the file write succeeding.
                if (ImageUtil.saveImageToPath(loadedImage, path)) {
                    showToast(StringUtils.builder("已保存").append(path).toString());
                } else {
                    bSaving.set(false);
                    return;
                }

                // Registers the written file with MediaStore so that gallery apps can list it.
                // DATE_MODIFIED is in seconds, hence the division by 1000.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, finalFileName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, finalFileName);
                values.put(MediaStore.Images.Media.DATA, path);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.Images.Media.SIZE, new File(path).length());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                bSaving.set(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                bSaving.set(false);
            }
        });
    }

    private void set() {
        mNavigationBar.setTitle(title);
        mNavigationBar.setDefaultColorBar();
        mNavigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The same URL that is shared and saved is shown on screen.
        ImageLoaderHelper.displayImage(qrCodeUrl, iv_QRCode);

        ll_shareWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickDetectUtil reports as too fast are dropped before sharing or
                // tracking.
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                shareToWeChat();
                tracker("WeChat");
            }
        });

        ll_shareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                shareToWeChatFriendCircle();
                tracker("Moments");
            }
        });

        ll_shareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                shareToQQ();
                tracker("QQ");
            }
        });

        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickDetectUtil.isFastClick()) {
                    return;
                }
                // Besides the fast-click check, saveQRCode applies its own five-second gate and
                // the bSaving flag.
                saveQRCode(qrCodeUrl);
                tracker("LocalStorage");
            }
        });
    }

    /**
     * Each share method builds a fresh ShareUrlModel from getShareModel, so edits to the title or
     * link fields take effect on the next share.
     */
    private void shareToQQ() {
        UMShareHelper.shareUrl(this,
                SHARE_MEDIA.QQ,
                getShareModel(),
                null)
                .share();
    }

    private void shareToWeChat() {
        UMShareHelper.shareUrl(this,
                SHARE_MEDIA.WEIXIN,
                getShareModel(),
                null)
                .share();
    }

    private void shareToWeChatFriendCircle() {
        UMShareHelper.shareUrl(this,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                getShareModel(),
                null)
                .share();
    }

    private void tracker(String media) {
        try {
            if (this.providerId != null) {
                Integer.valueOf(this.providerId).intValue();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
