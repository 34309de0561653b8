/*
 * Manages one directory of upload files: the constructor creates it when missing, saveObject
 * writes Java-serialized objects into it, deleteObject removes them by name, loadObject reads a
 * file back through ObjectSerializer, and cleanAndGetDir prunes old files before returning the
 * directory.
 */
package com.welvilio.agent.android.business.upload;

import com.welvilio.config2.ObjectSerializer;
import com.welvilio.logging.AgentLog;
import com.welvilio.logging.TextFileWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public final class UploadStore {

	public final File dir;

	public UploadStore(String dir) {
		this.dir = new File(dir);
		if (!this.dir.exists()) {
			// A failed mkdirs is only logged; later writes into the directory then fail inside
			// their own catch blocks.
			if (!this.dir.mkdirs()) {
				AgentLog.logger.error("upload local dir mk failed!");
			}
		}
	}

	/**
	 * Deletes files whose last modification is more than 24 h (86,400,000 ms) old. listFiles
	 * returns null if the directory is missing, in which case nothing is deleted.
	 */
	public File cleanAndGetDir() {

		File[] files = dir.listFiles();
		if (files == null) {
			return dir;
		}
		for (File file : files) {
			try {
				long modified = file.lastModified();
				long now = System.currentTimeMillis();

				Long time = now - modified;

				// A file last changed 25 h ago gives 90,000,000 ms, above 86,400,000, so it is
				// deleted; the delete result is ignored.
				if (time > (24 * 60 * 60 * 1000)) {
					file.delete();
				}
			} catch (Throwable th) {
			}
		}

		return dir;

	}

	public void saveObject(String filename, Object object) {
		try {

			// An existing file of the same name is overwritten.
			File file = new File(dir, filename);

			// The file stream is closed whether or not writeObject succeeds.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(object);
				out.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			// Failures are only printed; the caller gets no signal that nothing was saved.
			e.printStackTrace();
		}

	}

	private boolean writeText(String filename, String text) {
		try {
			File f = new File(dir, filename);
			return TextFileWriter.write(f.getAbsolutePath(), text);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean deleteObject(String filename) {

		File file = new File(dir, filename);
		return file.delete();
	}

	public static Object loadObject(File file) {
		try {
			return (ObjectSerializer.readObject(file));
		} catch (Throwable th) {
			// Any failure, from a missing file to an unreadable stream, gives null, so callers
			// cannot tell those cases apart.
			th.printStackTrace();
		}
		return null;
	}
}
