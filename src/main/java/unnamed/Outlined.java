package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载选项（与 StringUtils 相同的做法）
 */
public final class Outlined {

    private Outlined() {
    }

    public static DisplayImageOptions createDisplayOptions(int loading, int empty, int fail, boolean memory, boolean disk) {
        return StringUtils.createDisplayOptions(loading, empty, fail, memory, disk);
    }
}
