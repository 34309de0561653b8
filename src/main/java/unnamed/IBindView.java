package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * 加载布局并找到其中的控件（与 StringUtils 相同的做法）
 */
public final class IBindView {

    private IBindView() {
    }

    public static View inflateAndFind(Object host, int layoutRes, ViewGroup root, int id) {
        return StringUtils.inflateAndFind(host, layoutRes, root, id);
    }
}
