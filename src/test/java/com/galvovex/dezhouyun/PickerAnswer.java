/*
 * Builds the result Intent the picker screen would return, for tests that need a picked image or
 * video. It registers the bytes as the content of a fixed media-store URI in Robolectric's content
 * resolver and describes that file as one LocalMedia. It then creates PictureSelectorActivity with
 * the app's picker intent, invokes its non-public onResult by reflection, and waits for the
 * result.
 */
package com.galvovex.dezhouyun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.luck.picture.lib.PictureBaseActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture library's answer as it returns it on Android 10 and later: its screen, opened with the
 * intent and selection config the app gave, hands back a file of the media store (a content URI)
 * through its own result code.
 */
public final class PickerAnswer {
    private PickerAnswer() {
    }

    public static Intent of(Intent picker, String mimeType, byte[] bytes, long size) throws Exception {
        Uri uri = Uri.parse("content://media/external/" + (mimeType.startsWith("video") ? "video" : "images") + "/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        LocalMedia media = new LocalMedia();
        media.setId(7);
        media.setPath(uri.toString());
        media.setMimeType(mimeType);
        media.setSize(size);
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        PictureSelectorActivity screen = Robolectric.buildActivity(PictureSelectorActivity.class, picker).create().get();
        // Looked up on PictureBaseActivity, the declaring class, because getDeclaredMethod does
        // not search superclasses.
        Method onResult = PictureBaseActivity.class.getDeclaredMethod("onResult", List.class);
        onResult.setAccessible(true);
        onResult.invoke(screen, picked);
        // The result can arrive after background work, so this drains the main looper every 20 ms
        // for up to 10 s of real time. It returns null if no result arrives.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(screen).getResultIntent() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(screen).getResultIntent();
    }
}
