/*
 * Creates empty cache files under a umeng_cache directory and reads whole files into memory. The
 * shared instance records the app's canonical internal cache path when it is constructed.
 * getCacheDir2 prefers external storage and falls back to that path. createCacheFile names each
 * new file by hashing the current time in milliseconds.
 */
package com.umeng.socialize.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import unnamed.StringUtils;

public class FileCache {
    /**
     * This stays empty if resolving the canonical path throws, which leaves getCacheDir2 with no
     * fallback.
     */
    public String cacheDirPath = "";

    public static FileCache instance = new FileCache();
    
	public FileCache(){
        try {
            cacheDirPath = ContextUtil.getContext().getCacheDir().getCanonicalPath(); 
        } catch (IOException e) {
            SLog.error(e);
        }
	}

	public static FileCache getInstance(){
	    // instance is assigned when the class loads, so the existing object is returned; a new one
	    // is built only if the field was set to null, and that new object is not stored.
	    return instance != null ? instance : new FileCache(); 
    }
	
    public File createCacheFile() throws IOException {
        File dir = this.getCacheDir2();
        String fileName = this.generateFileName();
        File file = new File(dir, fileName);
        // Two calls in the same millisecond produce the same name, so the earlier file is deleted
        // and replaced by a new empty one.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    public File getCacheDir2() throws IOException {
        String s = "";
        if (Environment.getExternalStorageDirectory() != null
                && !TextUtils.isEmpty(Environment
                        .getExternalStorageDirectory().getCanonicalPath())) {
            s = Environment.getExternalStorageDirectory()
                    .getCanonicalPath();
        } else if (!TextUtils.isEmpty(cacheDirPath)){
            s = cacheDirPath;
            SLog.E(UmengText.CACHE.SD_NOT_FOUNT);
        }else {
            SLog.E(UmengText.CACHE.SD_NOT_FOUNT);
        }
        // When neither source is available, s is still empty and only the suffix is passed to
        // concat.
        File file = new File(StringUtils.concat(s, "/umeng_cache/"));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public String generateFileName() {
        String fileName = String.valueOf(System.currentTimeMillis());
        return SocializeUtils.hexdigest(fileName);
    }


	public byte[] readBytes(File file) {
		// Create an InputStream from the file
		FileInputStream inputStream = null;
		ByteArrayOutputStream output = null;
		try {
			inputStream = new FileInputStream(file);

			// Create an output stream
			output = new ByteArrayOutputStream();
			// Buffer size (4KB)
			final int BUFFER_SIZE = 4096;
			// Create the buffer
			byte[] buffer = new byte[BUFFER_SIZE];
			// Read bytes into the buffer...
			int bytesRead = -1;
			// Copies in 4 KB chunks until read returns -1 at end of file, so the whole file ends
			// up in memory however long it is.
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				// Write bytes to output
				output.write(buffer, 0, bytesRead);
			}
			// Recall the bytes
			byte[] bytes = output.toByteArray();

			return bytes;
		} catch (Throwable e) {
			SLog.error(UmengText.IMAGE.READ_IMAGE_ERROR, e);
			// Any failure returns an empty array rather than null.
			return new byte[0];
		} finally {
			// Close the streams
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e2) {
				SLog.error(UmengText.IMAGE.CLOSE, e2);
			}
		}
	}

}
