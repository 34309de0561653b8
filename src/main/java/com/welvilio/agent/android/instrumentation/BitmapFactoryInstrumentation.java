package com.welvilio.agent.android.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 织入 BitmapFactory 的解码调用，解码前后各打一个点
 */
public final class BitmapFactoryInstrumentation {

    private BitmapFactoryInstrumentation() {
    }

    public static Bitmap decodeFile(String pathName) {
        TraceHelper.start("BitmapFactory#decodeFile", TraceHelper.TYPE_BITMAP);
        try {
            return BitmapFactory.decodeFile(pathName);
        } finally {
            TraceHelper.end("BitmapFactory#decodeFile", TraceHelper.TYPE_BITMAP);
        }
    }

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        TraceHelper.start("BitmapFactory#decodeFile", TraceHelper.TYPE_BITMAP);
        try {
            return BitmapFactory.decodeFile(pathName, opts);
        } finally {
            TraceHelper.end("BitmapFactory#decodeFile", TraceHelper.TYPE_BITMAP);
        }
    }

    public static Bitmap decodeResource(Resources res, int id) {
        TraceHelper.start("BitmapFactory#decodeResource", TraceHelper.TYPE_BITMAP);
        try {
            return BitmapFactory.decodeResource(res, id);
        } finally {
            TraceHelper.end("BitmapFactory#decodeResource", TraceHelper.TYPE_BITMAP);
        }
    }

    public static Bitmap decodeStream(InputStream is) {
        TraceHelper.start("BitmapFactory#decodeStream", TraceHelper.TYPE_BITMAP);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            TraceHelper.end("BitmapFactory#decodeStream", TraceHelper.TYPE_BITMAP);
        }
    }
}
