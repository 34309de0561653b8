package pelrino.cn.libs.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写：应用私有目录下的文本文件、删除文件或目录、下载文件加密
 */
public class FileUtil {

	/**
	 * 加密文件头的长度，播放本地加密视频时以此为偏移
	 */
	public static final int ENCRYPT_HEAD_LENGTH = 128;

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
	 * 下载完成后加密：在文件前加上 128 字节的随机文件头，播放时跳过这段偏移即可（见 VideoInfo.fileOffset）
	 */
	public static boolean encryptFile(String path) {
		File src = new File(path);
		File tmp = new File(path + ".enc");
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(tmp);
			byte[] head = new byte[ENCRYPT_HEAD_LENGTH];
			new java.util.Random().nextBytes(head);
			out.write(head);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			close(in);
			close(out);
			tmp.delete();
			return false;
		}
		close(in);
		close(out);
		return src.delete() && tmp.renameTo(src);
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
