/*
 * Carries one screen's settings as private fields read through getters; only actionBackKey has a
 * setter, so the other fields keep the values the object was built with. Plain getters return raw
 * text, while the resource getters pass the "@type/name" text through resId to the inherited
 * getResId. getName resolves its text with the inherited getString and a context. toString and
 * print give a log line of the fields that are set.
 */
package com.alvoro.retail.ui.gson.model;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;

/**
 * A screen's JSON model: the fragment class and layout to show, its transitions, timeout and
 * display settings, the links the demo screens hand on, and the screen's own content in
 * {@code fragment}. Resource names are written as "@type/name".
 */
public class FragmentModel<T> extends BaseModel implements Serializable {

	private String className = null;
	private String me = null;
	private String name = null;
	private String layout = null;
	private String background = null;
	private String pivotX = null;
	private String pivotY = null;
	private String forwardEnterAnim = null;
	private String forwardExitAnim = null;
	private String backwardEnterAnim = null;
	private String backwardExitAnim = null;
	private String actionBackKey = null;
	private String action = null;
	private String timeoutGoTo = null;
	private int timeoutTime = 0;
	private String screenMode = null;
	private String displayBrightness = null;
	private String demoAction = null;
	private String decisionTitle = null;
	private String decisionAction = null;
	private String legalTitle = null;
	private String legalSubTitle = null;
	private String moreAbout = null;
	/**
	 * Its type is the T the model is declared with, so each kind of screen can carry its own
	 * content model.
	 */
	private T fragment = null;

	public String getClassName() {
		return className;
	}

	public String getMe() {
		return me;
	}

	/**
	 * Needs a context, unlike the other getters, because the text is resolved by the inherited
	 * getString.
	 */
	public String getName(Context context) {
		return getString(context, name);
	}

	public T getFragment() {
		return fragment;
	}

	public int getLayoutResId() {
		return resId(layout);
	}

	public int getBackgroundResId() {
		return resId(background);
	}

	/**
	 * The pivots use the same lookup as the resource getters, so an unset pivot yields 0.
	 */
	public int getPivotXValue() {
		return resId(pivotX);
	}

	public int getPivotYValue() {
		return resId(pivotY);
	}

	/**
	 * Only this animation is also given as raw text, besides its resolved id below.
	 */
	public String getForwardExitAnim() {
		return forwardExitAnim;
	}

	public int getForwardEnterAnimResId() {
		return resId(forwardEnterAnim);
	}

	public int getForwardExitAnimResId() {
		return resId(forwardExitAnim);
	}

	public int getBackwardEnterAnimResId() {
		return resId(backwardEnterAnim);
	}

	public int getBackwardExitAnimResId() {
		return resId(backwardExitAnim);
	}

	public String getActionBackKey() {
		return actionBackKey;
	}

	public void setActionBackKey(String actionBackKey) {
		this.actionBackKey = actionBackKey;
	}

	public String getAction() {
		return action;
	}

	public String getTimeoutGoTo() {
		return timeoutGoTo;
	}

	public int getTimeoutTime() {
		return timeoutTime;
	}

	public String getScreenMode() {
		return screenMode;
	}

	public String getDisplayBrightness() {
		return displayBrightness;
	}

	public String getDemoAction() {
		return demoAction;
	}

	public String getDecisionTitle() {
		return decisionTitle;
	}

	public String getDecisionAction() {
		return decisionAction;
	}

	public String getLegalTitle() {
		return legalTitle;
	}

	public String getLegalSubTitle() {
		return legalSubTitle;
	}

	public String getMoreAbout() {
		return moreAbout;
	}

	private int resId(String resName) {
		// A missing name gives 0, the value callers read as "none".
		return resName != null ? getResId(resName) : 0;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();

		// These three are written even when null, and then show as "null".
		appendString( str, "className = " + className );
		appendString( str, "me = " + me );
		appendString( str, "name = " + name );

		if ( layout != null )
			appendString( str, "layout = " + layout );

		if ( actionBackKey != null )
			appendString( str, "actionBackKey = " + actionBackKey );

		// For example, timeoutGoTo "home" with timeoutTime 5000 adds "timeoutGoTo = home (5000
		// ms)"; a time without a target is left out.
		if ( timeoutGoTo != null )
			appendString( str, "timeoutGoTo = " + timeoutGoTo + " (" + timeoutTime + " ms)" );

		if ( fragment != null )
			appendString( str, "fragment = " + fragment );

		return str.toString();
	}

	@Override
	public void print() {
		// Logs at debug level, tagged with the full class name.
		Log.d(FragmentModel.class.getName(), toString());
	}
}
