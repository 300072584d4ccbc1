// Replacement for MMKV (served, but its native core cannot load on the JVM): typed key/values in a file under filesDir/mmkv, written on every change.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {

    private static String sRootDir;
    private static MMKV sDefault;

    private final File mFile;
    private final Properties mValues = new Properties();

    public static synchronized String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        sRootDir = root.getAbsolutePath();
        sDefault = null;
        return sRootDir;
    }

    public static synchronized MMKV defaultMMKV() {
        if (sRootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (sDefault == null) {
            sDefault = new MMKV(new File(sRootDir, "mmkv.default"));
        }
        return sDefault;
    }

    private MMKV(File file) {
        mFile = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                mValues.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    public boolean encode(String key, String value) {
        return put(key, value == null ? null : "s:" + value);
    }

    public boolean encode(String key, int value) {
        return put(key, "i:" + value);
    }

    public boolean encode(String key, long value) {
        return put(key, "l:" + value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, "b:" + value);
    }

    public String decodeString(String key) {
        return getString(key, null);
    }

    public synchronized String getString(String key, String defValue) {
        String raw = mValues.getProperty(key);
        return raw != null && raw.startsWith("s:") ? raw.substring(2) : defValue;
    }

    public synchronized int decodeInt(String key) {
        String raw = mValues.getProperty(key);
        return raw != null && (raw.startsWith("i:") || raw.startsWith("l:")) ? (int) Long.parseLong(raw.substring(2)) : 0;
    }

    public synchronized boolean decodeBool(String key, boolean defValue) {
        String raw = mValues.getProperty(key);
        return raw != null && raw.startsWith("b:") ? Boolean.parseBoolean(raw.substring(2)) : defValue;
    }

    private synchronized boolean put(String key, String typedValue) {
        if (typedValue == null) {
            mValues.remove(key);
        } else {
            mValues.setProperty(key, typedValue);
        }
        // Each change rewrites the whole store to a temporary file and renames it over the old
        // one, unlike MMKV, which appends changes to a memory-mapped file.
        File tmp = new File(mFile.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            mValues.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(mFile);
    }
}
