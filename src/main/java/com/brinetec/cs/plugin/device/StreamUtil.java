package com.brinetec.cs.plugin.device;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 打开本地文件的输入流，由调用方关闭
 */
public class StreamUtil {

	public static InputStream getInputStream(String filePath) throws IOException {
		return new BufferedInputStream(new FileInputStream(filePath));
	}
}
