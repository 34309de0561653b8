/*
 * Builds one share-option cell, a logo and a label, by inflating a layout into itself; every
 * constructor inflates it, and init then sets the icon and the text.
 */
package pelrino.cn.base.payment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;

public class ShareModeItemLayout extends LinearLayout
{
    //包含组件
    public ImageView ivShareLogo; //分享方式logo
    public TextView  tvShareLabel;//分享方式标题
    
    public ShareModeItemLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayout();
    }

	public ShareModeItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
	}

	public ShareModeItemLayout(Context context)
	{
		super(context);
		initLayout();
	}
	
	/**
	 * Sizes the logo as a square scaled from a 640-pixel-wide base, so it is 80 pixels at 640 wide
	 * and 1080 * 80 / 640 = 135 pixels on a 1080-pixel screen.
	 */
	private void drawView(){
	    
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)getContext( ).getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay().getMetrics(dm);
        
        //logo大小设置
        int screanWidth = dm.widthPixels;
	    // Needs the logo's existing layout params, so this can only run after initLayout.
	    ViewGroup.LayoutParams params = ivShareLogo.getLayoutParams();
	    // Multiplying before dividing keeps the integer result from losing more than a fraction of
	    // a pixel.
	    params.height = params.width = screanWidth * 80 / 640;
	    ivShareLogo.setLayoutParams(params);
	}
	
	private void initLayout(){
		View root = StringUtils.inflate(this, R.layout.libs_share_mode_item, this);
		
		ivShareLogo = (ImageView)root.findViewById(R.id.ivShareLogo);
		tvShareLabel = (TextView)root.findViewById(R.id.tvShareLabel);
	}
	
	public void init(int logoResid, String label) {
        ivShareLogo.setImageResource(logoResid);
        tvShareLabel.setText(label); 
	}
}
