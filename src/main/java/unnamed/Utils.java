package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pelrino.cn.base.net.BaseReqParamNetMap;

/**
 * 请求参数、加载布局、文字颜色（与 StringUtils 相同的做法）
 */
public final class Utils {

    private Utils() {
    }

    public static BaseReqParamNetMap buildParams(Object... keyValues) {
        return StringUtils.buildParams(keyValues);
    }

    public static BaseReqParamNetMap newMap(Object... keyValues) {
        return StringUtils.mapOf(keyValues);
    }

    public static View findInLayout(Object host, int layoutRes, ViewGroup root, int id) {
        return StringUtils.inflateAndFind(host, layoutRes, root, id);
    }

    public static View inflate(Object host, int layoutRes, ViewGroup root) {
        return StringUtils.inflate(host, layoutRes, root);
    }

    public static void applyTextColor(Object host, int colorRes, TextView tv) {
        StringUtils.applyTextColor(host, colorRes, tv);
    }
}
