/*
 * Shows a share panel with four fixed options, WeChat, QQ, email and SMS, each a
 * ShareModeItemLayout found in an inflated layout, plus a tips line. Construction looks up the
 * four cells, wires their clicks, then fills their icons and labels. Each click hands a ShareType
 * to a single panel-level listener, so the caller learns which channel was picked without touching
 * the cells; because each click reads the listener at that moment, it can be set at any time.
 */
package pelrino.cn.base.payment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.payment.model.ShareType;

public class SharePayLayout extends LinearLayout
{
    /**定义分享方式点击回调*/
    public interface OnClickListener{
        /**
         * 点击的回调
         */
        public void onClick(ShareType type);
    }
    
    //微信
    public ShareModeItemLayout smilWechat;
    //QQ
    public ShareModeItemLayout smilQQ;
    //EMAIL
    public ShareModeItemLayout smilEmail;
    //SMS
    public ShareModeItemLayout smilSMS;
    
    //提示信息
    public TextView tv_payment_share_tips;
    
    /**
     * Read at click time; while null, a click on a cell runs only the g.a.a and g.a.b calls.
     */
    public SharePayLayout.OnClickListener listener; //点击监听器
    
    public SharePayLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayout();
    }

	public SharePayLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
	}

	public SharePayLayout(Context context)
	{
		super(context);
		initLayout();
	}
	
	private void initLayout(){
		View root = StringUtils.inflate(this, R.layout.libs_payment_share_layout, this);
		
		smilWechat   = (ShareModeItemLayout)root.findViewById(R.id.smilWeixin);
		smilQQ       = (ShareModeItemLayout)root.findViewById(R.id.smilQQ);
		smilEmail    = (ShareModeItemLayout)root.findViewById(R.id.smilEmail);
		smilSMS      = (ShareModeItemLayout)root.findViewById(R.id.smilSMS);
		
		tv_payment_share_tips = (TextView)root.findViewById(R.id.tv_payment_share_tips);
		
		// Listeners and labels are set only after all four cells are looked up, since both steps
		// use every one of those fields.
		setListener();
		fillData();
	}
	
	private void setListener(){
	    smilWechat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Each cell's handler places the listener call between g.a.a and g.a.b, passing
			    // the view and this class, and calls g.a.b even when no listener is set.
			    g.a.a(v, SharePayLayout.class);
			    if(listener != null)
			        listener.onClick(ShareType.SHARE_TYPE_WECHAT);
			    g.a.b(v, SharePayLayout.class);
			}
		});
	    
	    smilQQ.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                g.a.a(v, SharePayLayout.class);
                if(listener != null)
                    listener.onClick(ShareType.SHARE_TYPE_QQ);
                g.a.b(v, SharePayLayout.class);
            }
        });
	    
	    smilEmail.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                g.a.a(v, SharePayLayout.class);
                if(listener != null)
                    listener.onClick(ShareType.SHARE_TYPE_EMAIL);
                g.a.b(v, SharePayLayout.class);
            }
        });
	    
	    smilSMS.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                g.a.a(v, SharePayLayout.class);
                if(listener != null)
                    listener.onClick(ShareType.SHARE_TYPE_SMS);
                g.a.b(v, SharePayLayout.class);
            }
        });
	}
	
	private void fillData(){
	    smilWechat.init(R.drawable.share_wechat, "微信");
	    smilQQ.init(R.drawable.share_qq, "QQ");
	    smilEmail.init(R.drawable.share_email, "邮件");
	    smilSMS.init(R.drawable.share_sms, "短信");
	}
	
    /**设置监听*/
    public void setOnClickListener(SharePayLayout.OnClickListener listener){
        this.listener = listener;
    }
    
    /**设置提示信息*/
    public void setTips(String tips){
        tv_payment_share_tips.setText(tips);
    }
}
