/*
 * Static one-line wrappers around platform calls: reading from and sizing a
 * MediaParser.InputReader, casting to it, building a DelegateLastClassLoader, and setting a time
 * bar's gesture-exclusion rectangles; no state is shared and no call order is needed.
 */
package com.google.android.gms.common.util;

import android.media.MediaParser.InputReader;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import dalvik.system.DelegateLastClassLoader;

import java.io.IOException;
import java.util.List;

public final class zzc$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns the byte count actually read, which may be below length, or -1 at end of input.
     */
    public static int m(InputReader inputReader, byte[] buffer, int offset, int length) throws IOException {
        return inputReader.read(buffer, offset, length);
    }

    public static long m(InputReader inputReader) {

        // Yields -1 when the input's length is unknown.
        return inputReader.getLength();
    }

    public static InputReader m(Object obj) {
        // Null passes through; any other non-InputReader throws ClassCastException.
        return (InputReader)obj;
    }

    /**
     * The loader searches dexPath before delegating to classLoader.
     */
    public static DelegateLastClassLoader m(String dexPath, ClassLoader classLoader) {
        return new DelegateLastClassLoader(dexPath, classLoader);
    }

    public static void m() {
    }

    public static void m(DefaultTimeBar defaultTimeBar, List list) {
        defaultTimeBar.setSystemGestureExclusionRects(list);
    }

    public static void m$1() {
    }
}
