/*
 * Acts as a static front door to the resource layer and forwards each call to one of the ResUtil,
 * ResString or ResDrawable singletons, so callers never touch those directly. String lookups
 * return translations only after setLanguage has loaded a language table. Until then, or when a
 * key is missing from the table, they fall back to the app's own string resources. Image lookups
 * first look for override files in external storage and then fall back to packaged resources. The
 * folder they search can be changed with setDrawableResFolder.
 */
package com.alvoro.retail.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alvoro.retail.res.util.ResUtil;

public class Res {

    private static final String TAG = Res.class.getSimpleName();

    public static int getResId(Context ctx, String nativeRes) {
        return ResUtil.getInstance().getResId(ctx, nativeRes);
    }

    public static String getEntryName(Context ctx, int nativeResId) {
        return ResUtil.getInstance().getEntryName(ctx, nativeResId);
    }

    public static boolean isMissingContentFile(Context ctx, String file) { return ResUtil.getInstance().isMissingContentFile(ctx, file); }

    /**
     * Does nothing when lang equals the language already loaded. Otherwise it reloads the table
     * from the file named lang under the external files directory.
     */
    public static void setLanguage(Context ctx, String lang) {
        ResString.getInstance().setLanguage(ctx, lang);
    }

    public static String getLanguage() { return ResString.getInstance().getLanguage(); }

    public static String getString(Context ctx, String nativeRes) {
        return ResString.getInstance().getStringByName(ctx, nativeRes);
    }

    public static String getString(Context ctx, int nativeResId) {
        return ResString.getInstance().getStringById(ctx, nativeResId);
    }


    /**
     * Affects only the candidate files searched by id-based loading; name-based loading uses the
     * path it is given.
     */
    public static void setDrawableResFolder(String folderName) {
        ResDrawable.getInstance().setImageFolder(folderName);
    }

    public static Bitmap getBitmap(Context ctx, String nativeRes) {
        return ResDrawable.getInstance().loadBitmapByName(ctx, nativeRes);
    }

    public static Bitmap getBitmap(Context ctx, int nativeResId) {
        return ResDrawable.getInstance().loadBitmapById(ctx, nativeResId);
    }

    public static Drawable getDrawable(Context ctx, String nativeRes) {
        return ResDrawable.getInstance().getDrawableByName(ctx, nativeRes);
    }

    public static Drawable getDrawable(Context ctx, int nativeResId) {
        return ResDrawable.getInstance().getDrawableById(ctx, nativeResId);
    }

    /**
     * Clears the drawable and background of the given view only, not of its children, and recycles
     * their bitmaps.
     */
    public static void releaseDrawableRes(View rootView) {
        ResDrawable.getInstance().releaseViewDrawables(rootView);
    }

    public static void releaseBitmap(Bitmap bm) {
        ResDrawable.getInstance().recycleBitmap(bm);
    }
}
