/*
 * Reads the display size and density values once, stores them in shared preferences under the
 * FLAG_ keys, and returns them through static getters. It also converts between dp, sp and px and
 * adjusts an Activity's system bars. Call init before the getters or the dp1 to dp10 shortcuts,
 * because those only read what init stored or put into dp1To10. The bar helpers choose window
 * flags by API level and work on the Window and on the first child of the android.R.id.content
 * container. The size helpers combine display metrics, system resources and cutout insets.
 */
package com.eltetor.common;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.eltetor.cache.SharedPreferencesHelper;

import java.util.List;

/**
 * 像素密度工具类
 */
public class ScreenUtil {
    
    /**
     * Preference keys for the cached metrics. init writes all seven together, and the getters
     * below read them back with the same keys.
     */
    public static final String FLAG_SCREEN_WIDTH = "FLAG_TIT_ANDROID_SCREEN_UTIL_SCREEN_WIDTH";
    public static final String FLAG_SCREEN_HEIGHT = "FLAG_TIT_ANDROID_SCREEN_UTIL_SCREEN_HEIGHT";
    public static final String FLAG_SCREEN_XDPI = "FLAG_TIT_ANDROID_SCREEN_UTIL_XDPI";
    public static final String FLAG_SCREEN_YDPI = "FLAG_TIT_ANDROID_SCREEN_UTIL_YDPI";
    public static final String FLAG_SCREEN_DENSITY = "FLAG_TIT_ANDROID_SCREEN_UTIL_DENSITY";
    public static final String FLAG_SCREEN_SCALED_DENSITY = "FLAG_TIT_ANDROID_SCREEN_UTIL_SCALED_DENSITY";
    public static final String FLAG_SCREEN_DENSITY_DPI = "FLAG_TIT_ANDROID_SCREEN_UTIL_DENSITY_DPI";
    
    /**
     * Pixel sizes for 1 through 10 dp, where index i holds i+1 dp. Every entry is 0 until init
     * fills the array, so dp1() to dp10() return 0 before that.
     */
    public static final int[] dp1To10 = new int[10];
    
    public static void init(final Context context) {
        try{
            // -1 is passed as the fallback and treated as "not stored". When both sizes are
            // already stored, nothing is measured, so the cached values stay those of the first
            // successful measurement.
            int screenWidth = SharedPreferencesHelper.getUserDefault(FLAG_SCREEN_WIDTH, int.class, -1);
            int screenHeight = SharedPreferencesHelper.getUserDefault(FLAG_SCREEN_HEIGHT, int.class, -1);
            // If either size is missing, all seven keys are measured and written again, not only
            // the missing one.
            if(screenWidth==-1 || screenHeight == -1){
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // getMetrics reports the area available to apps, which can leave out system
                // decorations. getNavigationBarHeight relies on that gap.
                wm.getDefaultDisplay().getMetrics(dm);
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
                SharedPreferencesHelper.setUserDefault(FLAG_SCREEN_WIDTH, screenWidth);
                SharedPreferencesHelper.setUserDefault(FLAG_SCREEN_HEIGHT, screenHeight);
                float xdpi = dm.xdpi;
                float ydpi = dm.ydpi;
                float density = dm.density;
                float scaledDensity = dm.scaledDensity;
                int densityDpi = dm.densityDpi;
                SharedPreferencesHelper.setUserDefault(FLAG_SCREEN_XDPI, xdpi);
                SharedPreferencesHelper.setUserDefault(FLAG_SCREEN_YDPI, ydpi);
                SharedPreferencesHelper.setUserDefault(FLAG_SCREEN_DENSITY, density);
                SharedPreferencesHelper.setUserDefault(FLAG_SCREEN_SCALED_DENSITY, scaledDensity);
                SharedPreferencesHelper.setUserDefault(FLAG_SCREEN_DENSITY_DPI, densityDpi);
            }
        }catch(Exception e){
            // A failure here is only printed. The loop below still runs, because it reads the live
            // density rather than the stored values.
            e.printStackTrace();
        }
        // Example: at density 2.75, entry 0 is ceil(2.75)=3 and entry 9 is ceil(27.5)=28.
        for(int i = 0; i < dp1To10.length; i++){
            dp1To10[i] = dp2px(context, (i+1));
        }
    }
    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity act, @ColorInt int color) {
        if (act == null) {
            return;
        }
        try {
            // Below KitKat nothing happens. KitKat without Lollipop falls back to a drawn view,
            // because Window.setStatusBarColor exists only from Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = act.getWindow();
                    // The platform applies setStatusBarColor only when translucent status is
                    // cleared and the window is allowed to draw the system bar backgrounds, so
                    // both flags come first.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(color);
                } else {
                    setStatusBarColorForKitkat(act, color);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This method has no try/catch of its own, so only calls that go through setStatusBarColor
     * have their exceptions caught.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void setStatusBarColorForKitkat(Activity activity, @ColorInt int color) {
        // The see-through status bar lets the colored view added to the decor view show underneath
        // it.
        Window window = activity.getWindow();
        // 设置窗口flag, 加入FLAG_TRANSLUCENT_STATUS
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // This can be -1 if both lookups fail, and that value then sets both the view height and
        // the margin added below.
        int statusHeight = getStatusBarHeight(activity);
        // The tag lets repeated calls recolor the single view already added instead of stacking
        // new ones.
        View statusBarView = decorView.findViewWithTag("COLOR_BAR_ON_STATUS_BAR");
        if (statusBarView != null) {
            //修改颜色
            statusBarView.setBackgroundColor(color);
        } else {
            //添加
            statusBarView = new View(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            lp.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(lp);
            statusBarView.setBackgroundColor(color);
            statusBarView.setTag("COLOR_BAR_ON_STATUS_BAR");
            decorView.addView(statusBarView);
        }
        View rootView = ((ViewGroup) window.findViewById(android.R.id.content))
                .getChildAt(0);
        // The MARGIN_IS_SET tag makes the margin shift happen once per root view, so a later call
        // with another color does not push the content further down. It replaces any tag the
        // layout had set.
        if (rootView != null && !"MARGIN_IS_SET".equals(rootView.getTag())) {
            // The cast relies on android.R.id.content being a FrameLayout, whose children carry
            // FrameLayout.LayoutParams.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView
                    .getLayoutParams();
            lp.topMargin += statusHeight;
            rootView.setLayoutParams(lp);
            rootView.setTag("MARGIN_IS_SET");
            // Fits-system-windows is turned off so inset padding is not added on top of the
            // margin.
            ViewCompat.setFitsSystemWindows(rootView, false);
        }
        // With a framework action bar, the content container gets top padding equal to the bar's
        // current height. This call also resets the other three paddings to 0.
        ActionBar bar = activity.getActionBar();
        if (bar != null) {// 设置标题栏不被遮挡
            int top = bar.getHeight();
            ((ViewGroup) activity.getWindow().findViewById(android.R.id.content))
                    .setPadding(0, top, 0, 0);
        }
    }

    /**
     * 导航栏颜色修改
     */
    public static void setNavigationBarColor(Activity act, @ColorInt int color) {
        if (act == null) {
            return;
        }
        // Below Lollipop the navigation bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            // Only the translucent navigation flag is cleared here; a translucent status flag, if
            // set, stays.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }


    /**
     * 设置沉浸式效果
     */
    public static void expandToStatusBar(Activity act) {
        if (act == null) {
            return;
        }
        try {
            // On KitKat the translucent flag alone lets content extend under the status bar. From
            // Lollipop it is swapped for a fully transparent bar color, which gives the same
            // layout without the system tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = act.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }

                ViewGroup mContentView = (ViewGroup) window.findViewById(android.R.id.content);
                View childView = mContentView.getChildAt(0);
                if (childView != null) {
                    // LAYOUT_FULLSCREEN lets the first content child lay out under the status bar,
                    // and LAYOUT_STABLE keeps its insets steady when bars show or hide. These
                    // flags replace the child's other visibility flags.
                    childView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置透明状态栏，内容布局适应系统窗口
     */
    public static void setStatusBarTransparentWithFitSystemWindows(Activity act) {
        if (act == null) {
            return;
        }
        try {
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = act.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
                ViewGroup mContentView = (ViewGroup) window.findViewById(android.R.id.content);
                View childView = mContentView.getChildAt(0);
                if (childView != null) {
                    // The bar setup matches expandToStatusBar, but here the child fits system
                    // windows, so its padding keeps its content below the transparent bar.
                    ViewCompat.setFitsSystemWindows(childView, true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置全屏沉浸式
     */
    public static void setFullScreen(Activity act) {
        if (act == null) {
            return;
        }
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Hides the navigation bar and lets layout extend under both bars. With
                // IMMERSIVE_STICKY, a swipe shows the bars briefly and they then hide again.
                act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // From API 28 the window may also draw into the cutout area along the short edges,
                // so the content is not letterboxed around a notch.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams attr = act.getWindow().getAttributes();
                    attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    act.getWindow().setAttributes(attr);
                }
            } else {
                act.getWindow().getDecorView().setSystemUiVisibility(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 浅色状态栏（深色图标）
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Sets only the light-status-bar bit and drops any other visibility flags on the decor
            // view. setDarkStatusBar, by contrast, clears just that bit and keeps the rest.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 深色状态栏，清除浅色状态栏标志
     */
    public static void setDarkStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag = activity.getWindow().getDecorView().getSystemUiVisibility();
            // Example: LAYOUT_STABLE|LIGHT_STATUS_BAR becomes LAYOUT_STABLE alone.
            flag = flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    /**
     * Requires API 23, because dark status bar icons exist only from M, and older versions are
     * left untouched. isLightIcon true sets LAYOUT_STABLE without the light flag, which gives
     * light icons; false sets the light flag, which gives dark icons. Either way all other
     * visibility flags are replaced.
     */
    public static void changeStatusBarStyle(Window window, int statusColor, boolean isLightIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            window.getDecorView().setSystemUiVisibility(isLightIcon ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


        /************getter *****************/
        
    public static int getScreenWidth(){
        // These getters only read what init stored and never measure. The sizes are therefore
        // those of the first measurement, whatever the current orientation.
        return SharedPreferencesHelper.getUserDefault(FLAG_SCREEN_WIDTH, int.class);
    }
    
    public static int getScreenHeight(){
        return SharedPreferencesHelper.getUserDefault(FLAG_SCREEN_HEIGHT, int.class);
    }
    
    public static float getXDPI(){
        return SharedPreferencesHelper.getUserDefault(FLAG_SCREEN_XDPI, float.class);
    }
    
    public static float getYDPI(){
        return SharedPreferencesHelper.getUserDefault(FLAG_SCREEN_YDPI, float.class);
    }
    
    public static float getScreenDensity(){
        return SharedPreferencesHelper.getUserDefault(FLAG_SCREEN_DENSITY, float.class);
    }
    
    public static float getScaledDensity(){
        return SharedPreferencesHelper.getUserDefault(FLAG_SCREEN_SCALED_DENSITY, float.class);
    }
    
    public static int getDensityDPI(){
        return SharedPreferencesHelper.getUserDefault(FLAG_SCREEN_DENSITY_DPI, int.class);
    }

    public static ViewGroup getAndroidContentView(Activity act) {
        if(act == null) return null;
        try{
            // The content container hosts the layout passed to setContentView. A null activity or
            // any exception gives null.
            return (ViewGroup) act.getWindow().findViewById(android.R.id.content);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    public static View getContentView(Activity act) {
        if(act == null) return null;
        try{
            ViewGroup content = (ViewGroup) act.getWindow().findViewById(android.R.id.content);
            // Returns the root of the activity's own layout, or null when the container is empty.
            if(content.getChildCount() > 0){
                return content.getChildAt(0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @TargetApi(17)
    public static int getNavigationBarHeight(Activity context) {
        // Returns -1 for a null activity but 0 when no gap is found, so callers can tell the two
        // apart.
        if(context == null) return -1;
        //虚拟键的高度
        int result = 0;
        try{
            Display display = context.getWindow().getWindowManager().getDefaultDisplay();
            DisplayMetrics screenDisplay = new DisplayMetrics();
            display.getMetrics(screenDisplay);
            DisplayMetrics totalDisplay = new DisplayMetrics();
            // getRealMetrics covers the whole display and getMetrics the area given to apps; the
            // gap between them is taken as the bar.
            display.getRealMetrics(totalDisplay);

            int width = totalDisplay.widthPixels - screenDisplay.widthPixels;
            if (width > 0) {
                result = width;
            }
            // A vertical gap overrides a horizontal one. Example: real 1080x2340 and usable
            // 1080x2160 give 180, and with an 80 px top notch the result is 100.
            int height = totalDisplay.heightPixels - screenDisplay.heightPixels;
            if (height > 0) {
                result = height;
            }
            if(result > 0){
                result -= getNotchHeight(context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static int getStatusBarHeight(Activity context) {
        if(context == null) return -1;
        //状态栏的高度
        int statusBarHeight = -1;
        // The framework dimension is looked up by name first. A resourceId of 0 means it was not
        // found, which leaves the height at -1.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight<0){
            try {
                // The fallback reads the id from the platform's internal dimen class by
                // reflection. Any failure is printed and -1 is returned.
                Class<?> temClass= Class.forName("com.android.internal.R$dimen");
                Object object=temClass.newInstance();
                String height=temClass.getField("status_bar_height").get(object).toString();
                int i=Integer.parseInt(height);
                statusBarHeight= context.getResources().getDimensionPixelSize(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
    
    public static int getNotchHeight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Below P this method returns 0 even for a null activity.
            if(activity == null) return 0;
            int result = 0;
            try{
                View decorView = activity.getWindow().getDecorView();
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (null == displayCutout) {
                    return 0;
                }
                List<Rect> list = displayCutout.getBoundingRects();
                if (null == list || list.size() == 0) {
                    return 0;
                }
                for (Rect rect : list) {

                    // Only cutout rectangles touching the top edge count, and the lowest bottom
                    // among them wins. Example: rectangles with bottoms 80 and 60, both at top 0,
                    // give 80; a rectangle starting at y 10 is ignored.
                    if (rect.top == 0) {
                        if (rect.bottom > result) {
                            result = rect.bottom;
                        }
                    }

                }
                
            }catch(Exception e){
                // Errors, such as missing root insets while the decor view is not yet attached,
                // are printed, and the largest value found so far is returned.
                e.printStackTrace();
            }
            return result;
        } else {
            return 0;
        }
    }
    
    /**
     * Reads the live density and rounds up, so any positive dp gives at least 1 px. Example: 0.3
     * dp at density 2 is ceil(0.6)=1.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)Math.ceil(dpValue * density);
    }
    
    /**
     * The dp1 to dp10 shortcuts return the sizes cached by init, which were computed with dp2px at
     * init time.
     */
    public static int dp1(){
        return dp1To10[0];
    }
    
    public static int dp2(){
        return dp1To10[1];
    }
    
    public static int dp3(){
        return dp1To10[2];
    }
    
    public static int dp4(){
        return dp1To10[3];
    }
    
    public static int dp5(){
        return dp1To10[4];
    }
    
    public static int dp6(){
        return dp1To10[5];
    }
    
    public static int dp7(){
        return dp1To10[6];
    }
    
    public static int dp8(){
        return dp1To10[7];
    }
    
    public static int dp9(){
        return dp1To10[8];
    }
    
    public static int dp10(){
        return dp1To10[9];
    }

    /**
     * Uses scaledDensity, which includes the user's font scale, and rounds up like dp2px. Example:
     * 14 sp at 3.3 gives ceil(46.2)=47.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) Math.ceil(spValue * fontScale);
    }

    /**
     * px转成dp
     */
    public static float px2dp(Context context,float pixels){
        float density = context.getResources().getDisplayMetrics().density;
        // The unrounded inverse of dp2px. Example: 45 px at density 3 gives 15.0 dp, but because
        // dp2px rounds up, a round trip through both methods can gain up to 1 px.
        float dips = pixels / density;
        return dips ;
    }

    /**
     * px转成sp
     */
    public static float px2sp(Context context,float pixels){
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        // The result depends on the user's font scale. Example: 42 px at scaled density 3 gives
        // 14.0 sp.
        float dips = pixels / density;
        return dips ;
    }

}
