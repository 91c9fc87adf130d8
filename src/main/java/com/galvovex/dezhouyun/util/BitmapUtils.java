/*
 * Static helpers that share no state. Tinting goes through DrawableCompat so that tints also apply
 * on platforms without native tint support. drawableToBitmap draws any drawable into a bitmap, and
 * createSelector builds a StateListDrawable from up to four drawables.
 */
package com.galvovex.dezhouyun.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawables and bitmaps, builds state selectors and decodes files.
 */
public class BitmapUtils {
    public static Drawable tintDrawable(Drawable drawable, int color) {
        return tintDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate keeps the tint from reaching other drawables that share this one's state, such as
        // ones loaded from the same resource; use the returned wrapper in place of the original.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned, not a copy, so drawing on it changes the
        // drawable too.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a colour drawable, report -1; the clamp turns
        // that into a 1 by 1 bitmap instead of a createBitmap exception.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** A copy of the bitmap drawn in one colour (its alpha kept). */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps each pixel's alpha and replaces its colour, so an icon becomes one solid
        // colour with its edges intact.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    /** A selector: normal, pressed, focused and selected states; a null state drawable is left out. */
    public static StateListDrawable createSelector(Context context, Drawable normal, Drawable pressed, Drawable focused, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        // A StateListDrawable shows the first entry whose states all match, so the empty set for
        // normal is added last; added first, it would match every state and hide the others.
        if (pressed != null) {
            selector.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        }
        if (focused != null) {
            selector.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, focused);
        }
        if (selected != null) {
            selector.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (normal != null) {
            selector.addState(new int[]{}, normal);
        }
        return selector;
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
