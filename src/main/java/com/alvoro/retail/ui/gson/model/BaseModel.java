/*
 * Base for serializable models, offering resource lookup by name through Res and line-based text
 * building for subclass output.
 */
package com.alvoro.retail.ui.gson.model;

import android.content.Context;

import com.alvoro.retail.res.Res;
import com.alvoro.retail.ui.RetailUIApplication;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

	
	/**
	 * Uses the static application context, which is set only once onCreate has run.
	 */
	public int getResId(String name) {
		return Res.getResId( RetailUIApplication.getContext(), name );
	}
	
	public String getString(Context context, String name) {
		return Res.getString(context, name);
	}
	
	public void appendString(StringBuilder sb, String str) {
		sb.append( str + System.getProperty("line.separator") );
	}
	
	public abstract void print();
	
	public abstract String toString();

}
