/*
 * Wraps the picture library's PictureSelectionModel as a builder. create sets up an image-only
 * gallery selection, each setter forwards one option to the same model and returns this for
 * chaining, and forResult opens the library's picker screen under a request code. The caller's
 * activity then receives the result in onActivityResult and reads the picked media with the static
 * obtainMultipleResult.
 */
package selector;

import android.app.Activity;
import android.content.Intent;

import com.galvovex.dezhouyun.util.FileTypeUtil;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.style.PictureSelectorUIStyle;

/**
 * The app's image picker: sets up the picture library's gallery selection and opens its screen; the
 * picked media come back to onActivityResult (read with obtainMultipleResult).
 */
public class PictureSelector {
    private final Activity activity;
    private final PictureSelectionModel model;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        // Every picker built by this class is limited to images, and isAndroidQTransform is
        // switched on for all of them.
        this.model = com.luck.picture.lib.PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).isAndroidQTransform(true);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** The media picked, from the picker screen's result. */
    public static java.util.List<com.luck.picture.lib.entity.LocalMedia> obtainMultipleResult(Intent data) {
        return com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
    }

    /**
     * Because each setter returns this, calls chain, for example
     * create(a).theme(t).maxSelectNum(9).forResult(code).
     */
    public PictureSelector theme(int themeStyleId) {
        model.theme(themeStyleId);
        return this;
    }

    public PictureSelector imageEngine(ImageEngine engine) {
        model.imageEngine(engine);
        return this;
    }

    public PictureSelector selectorConfig(PictureSelectorUIStyle style) {
        model.setPictureUIStyle(style);
        return this;
    }

    public PictureSelector maxSelectNum(int num) {
        model.maxSelectNum(num);
        return this;
    }

    public PictureSelector minSelectNum(int num) {
        model.minSelectNum(num);
        return this;
    }

    public PictureSelector imageSpanCount(int count) {
        model.imageSpanCount(count);
        return this;
    }

    /**
     * mode is the library's own selection-mode constant and is passed on unchanged.
     */
    public PictureSelector selectionMode(int mode) {
        model.selectionMode(mode);
        return this;
    }

    public PictureSelector isCamera(boolean camera) {
        model.isCamera(camera);
        return this;
    }

    public PictureSelector enableCrop(boolean crop) {
        model.isEnableCrop(crop);
        return this;
    }

    public PictureSelector compress(boolean compress) {
        model.isCompress(compress);
        return this;
    }

    public PictureSelector isGif(boolean gif) {
        model.isGif(gif);
        return this;
    }

    /**
     * dir is passed on as given; DeviceUtils.getPictureDir returns a path of this kind.
     */
    public PictureSelector outputCameraDir(String dir) {
        model.setOutputCameraPath(dir);
        return this;
    }

    public PictureSelector compressEngine(CompressEngine engine) {
        model.compressEngine(engine);
        return this;
    }

    /**
     * Only the options that the crop engine carries reach the model, through basicUCropConfig. The
     * engine object itself is not kept.
     */
    public PictureSelector cropEngine(FileTypeUtil.CropEngine engine) {
        model.basicUCropConfig(engine.getOptions());
        return this;
    }

    public PictureSelector enablePreview(boolean preview) {
        model.isPreviewImage(preview);
        return this;
    }

    /** Opens the picker screen (as the library's forResult(int) does). */
    public void forResult(int requestCode) {
        // The intent carries no extras, so none of the options travel inside it. The picker's
        // result comes back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class), requestCode);
    }
}
