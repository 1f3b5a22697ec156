/*
 * Loads font files from the app's assets into Typeface objects and keeps them in a cache shared by
 * the single instance, keyed by file name. Callers fill the cache with createFonts before reading
 * it with getFont, and a name that was never loaded returns null.
 */
package com.alvoro.retail.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

public class FontTypeface
{
	private static final String tag = FontTypeface.class.getSimpleName();
	
	private static FontTypeface instance = null;
	public static FontTypeface getInstance()
	{
		if(instance == null)
		{
			synchronized(FontTypeface.class)
			{
				if(instance == null)
				{
					instance = new FontTypeface();
				}
			}
		}
		
		return instance;
	}
	
	HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
	
	private FontTypeface()
	{
		;
	}
	
	public void createFonts(Context applicationContext, ArrayList<String> fontFileNames)
	{
		for(String fontName : fontFileNames)
			loadFont(applicationContext, fontName);
	}
	
	private void loadFont(Context applicationContext, String fontFileName)
	{
		// Skipping names already in the cache means a duplicate entry creates its Typeface only
		// once.
		if(!typefaceCache.containsKey(fontFileName))
		{
			typefaceCache.put(fontFileName,
					Typeface.createFromAsset(
							applicationContext.getAssets(), 
							fontFileName));
		}
	}
	
	public Typeface getFont(String fontFileName)
	{
		return typefaceCache.get(fontFileName);
	}
}
