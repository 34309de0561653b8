package com.welvilio.config2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * 读回 UploadStore 用 ObjectOutputStream 写下的对象
 */
public final class ObjectSerializer {

    private ObjectSerializer() {
    }

    public static Object readObject(File file) throws IOException, ClassNotFoundException {
        FileInputStream fis = new FileInputStream(file);
        try {
            return new ObjectInputStream(fis).readObject();
        } finally {
            fis.close();
        }
    }
}
