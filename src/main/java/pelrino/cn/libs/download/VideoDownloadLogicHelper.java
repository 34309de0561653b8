/*
 * Toggles a cached video's download when its item is clicked. A paused, cancelled or status 0
 * mission first fetches a fresh CDN address for its chapter, stores it on both the mission and the
 * cache model, and then restarts. A waiting or downloading mission is paused instead. Inside the
 * callback the mission is looked up again, so the URL is written onto whatever instance the
 * manager holds at that moment.
 */
package pelrino.cn.libs.download;

import android.text.TextUtils;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.model.NetResultModel;

import pelrino.cn.database.model.VideoCacheModel;
import pelrino.cn.libs.download.model.Mission;
import pelrino.cn.yaoxuexi_new.component.videoplayer.net.YXXCourseWebHelper;

/**
 * @Description: 抽取视频下载逻辑
 */
public class VideoDownloadLogicHelper {
    public interface OnGetCDNURlCallBack{
        void onCDNSucceed();
    }

    public static void onMissionClick_stateChange(final VideoCacheModel vcm, final OnGetCDNURlCallBack onGetCDNURlCallBack) {
        //暂停和继续下载要从下载管理器获取最新的任务状态
        Mission mission = DownloadManager.getInstance().getMission(vcm.cachfilename);
        switch (mission.missionStatus) {
            case 0:
            case 3: //暂停
            case 5: //取消
                final String nId = vcm.chapterid;
                int id = 0;
                try {
                    // A non-numeric chapterid leaves id at 0, and the request still goes out.
                    id = Integer.parseInt(nId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                YXXCourseWebHelper.getCdnUrl(id,new IResultListener() {
					
					@Override
					public void onResult(CoreFuncReturn result) {
                        NetResultModel<String>  nrm = new NetResultModel<String>();
                        nrm.setModelByJson(result.tag + "");
                        
                        Mission mission = DownloadManager.getInstance().getMission(vcm.cachfilename);
                        // An empty response keeps the old URL, and the mission is started anyway.
                        if (!TextUtils.isEmpty(nrm.data)) {
                            vcm.videourl = mission.fileUrl = nrm.data;
                        }
                        DownloadManager.getInstance().startDownloadMission(vcm.cachfilename);


                        // Called whether or not a new address was received.
                        if(onGetCDNURlCallBack != null){
                            onGetCDNURlCallBack.onCDNSucceed();
                        }

					}
				});

                break;
            case 1: //等待
            case 2: //下载中
                DownloadManager.getInstance().pauseDownloadMission(vcm.cachfilename);
                break;
            default:
                break;
        }
    }
}
