package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.widget.CirqueScaleTextView;
import pelrino.cn.config.AppConfig;

/**
 * 公共小工具：字符串拼接、给 TextView 设文字和颜色、加载布局、打开页面、拼请求参数、按屏宽缩放、
 * 生成圆角背景、弹 Toast 和打日志。每个方法都是调用处原来的一小段内联代码。
 */
public final class StringUtils {

    private static final String TAG = "StringUtils";

    private StringUtils() {
    }

    // ---------------------------------------------------------------- 宿主 -> Context

    /**
     * 取调用方（Activity、View、Dialog、Fragment、Adapter 等）所在的 Context。
     */
    static Context contextOf(Object host) {
        if (host == null) {
            return null;
        }
        if (host instanceof Context) {
            return (Context) host;
        }
        if (host instanceof View) {
            return ((View) host).getContext();
        }
        if (host instanceof Dialog) {
            return ((Dialog) host).getContext();
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        }
        // Adapter 等：先找 getContext()，再找 Context 类型的字段，最后找外部类实例
        try {
            Method m = host.getClass().getMethod("getContext");
            m.setAccessible(true);
            if (Context.class.isAssignableFrom(m.getReturnType())) {
                Object c = m.invoke(host);
                if (c != null) {
                    return (Context) c;
                }
            }
        } catch (Exception ignored) {
        }
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Context.class.isAssignableFrom(f.getType())) {
                    try {
                        f.setAccessible(true);
                        Object v = f.get(host);
                        if (v != null) {
                            return (Context) v;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().startsWith("this$")) {
                    try {
                        f.setAccessible(true);
                        Object outer = f.get(host);
                        if (outer != null && outer != host) {
                            return contextOf(outer);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return null;
    }

    private static int colorOf(Object host, int colorRes) {
        return contextOf(host).getResources().getColor(colorRes);
    }

    // ---------------------------------------------------------------- StringBuilder

    private static StringBuilder appendParts(StringBuilder sb, Object[] parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    private static StringBuilder builderFrom(Object first) {
        return first instanceof StringBuilder ? (StringBuilder) first : new StringBuilder(String.valueOf(first));
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start, String next) {
        return new StringBuilder(start).append(next);
    }

    public static StringBuilder newBuilderOf(String start, String next) {
        return new StringBuilder(start).append(next);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(Object... parts) {
        return appendParts(new StringBuilder(), parts);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder createStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder htmlBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder begin(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder toBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startText(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder prefix(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder addressPrefix(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder concatBuilder(String start, String next) {
        return new StringBuilder().append(start).append(next);
    }

    public static StringBuilder concatToBuilder(String start, String next) {
        return new StringBuilder().append(start).append(next);
    }

    public static StringBuilder concatWithSeparator(String start, String separator) {
        return new StringBuilder().append(start).append(separator);
    }

    public static StringBuilder appendWithSeparator(String start, String separator) {
        return new StringBuilder().append(start).append(separator);
    }

    public static StringBuilder prefixWith(String start, String next) {
        return new StringBuilder().append(start).append(next);
    }

    /** 依次拼到 sb 后面，返回 sb */
    public static StringBuilder appendWithSeparator(StringBuilder sb, Object... parts) {
        return appendParts(sb, parts);
    }

    public static StringBuilder appendParts(StringBuilder sb, Object a, Object b, Object c) {
        return sb.append(a).append(b).append(c);
    }

    public static StringBuilder appendField(StringBuilder sb, Object value, char quote, String next) {
        return sb.append(value).append(quote).append(next);
    }

    public static StringBuilder append(StringBuilder sb, Object value, char quote, String next) {
        return sb.append(value).append(quote).append(next);
    }

    public static StringBuilder buildString(String start, Object a, String b, Object c, String d) {
        return new StringBuilder().append(start).append(a).append(b).append(c).append(d);
    }

    // ---------------------------------------------------------------- 拼成字符串

    /** 第一个参数是 StringBuilder 时接着往里拼，否则从它开始拼，返回结果字符串 */
    public static String concat(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String concatAll(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String concatParts(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String concatToString(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String concatNumber(String start, long number) {
        return start + number;
    }

    public static String joinNumber(String start, int number) {
        return start + number;
    }

    public static String join(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String joinStrings(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String joinText(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String joinUnit(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String JoinPath(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String appendAll(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String append(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String appendAndGet(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String appendToString(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String appendValue(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String formatWithSuffix(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String buildString(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String buildHtml(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String buildMessage(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String buildWithHeader(Object first, Object... rest) {
        return appendParts(builderFrom(first), rest).toString();
    }

    public static String padTime(String start, long value) {
        return start + value;
    }

    public static String withColon(String text, String colon) {
        return text + colon;
    }

    /** map.get(key) 拼到 sb 后面再拼 suffix */
    public static String appendValue(Map map, String key, StringBuilder sb, String suffix) {
        return sb.append(map.get(key)).append(suffix).toString();
    }

    public static String getStringValue(Map map, String key, StringBuilder sb, String suffix) {
        return sb.append(map.get(key)).append(suffix).toString();
    }

    // ---------------------------------------------------------------- 拼好后设给 TextView

    private static void show(StringBuilder sb, Object[] parts, TextView tv) {
        tv.setText(appendParts(sb, parts).toString());
    }

    public static void setText(StringBuilder sb, Object a, TextView tv) {
        tv.setText(sb.append(a).toString());
    }

    public static void setText(StringBuilder sb, Object a, Object b, TextView tv) {
        tv.setText(sb.append(a).append(b).toString());
    }

    public static void appendAndSet(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendAndSet(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendAndSetText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendAndSetText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendBothAndSetText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendCount(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendNumberAndSetText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendStringAndSetText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendSuffixAndSetText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendTo(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendToText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendToText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendTwoAndSetText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendValueAndSetText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendWithSuffixAndSetText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendYearText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void fillText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void formatAndSet(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void formatDeleteInfo(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void highlightTitle(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void setAddressText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void setAmountText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void setCountText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void setCountText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setFormattedText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setLabel(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void setNumberText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void setSpanText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void setTextFromBuilder(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void setTextFromBuilder(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setTextWithSuffix(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setTipsText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setUnitText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendBothAndSetText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendCount(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendNumberAndSetText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendSuffixAndSetText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendTo(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendTwoAndSetText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendWithSuffixAndSetText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendYearText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void fillText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void formatAndSet(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void setFormattedText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void setTextWithSuffix(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void setTipsText(StringBuilder sb, Object a, TextView tv) {
        show(sb, new Object[]{a}, tv);
    }

    public static void appendStringAndSetText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void appendValueAndSetText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void formatDeleteInfo(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void highlightTitle(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setAddressText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setAmountText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setLabel(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setNumberText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setSpanText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setUnitText(StringBuilder sb, Object a, Object b, TextView tv) {
        show(sb, new Object[]{a, b}, tv);
    }

    public static void setConcatenatedText(String start, Object a, TextView tv) {
        tv.setText(start + a);
    }

    public static void setJoinedText(String start, Object a, TextView tv) {
        tv.setText(start + a);
    }

    public static void setPrefixedText(String start, Object a, TextView tv) {
        tv.setText(start + a);
    }

    public static void setTextWithPrefix(String start, Object a, TextView tv) {
        tv.setText(start + a);
    }

    public static void setTimeText(String start, Object a, TextView tv) {
        tv.setText(start + a);
    }

    // ---------------------------------------------------------------- 输入框取值

    public static String getText(EditText et) {
        return et.getText().toString();
    }

    public static String getInputText(EditText et) {
        return et.getText().toString();
    }

    public static String getTextValue(EditText et) {
        return et.getText().toString();
    }

    public static String textOf(EditText et) {
        return et.getText().toString();
    }

    // ---------------------------------------------------------------- 文字颜色

    public static void setTextColor(Object host, int colorRes, TextView tv) {
        tv.setTextColor(colorOf(host, colorRes));
    }

    public static void setTextColorRes(Object host, int colorRes, TextView tv) {
        tv.setTextColor(colorOf(host, colorRes));
    }

    public static void setTextColorResource(Object host, int colorRes, TextView tv) {
        tv.setTextColor(colorOf(host, colorRes));
    }

    public static void setTextViewColor(Object host, int colorRes, TextView tv) {
        tv.setTextColor(colorOf(host, colorRes));
    }

    public static void setButtonTextColor(Object host, int colorRes, TextView tv) {
        tv.setTextColor(colorOf(host, colorRes));
    }

    public static void applyTextColor(Object host, int colorRes, TextView tv) {
        tv.setTextColor(colorOf(host, colorRes));
    }

    public static void decorateLabel(Object host, int colorRes, TextView tv) {
        tv.setTextColor(colorOf(host, colorRes));
    }

    public static void setColor(Object host, int colorRes, TextView tv) {
        tv.setTextColor(colorOf(host, colorRes));
    }

    public static void setRoundBackground(Object host, int colorRes, TextView tv) {
        tv.setTextColor(colorOf(host, colorRes));
    }

    /** 进度满了以后圆环换色 */
    public static void setProgressColor(Object host, int colorRes, CirqueScaleTextView view) {
        view.setRingColor(view.bgColor, colorOf(host, colorRes));
    }

    // ---------------------------------------------------------------- Toast

    public static void showToast(Object host, String msg, int duration) {
        Toast.makeText(contextOf(host), msg, duration).show();
    }

    public static void showHint(Object host, String msg, int duration) {
        Toast.makeText(contextOf(host), msg, duration).show();
    }

    public static void showMessage(Object host, String msg, int duration) {
        Toast.makeText(contextOf(host), msg, duration).show();
    }

    public static void notifyShort(Object host, String msg, int duration) {
        Toast.makeText(contextOf(host), msg, duration).show();
    }

    // ---------------------------------------------------------------- 日志

    public static void log(String msg, Object value) {
        Log.d(TAG, msg + value);
    }

    public static void log(String msg, Object value, Class<?> cls) {
        Log.d(cls.getSimpleName(), msg + value);
    }

    public static void logValue(String msg, Object value, Class<?> cls) {
        Log.d(cls.getSimpleName(), msg + value);
    }

    public static void logError(String msg, Object value) {
        if (value instanceof Throwable) {
            Log.e(TAG, msg, (Throwable) value);
        } else {
            Log.e(TAG, msg + value);
        }
    }

    // ---------------------------------------------------------------- 布局

    private static View inflateInto(Object host, int layoutRes, ViewGroup root) {
        return LayoutInflater.from(contextOf(host)).inflate(layoutRes, root);
    }

    public static View inflate(Object host, int layoutRes, ViewGroup root) {
        return inflateInto(host, layoutRes, root);
    }

    public static View inflateLayout(Object host, int layoutRes, ViewGroup root) {
        return inflateInto(host, layoutRes, root);
    }

    public static View inflateItem(Object host, int layoutRes, ViewGroup root) {
        return inflateInto(host, layoutRes, root);
    }

    public static View inflateItemView(Object host, int layoutRes, ViewGroup root) {
        return inflateInto(host, layoutRes, root);
    }

    public static View inflateView(Object host, int layoutRes, ViewGroup root) {
        return inflateInto(host, layoutRes, root);
    }

    public static View attachView(Object host, int layoutRes, ViewGroup root) {
        return inflateInto(host, layoutRes, root);
    }

    /** 加载布局（挂到 root 下），再在结果里按 id 找控件 */
    public static View inflate(Object host, int layoutRes, ViewGroup root, int id) {
        return inflateInto(host, layoutRes, root).findViewById(id);
    }

    public static View inflateView(Object host, int layoutRes, ViewGroup root, int id) {
        return inflateInto(host, layoutRes, root).findViewById(id);
    }

    public static View inflateAndFind(Object host, int layoutRes, ViewGroup root, int id) {
        return inflateInto(host, layoutRes, root).findViewById(id);
    }

    public static View inflateAndFindView(Object host, int layoutRes, ViewGroup root, int id) {
        return inflateInto(host, layoutRes, root).findViewById(id);
    }

    public static View inflateById(Object host, int layoutRes, ViewGroup root, int id) {
        return inflateInto(host, layoutRes, root).findViewById(id);
    }

    public static View attachAndFindView(Object host, int layoutRes, ViewGroup root, int id) {
        return inflateInto(host, layoutRes, root).findViewById(id);
    }

    public static View findChildView(Object host, int layoutRes, ViewGroup root, int id) {
        return inflateInto(host, layoutRes, root).findViewById(id);
    }

    public static View findInflatedView(Object host, int layoutRes, ViewGroup root, int id) {
        return inflateInto(host, layoutRes, root).findViewById(id);
    }

    public static View findTextView(Object host, int layoutRes, ViewGroup root, int id) {
        return inflateInto(host, layoutRes, root).findViewById(id);
    }

    public static View findViewInLayout(Object host, int layoutRes, ViewGroup root, int id) {
        return inflateInto(host, layoutRes, root).findViewById(id);
    }

    /** 把 child 加进 parent，返回给 child 用的 LinearLayout.LayoutParams(width, height) */
    private static LinearLayout.LayoutParams addWithParams(ViewGroup parent, View child, int width, int height) {
        parent.addView(child);
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams addChild(ViewGroup parent, View child, int width, int height) {
        return addWithParams(parent, child, width, height);
    }

    public static LinearLayout.LayoutParams addChildWithParams(ViewGroup parent, View child, int width, int height) {
        return addWithParams(parent, child, width, height);
    }

    public static LinearLayout.LayoutParams addToLayout(ViewGroup parent, View child, int width, int height) {
        return addWithParams(parent, child, width, height);
    }

    public static LinearLayout.LayoutParams addViewWithParams(ViewGroup parent, View child, int width, int height) {
        return addWithParams(parent, child, width, height);
    }

    public static LinearLayout.LayoutParams addViewWithSize(ViewGroup parent, View child, int width, int height) {
        return addWithParams(parent, child, width, height);
    }

    public static LinearLayout.LayoutParams createLayoutParams(ViewGroup parent, View child, int width, int height) {
        return addWithParams(parent, child, width, height);
    }

    public static LinearLayout.LayoutParams createDividerParams(ViewGroup parent, View child, int width, int height) {
        return addWithParams(parent, child, width, height);
    }

    public static LinearLayout.LayoutParams createParams(ViewGroup parent, View child, int width, int height) {
        return addWithParams(parent, child, width, height);
    }

    // ---------------------------------------------------------------- 按屏宽缩放：屏宽 * size / base

    private static int byScreenWidth(int size, int base) {
        return AppConfig.getScreenWidth() * size / base;
    }

    public static int scale(int size, int base) {
        return byScreenWidth(size, base);
    }

    public static int getScaledSize(int size, int base) {
        return byScreenWidth(size, base);
    }

    public static int scaleByScreen(int size, int base) {
        return byScreenWidth(size, base);
    }

    public static int scaleByScreenWidth(int size, int base) {
        return byScreenWidth(size, base);
    }

    public static int scaleFromWidth(int size, int base) {
        return byScreenWidth(size, base);
    }

    public static int scaleSize(int size, int base) {
        return byScreenWidth(size, base);
    }

    public static int scaleToScreen(int size, int base) {
        return byScreenWidth(size, base);
    }

    public static int scaleToScreenWidth(int size, int base) {
        return byScreenWidth(size, base);
    }

    // ---------------------------------------------------------------- 算式

    /** (value - min) / step + base */
    public static int calcVolumeLevel(int value, int min, int step, int base) {
        return (value - min) / step + base;
    }

    /** (offset - width) / divisor + extra */
    public static int computeLeftMargin(int offset, int width, int divisor, int extra) {
        return (offset - width) / divisor + extra;
    }

    /** (a - b) * c + d，即两点距离的平方 */
    public static float squaredDistance(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    public static Object getListItem(List list, int index) {
        return list.get(index);
    }

    // ---------------------------------------------------------------- 文件

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    // ---------------------------------------------------------------- 图片加载选项

    /** 加载中、空地址、失败三种占位图，是否内存缓存、是否磁盘缓存 */
    public static DisplayImageOptions createDisplayOptions(int loading, int empty, int fail, boolean memory, boolean disk) {
        return new DisplayImageOptions.Builder().showImageOnLoading(loading).showImageForEmptyUri(empty)
                .showImageOnFail(fail).cacheInMemory(memory).cacheOnDisk(disk).build();
    }

    public static DisplayImageOptions buildDisplayOptions(int loading, int empty, int fail, boolean memory, boolean disk) {
        return createDisplayOptions(loading, empty, fail, memory, disk);
    }

    public static DisplayImageOptions buildImageOptions(int loading, int empty, int fail, boolean memory, boolean disk) {
        return createDisplayOptions(loading, empty, fail, memory, disk);
    }

    public static DisplayImageOptions createDisplayImageOptions(int loading, int empty, int fail, boolean memory, boolean disk) {
        return createDisplayOptions(loading, empty, fail, memory, disk);
    }

    public static DisplayImageOptions createImageOptions(int loading, int empty, int fail, boolean memory, boolean disk) {
        return createDisplayOptions(loading, empty, fail, memory, disk);
    }

    // ---------------------------------------------------------------- 页面跳转

    private static void putExtra(Intent intent, String key, Object value) {
        if (value == null || value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (double) (Double) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (float) (Float) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else {
            intent.putExtra(key, String.valueOf(value));
        }
    }

    private static Intent intentOf(Context context, Class<?> cls, String key, Object value) {
        Intent intent = new Intent(context, cls);
        putExtra(intent, key, value);
        return intent;
    }

    public static Intent newIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    public static Intent newIntent(Context context, Class<?> cls, String key, Object value) {
        return intentOf(context, cls, key, value);
    }

    public static Intent newIntentWithExtra(Context context, Class<?> cls, String key, Object value) {
        return intentOf(context, cls, key, value);
    }

    public static Intent buildIntent(Context context, Class<?> cls, String key, Object value) {
        return intentOf(context, cls, key, value);
    }

    public static Intent createIntent(Context context, Class<?> cls, String key, Object value) {
        return intentOf(context, cls, key, value);
    }

    public static Intent createIntentWithExtra(Context context, Class<?> cls, String key, Object value) {
        return intentOf(context, cls, key, value);
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /** 打开页面并返回所用的 Intent */
    public static Intent startActivity(Context context, Class<?> cls, String key, Object value) {
        Intent intent = intentOf(context, cls, key, value);
        context.startActivity(intent);
        return intent;
    }

    public static void enterActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void launch(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void openActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /** 打开页面并返回所用的 Intent */
    public static Intent openActivity(Context context, Class<?> cls, String key, Object value) {
        Intent intent = intentOf(context, cls, key, value);
        context.startActivity(intent);
        return intent;
    }

    public static void openWithExtra(Context context, Class<?> cls, String key, Object value) {
        context.startActivity(intentOf(context, cls, key, value));
    }

    public static void startActivityWith(Context context, Class<?> cls, String key, Object value) {
        context.startActivity(intentOf(context, cls, key, value));
    }

    public static void startActivityWithExtra(Context context, Class<?> cls, String key, Object value) {
        context.startActivity(intentOf(context, cls, key, value));
    }

    public static void startActivityWithIntExtra(Context context, Class<?> cls, String key, int value) {
        context.startActivity(intentOf(context, cls, key, value));
    }

    public static void startActivityWithParam(Context context, Class<?> cls, String key, Object value) {
        context.startActivity(intentOf(context, cls, key, value));
    }

    public static void startWithParam(Context context, Class<?> cls, String key, Object value) {
        context.startActivity(intentOf(context, cls, key, value));
    }

    // ---------------------------------------------------------------- 请求参数（键、值交替）

    private static BaseReqParamNetMap paramsFrom(Object[] keyValues) {
        BaseReqParamNetMap map = new BaseReqParamNetMap();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static BaseReqParamNetMap mapOf(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap buildMap(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap buildParamMap(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap buildParams(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap createMap(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap createParam(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap createParamMap(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap createParams(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap hashMapOf(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap keyValue(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap keyValueMap(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap keyValues(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap netMapOf(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap newParamMap(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap ofPair(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap ofPairs(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap pairToParams(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap pairsToParams(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap paramMap(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap paramMapOf(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap paramMapOfPairs(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap paramMapOfTwo(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap paramsOf(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap reqParamMapOf(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap singleEntryMap(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap toParamMap(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    public static BaseReqParamNetMap twoEntryMap(Object... keyValues) {
        return paramsFrom(keyValues);
    }

    // ---------------------------------------------------------------- 形状背景

    private static ShapeDrawable.ShapeDrawableBuilder shape(int shape) {
        return new ShapeDrawable.ShapeDrawableBuilder().setShape(shape);
    }

    public static ShapeDrawable.ShapeDrawableBuilder createShape(int shape) {
        return shape(shape);
    }

    public static ShapeDrawable.ShapeDrawableBuilder createShapeBuilder(int shape) {
        return shape(shape);
    }

    public static ShapeDrawable.ShapeDrawableBuilder createStrokeSpec(int shape) {
        return shape(shape);
    }

    public static ShapeDrawable.ShapeDrawableBuilder createCornerRadius(int shape) {
        return shape(shape);
    }

    public static ShapeDrawable.ShapeDrawableBuilder newShapeBuilder(int shape) {
        return shape(shape);
    }

    public static ShapeDrawable.ShapeDrawableBuilder newShapeDrawable(int shape) {
        return shape(shape);
    }

    public static ShapeDrawable.ShapeDrawableBuilder strokeColor(int shape) {
        return shape(shape);
    }

    public static ShapeDrawable.ShapeDrawableBuilder toDimension(int shape) {
        return shape(shape);
    }

    public static ShapeDrawable.ShapeDrawableBuilder toFill(int shape) {
        return shape(shape);
    }

    /** 填充色、圆角、边框宽度 */
    private static ShapeDrawable.ShapeDrawableBuilder fill(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder, int radius, int strokeWidth) {
        return builder.setColor(colorOf(host, colorRes)).setCornerRadius(radius).setStrokeWidth(strokeWidth);
    }

    public static ShapeDrawable.ShapeDrawableBuilder applyColor(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder, int radius, int strokeWidth) {
        return fill(host, colorRes, builder, radius, strokeWidth);
    }

    public static ShapeDrawable.ShapeDrawableBuilder applyShape(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder, int radius, int strokeWidth) {
        return fill(host, colorRes, builder, radius, strokeWidth);
    }

    public static ShapeDrawable.ShapeDrawableBuilder fillShape(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder, int radius, int strokeWidth) {
        return fill(host, colorRes, builder, radius, strokeWidth);
    }

    public static ShapeDrawable.ShapeDrawableBuilder createShape(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder, int radius, int strokeWidth) {
        return fill(host, colorRes, builder, radius, strokeWidth);
    }

    public static ShapeDrawable.ShapeDrawableBuilder createStrokeDrawable(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder, int radius, int strokeWidth) {
        return fill(host, colorRes, builder, radius, strokeWidth);
    }

    public static ShapeDrawable.ShapeDrawableBuilder createStrokeShape(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder, int radius, int strokeWidth) {
        return fill(host, colorRes, builder, radius, strokeWidth);
    }

    /** 设边框色并生成 */
    private static ShapeDrawable stroke(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder) {
        return builder.setStrokeColor(colorOf(host, colorRes)).build();
    }

    public static ShapeDrawable buildWithColor(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder) {
        return stroke(host, colorRes, builder);
    }

    public static ShapeDrawable createBackgroundDrawable(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder) {
        return stroke(host, colorRes, builder);
    }

    public static ShapeDrawable createDrawable(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder) {
        return stroke(host, colorRes, builder);
    }

    public static ShapeDrawable createSolidDrawable(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder) {
        return stroke(host, colorRes, builder);
    }

    public static ShapeDrawable strokeShape(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder) {
        return stroke(host, colorRes, builder);
    }

    public static ShapeDrawable wrapBackground(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder) {
        return stroke(host, colorRes, builder);
    }

    public static ShapeDrawable wrapShape(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder) {
        return stroke(host, colorRes, builder);
    }

    /** 设填充色 */
    public static ShapeDrawable.ShapeDrawableBuilder withSolidColor(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder) {
        return builder.setColor(colorOf(host, colorRes));
    }

    public static ShapeDrawable.ShapeDrawableBuilder setColor(Object host, int colorRes, ShapeDrawable.ShapeDrawableBuilder builder) {
        return builder.setColor(colorOf(host, colorRes));
    }

    /** 圆角（dp）并生成 */
    public static ShapeDrawable withCornerRadius(Object host, float radiusDp, ShapeDrawable.ShapeDrawableBuilder builder) {
        return builder.setCornerRadius(DensityUtil.dip2px(contextOf(host), radiusDp)).build();
    }

    public static ShapeDrawable roundCorner(Object host, float radiusDp, ShapeDrawable.ShapeDrawableBuilder builder) {
        return builder.setCornerRadius(DensityUtil.dip2px(contextOf(host), radiusDp)).build();
    }
}
