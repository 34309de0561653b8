/*
 * Callback reporting that the player entered or left full-screen mode.
 */
package pelrino.cn.libs.custom_video_player.base;

public interface OnPLScreenSwitch {
    void onPLScreenSwitch(boolean isFullScreen);
}
