package pelrino.cn.libs.download.interfaces;

import pelrino.cn.libs.download.model.Mission;

/**
 * Title: DownloadBrowserInterface
 * <p/>
 * Description: 下载接口-查询
 */

public interface DownloadBrowserInterface {

    /**
     * 下载任务变动通知
     * @param mission
     */
    void onMissionChange(Mission mission);
}
