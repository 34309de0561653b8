package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 加载布局、拼接文字、设置文字颜色（与 StringUtils 相同的做法）
 */
public final class OutlineHelper {

    private OutlineHelper() {
    }

    public static View inflateLayout(Object host, int layoutRes, ViewGroup root) {
        return StringUtils.inflateLayout(host, layoutRes, root);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static void appendAndSetText(StringBuilder sb, Object a, TextView tv) {
        tv.setText(sb.append(a).toString());
    }

    public static String appendToString(StringBuilder sb, Object a, Object b) {
        return sb.append(a).append(b).toString();
    }

    public static void setTextColorRes(Object host, int colorRes, TextView tv) {
        StringUtils.setTextColorRes(host, colorRes, tv);
    }
}
