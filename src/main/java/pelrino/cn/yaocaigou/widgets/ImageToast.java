/*
 * A Toast whose view is replaced by the inflated image_toast layout, which holds an image and a
 * text. The setters write to those inflated views, not to the standard toast text, so callers
 * change the picture, its visibility and the text through them.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pelrino.cn.R;

/**
 * 类说明：自定义Toast,布局为图片样式
 */

public class ImageToast extends Toast{
    public Context mContext;
    public LinearLayout ll_content;
    public  ImageView img;
    public TextView tv_toast;
    public ImageToast(Context context) {
        super(context);
        init(context);
        mContext=context;
    }
     /**
      * Runs from the constructor before mContext is assigned, so it uses only its context
      * argument. It fixes a short duration and screen-centre placement.
      */
     public  void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.image_toast, null);
         ll_content= (LinearLayout) v.findViewById(R.id.ll_content);
        img = (ImageView) v.findViewById(R.id.img);
         tv_toast= (TextView) v.findViewById(R.id.tv_toast);
        setView(v);
        //设置toast的显示时间
        setDuration(Toast.LENGTH_SHORT);
        //设置toast的位置
        setGravity(Gravity.CENTER,0,0);
    }

    public void setImaRes(int resID){
        img.setImageResource(resID);
    }

    public void setImaResVisibility(int visiblity){
        img.setVisibility(visiblity);
    }

    /**
     * Overridden so that a string resource lands in the custom TextView instead of the standard
     * toast text.
     */
    @Override
    public void setText(int resID){
        tv_toast.setText(resID);
    }
    public  void  setText(String content){
        tv_toast.setText(content);
    }

    public void setTextGravity(int gravity){
        tv_toast.setGravity(gravity);
    }

}
