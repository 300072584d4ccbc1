/*
 * Tags Timber debug logs with the calling file name and line number in place of the class name.
 */
package com.pririvik.util;

import android.os.Build;

import timber.log.Timber;

public final class DebugLoggerTree extends Timber.DebugTree {
    private static final int MAX_TAG_LENGTH = 23;

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        String tag = "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        // Before Android O, log tags were limited to 23 characters. For example,
        // (MainActivity.java:120) is exactly 23 characters and stays whole, while anything longer
        // is cut.
        if (tag.length() > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            tag = tag.substring(0, MAX_TAG_LENGTH);
        }
        return tag;
    }
}
