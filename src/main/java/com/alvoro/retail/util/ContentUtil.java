package com.alvoro.retail.util;

import android.content.Context;

import com.alvoro.retail.res.Res;
import com.alvoro.retail.util.exception.MissingContentException;

/**
 * Content files are named relative to the external files dir.
 */
public class ContentUtil
{
	private static ContentUtil instance = null;

	public static ContentUtil getInstance()
	{
		if(instance == null)
		{
			synchronized (ContentUtil.class)
			{
				if(instance == null)
				{
					instance = new ContentUtil();
				}
			}
		}

		return instance;
	}

	private ContentUtil()
	{
	}

	public String getContentPath(Context context, String name)
	{
		return FileUtil.getFileFullPath(context, name);
	}

	/**
	 * Throws with the content name as the message when the file is not there.
	 */
	public boolean isContentExist(Context context, String name) throws MissingContentException
	{
		// Never returns false: a missing file throws instead, so callers catch
		// MissingContentException rather than test the result.
		if(Res.isMissingContentFile(context, name))
		{
			throw new MissingContentException(name);
		}
		return true;
	}
}
