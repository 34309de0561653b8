/*
 * Downloads one thread's byte range of a mission into the local file with an HTTP Range request,
 * writing at the matching offset through RandomAccessFile and recording progress in
 * mission.currentPosList at _threadIndex. The copy loop runs while isExcuting is true and the
 * mission status stays downloading; start sets the flag and stopMission clears it. When a 206 copy
 * loop ends, the thread checks completion, saves the config and notifies the manager's browsers.
 * The Mission object is shared with the manager, and this thread changes its status and position
 * list.
 */
package pelrino.cn.libs.download.util;

import android.util.Log;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.eltetor.common.logger.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.download.DownloadManager;
import pelrino.cn.libs.download.model.DownloadConst;
import pelrino.cn.libs.download.model.Mission;

/**
 * Title: DownloadThread
 * <p/>
 * Description: 实际下载文件线程
 */

@Instrumented
public class DownloadThread extends Thread {

    /**
     * Twenty seconds, used for both the connect and the read timeout.
     */
    public static final int DEFAULT_TIMEOUT = 20 * 1000;
    public Mission mission;
    public RandomAccessFile raf;
    /**
     * volatile so that a stopMission call from another thread is seen by the copy loop.
     */
    public volatile boolean isExcuting = false;
    public DownloadManager _downloadManager;
    public int _threadIndex = 0;

    public DownloadThread(DownloadManager downloadManager, Mission mission, int threadIndex){
        LogUtil.LogMsg(DownloadThread.class, "######download###### DownloadThread(...),mission=" + mission.toString());
        _downloadManager = downloadManager;
        this.mission = mission;
        this._threadIndex = threadIndex;
    }

    @Override
    public void run() {
        // The thread was built without a Runnable, so super.run() does nothing here.
        super.run();

        String threadid = "| threadid=" + Thread.currentThread().getId() + "|";
        LogUtil.LogMsg(DownloadThread.class, "######download###### " + threadid + "DownloadThread.run()");

        HttpURLConnection conn = null;
        try {
            // Starts from the saved current position rather than startPosList, so a paused mission
            // continues where it stopped.
            int startPos = mission.currentPosList.get(_threadIndex);
            int endPos = mission.fileLength + 1;// 设置下载结束位置
            // For example, with startPosList [0,50,100] and fileLength 150, thread 0 ends at 50,
            // thread 1 at 100, and thread 2 at 151.
            if (_threadIndex < mission.startPosList.size() - 1) {
                // 非最后一个线程时，下载结束位置为下一个线程的开始位置
                endPos = mission.startPosList.get(_threadIndex + 1);
            }

            try {
                raf = new RandomAccessFile(mission.localAbsoluteDir + File.separator + mission.localFileName, "rw");
                raf.seek(startPos); //移动到相应下载节点的文件
            } catch (Exception e) {
                e.printStackTrace();
                // If the file cannot be opened or positioned, the mission is paused, saved and
                // reported before returning, so browsers see the stop.
                mission.missionStatus = DownloadConst.MISSION_STATUS_pause;
                _downloadManager.stopMissionThread(mission.localFileName);
                DownloadHelper.saveConfig(mission);
                _downloadManager.notifyDownloadBrowser(mission);
                return;
            }

            int currentPos = startPos;
            // 开始从网络中读取数据
            URL url = new URL(mission.fileUrl);
            conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            conn.setRequestProperty("Connection", "Keep-Alive");// 默认保持长连接
            conn.setRequestProperty("Accept-Ranges", "bytes");// 设置获取实体数据的范围
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(DEFAULT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_TIMEOUT);
            conn.setRequestProperty(
                    "Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg,application/x-shockwave-flash, "
                            + "application/xaml+xml,application/vnd.ms-xpsdocument, application/x-ms-xbap,"
                            + "application/x-ms-application, application/vnd.ms-excel,application/vnd.ms-powerpoint,"
                            + " application/msword, */*");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Range", "bytes=" + currentPos + "-" + endPos);// 设置获取实体数据的范围
            int responseCode = conn.getResponseCode();
            // A 200 response means the server sent the whole entity instead of the range; this
            // branch writes nothing.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                LogUtil.LogMsg(DownloadThread.class, "8888888888888888888888888------  Http_ok");

            } else if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                InputStream is = conn.getInputStream();
                byte[] buffer = new byte[16 * 1024];
                int length = 0;
                try {
                    while (isExcuting && currentPos < endPos) {
                        length = is.read(buffer);
                        // Re-checking the status on every chunk lets a pause or delete made
                        // elsewhere stop the loop at the next read.
                        if (length == -1 || DownloadConst.MISSION_STATUS_downloading != mission.missionStatus) {
                            break;
                        }

                        // Checked before each write; a shortage pauses the mission and stops its
                        // threads.
                        if (!isMemorySufficient(mission)) {
                            mission.missionStatus = DownloadConst.MISSION_STATUS_pause;
                            _downloadManager.stopMissionThread(mission.localFileName);
                            break;
                        }

                        // Trims the last chunk so writes never pass endPos. For example, at
                        // currentPos 40 with endPos 50, a 16384-byte read writes only 10 bytes.
                        if (endPos - currentPos <= length) {
                            length = endPos - currentPos;
                        }

                        raf.write(buffer, 0, length);

                        currentPos += length;
                        // Updated after every write, so saves and progress reads see the latest
                        // position.
                        mission.currentPosList.set(_threadIndex, currentPos);
                    }
                } finally {
                    // Runs on break, end of stream or exception, so completion is checked,
                    // progress saved and browsers notified in each case.
                    DownloadHelper.checkMissionFinish(mission);
                    DownloadHelper.saveConfig(mission);
                    //通知观察者
                    _downloadManager.notifyDownloadBrowser(mission);
                    String note = " notified in the download thread "
                            + mission.toString();
                    String noteInfo = "DownloadThread.run() while after "
                            + currentPos + "|" + endPos;

                    raf.close();
                    is.close();
                }
            } else {
                Log.e("connect status", "************connect failed**********");
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * isMemorySufficient:判断内存是否足够. <br/>
     *
     * @return
     */
    public boolean isMemorySufficient(Mission mission) {
        boolean isSufficient = false;
        File cache_dir = new File(AppConfig.videoCachePath);
        // Subtracts the whole fileLength from the free space, not just the bytes still to
        // download.
        long availableSize = cache_dir.getFreeSpace() - mission.fileLength;

        // 至少保留 30 MB 空间
        if (availableSize < 31457280L) {
            // Shared static flag on the manager, overwritten by every check from any thread.
            DownloadManager.isMemorySufficient = false;
        } else {
            DownloadManager.isMemorySufficient = true;
            isSufficient = true;
        }
        return isSufficient;
    }

    @Override
    public synchronized void start() {
        // Set before the thread starts, so the copy loop sees true on its first pass.
        isExcuting = true;
        super.start();
    }

    public void stopMission() {
        // The loop exits only after its current read returns, so a blocked read delays the stop.
        isExcuting = false;
    }

}
