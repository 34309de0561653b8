/*
 * Provides static helpers for mission persistence and progress. saveConfig writes a mission's
 * JSON, passed through CompressUtil.compress, to the config directory as missionKey plus ".cfg".
 * readCfg and readCfgFromDir read such files back through CompressUtil.deCompress into Mission
 * objects. deleteMissionFile removes the config and the downloaded file, checkMissionFinish
 * decides from the position lists whether every thread reached its end, and getMissionProgress
 * turns those lists into a percentage. The file methods report failure by returning null or false
 * after printing the exception.
 */
package pelrino.cn.libs.download.util;

import com.eltetor.common.logger.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.CompressUtil;
import pelrino.cn.libs.download.model.DownloadConst;
import pelrino.cn.libs.download.model.Mission;

/**
 * Title: DownloadHelper
 * <p/>
 * Description: 下载辅助类
 */

public class DownloadHelper {

    public static Mission readCfg(String configPath) {
        try {
            // The path must end in the four-character suffix ".cfg". A path shorter than four
            // characters makes substring throw, and the catch turns that into null.
            if (!configPath.substring(configPath.length() - 4).equals(DownloadConst.MISSION_CONFIG_SUFFIX)) {
                return null;
            }

            File cfg = new File(configPath);
            if (!cfg.exists()) {
                return null;
            }

            FileReader fr = new FileReader(cfg);
            BufferedReader bfr = new BufferedReader(fr);
            char[] buff = new char[1024];
            int length = 0;
            StringBuilder sb = new StringBuilder();
            // Reads in 1024-character chunks until read returns -1, collecting the whole file
            // text.
            while ((length = bfr.read(buff)) > 0) {
                sb.append(buff, 0, length);
            }
            fr.close();
            bfr.close();

            String compressN = sb.toString();
            String json = CompressUtil.deCompress(compressN);
            Mission mission = new Mission();
            mission.setModelByJson(json);
            // mission is never null here. A mission is accepted only when it has a non-empty
            // missionKey and a non-null fileUrl.
            if (mission != null && mission.fileUrl != null && !CommonUtil.isStringEmpty(mission.missionKey)) {
                return mission;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Mission> readCfgFromDir(String CfgRootPath) {
        try {
            File dir = new File(CfgRootPath);
            // A missing path or a non-directory gives null, not an empty list.
            if (!dir.isDirectory() || !dir.exists()) {
                return null;
            }

            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.substring(filename.length() - 4).equals(DownloadConst.MISSION_CONFIG_SUFFIX);
                }
            };

            String[] cfgFileNameList = dir.list(filter);
            if (cfgFileNameList == null) {
                return null;
            }

            List<Mission> pendingMissionList = new ArrayList<Mission>();
            for (String fn : cfgFileNameList) {
                // Plain concatenation, so CfgRootPath must end with a separator, as
                // DOWNLOAD_CONFIG_absolute_DIR does.
                Mission mission = readCfg(CfgRootPath + fn);
                if (mission != null) {
                    // Config files that fail readCfg are skipped without affecting the others.
                    pendingMissionList.add(mission);
                }
            }
            return pendingMissionList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 删除任务相应的文件或目录
     */
    public static boolean deleteMissionFile(Mission mission) {
        try {
            String cfgPath = getMissionCfgPath(mission.missionKey);
            File cfg = new File(cfgPath);
            // The config is removed first. If that fails, the downloaded file is left alone and
            // false is returned. A file that does not exist counts as removed.
            if (cfg.exists() && !cfg.delete()) {
                System.out.println("######download###### deleteMissionFile(...). cfgFile delete fail." + cfgPath);
                return false;
            }
            String missionFilePath = mission.localAbsoluteDir + File.separator + mission.localFileName;
            File missionFile = new File(missionFilePath);
            if (missionFile.exists() && !missionFile.delete()) {
                System.out.println("######download###### deleteMissionFile(...). missionFile delete fail." + missionFilePath);
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean checkMissionFinish(Mission mission) {
        try {
            // Both lists must be non-empty and the same size before positions are compared.
            if (CollectionUtil.isCollectionEmpty(mission.startPosList)
                    || CollectionUtil.isCollectionEmpty(mission.currentPosList)
                    || mission.startPosList.size() != mission.currentPosList.size()) {
                return false;
            }

            // Thread i is done once its current position reaches the next thread's start. For
            // example, with startPosList [0,50], currentPosList [50,100] and fileLength 100, 50 >=
            // 50 passes and 100 >= 100 marks the mission finished; with [49,100] it returns false.
            for (int i = 0; i < mission.currentPosList.size() - 1; i++) {
                if (mission.currentPosList.get(i) < mission.startPosList.get(i + 1)) {
                    return false;
                }
            }

            if (mission.currentPosList.get(mission.currentPosList.size() - 1) >= mission.fileLength) {
                // Side effect: the mission's status is changed here, not by the caller.
                mission.missionStatus = DownloadConst.MISSION_STATUS_finish;
                return true;
            }

            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean saveConfig(Mission mission) {
        try {
            // A mission marked deleted is not written back to disk.
            if (mission == null || DownloadConst.MISSION_STATUS_delete == mission.missionStatus) {
                System.out.println("######download######  the mission has delete.");
                LogUtil.LogMsg(DownloadHelper.class, "######download######  the mission has delete.");
                return false;
            }
            String dirPath = DownloadConst.DOWNLOAD_CONFIG_absolute_DIR;
            File cfgRootDir = new File(dirPath);
            if (!cfgRootDir.exists() && !cfgRootDir.mkdirs()) {
                LogUtil.LogMsg(DownloadHelper.class, "######download###### create Config dir fail. " + dirPath);
                return false;
            }

            String filePath = getMissionCfgPath(mission.missionKey);
            File cfgFile = new File(filePath);
            if(!cfgFile.exists() && !cfgFile.createNewFile()) {
                LogUtil.LogMsg(DownloadHelper.class, "######download###### create Config file fail. " + filePath);
                return false;
            }
            // Opened with append false, so each save replaces the previous contents.
            FileWriter fw = new FileWriter(cfgFile, false);
            BufferedWriter bfw = new BufferedWriter(fw);
            String json = mission.toJsonString();
            String compressN = CompressUtil.compress(json);
            bfw.write(compressN);
            bfw.close();
            fw.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * For example, key "abc" gives DOWNLOAD_CONFIG_absolute_DIR followed by "abc.cfg".
     */
    public static String getMissionCfgPath(String missionKey) {
        StringBuilder sb = new StringBuilder();
        sb.append(DownloadConst.DOWNLOAD_CONFIG_absolute_DIR)
                .append(missionKey)
                .append(DownloadConst.MISSION_CONFIG_SUFFIX);
        return sb.toString();
    }

    public static double getMissionProgress(Mission mission) {
        double fProgress = 0;
        // A zero fileLength returns 0 and avoids dividing by zero.
        if (mission != null && mission.fileLength != 0) {
            int missionThreadNums = mission.currentPosList.size();
            double downloaded = 0;
            for (int i = 0; i < missionThreadNums; i++) {
                // Sums the bytes each thread has written. For example, startPos [0,50], currentPos
                // [30,60] and fileLength 100 give 30 + 10 = 40, which is 40.0 percent.
                downloaded += mission.currentPosList.get(i) - mission.startPosList.get(i);
            }
            fProgress = downloaded / (double) mission.fileLength * 100;
        }

        return fProgress;
    }

}
