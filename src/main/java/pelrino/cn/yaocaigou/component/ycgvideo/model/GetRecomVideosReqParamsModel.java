package pelrino.cn.yaocaigou.component.ycgvideo.model;

import com.eltetor.core.BaseModel;

/**
 * 类描述：推荐视频请求参数
 */
public class GetRecomVideosReqParamsModel extends BaseModel {

    /**当前页数*/
    public int pageNo = 1;

    /**每页显示数*/
    public int pageSize = 10;

    /**普通视频用：从哪个商户的视频看起*/
    public int providerId = 0;

    /**标签：全部传-1*/
    public int typeTagId = -1;

    /**从供应商的哪个视频开始看起*/
    public int videoOnlineId = 0;
}
