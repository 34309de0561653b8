/*
 * Builds UMeng ShareAction objects for an Activity: plain text, a web link with title, description
 * and thumbnail, or a bottom share board offering six fixed targets. Every builder first goes
 * through initShareAction, which binds the platform and a callback. It then adds content read from
 * a ShareUrlModel; a null model yields an action with no content and a log line. Where no listener
 * is given, a default one logs each event and shows the error message as a Toast on failure.
 * Callers get the configured action back and must call share or open on it themselves, except
 * showShareBoard, which opens the board directly.
 */
package pelrino.cn.libs.umeng_share;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.eltetor.common.logger.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import org.jetbrains.annotations.NotNull;

import unnamed.StringUtils;
import pelrino.cn.R;
import pelrino.cn.libs.umeng_share.model.ShareUrlModel;

public class UMShareHelper {

    /**
     * Sets the callback before returning, so every action built here reports events. The caller's
     * listener is used if non-null; otherwise an inline default logs through StringUtils and
     * toasts the error message. A null share_media is allowed: the second setPlatform is then
     * skipped, which lets showShareBoard leave the choice of target to the board.
     */
    @NotNull
    public static ShareAction initShareAction(final Activity activity, final SHARE_MEDIA share_media, UMShareListener listener) {
        ShareAction share = new ShareAction(activity).setPlatform(share_media);
        share.setCallback((listener == null) ? new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                StringUtils.log("share onResult ", share_media, activity.getClass());
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                StringUtils.log("share onResult ", share_media, activity.getClass());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                StringUtils.log("share onError ", share_media, UMShareHelper.class);
                Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                StringUtils.log("share onCancel ", share_media, activity.getClass());
            }
        } : listener);
        if (share_media != null) {
            share.setPlatform(share_media);
        }
        return share;
    }

    /**
     * 分享文字
     */

    public static ShareAction shareText(Activity activity, SHARE_MEDIA share_media, @Nullable ShareUrlModel model) {
        // Delegates with a listener that behaves like the default in initShareAction, so a
        // listener only has to be passed for custom handling.
        return shareText(activity, share_media, model, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                StringUtils.log("share onResult ", share_media, activity.getClass());
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                StringUtils.log("share onResult ", share_media, activity.getClass());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                StringUtils.log("share onError ", share_media, UMShareHelper.class);
                Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                StringUtils.log("share onCancel ", share_media, activity.getClass());
            }
        });
    }

    public static ShareAction shareText(Activity activity, SHARE_MEDIA share_media, @Nullable ShareUrlModel model, UMShareListener listener) {
        ShareAction share = initShareAction(activity, share_media, listener);
        if (model == null) {
            LogUtil.LogMsg(UMShareHelper.class, "no share model");
        } else {
            // Joins three parts with full-width commas and takes note when content is null or
            // empty. For title "Sale", content "", note "Today only" and url "u" the text is
            // "Sale，Today only，u". A null title or url is appended as the word null by
            // StringBuilder.
            StringBuilder sb = new StringBuilder();
            sb.append(model.title).append("，")
                    .append(TextUtils.isEmpty(model.content) ? model.note : model.content).append("，")
                    .append(model.url);
            share.withText(sb.toString());
            Log.e("UMShareHelper", sb.toString());
        }
        return share;
    }

    /**
     * 分享带链接
     */

    public static ShareAction shareUrl(@NotNull Activity activity, @Nullable SHARE_MEDIA share_media, @Nullable ShareUrlModel model) {
        // Uses the same default listener as shareText, so the action logs and toasts without any
        // caller code.
        return shareUrl(activity, share_media, model, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                StringUtils.log("share onResult ", share_media, activity.getClass());
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                StringUtils.log("share onResult ", share_media, activity.getClass());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                StringUtils.log("share onError ", share_media, UMShareHelper.class);
                Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                StringUtils.log("share onCancel ", share_media, activity.getClass());
            }
        });
    }

    public static ShareAction shareUrl(@NotNull Activity activity, @Nullable SHARE_MEDIA share_media, @Nullable ShareUrlModel model, @Nullable UMShareListener listener) {
        ShareAction share = initShareAction(activity, share_media, listener);
        if (model == null) {
            LogUtil.LogMsg(UMShareHelper.class, "no share model");
        } else {
            // The description uses the same content-then-note fallback as shareText. setImage
            // substitutes the bundled logo drawable when model.logo is null or empty, so the card
            // always gets a thumbnail.
            share.withMedia(createUMWeb(model.title, TextUtils.isEmpty(model.content) ? model.note : model.content,
                    setImage(activity, model.logo), model.url));
        }
        return share;
    }

    /**
     * 显示分享面板
     */

    public static void showShareBoard(final Activity activity, @Nullable ShareUrlModel model) {
        // Limits the board to these six targets in this order; the user's tap on one of them picks
        // the platform.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.SMS,
                SHARE_MEDIA.EMAIL

        };
        // Strips the board down to a white sheet of icons: no title, no cancel button, no item
        // background shape and no page indicator.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleVisibility(false)
                .setShareboardBackgroundColor(Color.WHITE)
                .setCancelButtonVisibility(false)
                .setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
                .setIndicatorVisibility(false);

        // Passes a null platform so initShareAction does not fix a target, then opens the board
        // with the display list and config; the ShareAction itself is not kept.
        shareUrl(activity, null, model, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                StringUtils.log("share onResult ", share_media, activity.getClass());
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                StringUtils.log("share onResult ", share_media, activity.getClass());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                StringUtils.log("share onError ", share_media, UMShareHelper.class);
                Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                StringUtils.log("share onCancel ", share_media, activity.getClass());
            }
        }).setDisplayList(displaylist).open(config);
    }


    /**
     * Wraps url as the link target and sets title, description and thumbnail exactly as given,
     * with no null checks here.
     */
    public static UMWeb createUMWeb(String title, String content, UMImage image, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(content);//描述
        web.setThumb(image);  //缩略图
        return web;
    }

    /**
     * Returns a new listener bound to the given Activity on each call, with the same logging and
     * error Toast as the defaults used by the share builders.
     */
    @NotNull
    public static UMShareListener getShareListener(final Activity activity) {
        return new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                StringUtils.log("share onResult ", share_media, activity.getClass());
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                StringUtils.log("share onResult ", share_media, activity.getClass());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                StringUtils.log("share onError ", share_media, UMShareHelper.class);
                Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                StringUtils.log("share onCancel ", share_media, activity.getClass());
            }
        };
    }

    /**
     * Chooses the thumbnail source: a null or empty url gives the packaged share logo resource,
     * and anything else is passed to UMImage as a url string.
     */
    public static UMImage setImage(@NotNull Activity activity, String url) {
        if (url == null || url.isEmpty()) {
            return new UMImage(activity, R.drawable.share_ysb_logo);
        }
        return new UMImage(activity, url);
    }
}
