/*
 * Loads images for the app, letting files in external storage override packaged drawables. By
 * name, a file at the resolved path wins; otherwise the name is turned into a resource id. By id,
 * the entry name is looked up in the image folder with .png, .jpg and .bmp extensions, in that
 * order, before the packaged resource is decoded. Loaded bitmaps are wrapped as nine-patch or
 * plain drawables, and the release methods recycle those bitmaps and detach them from views.
 */
package com.alvoro.retail.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alvoro.retail.res.util.ResConst;
import com.alvoro.retail.res.util.ResFileUtil;
import com.alvoro.retail.res.util.ResUtil;
import com.alvoro.retail.util.FileUtil;

import java.util.ArrayList;

public class ResDrawable {

    private static volatile ResDrawable instance = null;
    private static final String TAG = ResDrawable.class.getSimpleName();

    /**
     * Folder, relative to the content storage root, that getCandidateFiles prefixes to each entry
     * name. It starts as ResConst.IMAGE_FOLDER.
     */
    private String imageFolder = ResConst.IMAGE_FOLDER;

    /**
     * Double-checked locking on the volatile field creates exactly one instance even with
     * concurrent first calls.
     */
    static ResDrawable getInstance() {
        if(instance == null) {
            synchronized (ResDrawable.class) {
                if(instance == null) {
                    instance = new ResDrawable();
                }
            }
        }
        return instance;
    }

    private ResDrawable() {
    }

    String getImageFolder() {
        return imageFolder;
    }

    void setImageFolder(String folderName) {
        imageFolder = folderName;
    }

    Bitmap loadBitmapByName(Context ctx, String nativeRes) {

        Bitmap bm = null;

        if(ctx != null
                && nativeRes != null
                && nativeRes.length() != 0) {

            if(ResFileUtil.getInstance().exist(ResFileUtil.getInstance().getPath(ctx, nativeRes))) {
                bm = BitmapFactory.decodeFile(ResFileUtil.getInstance().getPath(ctx, nativeRes));

            } else {

                int resId = ResUtil.getInstance().getResId(ctx, nativeRes);
                if(resId > 0) {
                    bm = loadBitmapById(ctx, resId);
                }
            }
        }
        return bm;
    }

    /**
     * For an id whose entry name is "logo" and the default folder, this tries "image/logo.png",
     * then "image/logo.jpg", then "image/logo.bmp". The first existing file is decoded, and its
     * decode result is returned even if decoding fails.
     */
    Bitmap loadBitmapById(Context ctx, int nativeResId) {
        Bitmap bitmap = null;

        if(ctx == null || nativeResId <= 0) {
            return bitmap;
        }

        String vname = ResUtil.getInstance().getEntryName(ctx, nativeResId);
        if(vname != null) {
            ArrayList<String> fileList = getCandidateFiles(vname);
            for(String path : fileList) {

                if(FileUtil.exist(FileUtil.getFileFullPath(ctx, path))) {
                    return BitmapFactory.decodeFile(FileUtil.getFileFullPath(ctx, path));
                }

            }

            // Reached only when no override file exists, so packaged drawables serve as the
            // default.
            bitmap = BitmapFactory.decodeResource(ctx.getResources(), nativeResId);
        }

        return bitmap;
    }

    Drawable getDrawableByName(Context ctx, String nativeRes) {
        Bitmap bm = loadBitmapByName(ctx, nativeRes);
        if(bm == null) {
            return null;
        } else {
            return toDrawable(ctx, bm);
        }
    }

    Drawable getDrawableById(Context ctx, int nativeResId) {
        Bitmap bm = loadBitmapById(ctx, nativeResId);
        if(bm == null) {
            return null;
        } else {
            return toDrawable(ctx, bm);
        }
    }

    /**
     * A bitmap that carries nine-patch chunk data keeps its stretch behaviour through
     * NinePatchDrawable, with empty padding.
     */
    private Drawable toDrawable(Context ctx, Bitmap bm) {

        Drawable drawable;

        if(bm.getNinePatchChunk() != null) {
            byte[] chunk = bm.getNinePatchChunk();
            drawable = new NinePatchDrawable(ctx.getResources(), bm, chunk, new Rect(), null);

        } else {
            drawable = new BitmapDrawable(ctx.getResources(), bm);
        }

        return drawable;
    }

    /**
     * The order in which the list is built sets the lookup priority: png, then jpeg, then bmp.
     */
    private ArrayList<String> getCandidateFiles(String nativeRes) {
        ArrayList<String> fileList = new ArrayList<>();

        StringBuffer sb = new StringBuffer();
        sb.append(getImageFolder());
        sb.append("/");
        sb.append(nativeRes);


        StringBuffer sb2 = new StringBuffer(sb.toString());
        sb2.append(ResConst.PNG_EXT);
        fileList.add(sb2.toString());

        sb2 = new StringBuffer(sb.toString());
        sb2.append(ResConst.JPEG_EXT);
        fileList.add(sb2.toString());

        sb2 = new StringBuffer(sb.toString());
        sb2.append(ResConst.BMP_EXP);
        fileList.add(sb2.toString());

        return fileList;
    }

    void releaseViewDrawables(View rootView) {
        if(rootView == null) {
            return;
        }

        if(rootView instanceof ImageView) {
            recycleDrawable(((ImageView) rootView).getDrawable());
            ((ImageView) rootView).setImageDrawable(null);
        }

        recycleDrawable(rootView.getBackground());
        rootView.setBackground(null);
    }

    void recycleBitmap(Bitmap bm) {
        if(bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * Only BitmapDrawable bitmaps are recycled; nine-patch and any other drawables are left
     * untouched.
     */
    void recycleDrawable(Drawable drawable) {
        if(drawable != null) {
            if(drawable instanceof BitmapDrawable) {
                recycleBitmap(((BitmapDrawable) drawable).getBitmap());

            } else if(drawable instanceof NinePatchDrawable) {
                // do nothing
            }
        }
    }
}
