/*
 * Converts between "@type/name" strings, resource ids and entry names through the app's Resources,
 * and reports whether a content file is missing from external storage. The other resource classes
 * chain these steps: a name becomes an id, and the id becomes an entry name used as a lookup key.
 */
package com.alvoro.retail.res.util;

import android.content.Context;

import java.io.File;

public class ResUtil {

    private static final String TAG = ResUtil.class.getSimpleName();
    private static volatile ResUtil instance = null;

    public static ResUtil getInstance() {
        if(instance == null) {
            synchronized (ResUtil.class) {
                if(instance == null) {
                    instance = new ResUtil();
                }
            }
        }
        return instance;
    }

    public int getResId(Context ctx, String nativeRes) {
        int resId = 0;
        int importStart = nativeRes.indexOf('/');

        // Expects the form "@type/name"
        if(importStart != -1) {
            String defType = nativeRes.substring(1, importStart);
            String vname = nativeRes.substring(importStart + 1);
            resId = lookupResId(ctx, vname, defType);
        }

        return resId;
    }

    private int lookupResId(Context ctx, String vname, String defType) {
        int resId = 0;
        // Resources.getIdentifier returns 0 when no resource matches, and callers test for a value
        // greater than 0.
        resId = ctx.getResources().getIdentifier(vname, defType, ctx.getPackageName());

        return resId;
    }

    public String getEntryName(Context ctx, int nativeResId) {
        String vname = null;

        if(ctx != null && nativeResId > 0) {
            // For an id that is not in the app's resources, Resources.getResourceEntryName throws
            // Resources.NotFoundException instead of returning null.
            vname = ctx.getResources().getResourceEntryName(nativeResId);
        }

        return vname;
    }

    /**
     * A null context or an empty name counts as missing. Otherwise the name is resolved the same
     * way as getPath and checked on disk.
     */
    public boolean isMissingContentFile(Context ctx, String nativeRes) {
        boolean ret = false;

        if(ctx == null || nativeRes == null || nativeRes.length() == 0) {
            ret = true;

        } else {
            String path = ResFileUtil.getInstance().getPath(ctx, nativeRes);
            File fileDS = new File(path);

            if(fileDS.exists() == false) {
                ret = true;
            }
        }

        return ret;
    }
}
