/*
 * Shares to QQ through the base adapter's share(); both hooks do nothing, so only the platform
 * passed to super differs from the base.
 */
package pelrino.cn.libs.share.adapter.impl;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import pelrino.cn.libs.share.adapter.BaseShareAdapter;
import pelrino.cn.libs.share.model.ShareParamModel;

public class ShareQQAdapterImpl extends BaseShareAdapter
{
    public ShareQQAdapterImpl(Activity activity, ShareParamModel model)
    {
        super(activity, model, SHARE_MEDIA.QQ);
    }

    @Override
    protected void addPlatform()
    {
        
    }
    
    @Override
    protected void setShareContent()
    {
        
    }
}
