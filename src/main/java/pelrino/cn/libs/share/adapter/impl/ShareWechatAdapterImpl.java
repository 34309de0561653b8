/*
 * Shares to WeChat through the base adapter's share() and also serves as the receiver that
 * ShareActivity registers for the "action_wechat_share" action. onReceive returns early when the
 * model has no callback listener. Otherwise, for that action it rebuilds a WeChat BaseResp from
 * the broadcast extras and switches on its errCode.
 */
package pelrino.cn.libs.share.adapter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.bean.SHARE_MEDIA;

import pelrino.cn.libs.share.adapter.BaseShareAdapter;
import pelrino.cn.libs.share.model.ShareParamModel;

public class ShareWechatAdapterImpl extends BaseShareAdapter
{
    public ShareWechatAdapterImpl(Activity activity, ShareParamModel model)
    {
        super(activity, model, SHARE_MEDIA.WEIXIN);
    }

    @Override
    protected void addPlatform(){}
    
    @Override
    protected void setShareContent(){}
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // With no listener in the model there is nobody to notify, so the broadcast is dropped
        // before its extras are read.
        if(this.shareModel.callbackListener == null)
        {
            return;
        }
        
        if("action_wechat_share".equals(intent.getAction()))
        {
            Bundle bundle = intent.getExtras();
            
            // The anonymous subclass supplies getType and checkArgs only so that a response object
            // can be created as a target for fromBundle, which fills errCode from the extras.
            BaseResp resp = new BaseResp()
            {
                @Override
                public int getType()
                {
                    return 0;
                }
                
                @Override
                public boolean checkArgs()
                {
                    return false;
                }
            };
            
            resp.fromBundle(bundle);
            
            switch(resp.errCode)
            {
            default:
                
                break;
            }
        }
    }
}
