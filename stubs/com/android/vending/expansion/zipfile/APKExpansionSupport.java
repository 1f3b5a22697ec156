// Stand-in for the expansion-file zip library (com.android.vending.expansion.zipfile), which no
// registry serves: only the members MainActivity uses. It finds the real expansion files in the
// app's obb dir and reads them with java.util.zip.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {

    /**
     * The expansion files main.&lt;mainVersion&gt;.&lt;package&gt;.obb and
     * patch.&lt;patchVersion&gt;.&lt;package&gt;.obb that exist, as one zip file; a version of 0
     * asks for none. Returns null when neither exists.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion)
            throws IOException {
        List<File> files = new ArrayList<>();
        addIfExists(files, context, "main", mainVersion);
        addIfExists(files, context, "patch", patchVersion);
        return files.isEmpty() ? null : new ZipResourceFile(files);
    }

    /** Shared storage's Android/obb/&lt;package&gt;, where the store puts expansion files. */
    public static File getObbDir(Context context) {
        // The store is read even when not mounted; the library finds no files unless it is
        // mounted.
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
    }

    private static void addIfExists(List<File> files, Context context, String kind, int version) {
        if (version > 0) {
            File file = new File(getObbDir(context), kind + "." + version + "." + context.getPackageName() + ".obb");
            if (file.isFile()) {
                files.add(file);
            }
        }
    }
}
