package com.welvilio.jsonutil;

import com.welvilio.common.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class FileSerializer {
	/**
	 * Returns null and prints the trace on any failure. The stream is closed on every path.
	 */
	public static Object readSerialized(File file) {
		try (FileInputStream fis = new FileInputStream(file);
				ObjectInputStream oos = new ObjectInputStream(fis)) {
			Object sucess = oos.readObject();
			oos.close();
			return sucess;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Object readJson(File file, Class clazz) {
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// Bytes are collected first and decoded once with the platform charset, so a
			// multi-byte character split across a 1024-byte boundary stays intact.
			for (int n; (n = fis.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			fis.close();
			Gson gson = new Gson();
			return gson.fromJson(out.toString(), clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Overwrites the file. Errors are only printed, so a failed write can leave a truncated file.
	 */
	public static void writeJson(File file, Object descriptor) {
		Gson gson = new Gson();
		String tmp = gson.toJson(descriptor);
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(tmp.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other methods, errors propagate to the caller.
	 */
	public static void writeSerialized(Object descriptor, File file) throws IOException {
		try (FileOutputStream fos = new FileOutputStream(file);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(descriptor);
			oos.close();
		}
	}
}
