/*
 * Reads and writes whole text files in the platform default charset, and deletes files by age.
 * writeFile(String, String) first uses createFile to make sure the file and its parent directories
 * exist, then overwrites the file with the content. readFile(String) rebuilds the text line by
 * line, and the File overloads pass through to the path-based versions.
 */
package com.welvilio.common.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 文件操作工具类
 *
 */
public final class FileUtils {

    public static String readFile(File sourceFile) throws IOException {
        if (sourceFile == null) {
            return "";
        }
        return readFile(sourceFile.getAbsolutePath());
    }

    /**
     * 清理修改时间超过一天的文件
     *
     * @param files 旧文件夹
     * @param days  未使用
     */
    public static void deleteOldFiles(File[] files, long days) {
        // Example: a file modified 25 hours ago is 90,000,000 ms old, which is more than
        // 86,400,000, so it is deleted.
        long time = 86400000L;//设置时间为1天;
        // files must not be null, because the loop runs outside the per-file try. An error on a
        // single file, including a failed delete, is swallowed, so the remaining files are still
        // checked.
        for (File file : files) {
            try {
                long modifyTime = file.lastModified();
                long currentTime = System.currentTimeMillis();
                if (currentTime - modifyTime > time) {
                    file.delete();
                }
            } catch (Throwable t) {
                //ignore
            }
        }
    }

    public static boolean writeFile(File aFile, String content) throws IOException {
        return writeFile(aFile.getAbsolutePath(), content);
    }

    /**
     * Returns true when the file already exists or was just created, and false for an empty path
     * or when the missing parent directories cannot be made.
     */
    public static boolean createFile(String filePath) throws IOException {
        if (CommonUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            File fileParent = file.getParentFile();
            if (fileParent != null && !fileParent.exists() && !fileParent.mkdirs()) {
                return false;
            }
            return file.createNewFile();
        } else {
            return true;
        }
    }

    public static boolean writeFile(String filePath, String content) throws IOException {
        if (CommonUtils.isEmpty(filePath)) {
            return false;
        }
        // The file is created before the content check, so empty content still leaves the file in
        // place (an existing file is untouched) and returns false.
        if (!createFile(filePath)) {
            return false;
        }
        if (CommonUtils.isEmpty(content)) {
            return false;
        }
        FileOutputStream fos = null;
        OutputStreamWriter writer = null;
        BufferedWriter bw = null;
        try {
            fos = new FileOutputStream(filePath);
            writer = new OutputStreamWriter(fos);
            bw = new BufferedWriter(writer);
            bw.write(content);
            bw.flush();
        } finally {
            // Closes from the outermost wrapper inward.
            CommonUtils.closeQuietly(bw, writer, fos);
        }
        return true;
    }

    public static String readFile(String filePath) throws IOException {
        if (CommonUtils.isEmpty(filePath)) {
            return "";
        }

        FileInputStream fis = null;
        InputStreamReader input = null;
        BufferedReader read = null;
        try {
            fis = new FileInputStream(filePath);
            input = new InputStreamReader(fis);
            read = new BufferedReader(input);
            StringBuilder sb = new StringBuilder();
            String line;
            // Every line, including the last, gets a CRLF appended, so "a\nb" comes back as
            // "a\r\nb\r\n" whatever the original line endings were.
            while ((line = read.readLine()) != null) {
                sb.append(line);
                sb.append("\r\n");
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            CommonUtils.closeQuietly(read, input, fis);
        }
    }

}
