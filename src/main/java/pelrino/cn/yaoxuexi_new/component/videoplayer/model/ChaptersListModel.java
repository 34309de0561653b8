package pelrino.cn.yaoxuexi_new.component.videoplayer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.database.model.VideoCacheModel;

/**
 * 本地播放的视频列表及当前播放的位置
 */
public class ChaptersListModel implements Serializable {
    public List<VideoCacheModel> list = new ArrayList<VideoCacheModel>();
    public int currentIndex = 0;
}
