/*
 * Builds a home-screen tile made of an icon, a caption and an optional badge (called the cursor
 * here), inflated from a layout into this FrameLayout. The two constructors used for XML inflation
 * read the icon, caption and badge text from styled attributes before init() runs, so init() can
 * apply them to the child views it has just found. The single-argument constructor skips attribute
 * reading, so all three stay null and the badge starts hidden. After construction, callers change
 * the icon, caption or badge through the setters, which write straight to the same child views.
 */
package pelrino.cn.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.common.DrawableCreator;

import pelrino.cn.R;
import pelrino.cn.base.RoundedImageView;

/**
 * 用于显示主页Item的View
 */
public class HomeIconView extends FrameLayout{

    public Context mContext;

    /**
     * icon view
     */
    public ImageView iv_icon;

    /**
     * text view
     */
    public TextView tv_text;

    /**
     * cursor view
     */
    public FrameLayout fl_cursor;
    /**
     * Badge background image. setCursor paints a solid-colour shape into it, and setCursorBorder
     * draws its outline.
     */
    public RoundedImageView riv_cursor;
    public TextView tv_cursor;

    /**
     * custom attributes
     */
    public Drawable iconDrawable;
    public String mText;
    /**
     * Badge text from XML, used only by init(). Later setCursor calls take their own argument and
     * never update this field.
     */
    public String cursor;


    public HomeIconView(Context context) {
        super(context);
        init();
    }

    public HomeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(attrs);
        init();
    }

    public HomeIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomAttributes(attrs);
        init();
    }

    /**
     * Must run before init(), because init() reads the three fields set here. Attributes are
     * fetched by index within the HomeIconView styleable, and an attribute that is absent yields
     * null. recycle releases the TypedArray once the values have been copied out.
     */
    private void setCustomAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.HomeIconView);
        iconDrawable = a.getDrawable(1);
        mText = a.getString(2);
        cursor = a.getString(0);
        a.recycle();
    }

    private void init(){
        mContext = getContext();
        // Inflates with this view as the parent, so the layout's children are attached here and
        // the findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.ysb_home_icon_view, this);
        iv_icon = (ImageView) findViewById(R.id.ysb_home_icon_view_iv_icon);
        tv_text = (TextView) findViewById(R.id.ysb_home_icon_view_tv_text);
        tv_cursor = (TextView) findViewById(R.id.ysb_home_icon_view_tv_cursor);
        fl_cursor = (FrameLayout) findViewById(R.id.ysb_home_icon_view_fl_cursor);
        riv_cursor = (RoundedImageView)findViewById(R.id.iv_message_cursor);
        if(iconDrawable!=null){
            iv_icon.setImageDrawable(iconDrawable);
        }

        // A null caption and an empty caption both end up as empty text.
        if(mText!=null&&!mText.equals("")){
            tv_text.setText(mText);
        }else{
            tv_text.setText("");
        }

        if(cursor!=null&&!cursor.equals("")){
            fl_cursor.setVisibility(View.VISIBLE);
            // Badge text longer than three characters is replaced by an ellipsis, so "1234" shows
            // "..." while "999" shows as is.
            if(cursor.length()>3){
                tv_cursor.setText("...");
            }else{
                tv_cursor.setText(cursor);
            }
        }else{
            fl_cursor.setVisibility(View.GONE);
        }
    }

    public ImageView getIconImageView() {
        return iv_icon;
    }

    /**
     * 设置角标，默认超过3位时转为显示...
     * @param cursor
     */
    public void setCursor(CharSequence cursor){
        // Defaults: at most 3 characters, text size 10, white text on a red background.
        setCursor(cursor,3,10,Color.WHITE,Color.RED);
    }
    /**
     * 设置角标，超过最大长度时转为显示...
     * @param cursor
     * @param maxLength 最大字符长度
     */
    public void setCursor(CharSequence cursor,int maxLength){
        setCursor(cursor,maxLength,10,Color.WHITE,Color.RED);
    }
    /**
     * 设置角标
     * @param cursor 角标值
     * @param maxLength 显示文字的最长长度
     * @param textSize 字体大小
     * @param textColor 字体颜色
     * @param backColor 背景颜色
     */
    public void setCursor(CharSequence cursor,int maxLength,int textSize,int textColor,int backColor){
        // Null or empty text hides the whole badge container. Otherwise the text is set first and
        // then overwritten with "..." when it exceeds maxLength. With maxLength 2, "10" stays and
        // "100" becomes "...". A textSize of zero or less keeps the current size.
        if(cursor!=null && cursor.length() > 0){
            fl_cursor.setVisibility(View.VISIBLE);
            tv_cursor.setText(cursor);
            if(cursor.length()>maxLength){
                tv_cursor.setText("...");
            }
            if(textSize>0){
                tv_cursor.setTextSize(textSize);
            }
            tv_cursor.setTextColor(textColor);
            // Builds a new solid shape in backColor on every call and gives it to the rounded
            // image, which forms the badge's coloured background.
            GradientDrawable gd = new DrawableCreator.Shape().solid(backColor).build();
            riv_cursor.setImageDrawable(gd);
        }else{
            fl_cursor.setVisibility(View.GONE);
        }
    }

    /**
     * Only styles the badge image and does not change its visibility, which setCursor controls.
     */
    public void setCursorBorder(int width,int color){
        riv_cursor.setBorderThickness(width,true);
        riv_cursor.setBorderColor(color);
    }

    public void setIcon(int srcId){
        iv_icon.setImageResource(srcId);
    }

    public void setIcon(Bitmap bitmap){
        iv_icon.setImageBitmap(bitmap);
    }

    public void setIcon(Drawable drawable){
        iv_icon.setImageDrawable(drawable);
    }

    public void setText(CharSequence text){
        // Replaces a null caption with empty text before it is passed on.
        text = text == null ? "" : text;
        tv_text.setText(text);
    }
}
