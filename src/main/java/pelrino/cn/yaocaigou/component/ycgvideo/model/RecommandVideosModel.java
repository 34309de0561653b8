/*
 * Response shape for the recommended-video request: one video shown at the top plus a single page
 * of video results with its paging counts.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 类描述：推荐视频时候的结构
 */

public class RecommandVideosModel extends BaseModel{
    /**
     * One page of ProviderVideoModel results, with the total record and page counts beside it.
     */
    public static class VideoListModel extends BaseModel{
        /**总记录数*/
        public int totalRecord;

        public int totalPage;

        public int pageSize;

        public int pageNo;

        /**视频列表*/
        public List<ProviderVideoModel> results;

    }

    /**获取视频列表，顶部显示*/
    public ProviderVideoModel video;

    /**视频列表*/
    public VideoListModel videoList;
}
