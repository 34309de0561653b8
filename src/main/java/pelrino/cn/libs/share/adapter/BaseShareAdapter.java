/*
 * Base for per-platform share adapters, each binding one SHARE_MEDIA platform to a ShareParamModel
 * and sending it through the Umeng ShareAction builder. The constructor stores its arguments and
 * then calls the two subclass hooks, and share() builds the action from the model's fields and
 * fires it. Extending BroadcastReceiver lets a subclass be registered for share results, while
 * onReceive here ignores them.
 */
package pelrino.cn.libs.share.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import pelrino.cn.libs.share.model.ShareParamModel;

public abstract class BaseShareAdapter extends BroadcastReceiver
{
    protected Activity activity;
    protected ShareParamModel shareModel;
    protected SHARE_MEDIA platform;
    
    /**
     * addPlatform and setShareContent run inside this constructor, so subclass overrides execute
     * before the subclass's own field initializers and must not rely on them.
     */
    public BaseShareAdapter(Activity activity, ShareParamModel shareModel, SHARE_MEDIA platform)
    {
        this.activity = activity;
        this.shareModel = shareModel;
        this.platform = platform;
        
        this.addPlatform();
        this.setShareContent();
    }
    
    @Override
    public void onReceive(Context context, Intent intent){}
    
    protected abstract void addPlatform();
    protected abstract void setShareContent();
    
    public void share()
    {
        ShareAction shareAction = null;
        
        shareAction = new ShareAction(this.activity)
            .setPlatform(this.platform)
            .withText(this.shareModel.desc)
            .withTitle(this.shareModel.title)
            .setCallback(this.shareModel.callbackListener);
        
        // Text, title and callback are always passed, even when null, but the URL and logo are
        // added only when non-null and non-empty; for example, a logo of "" attaches no image.
        if(this.shareModel.url != null && !(this.shareModel.url.isEmpty()))
        {
            shareAction.withTargetUrl(this.shareModel.url);
        }
        
        if(this.shareModel.logo != null && !(this.shareModel.logo.isEmpty()))
        {
            shareAction.withMedia(new UMImage(this.activity, this.shareModel.logo));
        }
        
        shareAction.share();
    }
}
