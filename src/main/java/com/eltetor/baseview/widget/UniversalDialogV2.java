/*
 * Builds a rounded, white, vertically stacked dialog entirely in code: an optional title, a text
 * or custom-view content area, dividers, and a row or a column of buttons. The window has no title
 * bar, a transparent background, and starts at screen width minus 50dp. Its size and position are
 * applied on every show(). show() first moves the content into a ScrollView if the measured height
 * reaches the height cap, then sizes the window to the measured height and centers it unless a
 * position was set. Optional in and out animations run on the root layout, with dismissal deferred
 * until the out animation ends. Touches can dismiss the dialog from outside and, when enabled,
 * drag the window.
 */
package com.eltetor.baseview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltetor.common.ViewBackgroundCreator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

public class UniversalDialogV2 extends Dialog
{
    /** 标题、内容文字的对齐方式 */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_CENTER = 1;
    public static final int POSITION_RIGHT = 2;
    @IntDef( { POSITION_LEFT, POSITION_CENTER, POSITION_RIGHT } )
    @Retention( RetentionPolicy.SOURCE )
    public @interface POSITION{}

    /**
     * Text sizes are given to TextView.setTextSize(float), so they are in sp; the colors are ARGB
     * ints.
     */
    public static final int CONTENT_TEXT_SIZE_SP = 14;
    public static final int TITLE_TEXT_SIZE_SP = 16;
    public static final int CONTENT_TEXT_COLOR = 0xff2E3133;
    public static final int TITLE_TEXT_COLOR = 0xff333333;
    public static final int CUT_LINE_COLOR = 0xffDEDEDE;


    /**
     * Used as the button text color when addButton is called with BUTTON_DEFAULT_TEXT.
     */
    public int mDefaultTextColor = 0xff2E3133;
    /**
     * Kept so that views, dip2px and the screen metrics can be built before any window exists.
     */
    public Context mContext;
    public LinearLayout contentView;
    public TextView tv_title;

    /**
     * Stays hidden until checkIsNeedScroll moves ll_content into ll_scrollContent.
     */
    public ScrollView sv_content;
    public LinearLayout ll_scrollContent;
    public LinearLayout ll_content;
    public TextView tv_textContent;

    public LinearLayout ll_horizontalBottom;

    /**
     * 底部按钮，竖直方向
     */
    public LinearLayout ll_verticalBottom;

    public LinearLayout ll_title;
    /** title 与内容间的分割线 */
    public View v_cutLineTitle;
    /** 内容与底部按钮间的分割线 */
    public View v_cutLineContent;
    /**
     * Mirrors of the window's attributes, refreshed by update() after each setSize and on each
     * drag start; a negative width or height means a LayoutParams constant rather than pixels.
     */
    public int _windowWidth, _windowHeight;
    /**
     * Last applied window offset, in pixels from the top-left corner, because setPosition sets
     * TOP|LEFT gravity.
     */
    public int _positionX, _positionY;
    /**
     * Screen width and height in pixels, read once in the constructor.
     */
    public int s_w, s_h;
    /**
     * Height cap in pixels, starting at screen height minus 200; zero or less turns off both the
     * cap and the switch to scrolling.
     */
    public int _maxHeight;
    /** 是否通过 setPosition 指定过位置 */
    public boolean _isSetPosition = false;
    /**
     * When true, onTouchEvent drags the window instead of passing touches to Dialog.
     */
    public boolean _isMoveEnable = false;
    public int _titlePosition = POSITION_CENTER;
    public int _contentPosition = POSITION_LEFT;
    /**
     * Raw screen coordinates of the previous touch during a drag.
     */
    public float _movePreX, _movePreY;
    /**
     * Fractional pixels lost to int truncation on earlier drag moves, carried into the next move
     * so slow drags do not drift.
     */
    public float _moveCompensationX, _moveCompensationY;
    public boolean _isDismissTouchOutside = true;

    public boolean _cutLineTitleContentEnable = false;
    public boolean _cutLineContentBottomEnable = true;
    public boolean _cutLineHorizontalButtonEnable = false;

    public OnTouchOutsideListener _touchOutsideListener;

    public Animation _inAnimation;
    public Animation _outAnimation;

    public static final int ANIMATION_NONE = 0;
    public static final int ANIMATION_LEFT_TO_RIGHT = 1;
    public static final int ANIMATION_RIGHT_TO_LEFT = 2;
    public static final int ANIMATION_TOP_TO_BOTTOM = 3;
    public static final int ANIMATION_BOTTOM_TO_TOP = 4;
    public static final int ANIMATION_LEFT_TOP_TO_RIGHT_BOTTOM = 5;
    public static final int ANIMATION_LEFT_BOTTOM_TO_RIGHT_TOP = 6;
    public static final int ANIMATION_RIGHT_TOP_TO_LEFT_BOTTOM = 7;
    public static final int ANIMATION_RIGHT_BOTTOM_TO_LEFT_TOP = 8;
    public static final int ANIMATION_MIDDLE_TO_AROUND = 9;

    @IntDef( { ANIMATION_NONE, ANIMATION_LEFT_TO_RIGHT, ANIMATION_RIGHT_TO_LEFT, ANIMATION_TOP_TO_BOTTOM,
            ANIMATION_BOTTOM_TO_TOP, ANIMATION_LEFT_TOP_TO_RIGHT_BOTTOM, ANIMATION_LEFT_BOTTOM_TO_RIGHT_TOP,
            ANIMATION_RIGHT_TOP_TO_LEFT_BOTTOM, ANIMATION_RIGHT_BOTTOM_TO_LEFT_TOP, ANIMATION_MIDDLE_TO_AROUND } )
    @Retention( RetentionPolicy.SOURCE )
    public @interface AnimationType{}

    public static final int BUTTON_GRAY_TEXT = 0;
    public static final int BUTTON_BLUE_TEXT= 1;
    public static final int BUTTON_ORANGE_TEXT = 2;
    public static final int BUTTON_DEFAULT_TEXT = 3;
    @IntDef( { BUTTON_GRAY_TEXT, BUTTON_BLUE_TEXT, BUTTON_ORANGE_TEXT, BUTTON_DEFAULT_TEXT } )
    @Retention( RetentionPolicy.SOURCE )
    public @interface ButtonStyle{}

    /**
     * getScreenSize must run before initView, because initView sizes the window from s_w.
     * initWindow must run before initView, because requestFeature has to precede setContentView.
     */
    public UniversalDialogV2( @NonNull Context context )
    {
        super( context );

        mContext = context;
        getScreenSize();
        initWindow();
        initView();
    }



    /**
     * Children are created in their on-screen order: title, title divider, scroll area, plain
     * content, content divider, horizontal buttons, vertical buttons. Everything but the title and
     * plain content starts GONE and is revealed by the setters.
     */
    private void initView()
    {
        contentView = new LinearLayout( mContext );
        {
            contentView.setOrientation( LinearLayout.VERTICAL );
            // Only top padding is applied here; each section adds its own side padding so dividers
            // can span the full width.
            contentView.setPadding( 0, dip2px( 25 ), 0, 0 );

            Drawable contentBackground = ViewBackgroundCreator.getCornerBackground( Color.WHITE, dip2px( 6 ) );
            contentView.setBackground( contentBackground );
        }

        ll_title = new LinearLayout( mContext );
        tv_title = new TextView( mContext );
        {
            LinearLayout.LayoutParams params = StringUtils.createParams( contentView, ll_title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            ll_title.setLayoutParams( params );
            ll_title.addView( tv_title );
            ll_title.setPadding( dip2px( 25 ), 0, dip2px( 25 ), dip2px( 15 ) );

            tv_title.setTextSize( TITLE_TEXT_SIZE_SP );
            tv_title.setTextColor( TITLE_TEXT_COLOR );
            // Keeps the title to one line, cutting long text at the end with an ellipsis.
            tv_title.setSingleLine();
            tv_title.setEllipsize( TextUtils.TruncateAt.END );

            // Applies the default centered title gravity to the view that was just created.
            setTitlePosition( _titlePosition );
        }

        v_cutLineTitle = new View( mContext );
        {
            LinearLayout.LayoutParams params = StringUtils.createParams( contentView, v_cutLineTitle, LinearLayout.LayoutParams.MATCH_PARENT, 1 );
            params.bottomMargin = dip2px( 15 );
            params.leftMargin = dip2px( 15 );
            params.rightMargin = dip2px( 15 );
            v_cutLineTitle.setLayoutParams( params );
            v_cutLineTitle.setBackgroundColor( CUT_LINE_COLOR );
            v_cutLineTitle.setVisibility( View.GONE );
        }

        // Height 0 with weight 1 lets the content area take the space left after the title,
        // dividers and buttons. This decides the layout once show() gives the window a fixed
        // height. sv_content and ll_content share this one params object.
        LinearLayout.LayoutParams contentLinearLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 0, 1 );
        sv_content = new ScrollView( mContext );
        ll_scrollContent = new LinearLayout( mContext );
        {
            // sv_content is added before ll_content. When checkIsNeedScroll later moves ll_content
            // inside it, the content still sits between the title and the buttons.
            contentView.addView( sv_content );
            sv_content.setLayoutParams( contentLinearLayoutParams );
            sv_content.addView( ll_scrollContent );
            ll_scrollContent.setOrientation( LinearLayout.VERTICAL );
            sv_content.setVerticalScrollBarEnabled( false );
            sv_content.setVisibility( View.GONE );
        }

        ll_content = new LinearLayout( mContext );
        tv_textContent = new TextView( mContext );
        {
            contentView.addView( ll_content );

            ll_content.addView( tv_textContent );
            ll_content.setLayoutParams( contentLinearLayoutParams );
            ll_content.setOrientation( LinearLayout.VERTICAL );

            ll_content.setPadding( dip2px( 25 ), 0, dip2px( 25 ), dip2px( 25 ) );

            tv_textContent.setTextSize( CONTENT_TEXT_SIZE_SP );
            tv_textContent.setTextColor( CONTENT_TEXT_COLOR );

            setContentTextPosition( _contentPosition );
        }

        v_cutLineContent = new View( mContext );
        {
            LinearLayout.LayoutParams cutLineParams = StringUtils.createParams( contentView, v_cutLineContent, LinearLayout.LayoutParams.MATCH_PARENT, 1 );
            v_cutLineContent.setLayoutParams( cutLineParams );
            v_cutLineContent.setBackgroundColor( CUT_LINE_COLOR );
            v_cutLineContent.setVisibility( View.GONE );
        }

        ll_horizontalBottom = new LinearLayout( mContext );
        {
            LinearLayout.LayoutParams horizontalLayoutParams = StringUtils.createParams( contentView, ll_horizontalBottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            ll_horizontalBottom.setLayoutParams( horizontalLayoutParams );
            ll_horizontalBottom.setOrientation( LinearLayout.HORIZONTAL );
            ll_horizontalBottom.setPadding( dip2px( 25 ), 0, dip2px( 25 ), 0 );
            ll_horizontalBottom.setVisibility( View.GONE );
        }

        ll_verticalBottom = new LinearLayout( mContext );
        {
            LinearLayout.LayoutParams verticalParams = StringUtils.createParams( contentView, ll_verticalBottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            ll_verticalBottom.setLayoutParams( verticalParams );
            ll_verticalBottom.setOrientation( LinearLayout.VERTICAL );
            ll_verticalBottom.setPadding( dip2px( 25 ), 0, dip2px( 25 ), 0 );
            ll_verticalBottom.setVisibility( View.GONE );
        }
        setContentView( contentView );
        // Leaves 25dp per side, which centering in getWindowPositionX turns into equal margins;
        // for example 1080 - 150 = 930 px at density 3.
        int contentViewWidth = s_w - dip2px( 50 );
        int contentViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Also calls update(), so _windowWidth holds this width before the first measure in
        // show().
        setSize( contentViewWidth, contentViewHeight );
    }

    public void setDefaultTextColor( int color )
    {
        mDefaultTextColor = color;
    }

    public LinearLayout getContentView()
    {
        return contentView;
    }

    public TextView getTitleTextView()
    {
        return tv_title;
    }

    /** 添加按钮，按样式选择文字颜色 */
    public Button addButton( CharSequence text, @ButtonStyle int defaultTextColor, View.OnClickListener onClickListener )
    {
        int textColor;

        switch ( defaultTextColor )
        {
            case BUTTON_BLUE_TEXT:
            {
                textColor = 0xff339CFC;
                break;
            }
            case BUTTON_GRAY_TEXT:
            {
                textColor = 0xff5C6266;
                break;
            }
            case BUTTON_DEFAULT_TEXT:
            {
                textColor = mDefaultTextColor;
                break;
            }
            case BUTTON_ORANGE_TEXT:
            {
                textColor = 0xffFE5C02;
                break;
            }
            default:
            {
                textColor = ( getContext().getPackageName().contains( "pelrino.cn" ) ) ? 0xffFE5C02 : 0xff339CFC;
                break;
            }
        }

        return addButton( text, null, textColor, onClickListener );
    }

    /** 添加按钮 */
    public Button addButton( CharSequence text, Drawable backgroundDrawable, int textColor, View.OnClickListener onClickListener )
    {
        Button button;
        View view;
        // A divider is only built once the row already has a child, so no divider is created
        // before the first button.
        if ( _cutLineHorizontalButtonEnable && ll_horizontalBottom.getChildCount() > 0 )
        {
            view = new View( mContext );
            LinearLayout.LayoutParams params = StringUtils.createParams( ll_horizontalBottom, view, 1, ViewGroup.LayoutParams.MATCH_PARENT );
            params.topMargin = dip2px( 10 );
            params.bottomMargin = dip2px( 10 );
            view.setLayoutParams( params );
            view.setBackgroundColor( CUT_LINE_COLOR );
        }

        button = new Button( mContext );

        try
        {
            // Any exception while configuring the button is printed and swallowed. The button is
            // still returned, even if it was never added to the row.
            button.setText( text == null ? "button" : text );
            button.setTextSize( 16 );
            button.setTextColor( textColor );
            button.setGravity( Gravity.CENTER );
            button.setBackground( backgroundDrawable );

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT, 1 );
            button.setLayoutParams( params );
            button.setPadding( 0, dip2px( 16 ), 0, dip2px( 16 ) );
            button.setOnClickListener( onClickListener );
            ll_horizontalBottom.addView( button );
            ll_horizontalBottom.setVisibility( View.VISIBLE );

            if ( _cutLineContentBottomEnable )
            {
                v_cutLineContent.setVisibility( View.VISIBLE );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return button;
    }

    /** 竖直方向添加按钮 */
    public Button addButtonVertical( CharSequence text, Drawable backgroundDrawable, int textColor, View.OnClickListener onClickListener )
    {
        Button button = new Button( mContext );

        try
        {
            button.setText( text == null ? "button" : text );
            button.setTextSize( 16 );
            button.setTextColor( textColor );
            button.setGravity( Gravity.CENTER );
            button.setBackground( backgroundDrawable );

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            params.topMargin = dip2px( 10 );
            params.bottomMargin = dip2px( 10 );
            button.setLayoutParams( params );
            button.setPadding( 0, dip2px( 16 ), 0, dip2px( 16 ) );
            button.setOnClickListener( onClickListener );
            ll_verticalBottom.addView( button );
            ll_verticalBottom.setVisibility( View.VISIBLE );

            if ( _cutLineContentBottomEnable )
            {
                v_cutLineContent.setVisibility( View.VISIBLE );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return button;
    }

    /**
     * Appends below tv_textContent inside ll_content, so added views also end up inside the scroll
     * area when show() switches to scrolling; null is ignored.
     */
    public void addViewToContent( View view )
    {
        if ( view == null )
            return;

        ll_content.addView( view );
    }

    public TextView getTv_textContent()
    {
        return tv_textContent;
    }

    /**
     * Stores the animation run by each later show(); ANIMATION_NONE or an unknown value clears it.
     */
    public void setInAnimation( @AnimationType int animationType )
    {
        setAnimation( animationType, true );
    }

    /**
     * Stores the animation run by dismiss(); with none set, dismiss() closes at once.
     */
    public void setOutAnimation( @AnimationType int animationType )
    {
        setAnimation( animationType, false );
    }

    /**
     * Translations move by one full view size relative to the view. For example, LEFT_TO_RIGHT in
     * goes from -1 width to 0, and out goes from 0 to +1 width. Scale types grow from 0 to 1 on
     * the way in and shrink from 1 to 0 on the way out, around a pivot at the named corner or at
     * the center (0.5, 0.5).
     */
    private void setAnimation( int type, boolean isIn )
    {
        Animation animation = null;

        switch ( type )
        {
            case ANIMATION_LEFT_TO_RIGHT:
            {//左-->右
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, isIn ? -1f : 0f, Animation.RELATIVE_TO_SELF, isIn ? 0f : 1f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f );
                break;
            }
            case ANIMATION_RIGHT_TO_LEFT:
            {//右-->左
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, isIn ? 1f : 0f, Animation.RELATIVE_TO_SELF, isIn ? 0f : -1f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f );
                break;
            }
            case ANIMATION_TOP_TO_BOTTOM:
            {//上-->下
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, isIn ? -1f : 0f, Animation.RELATIVE_TO_SELF, isIn ? 0f : 1f );
                break;
            }
            case ANIMATION_BOTTOM_TO_TOP:
            {//下-->上
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, isIn ? 1f : 0f, Animation.RELATIVE_TO_SELF, isIn ? 0f : -1f );
                break;
            }
            case ANIMATION_LEFT_TOP_TO_RIGHT_BOTTOM:
            {//左上-->右下
                animation = new ScaleAnimation(
                        isIn ? 0f : 1f, isIn ? 1f : 0f,
                        isIn ? 0f : 1f, isIn ? 1f : 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f );
                break;
            }
            case ANIMATION_LEFT_BOTTOM_TO_RIGHT_TOP:
            {//左下-->右上
                animation = new ScaleAnimation(
                        isIn ? 0f : 1f, isIn ? 1f : 0f,
                        isIn ? 0f : 1f, isIn ? 1f : 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f );
                break;
            }
            case ANIMATION_RIGHT_TOP_TO_LEFT_BOTTOM:
            {//右上-->左下
                animation = new ScaleAnimation(
                        isIn ? 0f : 1f, isIn ? 1f : 0f,
                        isIn ? 0f : 1f, isIn ? 1f : 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f );
                break;
            }
            case ANIMATION_RIGHT_BOTTOM_TO_LEFT_TOP:
            {//右下-->左上
                animation = new ScaleAnimation(
                        isIn ? 0f : 1f, isIn ? 1f : 0f,
                        isIn ? 0f : 1f, isIn ? 1f : 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f );
                break;
            }
            case ANIMATION_MIDDLE_TO_AROUND:
            {//中-->外
                animation = new ScaleAnimation(
                        isIn ? 0f : 1f, isIn ? 1f : 0f,
                        isIn ? 0f : 1f, isIn ? 1f : 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
                break;
            }
            default: animation = null;
        }

        // Every built animation lasts 300 ms and keeps its final transform, so an out animation
        // does not snap back before the dialog closes.
        if ( animation != null )
        {
            animation.setDuration( 300 );
            animation.setFillAfter( true );
            animation.setFillEnabled( true );
        }


        if ( isIn )
        {
            _inAnimation = animation;
        }
        else
        {
            _outAnimation = animation;
        }
    }

    /**
     * Only sets the text; showing or hiding the title is handled by setTitleVisible.
     */
    @Override
    public void setTitle( CharSequence text )
    {
        tv_title.setText( text );
    }

    /**
     * Parses the text as HTML, so markup such as tags and entities is rendered and not shown
     * literally; null clears the text.
     */
    public void setContentText( CharSequence text )
    {
        if ( text == null )
        {
            tv_textContent.setText( "" );
        }
        else
        {
            tv_textContent.setText( Html.fromHtml( text.toString() ) );
        }
    }

    /**
     * Measures contentView at most _windowWidth wide and with unlimited height, then caps the
     * result at _maxHeight when a cap is set. For example, a cap of 1720 turns a measured 1900
     * into 1720 but leaves 1500 as is.
     */
    public int getWindowHeight()
    {
        int widthSpec = View.MeasureSpec.makeMeasureSpec( _windowWidth, View.MeasureSpec.AT_MOST );
        int heightSpec = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED );
        contentView.measure( widthSpec, heightSpec );

        return ( _maxHeight > 0 && contentView.getMeasuredHeight() >= _maxHeight ) ? _maxHeight :
                contentView.getMeasuredHeight();
    }

    public int getWindowWidth()
    {
        return _windowWidth;
    }

    /**
     * When no explicit position is pending, it centers horizontally, with 0 when the width is a
     * negative LayoutParams constant or wider than the screen. For example, (1080 - 930) / 2 = 75.
     */
    public int getWindowPositionX()
    {
        if ( !_isSetPosition )
        {
            if ( _windowWidth <= 0 )
                return 0;
            if ( _windowWidth > s_w )
                return 0;
            return ( s_w - _windowWidth ) / 2;
        }
        else
        {
            return _positionX;
        }
    }

    /**
     * Centers vertically unless a position was set. show() calls setSize first, so _windowHeight
     * is the measured pixel height by then. For example, (1920 - 600) / 2 = 660.
     */
    public int getWindowPositionY()
    {
        if ( !_isSetPosition )
        {
            if ( _windowHeight > s_h )
                return 0;
            return ( s_h - _windowHeight ) / 2;
        }
        else
        {
            return _positionY;
        }
    }

    /**
     * The order matters here. Scrolling must be decided before measuring, the size must be applied
     * before centering reads it, and the in animation starts only after super.show() has attached
     * the view.
     */
    @Override
    public void show()
    {
        checkIsNeedScroll();
        setSize( getWindowWidth(), getWindowHeight() );
        // Passing false clears _isSetPosition, so a position from the public setPosition is
        // honored by the next show only. Later shows center again unless setPosition is called
        // again.
        setPosition( getWindowPositionX(), getWindowPositionY(), false );
        super.show();

        if ( _inAnimation != null )
        {
            contentView.startAnimation( _inAnimation );
        }
    }

    @Override
    public void dismiss()
    {
        if ( _outAnimation == null )
        {
            super.dismiss();
        }
        else
        {
            // The listener is set anew on each call and clears itself when done. Dialog.dismiss
            // runs only after the animation ends, so the animation stays visible while it plays.
            _outAnimation.setAnimationListener( new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart( Animation animation )
                {
                }

                @Override
                public void onAnimationEnd( Animation animation )
                {
                    _outAnimation.setAnimationListener( null );
                    UniversalDialogV2.super.dismiss();
                }

                @Override
                public void onAnimationRepeat( Animation animation )
                {

                }
            } );

            contentView.startAnimation( _outAnimation );
        }
    }

    /** 是否显示 title */
    public void setTitleVisible( boolean isShow )
    {
        ll_title.setVisibility( isShow ? View.VISIBLE : View.GONE );

        if ( !_cutLineTitleContentEnable )
        {
            v_cutLineTitle.setVisibility( View.GONE );
        }
        else
        {
            v_cutLineTitle.setVisibility( isShow ? View.VISIBLE : View.GONE );
        }
    }

    /**
     * 主视图的最大高度
     */
    public void setMaxHeight( int maxHeight )
    {
        if ( maxHeight > s_h )
        {
            _maxHeight = s_h;
        }
        else
        {
            _maxHeight = maxHeight;
        }
    }

    /**
     * Sets the gravity of ll_content, which places tv_textContent and any added views; unknown
     * values fall back to START.
     */
    public void setContentTextPosition( @POSITION int position )
    {
        _contentPosition = position;

        switch ( position )
        {
            case POSITION_CENTER:
            {
                ll_content.setGravity( Gravity.CENTER );
                break;
            }
            case POSITION_RIGHT:
            {
                ll_content.setGravity( Gravity.END );
                break;
            }
            case POSITION_LEFT:
            default:
                ll_content.setGravity( Gravity.START );
                break;
        }
    }

    /**
     * Sets the gravity of the title row; unknown values fall back to START.
     */
    public void setTitlePosition( @POSITION int position )
    {
        _titlePosition = position;
        switch ( position )
        {
            case POSITION_CENTER:
            {
                ll_title.setGravity( Gravity.CENTER );
                break;
            }
            case POSITION_RIGHT:
            {
                ll_title.setGravity( Gravity.END );
                break;
            }
            case POSITION_LEFT:
            default:
                ll_title.setGravity( Gravity.START );
                break;
        }
    }

    /**
     * 使能- title 与 内容间的分割线是否显示
     */
    public void setCutLineEnable_title_content( boolean enable )
    {
        _cutLineTitleContentEnable = enable;
        v_cutLineTitle.setVisibility( ( enable && ll_title.getVisibility() == View.VISIBLE ) ? View.VISIBLE : View.GONE );
    }

    /**
     * 使能- 内容与底部按钮间的分割线是否显示
     */
    public void setCutLineEnable_content_bottom( boolean enable )
    {
        _cutLineContentBottomEnable = enable;

        View view = v_cutLineContent;
        int visible = View.GONE;

        if ( enable && ( ll_horizontalBottom.getVisibility() == View.VISIBLE || ll_verticalBottom.getVisibility() == View.VISIBLE ) )
        {
            visible = View.VISIBLE;
        }

        view.setVisibility( visible );
    }

    /**
     * 水品按钮间是否添加分割线，默认没有哦
     * 使能- 水品按钮间是否显示分割线
     */
    public void setCutLineEnable_button_horizontal( boolean enable )
    {
        _cutLineHorizontalButtonEnable = enable;

        int childCount = ll_horizontalBottom.getChildCount();
        List<Integer> needRemovePositions = new ArrayList<>(  );

        // Indices are collected from the end, so each removal leaves the indices still waiting in
        // the list valid.
        for ( int i = childCount - 1; i >= 0; i-- )
        {
            if ( ! ( ll_horizontalBottom.getChildAt( i ) instanceof Button ) )
            {
                needRemovePositions.add( i );
            }
        }

        for ( Integer removePosition : needRemovePositions )
        {
            ll_horizontalBottom.removeViewAt( removePosition );
        }

        if ( enable )
        {
            // 在相邻的按钮之间插入分割线
            for ( int i = ll_horizontalBottom.getChildCount() - 1; i > 0; i-- )
            {
                View v = new View( mContext );
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 1, ViewGroup.LayoutParams.MATCH_PARENT );
                params.topMargin = dip2px( 10 );
                params.bottomMargin = dip2px( 10 );
                v.setBackgroundColor( CUT_LINE_COLOR );
                ll_horizontalBottom.addView( v, i, params );
            }
        }
    }

    //region ... Size Position 几个公有的窗口大小、位置设置
    public void setSize( int width, int height )
    {
        Window window = getWindow();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom( window.getAttributes() );
        lp.width = width;
        lp.height = height;

        window.setAttributes( lp );
        update();
    }

    /**
     * Marks the position as explicit, so the next show() uses it instead of centering.
     */
    public void setPosition( int positionX, int positionY )
    {
        setPosition( positionX, positionY, true );
    }

    /**
     * Sets TOP|LEFT gravity so x and y are absolute offsets from the screen's top-left corner, not
     * from the default center.
     */
    private void setPosition( int positionX, int positionY, boolean isSetPosition )
    {
        _positionX = positionX;
        _positionY = positionY;
        _isSetPosition = isSetPosition;

        Window window = getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom( window.getAttributes() );
        lp.gravity = Gravity.TOP| Gravity.LEFT;
        lp.x = positionX;
        lp.y = positionY;

        window.setAttributes( lp );
    }

    /**
     * Reads back what the window currently holds, which keeps the cached position in step before a
     * drag and after a resize.
     */
    private void update()
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        _positionX = params.x;
        _positionY = params.y;
        _windowWidth = params.width;
        _windowHeight = params.height;
    }
    //endregion

    private void checkIsNeedScroll()
    {
        int widthSpec = View.MeasureSpec.makeMeasureSpec( _windowWidth, View.MeasureSpec.AT_MOST );
        int heightSpec = View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED );
        contentView.measure( widthSpec, heightSpec );

        if (_maxHeight <= 0 || contentView.getMeasuredHeight() < _maxHeight)
            return;

        // ll_content is moved into the ScrollView. If an earlier show() already moved it, it stays
        // where it is.
        if ( ll_content.getParent() == ll_scrollContent )
            return;
        contentView.removeView( ll_content );
        sv_content.setVisibility( View.VISIBLE );
        ll_scrollContent.addView( ll_content );
    }

    @Override
    public void setCanceledOnTouchOutside( boolean cancel )
    {
        // This records the flag and passes it to super. onTouchEvent does the dismissing, and the
        // touch-outside listener is still called when the flag is false.
        _isDismissTouchOutside = cancel;
        super.setCanceledOnTouchOutside( cancel );
    }

    /**
     * 设置是否可以根据手指移动而移动
     */
    public void setMoveByFinger( boolean enableMove )
    {
        _isMoveEnable = enableMove;
    }

    /**
     * Window metrics in pixels; the default cap is 200 px less than the screen height, whatever
     * the density.
     */
    private void getScreenSize()
    {
        s_w = mContext.getResources().getDisplayMetrics().widthPixels;
        s_h = mContext.getResources().getDisplayMetrics().heightPixels;
        _maxHeight = s_h - 200;
    }

    private void initWindow()
    {
        // Must run before setContentView, because Android rejects requestFeature once content has
        // been added.
        Window window = getWindow();
        window.requestFeature( Window.FEATURE_NO_TITLE );
        // A transparent window background lets the rounded corners of contentView show through.
        window.setBackgroundDrawableResource( android.R.color.transparent );
    }

    /**
     * 判断是否点击了当前窗口外的空白区域
     */
    private boolean isOutOfBounds( MotionEvent event )
    {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get( mContext ).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return ( x < -slop ) || ( y < -slop ) || ( x > ( decorView.getWidth() + slop ) )
                || ( y > ( decorView.getHeight() + slop ) );
    }

    @Override
    public boolean onTouchEvent( @NonNull MotionEvent event )
    {
        // Handled before the move logic, so an outside touch-down notifies the listener and
        // dismisses even while dragging is enabled; the event is then reported unconsumed.
        if ( event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds( event ) )
        {
            if ( _touchOutsideListener != null )
                _touchOutsideListener.onTouchOutside( this );

            if ( _isDismissTouchOutside )
                dismiss();
            return false;
        }

        if ( !_isMoveEnable )
        {
            return super.onTouchEvent( event );
        }
        else
        {

            // While dragging is enabled, events outside the window are ignored and the Dialog
            // default handling is skipped.
            if ( isOutOfBounds( event ) )
            {
                return false;
            }

            float currentX, currentY;
            int offsetX, offsetY;

            switch ( event.getAction() )
            {
                // There is no break here, so DOWN falls through into the UP case and each new drag
                // also starts with zero compensation.
                case MotionEvent.ACTION_DOWN:
                {
                    update();
                    _movePreX = event.getRawX();
                    _movePreY = event.getRawY();
                }
                case MotionEvent.ACTION_UP:
                {
                    _moveCompensationX = 0;
                    _moveCompensationY = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    currentX = event.getRawX();
                    currentY = event.getRawY();

                    offsetX = (int) ( currentX - _movePreX + _moveCompensationX );
                    offsetY = (int) ( currentY - _movePreY + _moveCompensationY );

                    // Passing false keeps a drag from counting as an explicit position, so the
                    // next show() centers again.
                    setPosition( _positionX + offsetX, _positionY + offsetY, false );

                    // Carries the part lost to truncation. For example, a delta of 10.7 moves 10
                    // and keeps 0.7. A following delta of 0.5 then moves (int)1.2 = 1, and the
                    // compensation becomes 0.7 + 0.5 - 1 = 0.2.
                    _moveCompensationX += currentX - _movePreX - (int)( currentX - _movePreX + _moveCompensationX );
                    _moveCompensationY += currentY - _movePreY - (int)( currentY - _movePreY + _moveCompensationY );

                    _movePreX = currentX;
                    _movePreY = currentY;
                    break;
                }
            }

            // Every event inside the window is consumed while dragging is enabled, including ones
            // that match no case.
            return true;
        }
    }

    public void setOnTouchOutsideListener( OnTouchOutsideListener onTouchOutsideListener )
    {
        _touchOutsideListener = onTouchOutsideListener;
    }

    /**
     * Called on each touch-down outside the window before any dismissal, whether or not
     * touch-outside dismissal is enabled.
     */
    public interface OnTouchOutsideListener
    {
        void onTouchOutside( UniversalDialogV2 universalDialog);
    }

    /**
     * Rounds to the nearest pixel; at density 2.75, 6dp gives (int)(16.5 + 0.5) = 17.
     */
    private int dip2px( float dpValue )
    {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) ( dpValue * scale + 0.5f );
    }

    /**
     * The inverse conversion, also rounded; at density 3, 75 px gives (int)(25 + 0.5) = 25.
     */
    private int px2dip( float dp )
    {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int)(dp / scale + 0.5f);
    }
}
