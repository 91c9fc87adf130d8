/*
 * Maps a folder path and file name onto a File under the app's files folder, then checks, writes
 * or reads it. Every method goes through getFile, so the same path, name and mode always resolve
 * to the same place. saveFile creates missing folders and replaces the whole file, and readFile
 * decodes the file as UTF-8 through readBytes. Failures come back as false or null, except in
 * readBytes, which passes read errors on.
 */
package com.galvovex.dezhouyun.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files under the app's storage: a folder path and a file name, in the app's own files folder
 * (storage mode 0) or its external files folder (any other mode, when there is one).
 */
public class FileUtils {
    /**
     * getFile treats every other value as the external folder.
     */
    public static final int MODE_INTERNAL = 0;

    /**
     * Always returns MODE_INTERNAL, which getFile resolves to getFilesDir.
     */
    public static int getStorageMode() {
        return MODE_INTERNAL;
    }

    public static File getFile(Context context, String filePath, String fileName, int saveFlag) {
        // An external mode falls back to the internal folder when getExternalFilesDir returns
        // null, for example when shared storage is not mounted.
        File root = saveFlag == MODE_INTERNAL ? null : context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // filePath may hold several segments, so getFilesDir with "cache/img" and "a.png" gives
        // <filesDir>/cache/img/a.png. Nothing is created on disk here.
        return new File(new File(root, filePath), fileName);
    }

    public static boolean fileExists(Context context, String filePath, String fileName, int saveFlag) {
        return getFile(context, filePath, fileName, saveFlag).exists();
    }

    public static boolean saveFile(Context context, String filePath, String fileName, byte[] data, int saveFlag) {
        File file = getFile(context, filePath, fileName, saveFlag);
        File dir = file.getParentFile();
        // Missing parent folders are created first, and a folder that still cannot be made fails
        // the save before any stream is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // FileOutputStream truncates an existing file, so the new data replaces the old content.
        // The stream is closed on success and on failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** All bytes of the stream; null for a null stream. */
    public static byte[] readBytes(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until read returns -1, and leaves the stream open for the caller to
        // close.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFile(Context context, String filePath, String fileName, int saveFlag) {
        // A missing file throws FileNotFoundException, which is an IOException, so it returns null
        // like any other read error.
        try (InputStream in = new FileInputStream(getFile(context, filePath, fileName, saveFlag))) {
            return new String(readBytes(in), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
