/*
 * Builds a configurable dialog from one inflated layout. Construction inflates the layout and
 * caches its views, and setters then change the title, content text, scroll area, buttons, and
 * window size or position. Buttons go either into a horizontal bar, where they share the width
 * equally and can have dividers, or into a vertical stack. Each button click forwards the dialog
 * and the button to an OnClickListener. Most setters swallow exceptions and end with update(),
 * which redraws only while the dialog is showing. mHasBtnCutLine is shared state: setHasBtnCutLine
 * writes it and addButton reads it.
 */
package com.eltetor.baseview.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import eltetor.eltetor.R;

import unnamed.StringUtils;

public class UniversalDialog extends Dialog {
    /**
     * Position codes accepted by setTitlePosition and setContentTextPosition; any other value
     * leaves the layout rules and gravity unchanged.
     */
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_CENTER = 2;
    public static final int POSITION_RIGHT = 3;
    public static final int CUT_TITLE = 1;
    public static final int CUT_CONTENT = 2;
    /**
     * Button types for addButton(text, type, listener); only BTN_NEGATIVE is checked, and any
     * other value gets the positive color.
     */
    public static final int BTN_POSITIVE = 1;
    public static final int BTN_NEGATIVE = 2;
    public View dialogView;
    public RelativeLayout rl_titleBar;
    public LinearLayout ll_frame;
    public TextView tv_title;
    public TextView tv_content;
    public View v_cutLineContentButton;
    public LinearLayout ll_buttonBar;
    public LinearLayout ll_buttonBar_vertical;
    /**
     * Holds views added through addViewToContent, outside the scroll area.
     */
    public LinearLayout ll_content;//content的主体容器

    public LinearLayout ll_scroll_content;//内容容器：当内容高度超过屏幕高度时，1）addViewToContent内容则需要addViewInScrollerINContentView,2）TextView也需要加入

    public ScrollView sv_scrollView;//内容滚动容器

    public Context mContext;
    public float textSize=16;
    public int titlePosition= POSITION_CENTER;
    /**
     * When true, addButton separates each new horizontal button from the previous one with a
     * divider; it is changed through setHasBtnCutLine.
     */
    public boolean mHasBtnCutLine=false;
    public UniversalDialog(Context context) {
        // Delegates with the default dialog style.
        this(context, R.style.universal_dialog);
        mContext = context;
        initLayout();
    }

    public UniversalDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initLayout();
    }

    private void initLayout() {
        // Inflated without a parent; the layout's root parameters come from setContentView on the
        // next line.
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_universal, null);
        setContentView(dialogView);

        ll_frame = (LinearLayout) dialogView.findViewById(R.id.dialog_universal_ll_frame);
        rl_titleBar = (RelativeLayout) dialogView.findViewById(R.id.dialog_universal_rl_title_bar);
        tv_title = (TextView) dialogView.findViewById(R.id.dialog_universal_tv_title);
        tv_content = (TextView) dialogView.findViewById(R.id.dialog_universal_tv_content);
        v_cutLineContentButton = dialogView.findViewById(R.id.dialog_universal_v_content_button_cut);
        ll_buttonBar = (LinearLayout) dialogView.findViewById(R.id.dialog_universal_ll_button);
        ll_buttonBar_vertical = (LinearLayout) dialogView.findViewById(R.id.dialog_universal_ll_button_vertical);
        //scrollview
        ll_content = (LinearLayout) UniversalDialog.this.findViewById(R.id.dialog_universal_ll_content);
        sv_scrollView = (ScrollView) UniversalDialog.this.findViewById(R.id.dialog_universal_scroller);
        ll_scroll_content = (LinearLayout) UniversalDialog.this.findViewById(R.id.dialog_universal_scroll_ll_content);
        // Scroll bars start hidden; setScrollContentMaxHeight turns off scrollbar fading for the
        // scroll view.
        setDefault();
    }

    private void setDefault() {
        //默认去除滚动条
        sv_scrollView.setVerticalScrollBarEnabled(false);
    }

    /**
     * dip单位转换为px
     *
     * @param dipValue dip值
     * @return px值
     */
    public int dip2px(float dipValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 10 dp at density 1.5 gives 15.0 + 0.5 = 15.5, which becomes 15 px.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * px单位转换为dip
     *
     * @param pxValue px值
     * @return dip值
     */
    public int px2dip(float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 47 px at density 3.0 gives 15.67 + 0.5, which becomes 16 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public Activity getActivity() {
        // Precondition: the dialog must have been built with an Activity context, otherwise this
        // cast throws ClassCastException.
        return (Activity) mContext;
    }

    /**
     * 通过一个pngResID  添加一个btn到弹出框中
     *
     * @param text
     * @param drawableResId
     * @param textResId
     * @param listener
     * @return
     */
    public Button addButton(CharSequence text, int drawableResId, int textResId, final UniversalDialog.OnClickListener listener) {
        // If either resource lookup throws, the drawable stays null and the text color keeps this
        // default before delegating to the main addButton.
        Drawable drawable = null;
        int textColor = 0xFF339CFC;
        try {
            drawable = getContext().getResources().getDrawable(drawableResId);
        } catch (Exception e) {
        }

        try {
            textColor = getContext().getResources().getColor(textResId);
        } catch (Exception e) {
        }
        return addButton(text, drawable, textColor, listener);
    }
    /**
     * 通过按钮类型添加一个button到弹出框中
     * @param text
     * @param buttonType
     * @param listener
     * @return
     */
    public Button addButton(CharSequence text, final int buttonType,final UniversalDialog.OnClickListener listener) {
        Drawable drawable = null;
        int textColor = 0xFF339CFC;
        try {
            drawable = getContext().getResources().getDrawable(R.drawable.bg_white_solid_corner);
        } catch (Exception e) {
        }

        try {
            // Every type other than BTN_NEGATIVE takes the positive branch, including unknown
            // values.
            if(buttonType==BTN_NEGATIVE) {
                textColor = getContext().getResources().getColor(R.color.dialog_button_gray);
            }else {
                // Packages whose name contains "pelrino.cn" get orange positive buttons; all others
                // get blue.
                if (getContext().getPackageName().contains("pelrino.cn")) {
                    textColor =  getContext().getResources().getColor(R.color.text_orange);
                } else {
                    textColor = getContext().getResources().getColor(R.color.dialog_button_blue);
                }
            }
        } catch (Exception e) {
        }
        return addButton(text, drawable, textColor, listener);
    }
    /**
     * 添加一个btn到弹出框中
     *
     * @param text     示btn的文字
     * @param listener 按钮点击后的事件处理
     */
    public Button addButton(CharSequence text, Drawable drawable, int textColor, final UniversalDialog.OnClickListener listener) {
        //如果按钮中已经有了按钮
        if(mHasBtnCutLine&&ll_buttonBar.getChildCount()>0) {
            //按钮中间加分割线
            View cutLine = new View(mContext);
            LinearLayout.LayoutParams lp = StringUtils.createDividerParams(ll_buttonBar, cutLine, 1, ViewGroup.LayoutParams.MATCH_PARENT);
            // The divider margins are given in dp and converted, so at density 2 each margin is 20
            // px.
            lp.topMargin = dip2px(10);
            lp.bottomMargin = dip2px(10);
            cutLine.setLayoutParams(lp);
            cutLine.setBackgroundColor(getContext().getResources().getColor(R.color.color_line));
        }
        // The button is returned even if a step inside the try block throws, in which case it may
        // not be attached to the bar.
        Button button = new Button(mContext);
        try {
            button.setText(null == text ? "button" : text);
            button.setTextSize(16);
            button.setTextColor(textColor);
            button.setGravity(Gravity.CENTER);
            button.setBackground(drawable);
            // Zero width with weight 1 makes buttons split the bar evenly: two buttons each take
            // half the width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            button.setLayoutParams(lp);
            int padding = dip2px(16);
            button.setPadding(0,padding,0,padding);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //SDK点击回调的前后钩子
                    g.a.a(v, UniversalDialog.class);
                    // A null listener is allowed; the two calls around the listener still run on
                    // every click.
                    if (null != listener) {
                        listener.onClick(UniversalDialog.this, v);
                    }
                    g.a.b(v, UniversalDialog.class);
                }
            });
            ll_buttonBar.addView(button);

            // Once any button exists, the line between the content and the buttons is shown.
            v_cutLineContentButton.setVisibility(View.VISIBLE);
            update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return button;
    }

    /**
     * 添加一个btn到弹出框中
     *
     * @param text     示btn的文字
     * @param buttonType
     * @param listener 按钮点击后的事件处理
     */
    public Button addButtonVertical(String text, final int buttonType,final UniversalDialog.OnClickListener listener) {
        Button button = new Button(mContext);
        try {
            button.setText(null == text ? "button" : text);
            button.setTextColor(Color.WHITE);
            button.setTextSize(16);
            button.setGravity(Gravity.CENTER);

            // Type 3 also overrides the white text color; types other than 1, 2 and 3 use the same
            // background as type 1.
            if (buttonType == 1) {
                button.setBackgroundResource(R.drawable.pressed_solid_fd5c02_fe5c03_corner);
            } else if (buttonType == 2) {
                button.setBackgroundResource(R.drawable.bg_lightgray_corner);
            } else if (buttonType == 3) {
                button.setBackgroundResource(R.drawable.pressed_solid_white_fff1e9_stroke_orange_corner);
                button.setTextColor(getContext().getResources().getColor(R.color.orange));
            } else {
                button.setBackgroundResource(R.drawable.pressed_solid_fd5c02_fe5c03_corner);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            // setMargins takes raw pixels, so these margins do not scale with density, unlike the
            // dp-converted margins elsewhere.
            lp.setMargins(50, 10, 50, 10);
            button.setLayoutParams(lp);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //SDK点击回调的前后钩子
                    g.a.a(v, UniversalDialog.class);
                    if (null != listener) {
                        listener.onClick(UniversalDialog.this, v);
                    }
                    g.a.b(v, UniversalDialog.class);
                }
            });
            // Vertical buttons go into a separate container, so setHasBtnCutLine and the per-index
            // button setters do not affect them.
            ll_buttonBar_vertical.addView(button);
            update();
        } catch (Exception e) {

        }

        return button;
    }

    public LinearLayout addViewInScrollerINContentView(View view) {
        return addViewToScrollContent(view);
    }

    /**
     * 在scrollView的内容容器中添加内容
     *
     * @param view
     * @return
     */
    public LinearLayout addViewToScrollContent(View view) {
        try {
            // Exceptions such as adding a view that already has a parent are printed and
            // swallowed; the container is returned either way.
            ll_scroll_content.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ll_scroll_content;
    }

    public LinearLayout addViewToContent(View view) {
        // The default side margins of 25 are in dp and converted by the full overload.
        return addViewToContent(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 25, 0, 25, 0, Gravity.START);
    }

    public LinearLayout addViewToContent(View view, int width, int height, int gravity) {
        return addViewToContent(view, width, height, 25, 0, 25, 0, gravity);
    }

    public LinearLayout addViewToContent(View view, int left, int top, int right, int bottom) {
        return addViewToContent(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, left, top, right, bottom, Gravity.START);
    }

    public LinearLayout addViewToContent(View view, int width, int height, int left, int top, int right, int bottom, int gravity) {
        try {
            // A null view is ignored, and the content container is returned unchanged.
            if (null == view) {
                return ll_content;
            }
            ll_content.addView(view);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            // All four margins are taken as dp, so a left value of 25 at density 2 becomes 50 px.
            lp.setMargins(dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
            lp.gravity = gravity;
            view.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ll_content;
    }

    public View getCutLineContentView() {
        return v_cutLineContentButton;
    }

    /**
     * 设置内容滚动区域的最大高度
     *
     * @param height
     */
    public void setContentScrollMaxHeight(int height) {
        setScrollContentMaxHeight(height);
    }

    /**
     * 设置滚动容器的高度
     *
     * @param height dp值
     */
    public void setScrollContentMaxHeight(int height) {
        // The argument is in dp and is set as the scroll view's fixed height: 200 at density 2
        // gives 400 px.
        int mHeight = dip2px(height);
        try {
            ViewGroup.LayoutParams params = sv_scrollView.getLayoutParams();
            params.height = mHeight;
            sv_scrollView.setLayoutParams(params);
            sv_scrollView.setScrollbarFadingEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackground(int resId) {
        ll_frame.setBackgroundResource(resId);
        update();
    }

    /**
     * which is 1-based, so which = 1 addresses child 0. When dividers are present they also count
     * as children, which shifts the indexes.
     */
    public void setButtonBackground(int which, int resId) {
        if (which < 0) {
            return;
        }
        try {
            // A missing index or a non-Button child throws here, and the exception is swallowed
            // without any change.
            Button button = (Button) ll_buttonBar.getChildAt(which - 1);
            button.setBackgroundResource(resId);
            update();
        } catch (Exception e) {

        }

    }

    /**
     * 设置按钮的大小
     *
     * @param width
     * @param height
     */
    public void setButtonSize(int width, int height) {
        try {
            // Width and height are written into each child's existing parameters in place,
            // including divider views.
            int childCount = ll_buttonBar.getChildCount();

            if (0 == childCount)
                return;
            for (int i = 0; i < childCount; i++) {
                View child = ll_buttonBar.getChildAt(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = width;
                params.height = height;
            }

        } catch (Exception e) {

        }
    }

    public void setButtonTextColor(int which, int color) {
        if (which < 0) {
            return;
        }
        try {
            Button button = (Button) ll_buttonBar.getChildAt(which - 1);
            button.setTextColor(color);
            update();
        } catch (Exception e) {

        }
    }

    /**
     * 设置按钮文字字体大小
     *
     * @param textSize
     * @param forDIP   true表示dp单位，false表示px单位
     */
    public void setButtonTextSize(float textSize, boolean forDIP) {
        try {
            // With forDIP, the dp value becomes pixels and is applied with COMPLEX_UNIT_PX, so 16
            // dp at density 2 is set as 32 px; otherwise the raw value is taken as sp.
            if (forDIP) {
                // dip2px gives pixels, so the converted value is applied below in pixels.
                textSize = dip2px(textSize);
            }
            // Non-positive sizes are rejected after conversion, leaving the buttons unchanged.
            if (textSize <= 0) {
                return;
            }
            this.textSize=textSize;
            int childCount = ll_buttonBar.getChildCount();
            if (0 == childCount) {
                return;
            }
            for (int i = 0; i < childCount; i++) {
                // Dividers inserted between buttons are plain Views and are skipped.
                if (!(ll_buttonBar.getChildAt(i) instanceof Button)) {
                    continue;
                }
                Button child = (Button)ll_buttonBar.getChildAt(i);
                child.setTextSize(forDIP ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            update();
        } catch (Exception e) {
        }
    }

    public TextView setContent(CharSequence text) {
        if (null != text) {
            try {
                // The text is parsed as HTML, so markup tags are rendered; setContentString sets
                // text unparsed. A null argument leaves the content unchanged.
                tv_content.setText(Html.fromHtml(text.toString()));
                update();
            } catch (Exception e) {

            }
        }
        return tv_content;
    }

    public void setContentColor(int color) {
        try {
            tv_content.setTextColor(color);
            update();
        } catch (Exception e) {

        }
    }

    /**
     * 设置内容的文字大小
     *
     * @param size
     * @param forDIP
     */
    public void setContentSize(int size, boolean forDIP) {
        try {
            // Uses the same unit rule as setButtonTextSize: with forDIP the value is converted to
            // px, otherwise it is applied as sp.
            if (forDIP) {
                size = dip2px(size);
            }
            tv_content.setTextSize(forDIP ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, size);
            update();
        } catch (Exception e) {

        }
    }

    /**
     * 设置内容,该内容不是span
     *
     * @param text
     * @return
     */
    public TextView setContentString(CharSequence text) {
        if (null != text) {
            try {
                tv_content.setText(text);
                update();
            } catch (Exception e) {

            }
        }
        return tv_content;
    }

    /**
     * 设置内容文字所在位置
     *
     * @param position UniversalDialog.POSITION_LEFT/UniversalDialog.POSITION_CENTER/UniversalDialog.POSITION_RIGHT
     */
    public void setContentTextPosition(int position) {
        // Assumes the content TextView sits in a LinearLayout; the layout gravity places the view
        // and setGravity aligns the text inside it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_content.getLayoutParams();

        switch (position) {
            case POSITION_LEFT:
                lp.gravity = Gravity.START;
                tv_content.setGravity(Gravity.START);
                break;

            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                tv_content.setGravity(Gravity.CENTER);
                break;

            case POSITION_RIGHT:
                lp.gravity = Gravity.END;
                tv_content.setGravity(Gravity.END);
                break;

            default:
                break;
        }

        tv_content.setLayoutParams(lp);
    }

    /**
     * 设置内容显示或隐藏
     *
     * @param isVisible true表示显示该区域；false表示隐藏该区域
     */
    public void setContentVisibility(boolean isVisible) {
        try {
            tv_content.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有多个按钮的时候是否在按钮中间加上分割线
     * @param hasBtnCutLine
     */
    public void setHasBtnCutLine(boolean hasBtnCutLine) {
        // The flag is stored first, so buttons added later follow the new setting.
        mHasBtnCutLine=hasBtnCutLine;
        int childCount = ll_buttonBar.getChildCount();
        List<Integer> removeIndex=new ArrayList<>();
        // Indexes are collected from the highest down, so removing them in that order never shifts
        // an index still waiting to be removed.
        for(int i=childCount-1;i>=0;i--){
            boolean instance2=ll_buttonBar.getChildAt(i) instanceof Button;
            if(!instance2){
                removeIndex.add(i);
            }
        }
        for(int removeIndex2:removeIndex){
            ll_buttonBar.removeViewAt(removeIndex2);
        }
        // After cleanup only buttons remain; with dividers enabled one is inserted between each
        // pair.
        if(hasBtnCutLine) {
            // Inserting from the end keeps lower indexes valid; with buttons B0, B1, B2, dividers
            // go in at index 2 and then at 1, giving B0 D B1 D B2.
            for(int i=ll_buttonBar.getChildCount()-1;i>0;i--) {
                //按钮中间加分割线
               View child = new View(mContext);
                // A width of 1 px and a height of -1 (MATCH_PARENT) give a thin vertical line
                // inset by 10 dp at the top and bottom.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, -1);
                lp.topMargin = dip2px(10);
                lp.bottomMargin = dip2px(10);
                child.setBackgroundColor(getContext().getResources().getColor(R.color.color_line));
                ll_buttonBar.addView(child,i,lp);
            }
        }

    }

    /**
     * 设置弹出框位置
     *
     * @param x
     * @param y
     */
    public void setPosition(int x, int y) {
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes keeps every other window setting and changes only gravity
        // and offset.
        params.copyFrom(window.getAttributes());
        // With top-left gravity, x and y are pixel offsets from the top-left edge rather than from
        // the center.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        window.setAttributes(params);
        update();
    }
    /**
     * 是否显示进度条，当前不做任何处理
     *
     * @param visible
     */
    public void setProgressBarVisibility(boolean visible) {
    }

    /**
     * 设置弹出框大小
     *
     * @param width
     * @param height
     */
    public void setSize(int width, int height) {
        Window window = getWindow();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        // Width and height are pixels or a ViewGroup.LayoutParams constant such as MATCH_PARENT.
        params.width = width;
        params.height = height;
        window.setAttributes(params);

        // Assumes the frame's parent is a FrameLayout; its height is set to fill the resized
        // window.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ll_frame.getLayoutParams();
        flp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        update();
    }

    /**
     * 设置标题文本
     *
     * @param text
     * @return 标题的TextView
     */
    public TextView setTitle(String text) {
        try {
            // An empty or null title hides the title view. A later call with text sets the text
            // but does not change the visibility.
            if (CommonUtil.isStringNotEmpty(text)) {
                tv_title.setText(text);
            } else {
                tv_title.setVisibility(View.GONE);
            }

            update();
        } catch (Exception e) {
        }

        return tv_title;
    }

    /**
     * 设置标题所在地方的可见性
     *
     * @param isVisible true表示显示该区域；false表示隐藏该区域
     */
    public void setTitleBarVisibility(boolean isVisible) {
        try {
            rl_titleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            update();
        } catch (Exception e) {
        }
    }

    /**
     * 设置标题文字颜色
     *
     * @param color
     */
    public void setTitleColor(int color) {
        try {
            tv_title.setTextColor(color);
            update();
        } catch (Exception e) {
        }
    }

    /**
     * 设置标题所在位置
     *
     * @param position UniversalDialog.POSITION_LEFT/UniversalDialog.POSITION_CENTER/UniversalDialog.POSITION_RIGHT
     */
    public void setTitlePosition(int position) {
        try {
            // The requested position is stored even when it matches none of the cases below.
            this.titlePosition=position;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_title.getLayoutParams();

            switch (position) {
                case POSITION_LEFT:
                    // A rule value of 0 removes that rule, so each case first clears rules that
                    // would conflict with the alignment it wants.
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    // The left case adds no alignment rule and relies on RelativeLayout placing an
                    // unaligned child at the start.
                    lp.addRule(RelativeLayout.LEFT_OF, 0);
                    break;

                case POSITION_CENTER:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    lp.addRule(RelativeLayout.LEFT_OF, 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    lp.addRule(RelativeLayout.RIGHT_OF, 0);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;

                case POSITION_RIGHT:
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    lp.addRule(RelativeLayout.RIGHT_OF, 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;

                default:
                    break;
            }

            update();
        } catch (Exception e) {
        }
    }

    /**
     * 设置标题文字字体大小
     *
     * @param size
     * @param forDIP true表示dp单位，false表示px单位
     */
    public void setTitleSize(int size, boolean forDIP) {
        try {
            if (forDIP) {
                size = dip2px(size);
            }
            tv_title.setTextSize(forDIP ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, size);
            update();
        } catch (Exception e) {

        }
    }

    /**
     * 更新界面
     */
    public void update() {
        // Changes made before show() need no invalidate, because the first layout pass draws them.
        if (isShowing()) {
            dialogView.invalidate();
        }
    }

    /**
     * Receives the dialog and the clicked button view for buttons added with addButton or
     * addButtonVertical.
     */
    public interface OnClickListener {
        /**
         * Called when a dialog button was clicked.
         *
         * @param dialog
         * @param view
         */
        void onClick(UniversalDialog dialog, View view);
    }

    /**
     * 同 OnClickListener
     */
    public interface onDialogButtonClickListener extends OnClickListener {
    }

    /**
     * 按钮点击，参数为对话框与按钮
     */
    public interface OnButtonClickListener extends OnClickListener {
        void onClick(android.app.Dialog dialog, View button);

        /**
         * Bridges to the Dialog-typed overload, so an implementer only has to write
         * onClick(Dialog, View).
         */
        @Override
        default void onClick(UniversalDialog dialog, View view) {
            onClick((android.app.Dialog) dialog, view);
        }
    }

    /**
     * 按钮点击后对话框自动关闭
     */
    public interface IBtnOnClickListener extends OnClickListener {
        void onClick(UniversalDialog dialog);

        @Override
        default void onClick(UniversalDialog dialog, View view) {
            // The dialog is dismissed before the callback runs, so the callback sees a dialog that
            // is already closed.
            dialog.dismiss();
            onClick(dialog);
        }
    }

}
