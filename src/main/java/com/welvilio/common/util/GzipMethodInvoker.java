/*
 * Combines two separate helpers: static gzip compression and decompression over streams or byte
 * arrays, and a reflective invoker that calls one named method on a target. The invoker resolves
 * the method through findMethod on every invoke call. The search starts at targetClass, which
 * defaults to the target's runtime class, and moves up through superclasses. setTargetClass must
 * be called before the first invoke to change where the search starts.
 */
package com.welvilio.common.util;

import com.welvilio.jsonutil.ProtocolMessage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipMethodInvoker {
    public static String GZIP_SUFFIX = ".gz";
    public static int BUFFER_SIZE = 1024;
    public Object target;
    public Class<?> targetClass;
    public String methodName;
    public Class<?>[] paramTypes;
    public ProtocolMessage listener;

    public GzipMethodInvoker() {

    }

    /**
     * paramTypes must match the declared parameter types exactly, with primitives given as, for
     * example, int.class, because getDeclaredMethod does no widening or boxing.
     */
    public GzipMethodInvoker(ProtocolMessage listener, Object target, String methodName, Class<?>... paramTypes) {
        this.target = target;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    private Method findMethod() {
        if (targetClass == null) {
            targetClass = target.getClass();
        }

        Method method = null;
        final Class<?> topClass = Object.class;
        // The search walks up from the target class to, but not including, Object. The first class
        // that declares a matching method wins, so subclass overrides take priority. If the loop
        // reaches an interface or null, getSuperclass returns null and the search stops with no
        // method found.
        for (Class<?> clazzAlt = targetClass; clazzAlt != null && clazzAlt != topClass; clazzAlt = clazzAlt.getSuperclass()) {
            try {
                method = clazzAlt.getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
                break;
            } catch (Exception e) {
                //do nothing
            }
        }
        return method;
    }

    /**
     * Copies input in 1024-byte blocks into a GZIPOutputStream, and close writes the gzip trailer.
     * Closing it also closes output, so nothing more can be written there; input stays open.
     */
    public static void gzip(InputStream input, OutputStream output) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(output);
        byte[] buffer = new byte[1024];
        for (int i = -1; (i = input.read(buffer, 0, 1024)) != -1; ) {
            gzip.write(buffer, 0, i);
        }
        gzip.flush();
        gzip.close();
    }

    /**
     * Reading toByteArray after gzip has closed the stream still works, because closing a
     * ByteArrayOutputStream keeps its contents.
     */
    public static byte[] compress(byte[] strByte) throws IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(strByte);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        gzip(inputStream, output);
        byte[] bytes = output.toByteArray();
        output.flush();
        output.close();
        inputStream.close();
        return bytes;
    }

    /**
     * Closing the GZIPInputStream also closes input, while output stays open. Data that is not
     * valid gzip makes the constructor or read throw IOException.
     */
    public static void gunzip(InputStream input, OutputStream output) throws IOException {
        GZIPInputStream gunzip = new GZIPInputStream(input);
        byte[] buffer = new byte[1024];
        for (int i = -1; (i = gunzip.read(buffer, 0, 1024)) != -1; ) {
            output.write(buffer, 0, i);
        }
        gunzip.close();
    }

    public static byte[] decompress(byte[] compressedStrBytes) throws IOException {
        ByteArrayInputStream compressedInputStream = new ByteArrayInputStream(compressedStrBytes);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        gunzip(compressedInputStream, output);
        byte[] bytes = output.toByteArray();
        output.flush();
        output.close();
        compressedInputStream.close();
        return bytes;
    }

    public GzipMethodInvoker setTargetClass(Class<?> clazz) {
        this.targetClass = clazz;
        return this;
    }

    /**
     * Returns null when no method is found, when returnClazz is null, or when the call or the cast
     * fails, because ClassCastException is caught along with the rest. A null result therefore
     * does not tell a null return from a failure. A static method can be called with a null target
     * only if setTargetClass was called first.
     */
    public <T> T invoke(Class<T> returnClazz, Object... parameters) {
        Method refMethod = findMethod();

        if (refMethod == null) {
            return null;
        } else {
            try {
                if (returnClazz != null) {
                    return returnClazz.cast(refMethod.invoke(target, parameters));
                }
                refMethod.invoke(target, parameters);
            } catch (Exception e) {
                // ignore
            }
            return null;
        }
    }
}
