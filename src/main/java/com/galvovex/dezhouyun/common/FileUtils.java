package com.galvovex.dezhouyun.common;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files saved under the app's storage: mode STORAGE_INTERNAL is the app's files folder,
 * STORAGE_EXTERNAL the app's folder on the external storage.
 */
public class FileUtils {
    public static final int STORAGE_INTERNAL = 0;
    public static final int STORAGE_EXTERNAL = 1;

    /** The external storage when it is mounted, else the internal one. */
    public static int getStorageMode() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? STORAGE_EXTERNAL : STORAGE_INTERNAL;
    }

    public static File getFile(Context context, String dir, String fileName, int mode) {
        File root = mode == STORAGE_EXTERNAL ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(new File(root, dir), fileName);
    }

    public static boolean fileExists(Context context, String dir, String fileName, int mode) {
        return getFile(context, dir, fileName, mode).exists();
    }

    public static boolean saveFile(Context context, String dir, String fileName, byte[] data, int mode) {
        File file = getFile(context, dir, fileName, mode);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** All bytes of the stream, or null when there is no stream. */
    public static byte[] readBytes(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
