package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.util;

/**
 * CPAVideoInstance 数据变化的通知：
 * {@link CPAVideoInstance#CHANGE_PLAY_NEXT} 当前章节已学完、可以续播下一章；
 * {@link CPAVideoInstance#CHANGE_PLAY_LIST} 当前章节改变，播放列表已更新；其余为进度等数据刷新
 */
public interface OnCPAVideoDataChangeListener {
    void onDataChange(int changeCode);
}
