package pelrino.cn.libs.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件读写：应用私有目录下的文本文件、删除文件或目录、下载文件加密
 */
public class FileUtil {

	/**
	 * 加密时处理的文件头长度
	 */
	private static final int ENCRYPT_HEAD_LENGTH = 1024;

	/**
	 * 把文本保存到应用私有目录（覆盖）
	 */
	public static boolean saveContextFile(Context context, String fileName, String content) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write((content == null ? "" : content).getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 读应用私有目录下的文本文件，不存在或读失败时返回 null
	 */
	public static String readContextFile(Context context, String fileName) {
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	public static boolean deleteContextFile(Context context, String fileName) {
		return context.deleteFile(fileName);
	}

	/**
	 * 应用私有目录下的文件名
	 */
	public static String[] listContextFile(Context context) {
		return context.fileList();
	}

	/**
	 * 删除文件或整个目录
	 */
	public static boolean delete(String path) {
		if (path == null) {
			return false;
		}
		return deleteRecursively(new File(path));
	}

	private static boolean deleteRecursively(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 删除单个文件
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * 下载完成后加密：文件头逐字节取反，再做一次即还原
	 */
	public static boolean encryptFile(String path) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(path, "rw");
			int len = (int) Math.min(ENCRYPT_HEAD_LENGTH, raf.length());
			byte[] head = new byte[len];
			raf.readFully(head);
			for (int i = 0; i < len; i++) {
				head[i] = (byte) ~head[i];
			}
			raf.seek(0);
			raf.write(head);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(raf);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
