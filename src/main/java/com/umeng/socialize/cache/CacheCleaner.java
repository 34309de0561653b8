/*
 * Picks a umeng_cache directory on external storage, or under the data directory when external
 * storage has no path, stores it in CachePaths.cacheRoot and then clears it. clearOldFiles decides
 * whether to delete from the summed file lengths and from getFreeSpaceMb.
 */
package com.umeng.socialize.cache;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.umeng.socialize.utils.SLog;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CacheCleaner {

	/**
	 * 设置缓存根目录并清理其中的文件
	 */
    public static void setUpCacheDir() {
        boolean sdCardExist = Environment.getExternalStorageDirectory() != null
                && !TextUtils.isEmpty(Environment.getExternalStorageDirectory()
                        .getPath());
        if (sdCardExist) {
            CachePaths.cacheRoot = Environment.getExternalStorageDirectory()
                    .getPath() + File.separator + "umeng_cache" + File.separator;
        } else {
            CachePaths.cacheRoot = Environment.getDataDirectory()
            			.getPath() + File.separator + "umeng_cache" + File.separator;
        }
        File dir = new File(CachePaths.cacheRoot);
        if (!dir.exists()) {
            // mkdir creates only the last level and its result is not checked; if the directory is
            // still missing, listFiles returns null and clearOldFiles returns at once.
            dir.mkdir();
        }
        try {
            clearOldFiles(CachePaths.cacheRoot);
        } catch (Exception e) {
            SLog.error(e);
        }
    }

	/**
	 * 清理缓存目录中的文件
	 */
	public static void clearOldFiles(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null || files.length == 0 ) {
			return;
		}
		
		int cacheSize = 0;
		//计算缓存总大小
		for(int i = 0;i < files.length; i++) {
		    cacheSize += files[i].length();
		}
		//如果缓存文件总大小大于0或者磁卡剩余大小小于40m， 就删除所有文件 
		boolean needToDeleteAllFile = cacheSize > 0 || 40 > getFreeSpaceMb();
		if (needToDeleteAllFile) {
			int len = files.length;
			// The entries are sorted by ascending lastModified, so deletion runs from the oldest
			// entry to the newest.
			Arrays.sort(files, new LastModifiedComparator());
			for (int i = 0; i < len; i++) {
				files[i].delete();
			}
		}


	}


	private static class LastModifiedComparator implements Comparator {
		public int compareLastModified(File f1, File f2) {
			if (f1.lastModified() > f2.lastModified()) {
				return 1;
			} else if (f1.lastModified() == f2.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareLastModified((File) lhs, (File) rhs);
		}
	}

	public static void refreshCache() {
	    setUpCacheDir();
	}
	
	/**
	 * 获取磁卡剩余空间（MB）
	 */
	public static int getFreeSpaceMb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Available bytes are converted to MB and truncated: 10240 blocks of 4096 bytes give
		// 41943040 / 1048576 = 40. This measures external storage even when the root fell back to
		// the data directory.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * stat
				.getBlockSize()) / 1048576;
		return (int) sdFreeMB;
	}

}
