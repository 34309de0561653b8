package com.baidu.core;

import android.content.Context;

import java.io.File;

/**
 * 识别用图片的保存位置：应用私有目录下的 pic.jpg
 */
public class FileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
