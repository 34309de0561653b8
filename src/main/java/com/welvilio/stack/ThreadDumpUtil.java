/*
 * Turns live thread stacks into text: the main thread's stack, threads picked by id or name, or
 * every other thread as OtherThreadBean entries. Each frame is written as an "at" line ending in
 * CRLF, and a thread with no frames gets a single NativeStart line with no CRLF after it. Two
 * helpers cut dump text down to its first line or its first 101 lines.
 */
package com.welvilio.stack;

import android.os.Looper;

import com.welvilio.agent.android.business.entity.OtherThreadBean;
import com.welvilio.common.util.CommonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ThreadDumpUtil {
	public static int defaultLimit = 100;

	/**
	 * Returns an empty string when the main thread has fewer than three frames; appends
	 * "welvilio-exception" once three or more frames contain "com.welvilio.".
	 */
	public static String getMainThreadStack() {
		// Reads the main thread's stack from whatever thread calls this method; with exactly three
		// frames the loop never runs and the result is empty.
		StackTraceElement[] elements = Looper.getMainLooper().getThread().getStackTrace();
		
		StringBuilder result = new StringBuilder();
		if (elements != null && elements.length >= 3) { 
			int welvilioLineCount = 0;
			// the first three frames belong to the stack capture itself
			for (int i = 3; i < elements.length; i++) {
	            result.append(elements[i].toString());
        		result.append("\r\n");
        		
        		if(elements[i].toString().contains("com.welvilio.")) {
					welvilioLineCount++;
				}
	        }

			if (welvilioLineCount >= 3) {
				result.append("welvilio-exception");
			}
		}
		
		return result.toString();
	}

	/**
	 * Passes id -1 so only the name test in dumpMatchingThreads can match; when no live thread has
	 * that name, an empty string is returned.
	 */
	public static String dumpThreadByName(String name) {
		if (name == null) {
			return null;
		}

		return dumpMatchingThreads(-1L, name);
	}

	public static List<OtherThreadBean> listOtherThreadsExceptId(long id) {
		return collectOtherThreads(id, null);
	}


	/**
	 * Returns the dump of the thread whose id equals id, with the name test turned off; an id of
	 * zero or below matches nothing and gives an empty string.
	 */
	public static String dumpThreadsExceptId(long id) {
		return dumpMatchingThreads(id, null);
	}

	public static List<OtherThreadBean> listOtherThreadsExceptName(String name) {
		if (name == null) {
			return null;
		}

		return collectOtherThreads(-1L, name);
	}

	/**
	 * Keeps each thread not excluded: a positive id drops the thread with that id, and a non-null
	 * name drops threads with that name. With id -1 and a null name, every live thread is listed.
	 */
	public static List<OtherThreadBean> collectOtherThreads(long id, String name) {
		List<OtherThreadBean> threads = new ArrayList<OtherThreadBean>();
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			Thread key = entry.getKey();
			if ((id <= 0 || key.getId() != id) && (name == null || !name.equals(key.getName()))) {
				StringBuilder sb = new StringBuilder();
				StackTraceElement[] value = entry.getValue();
				if (value.length == 0) {
					sb.append("at dalvik.system.NativeStart.run(Native Method)");
				} else
					for (StackTraceElement element : value) {
						sb.append("at " + element.toString() + "\r\n");
					}
				
				OtherThreadBean ti = new OtherThreadBean();
				ti.mThreadId = key.getId();
				ti.mThreadName = key.getName();
				ti.mThreadDump = sb.toString();
				threads.add(ti);
			}
		}

		return threads;
	}

	/**
	 * Includes a thread when its id equals a positive id or its name equals a non-null name; the
	 * dumps of several threads run together with no separator.
	 */
	public static String dumpMatchingThreads(long id, String name) {
		Set<Map.Entry<Thread, StackTraceElement[]>> entries = Thread.getAllStackTraces().entrySet();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> entry : entries) {
			if ((id > 0L && id == entry.getKey().getId()) || (name != null && name.equals(entry.getKey().getName()))) {
				StackTraceElement[] value = entry.getValue();
				if (value.length == 0) {
					sb.append("at dalvik.system.NativeStart.run(Native Method)");
				} else
					for (StackTraceElement element : value) {
						sb.append("at " + element.toString() + "\r\n");
					}
			}
		}
		return sb.toString();
	}

	/**
	 * Returns null for empty input or on IOException. Otherwise the loop runs i from 0 to 100,
	 * keeping up to 101 lines, each rewritten with a CRLF ending; encoding and decoding both use
	 * the platform default charset.
	 */
	public static String readLines(String limitDump) {
		if (CommonUtils.isEmpty(limitDump)) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		
		ByteArrayInputStream input = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		try {
			input = new ByteArrayInputStream(limitDump.getBytes());
			isr = new InputStreamReader(input);
			reader = new BufferedReader(isr);
			
			for(int i = 0; i <= 100; i++) {
				String line = reader.readLine();
				if(line == null) {
					return sb.toString();
				}
				sb.append(line);
				sb.append("\r\n");
			}
		} catch (IOException ioe) {
			return null;
		} finally {
			CommonUtils.closeAll(reader, isr, input);
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Encodes and decodes as UTF-8 and returns the text before the first line break, null when the
	 * input has no characters, or an empty string when reading fails.
	 */
	public static String readFirstLine(String limitDump) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(limitDump.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
		try {
			return reader.readLine();
		} catch (IOException e) {
			return "";
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}

	}
}
