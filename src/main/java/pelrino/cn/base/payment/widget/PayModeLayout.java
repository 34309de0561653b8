/*
 * Builds one payment-method row by inflating a layout into itself and keeping references to its
 * logo, logo cover, front image, title, tips and hint views. Callers fill it with init, may add a
 * front image or a hint, and can switch it to a greyed, unavailable look with unStableMode. All
 * three constructors run the same inflation, so the public view fields are set once any
 * constructor returns.
 */
package pelrino.cn.base.payment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;

public class PayModeLayout extends LinearLayout
{
    //包含组件
    public ImageView ivLibsPaymode; //支付方式logo
    public TextView  tvLibsPaymodeTitle;//支付方式标题
    public TextView  tv_tips;//支付方式标题tips
    public ImageView ivLibsPaymodeFront; //支付方式前方前置图片
    public View      logo_cover;//logo遮罩
    public TextView  tv_pay_hint;//支付提示
    
    public PayModeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initLayout();
    }

    public PayModeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initLayout();
    }

    public PayModeLayout(Context context){
        super(context);
        initLayout();
    }
    
    private void initLayout(){
        // The row itself is passed as the parent, and every lookup below runs on the returned
        // root.
        View root = StringUtils.inflate(this, R.layout.libs_payment_mode_layout, this);
        
        ivLibsPaymode      = (ImageView)root.findViewById(R.id.ivLibsPaymodeLogo);
        logo_cover         = root.findViewById(R.id.logo_cover);
        tvLibsPaymodeTitle = (TextView)root.findViewById(R.id.tvLibsPaymodeTitle);
        tv_tips            = (TextView)root.findViewById(R.id.tv_payment_mode_tips);
        ivLibsPaymodeFront = (ImageView)root.findViewById(R.id.ivLibsPaymodeFront);
        tv_pay_hint        = (TextView)root.findViewById(R.id.tv_pay_hint);
    }
    
    /**初始化*/
    public void init(int logoResid, String title ,String tips ){
        ivLibsPaymode.setImageResource(logoResid);
        tvLibsPaymodeTitle.setText(title);
        tv_tips.setText(tips);
    }

    /**设置前方的图片*/
    public void setFrontResid(int frontResid){
        ivLibsPaymodeFront.setImageResource(frontResid);
    }

    /**设置logo-资源请求*/
    public void setLogImageResourse( int logoResid  ){
        ivLibsPaymode.setImageResource(logoResid);
    }

    /**支付提示内容颜色设置*/
    public void setPayHintColor(int color){
        // unStableMode makes this same call with R.color resource ids, so callers should pass the
        // same kind of value.
        StringUtils.setTextColor(this, color, tv_pay_hint);
    }
    
    /**设置支付提示信息内容*/
    public void setPayHintText(String hint){
        tv_pay_hint.setText(hint);
        // The hint view becomes visible only once text is set, and nothing in this class hides it
        // again.
        tv_pay_hint.setVisibility(View.VISIBLE);
    }
    
    /**设置为不可用状态*/
    public void unStableMode(){
        // Shows the cover over the logo, greys all three texts and hides the front image with
        // INVISIBLE, which keeps its space so the row does not shift.
        logo_cover.setVisibility(View.VISIBLE);
        StringUtils.setTextColor(this, R.color.T3, tvLibsPaymodeTitle);
        StringUtils.setTextColor(this, R.color._999999, tv_tips);
        StringUtils.setTextColor(this, R.color._999999,tv_pay_hint);
        ivLibsPaymodeFront.setVisibility(View.INVISIBLE);
    }
}
