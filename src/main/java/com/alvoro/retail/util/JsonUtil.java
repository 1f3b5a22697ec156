package com.alvoro.retail.util;

import android.content.Context;
import android.util.Log;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Loads JSON models by path: the copy in the external files dir first, then the bundled asset.
 */
public class JsonUtil
{
	private static final String tag = JsonUtil.class.getSimpleName();
	private static final Gson gson = new Gson();

	private static JsonUtil instance = null;

	public static JsonUtil getInstance()
	{
		if(instance == null)
		{
			synchronized (JsonUtil.class)
			{
				if(instance == null)
				{
					instance = new JsonUtil();
				}
			}
		}

		return instance;
	}

	private JsonUtil()
	{
	}

	public static String toJson(Object object)
	{
		return gson.toJson(object);
	}

	/**
	 * Returns null when the path is found neither outside nor in the assets.
	 */
	public String getJsonText(Context context, String path)
	{
		if(context == null || path == null)
		{
			return null;
		}

		try
		{
			String fullPath = FileUtil.getFileFullPath(context, path);
			// An external copy, when it exists, wins over the bundled asset of the same path, so
			// unpacked content replaces what ships with the app.
			try(InputStream in = FileUtil.exist(fullPath) ? new FileInputStream(new File(fullPath)) : context.getAssets().open(path))
			{
				// Read as UTF-8 whatever the platform default is.
				return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
			}
		}
		catch(IOException e)
		{
			// Any read failure, not only a missing file, is logged this way and gives null.
			Log.e(tag, "No json file: " + path);
			return null;
		}
	}

	/**
	 * Returns null when the file is missing or is not the model's JSON.
	 */
	public <T> T loadJsonModel(Context context, String path, Class<T> classOfT)
	{
		// The cast picks the Type overload. Without it, this call would pick itself and recurse.
		return loadJsonModel(context, path, (Type) classOfT);
	}

	public <T> T loadJsonModel(Context context, String path, Type typeOfT)
	{
		String json = getJsonText(context, path);
		if(json == null)
		{
			return null;
		}

		try
		{
			// Gson returns null for empty text rather than throwing.
			return gson.fromJson(json, typeOfT);
		}
		catch(JsonParseException e)
		{
			Log.e(tag, "Bad json file: " + path + " : " + e);
			return null;
		}
	}
}
