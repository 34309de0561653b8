package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * 加载布局（与 StringUtils 相同的做法）
 */
public final class LayoutInflaterHelper {

    private LayoutInflaterHelper() {
    }

    public static View inflate(Object host, int layoutRes, ViewGroup root) {
        return StringUtils.inflate(host, layoutRes, root);
    }
}
