package com.alvoro.retail.ui.gson.model;

import android.util.Log;

import java.io.Serializable;

/**
 * The arguments a fragment is created with: the JSON model it shows and the transition that
 * brought it in. Subclasses carry more fields from screen to screen.
 */
public class ArgumentModel extends BaseModel implements Serializable {

	public String fragmentJson = null;
	public String transitionDir = null;

	public ArgumentModel() {
		// Both fields start null. toString leaves out null fields, so an empty model prints as an
		// empty string.
		this(null, null);
	}

	public ArgumentModel(String fragmentJson, String transitionDir) {
		this.fragmentJson = fragmentJson;
		this.transitionDir = transitionDir;
	}

	public String getFragmentJson() {
		return fragmentJson;
	}

	public void setFragmentJson(String fragmentJson) {
		this.fragmentJson = fragmentJson;
	}

	public String getTransitionDir() {
		return transitionDir;
	}

	public void setTransitionDir(String transitionDir) {
		this.transitionDir = transitionDir;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();

		if ( fragmentJson != null )
			appendString( str, "fragmentJson = " + fragmentJson );

		if ( transitionDir != null )
			appendString( str, "transitionDir = " + transitionDir );

		return str.toString();
	}

	@Override
	public void print() {
		// Logs under the full class name as the tag.
		Log.d(ArgumentModel.class.getName(), toString());
	}
}
