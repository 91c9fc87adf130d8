/*
 * Two engines for the picture picker: CompressEngine hands the picked list back unchanged, and
 * CropEngine builds UCrop options with a free-form crop frame.
 */
package com.galvovex.dezhouyun.util;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnCallbackListener;
import com.yalantis.ucrop.UCrop;

import java.util.List;

/**
 * The image picker's engines for picked files.
 */
public class FileTypeUtil {

    /** Hands the picked files back as they are: the upload compresses them. */
    public static class CompressEngine implements com.luck.picture.lib.engine.CompressEngine {
        @Override
        public void onCompress(Context context, List<LocalMedia> list, OnCallbackListener<List<LocalMedia>> listener) {
            // The same list object goes back at once on the calling thread, so no file is changed
            // or copied.
            listener.onCall(list);
        }
    }

    /** The crop screen's options: a free crop frame. */
    public static class CropEngine {
        public UCrop.Options getOptions() {
            UCrop.Options options = new UCrop.Options();
            options.setFreeStyleCropEnabled(true);
            return options;
        }
    }
}
