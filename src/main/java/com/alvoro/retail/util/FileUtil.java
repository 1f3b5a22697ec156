package com.alvoro.retail.util;

import android.content.Context;
import android.util.Log;

import com.alvoro.retail.res.util.ResFileUtil;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Content files live under the app's external files dir; the asset zips are unpacked there.
 */
public class FileUtil
{
	private static final String tag = FileUtil.class.getSimpleName();

	private static FileUtil instance = null;

	public static FileUtil getInstance()
	{
		if(instance == null)
		{
			synchronized (FileUtil.class)
			{
				if(instance == null)
				{
					instance = new FileUtil();
				}
			}
		}

		return instance;
	}

	private FileUtil()
	{
	}

	public static String getFileFullPath(Context context, String name)
	{
		return ResFileUtil.getInstance().getPath(context, name);
	}

	public static boolean exist(String path)
	{
		// A null path reads as absent without calling ResFileUtil.
		return path != null && ResFileUtil.getInstance().exist(path);
	}

	public long getLastModifiedTime(Context context, String name)
	{
		// Returns 0 when the file does not exist, as File.lastModified reports.
		return new File(getFileFullPath(context, name)).lastModified();
	}

	/**
	 * Unpacks each named asset zip into the external files dir, overwriting what is there. A zip
	 * that is missing or unreadable is logged and skipped.
	 */
	public void startUnzipFiles(Context context, String[] zipAssets)
	{
		File root = context.getExternalFilesDir(null);
		for(String zipAsset : zipAssets)
		{
			try
			{
				// An IOException part way through a zip leaves the entries already written in
				// place.
				unzip(context.getAssets().open(zipAsset), root);
			}
			catch(IOException e)
			{
				Log.e(tag, "Cannot unzip " + zipAsset + " : " + e);
			}
		}
	}

	private void unzip(InputStream in, File root) throws IOException
	{
		try(ZipInputStream zis = new ZipInputStream(in))
		{
			for(ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry())
			{
				File file = new File(root, entry.getName());
				if(entry.isDirectory())
				{
					// Directory entries have no data to copy.
					file.mkdirs();
					continue;
				}
				// Parents are made as well, since a zip need not list a directory entry before its
				// files.
				file.getParentFile().mkdirs();
				try(OutputStream out = new FileOutputStream(file))
				{
					// Copies only the current entry: the zip stream reads as ended at each entry's
					// end.
					ByteStreams.copy(zis, out);
				}
			}
		}
	}
}
