/*
 * Builds a location string of the form "fo|path|offset|length" for a file on disk, an asset, or a
 * raw resource, or returns null when the source cannot be found or opened. Plain paths go to the
 * one-argument a, which uses offset 0 and the file's whole length. Assets and raw resources go to
 * b, which points at the installed package file and takes the offset and length of the entry
 * inside it from an AssetFileDescriptor.
 */
package com.iflytek.aiui.pro;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import java.io.File;

public class k {
    public enum a {assets, res, path}

    /**
     * Only the path type goes to the file branch; assets, res and a null type all go to b, where
     * anything other than assets is handled as a raw resource.
     */
    public static String a(Context context, a sourceType, String sourceName) {

        if (sourceType == a.path) {
            return a(sourceName);
        }
        return b(context, sourceType, sourceName);
    }

    private static String a(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // Missing paths and directories both return null; for a real file the whole file is
        // covered, e.g. a 2048-byte file gives "fo|/x/y.bin|0|2048".
        if (file.exists() && file.isFile()) {
            String sep = "|";
            StringBuilder sb = new StringBuilder();
            sb.append("fo").append(sep).append(path).append(sep)
                    .append(0).append(sep).append(file.length());
            return sb.toString();
        }
        return null;
    }

    private static String b(Context context, a sourceType, String sourceName) {
        String sep = "|";
        // An empty name or a null context returns null without opening anything.
        if (!TextUtils.isEmpty(sourceName) && context != null) {
            // The package file path is used because assets and raw resources sit inside it, so
            // offset and length pick out the entry within that file.
            String path = context.getPackageResourcePath();
            AssetFileDescriptor afd = null;
            try {
                if (sourceType == a.assets) {
                    afd = context.getAssets().openFd(sourceName);
                } else {
                    // The name must be a decimal resource id; any other text throws
                    // NumberFormatException, which the catch below turns into a null result.
                    int resId = Integer.valueOf(sourceName);
                    afd = context.getResources().openRawResourceFd(resId);
                }
                long offset = afd.getStartOffset();
                long length = afd.getLength();

                StringBuilder sb = new StringBuilder();
                sb.append("fo").append(sep).append(path).append(sep)
                        .append(offset).append(sep).append(length);
                return sb.toString();
            } catch (Exception e) {
                // Any failure, including assets that cannot be opened as a descriptor, falls
                // through to the final return null.
                e.printStackTrace();
            } finally {
                // The descriptor is closed even after the string is built, which is harmless
                // because offset and length were already copied out.
                try {
                    if (afd != null) {
                        afd.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
