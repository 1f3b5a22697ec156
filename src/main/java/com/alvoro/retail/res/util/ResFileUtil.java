/*
 * Maps content names to absolute paths under the app's external files directory and checks whether
 * those paths exist. ResString and ResDrawable use it to find override files, and ResUtil uses it
 * to detect missing content.
 */
package com.alvoro.retail.res.util;

import android.content.Context;

import java.io.File;

public class ResFileUtil {

    private static final String TAG = ResFileUtil.class.getSimpleName();
    private static volatile ResFileUtil instance = null;

    public static ResFileUtil getInstance() {
        if(instance == null) {
            synchronized (ResFileUtil.class) {
                if(instance == null) {
                    instance = new ResFileUtil();
                }
            }
        }
        return instance;
    }

    public boolean exist(String path) {
        File fileDS = new File(path);
        return fileDS.exists();
    }

    /**
     * With a root of "R", "lang/en.xml" becomes "R/lang/en.xml", and a name already containing "R"
     * is used as is, so resolving twice is harmless. Returns null for a null context or an empty
     * name.
     */
    public String getPath(Context ctx, String nativeRes) {
        String path = null;

        if(ctx != null && nativeRes != null && nativeRes.length() != 0) {
            String contentStorageRoot = ctx.getExternalFilesDir(null).toString();
            if(nativeRes.contains(contentStorageRoot)) {
                path = nativeRes;
            } else {
                path = String.format("%s/%s", contentStorageRoot, nativeRes);
            }
        }


        return path;
    }
}
