package pelrino.cn.yaoxuexi_new.component.videoplayer.model;

import java.io.Serializable;

/**
 * 播放倍速选项：倍速值及其显示名称
 */
public class PlaySpeedBean implements Serializable {
    public float speed;
    public String speedName;

    public PlaySpeedBean(float speed, String speedName) {
        this.speed = speed;
        this.speedName = speedName;
    }
}
