package com.alvoro.retail.ui.gson.model;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.List;

/**
 * A video screen's content: the clip with its first frame, chapters, subtitles and audio, where
 * it goes when it ends or is tapped, and the sub videos it can switch to.
 */
public class VideoModel extends BaseModel implements Serializable {

	private String title = null;
	private String videoFile = null;
	private String frameFile = null;
	private String chapterFile = null;
	private String subTitleFile = null;
	private String audioFile = null;
	/**
	 * looped and autoPlay are kept as text and turned into booleans by their getters.
	 */
	private String looped = null;
	private String autoPlay = null;
	private String action = null;
	private String actionClick = null;
	private List<SubVideoModel> subVideos = null;

	public VideoModel() {
	}

	public String getTitle(Context context) {
		// A missing title stays null instead of going through the lookup.
		return title != null ? getString(context, title) : null;
	}

	public String getVideoFile() {
		return videoFile;
	}

	public String getFrameFile() {
		return frameFile;
	}

	public String getChapterFile() {
		return chapterFile;
	}

	public String getSubTitleFile() {
		return subTitleFile;
	}

	public String getAudioFile() {
		return audioFile;
	}

	public boolean getLooped() {
		// As in SubVideoModel: null and any text other than "true" read as false.
		return (looped == null ? false : Boolean.valueOf(looped));
	}

	public boolean getAutoPlay() {
		// Same rule as getLooped: only "true", in any letter case, turns autoplay on.
		return (autoPlay == null ? false : Boolean.valueOf(autoPlay));
	}

	public String getAction() {
		return action;
	}

	public String getActionClick() {
		return actionClick;
	}

	/**
	 * Null when the JSON has no subVideos field.
	 */
	public List<SubVideoModel> getSubVideos() {
		return subVideos;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();

		// Prints only the file fields and action that are set. Title, audio, flags, click action
		// and sub videos are left out.
		if ( videoFile != null )
			appendString( str, "videoFile = " + videoFile );

		if ( frameFile != null )
			appendString( str, "frameFile = " + frameFile );

		if ( chapterFile != null )
			appendString( str, "chapterFile = " + chapterFile );

		if ( subTitleFile != null )
			appendString( str, "subTitleFile = " + subTitleFile );

		if ( action != null )
			appendString( str, "action = " + action );

		return str.toString();
	}

	@Override
	public void print() {
		Log.d(VideoModel.class.getName(), toString());
	}
}
