/*
 * Static wrappers that build a parameter map for each video endpoint and post it through a new
 * YCGVideoWebHelper, passing the caller's listener along. Every method starts from a
 * BaseReqParamNetMap and adds its own keys. It then calls either sendPost, or
 * sendPostWithTranslate with the model class the reply is turned into. No method keeps the helper
 * instance after the call returns.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.net;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaocaigou.component.ycgvideo.model.GetRecomVideosReqParamsModel;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderFavorModel;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;
import pelrino.cn.yaocaigou.component.ycgvideo.model.RecommandVideosModel;
import pelrino.cn.yaocaigou.component.ycgvideo.model.YCGVideoPlayInfo;

/**
 * 类描述：网络管理 - 视频
 */

public class YCGVideoWebHelper extends BaseWebHelper {

    /**
     * 获取逛视频用户对该商户点赞状态
     */
    public static void getProviderFavorInfo(int providerId, IModelResultListener<ProviderFavorModel> listener){
        HashMap<String, Object> map = new BaseReqParamNetMap();
        map.put("providerId", providerId);
        // The reply is translated into ProviderFavorModel before it reaches the listener.
        new YCGVideoWebHelper().sendPostWithTranslate(
                ProviderFavorModel.class, HttpConfig.URL_getProviderFavorV4180, map, listener);
    }

    /**
     * 更改点赞状态
     */
    public static void changeProviderFavor(int providerId, int favor, IResultListener listener){
        HashMap<String, Object> map = new BaseReqParamNetMap();
        map.put("providerId", providerId);
        // favor is sent exactly as given, and no range check is made here.
        map.put("favor", favor);
        // This uses plain sendPost with an IResultListener and no model class, so no translated
        // model is requested for this reply.
        new YCGVideoWebHelper().sendPost(HttpConfig.URL_changeProviderFavorV4180, map, listener);
    }

    /**
     * 获取推广链接最新在线信息
     */
    public static void proxyWholesaleDrug(int wsId, IModelResultListener listener){
        HashMap<String, Object> map = new BaseReqParamNetMap();
        map.put("wsId", wsId);
        // Keyed only by wsId, the reply is parsed as ProviderVideoModel, the same class used for
        // video entries.
        new YCGVideoWebHelper().sendPostWithTranslate(
                ProviderVideoModel.class, HttpConfig.URL_proxyWholesaleDrug, map, listener);
    }

    /**
     * 上传视频播放信息记录
     */
    public static void saveVideoPlayInfo(List<YCGVideoPlayInfo> playInfoList, IModelResultListener<NetResultModel> listener){
        HashMap<String, Object> map = new BaseReqParamNetMap();
        List<Map> playInfoMap = new ArrayList<>();
        // Each play record is flattened into its own HashMap with the same seven fields. An empty
        // list sends an empty allVideoPlayInfoList, and a null list throws NullPointerException
        // here.
        for(YCGVideoPlayInfo playInfo : playInfoList){
            Map<String, Object> map1 = new HashMap<>();
            map1.put("playCnt", playInfo.playCnt);
            map1.put("leaveEvent", playInfo.leaveEvent);
            map1.put("playTime", playInfo.playTime);
            map1.put("leaveTime", playInfo.leaveTime);
            map1.put("startTime", playInfo.startTime);
            map1.put("openTime", playInfo.openTime);
            map1.put("videoOnlineId", playInfo.videoOnlineId);
            playInfoMap.add(map1);
        }
        // The whole batch goes under one key, so a single request uploads every record.
        map.put("allVideoPlayInfoList", playInfoMap);
        new YCGVideoWebHelper().sendPostWithTranslate(NetResultModel.class, HttpConfig.URL_saveVideoPlayInfo, map, listener);
    }

    /**
     * 获取视频列表
     */
    @Deprecated
    public static void getVideoList(int providerId, IModelResultListener<ProviderVideoModel> listener){
        HashMap<String, Object> map = new BaseReqParamNetMap();
        map.put("providerId", providerId);
        new YCGVideoWebHelper().sendPostWithTranslate(
                ProviderVideoModel.class, HttpConfig.URL_getVideoList, map, listener);
    }

    /**
     * 推荐视频列表
     */
    public static void getRecommandVideos(GetRecomVideosReqParamsModel pModel, IModelResultListener<RecommandVideosModel> listener){
        HashMap<String, Object> map = new BaseReqParamNetMap();
        // putAll lets any key from pModel.toMap() replace a key of the same name in the base map.
        // With an untouched request model the values are page 1, size 10, providerId 0, typeTagId
        // -1 (all tags) and videoOnlineId 0.
        map.putAll(pModel.toMap());
        new YCGVideoWebHelper().sendPostWithTranslate(
                RecommandVideosModel.class, HttpConfig.URL_getRecommandVideos, map, listener);
    }
}
