// Stand-in for the expansion-file zip library's ZipResourceFile: lists the entries of the
// expansion zip files with java.util.zip.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final List<ZipEntryRO> entries = new ArrayList<>();

    ZipResourceFile(List<File> zipFiles) throws IOException {
        for (File file : zipFiles) {
            try (ZipFile zip = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> all = zip.entries();
                while (all.hasMoreElements()) {
                    // Same-named entries from main and patch both stay in this list, whereas the
                    // library's ZipResourceFile keys entries by name, so the patch entry replaces
                    // the main one.
                    entries.add(new ZipEntryRO(file, all.nextElement()));
                }
            }
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return entries.toArray(new ZipEntryRO[0]);
    }

    /**
     * One entry of an expansion zip, with the zip file that holds it.
     */
    public static final class ZipEntryRO {
        public final File mFile;
        public final String mFileName;
        public final String mZipFileName;
        public final long mCompressedLength;
        private final int method;

        ZipEntryRO(File zipFile, ZipEntry entry) {
            mFile = zipFile;
            mZipFileName = zipFile.getAbsolutePath();
            mFileName = entry.getName();
            mCompressedLength = entry.getCompressedSize();
            method = entry.getMethod();
        }

        public boolean isUncompressed() {
            return method == ZipEntry.STORED;
        }
    }
}
