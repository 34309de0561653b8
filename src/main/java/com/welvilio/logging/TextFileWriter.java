package com.welvilio.logging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 把文本以 UTF-8 写入文件（覆盖原内容）
 */
public final class TextFileWriter {

    private TextFileWriter() {
    }

    /**
     * True once the text is written; a failure to open or write throws.
     */
    public static boolean write(String path, String text) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
        try {
            writer.write(text == null ? "" : text);
            return true;
        } finally {
            writer.close();
        }
    }
}
