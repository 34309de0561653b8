package cn.pelrino.ysbanalytics.ysbanalytics;

import com.eltetor.web.IModelResultListener;

import java.util.List;

/**
 * 把缓存的统计事件提交到服务器（由 App 实现）
 */
public interface IYSBAnalyticsWebHelper {

    void submitEvents(List<YSBAnalyticsEventManager.YSBEvent> events, IModelResultListener modelResultListener);
}
