package pelrino.cn.yaoxuexi_new.component.videoplayer.model;

import java.io.Serializable;

/**
 * 播放页“更多”弹窗中的一项：type 1 分享、2 反馈、3 联系我们
 */
public class MoreBean implements Serializable {
    public int type;
    public int iconRes;
    public String name;

    public MoreBean(int type, int iconRes, String name) {
        this.type = type;
        this.iconRes = iconRes;
        this.name = name;
    }
}
