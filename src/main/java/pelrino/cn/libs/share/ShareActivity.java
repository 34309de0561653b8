/*
 * Shows a share panel that sends a ShareParamModel, read from the launching intent, through one of
 * four platform adapters. onCreate reads the intent, binds views into a ViewHolder, scales their
 * sizes to the screen width and wires the click listeners. Each platform click records the chosen
 * type, sets isShareing, builds a new adapter around the model and calls its share(). When the
 * activity next resumes with isShareing set, back() plays a rotation on the root layout and
 * finishes the activity once the animation ends. Only a WeChat adapter is registered as a
 * broadcast receiver, and onDestroy unregisters the adapter then held if it is that type.
 */
package pelrino.cn.libs.share;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.common.logger.LogUtil;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.YSBException;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.share.adapter.BaseShareAdapter;
import pelrino.cn.libs.share.adapter.impl.ShareEmailAdapterImpl;
import pelrino.cn.libs.share.adapter.impl.ShareQQAdapterImpl;
import pelrino.cn.libs.share.adapter.impl.ShareSmsAdapterImpl;
import pelrino.cn.libs.share.adapter.impl.ShareWechatAdapterImpl;
import pelrino.cn.libs.share.model.ShareParamModel;
import pelrino.cn.libs.share.model.ShareType;
import pelrino.cn.libs.share.util.AnimationUtil;

public class ShareActivity extends BaseActivity
{
    /**
     * Extras key under which the caller must store the ShareParamModel; getIntentData reads the
     * value back with this key.
     */
    public static final String INTENT_KEY_PARAM = "share_param_model";
    
    protected ViewHolder viewHolder;
    protected ShareParamModel shareParamModel;
    /**
     * Stays SHARE_TYPE_NONE until a platform row is clicked, and onShareClick then overwrites it.
     */
    protected ShareType shareType = ShareType.SHARE_TYPE_NONE;
    
    /**
     * Set by onShareClick and never cleared in this class, so every later onResume, such as the
     * return from a platform's share screen, closes the panel.
     */
    protected boolean isShareing = false;
    
    /**
     * Holds the adapter from the most recent platform click; each click replaces it, and onDestroy
     * inspects only this last one.
     */
    protected BaseShareAdapter shareAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.libs_share);
        
        this.getIntentData();
        
        // Must run before drawView and initListener, because both dereference the viewHolder
        // fields that it fills.
        this.initView();
        
        this.drawView();
        
        this.initListener();
    }
    
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // False until a platform is clicked, so the onResume that follows onCreate leaves the
        // panel open, while a resume after a share has started animates the panel closed.
        if(this.isShareing)
        {
            this.back();
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // only the WeChat adapter is registered as a receiver
        if(this.shareAdapter instanceof ShareWechatAdapterImpl)
        {
            this.unregisterReceiver(this.shareAdapter);
        }
    }
    
    
    /**
     * Called first in each platform listener, before that listener creates the adapter and calls
     * share().
     */
    protected void onShareClick(ShareType shareType)
    {
        this.shareType = shareType;
        this.isShareing = true;
    }
    
    protected void getIntentData()
    {
        try
        {
            // getExtras() returns null when the intent has no extras, and this line then throws a
            // NullPointerException that the catch handles like a missing key; a value of another
            // type fails the cast below and takes the same path.
            Object temp = this.getIntent().getExtras().get(INTENT_KEY_PARAM);
            
            if(temp == null)
            {
                // Thrown only to reach the fallback in the catch block when the key is absent.
                throw new YSBException();
            }
            
            this.shareParamModel = (ShareParamModel) temp;
        }
        catch (Exception e)
        {
            // Falls back to a default-constructed model so the listeners never pass a null model
            // to an adapter; the error is logged and a short toast is shown.
            this.shareParamModel = new ShareParamModel();
            
            LogUtil.LogErr(this.getClass(), e);
            Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
        }
    }
    
    protected void initListener()
    {
        this.viewHolder.tvShareBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                back();
            }
        });
        
        this.viewHolder.llWechat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onShareClick(ShareType.SHARE_TYPE_WECHAT);
                
                // The adapter constructor runs addPlatform and setShareContent before share() is
                // called here.
                shareAdapter = new ShareWechatAdapterImpl(ShareActivity.this, shareParamModel);
                
                // The filter matches the action that the WeChat adapter's onReceive checks, so
                // result broadcasts sent with that action reach the adapter.
                registerReceiver(shareAdapter, new IntentFilter("action_wechat_share"));
                
                shareAdapter.share();
            }
        });
        
        this.viewHolder.llEmail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onShareClick(ShareType.SHARE_TYPE_EMAIL);
                
                shareAdapter = new ShareEmailAdapterImpl(ShareActivity.this, shareParamModel);
                
                shareAdapter.share();
            }
        });
        
        this.viewHolder.llShareQQ.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onShareClick(ShareType.SHARE_TYPE_QQ);
                
                shareAdapter = new ShareQQAdapterImpl(ShareActivity.this, shareParamModel);
                
                shareAdapter.share();
            }
        });
        
        this.viewHolder.llShareSms.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onShareClick(ShareType.SHARE_TYPE_SMS);
                
                shareAdapter = new ShareSmsAdapterImpl(ShareActivity.this, shareParamModel);
                
                shareAdapter.share();
            }
        });
        
        // Every callback in this listener is a no-op, so timeouts, errors and clicks on the
        // loading view trigger nothing here.
        this.initLoadingView(this.viewHolder.rlShareRoot, new BaseActivity.loadingViewListener()
        {
            @Override
            public void timeout()
            {
                
            }
            
            @Override
            public void exceptionCatch(Exception e)
            {
                
            }
            
            @Override
            public void cancelClick()
            {
                
            }
            
            @Override
            public void backgroundClick()
            {
                
            }
        });
        
        // Called straight after setup so the panel opens without the loading view showing.
        this.hideLoadingView();
    }
    
    /**
     * Rotates rlShareRoot from 0 to 90 degrees through AnimationUtil; the back text and onResume
     * both close the panel this way.
     */
    private void back()
    {
        AnimationUtil.applyRotation(this.viewHolder.rlShareRoot, 0, 90, new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation){}
            
            @Override
            public void onAnimationRepeat(Animation animation){}
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // finish() waits for the end of the animation, so the activity stays alive until
                // the rotation completes.
                ShareActivity.this.finish();
            }
        });
    }
    
    // sizes are scaled from a 640px-wide layout
    private void drawView()
    {
        // Each size is screenWidth * n / 640 in integer math, which truncates; on a 1080-pixel
        // screen the panel is 1080*456/640 = 769 px wide and each icon 1080*100/640 = 168 px
        // square.
        int screenWidth = AppConfig.getScreenWidth();
        
        // These casts require llRoot and the WeChat, email and QQ rows to sit in a RelativeLayout
        // and the icons to sit in LinearLayouts in libs_share; otherwise a ClassCastException is
        // thrown.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.viewHolder.llRoot.getLayoutParams();
        params.width = screenWidth * 456 / 640;
        this.viewHolder.llRoot.setLayoutParams(params);
        
        params = (RelativeLayout.LayoutParams) this.viewHolder.llWechat.getLayoutParams();
        params.setMargins(0, screenWidth * 34 / 640, 0, 0);
        this.viewHolder.llWechat.setLayoutParams(params);
        
        android.widget.LinearLayout.LayoutParams imageParams = (android.widget.LinearLayout.LayoutParams) this.viewHolder.ivWechat.getLayoutParams();
        imageParams.width = screenWidth * 100 / 640;
        imageParams.height = screenWidth * 100 / 640;
        this.viewHolder.ivWechat.setLayoutParams(imageParams);
        
        params = (RelativeLayout.LayoutParams) this.viewHolder.llEmail.getLayoutParams();
        // The email row gets a left margin, whereas the WeChat and QQ rows get top margins.
        params.setMargins(screenWidth * 64 / 640, 0, 0, 0);
        this.viewHolder.llEmail.setLayoutParams(params);
        
        imageParams = (android.widget.LinearLayout.LayoutParams) this.viewHolder.ivEmail.getLayoutParams();
        imageParams.width = screenWidth * 100 / 640;
        imageParams.height = screenWidth * 100 / 640;
        this.viewHolder.ivEmail.setLayoutParams(imageParams);
        
        params = (RelativeLayout.LayoutParams) this.viewHolder.llShareQQ.getLayoutParams();
        params.setMargins(0, screenWidth * 38 / 640, 0, 0);
        this.viewHolder.llShareQQ.setLayoutParams(params);
        
        imageParams = (android.widget.LinearLayout.LayoutParams) this.viewHolder.ivShareQQ.getLayoutParams();
        imageParams.width = screenWidth * 100 / 640;
        imageParams.height = screenWidth * 100 / 640;
        this.viewHolder.ivShareQQ.setLayoutParams(imageParams);
        
        // The SMS row keeps its layout margins, and only its icon is resized.
        imageParams = (android.widget.LinearLayout.LayoutParams) this.viewHolder.ivShareSms.getLayoutParams();
        imageParams.width = screenWidth * 100 / 640;
        imageParams.height = screenWidth * 100 / 640;
        this.viewHolder.ivShareSms.setLayoutParams(imageParams);
    }
    
    /**
     * findViewById returns null for an id absent from libs_share, so a missing view surfaces later
     * as a NullPointerException in drawView or initListener.
     */
    private void initView()
    {
        this.viewHolder = new ViewHolder();
        
        this.viewHolder.rlShareRoot = (RelativeLayout) this.findViewById(R.id.rlShareRoot);
        
        this.viewHolder.llRoot = (LinearLayout) this.findViewById(R.id.llShareRoot);
        
        this.viewHolder.tvShareBack = (TextView) this.findViewById(R.id.tvShareBack);
        
        this.viewHolder.llWechat = (LinearLayout) this.findViewById(R.id.llShareWechat);
        this.viewHolder.ivWechat = (ImageView) this.findViewById(R.id.ivShareWechat);
        
        this.viewHolder.llEmail = (LinearLayout) this.findViewById(R.id.llShareEmail);
        this.viewHolder.ivEmail = (ImageView) this.findViewById(R.id.ivShareEmail);
        
        this.viewHolder.llShareQQ = (LinearLayout) this.findViewById(R.id.llShareQQ);
        this.viewHolder.ivShareQQ = (ImageView) this.findViewById(R.id.ivShareQQ);
        
        this.viewHolder.llShareSms = (LinearLayout) this.findViewById(R.id.llShareSms);
        this.viewHolder.ivShareSms = (ImageView) this.findViewById(R.id.ivShareSms);
    }
    
    /**
     * Caches the views that initView looks up once, so drawView and the listeners use these fields
     * instead of searching again.
     */
    protected class ViewHolder
    {
        public LinearLayout llRoot;
        public RelativeLayout rlShareRoot;
        
        public TextView tvShareBack;
        
        public LinearLayout llWechat;
        public ImageView ivWechat;
        
        public LinearLayout llEmail;
        public ImageView ivEmail;
        
        public LinearLayout llShareQQ;
        public ImageView ivShareQQ;
        
        public LinearLayout llShareSms;
        public ImageView ivShareSms;
    }
}
