/*
 * Holds a video entry's file names and playback options, all stored as strings and converted when
 * read. Typed setters write strings back, and toString lists the non-null file names and seek
 * position, one per line, for print to log.
 */
package com.alvoro.retail.ui.gson.model;

import android.util.Log;

import java.io.Serializable;

public class SubVideoModel extends BaseModel  implements Serializable {
	
	private String videoFile = null;
	private String frameFile = null;
	private String chapterFile = null;
	private String subTitleFile = null;
	/**
	 * The flags and seek position are kept as text and parsed in their getters.
	 */
	private String looped = null;
	private String autoPlay = null;
	private String seekTo = null;

	public SubVideoModel(String videoFile, String frameFile, String chapterFile, String subTitleFile, String looped, String autoPlay, String seekTo) {
		this.videoFile = videoFile;
		this.frameFile = frameFile;
		this.chapterFile = chapterFile;
		this.subTitleFile = subTitleFile;
		this.looped = looped;
		this.autoPlay = autoPlay;
		this.seekTo = seekTo;
	}

	public SubVideoModel() {
		this(null, null, null, null, null, null, null);
	}
	
	public String getVideoFile() {
		return videoFile;
	}

	/**
	 * Returns 0 when no video name is set instead of calling the lookup.
	 */
	public int getVideoFileResId() {
		return videoFile != null ? getResId(videoFile) : 0;
	}

	public void setVideoFile(String videoFile) {
		this.videoFile = videoFile;
	}

	public String getFrameFile() {
		return frameFile;
	}

	public void setFrameFile(String frameFile) {
		this.frameFile = frameFile;
	}

	public String getChapterFile() {
		return chapterFile;
	}

	public void setChapterFile(String chapterFile) {
		this.chapterFile = chapterFile;
	}

	public String getSubTitleFile() {
		return subTitleFile;
	}

	public void setSubTitleFile(String subTitleFile) {
		this.subTitleFile = subTitleFile;
	}

	public boolean getLooped() {
		// Boolean.valueOf is true only for "true" in any case, so null or any other text gives
		// false.
		return (looped == null ? false : Boolean.valueOf(looped));
	}

	/**
	 * looped must not be null, since it is unboxed for Boolean.toString.
	 */
	public void setLooped(Boolean looped) {
		this.looped = Boolean.toString(looped);
	}

	public boolean getAutoPlay() {
		return (autoPlay == null ? false : Boolean.valueOf(autoPlay));
	}

	public void setAutoPlay(Boolean autoPlay) {
		this.autoPlay = Boolean.toString(autoPlay);
	}

	public int getSeekTo() {
		// Missing or negative values both yield -1; e.g. "250" gives 250, "-5" gives -1, and
		// non-numeric text makes parseInt throw NumberFormatException.
		int value = -1;
		if ( seekTo != null ) {
			value = Integer.parseInt( seekTo );
			if ( value < 0 )
				value = -1;
		}
		return value;
	}

	/**
	 * A negative value clears the stored text, so getSeekTo then reports -1.
	 */
	public void setSeekTo(int seekTo) {
		if ( seekTo >= 0 )
			this.seekTo = String.valueOf(seekTo);
		else
			this.seekTo = null;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();

		if ( videoFile != null )
			appendString( str, "videoFile = " + videoFile );

		if ( frameFile != null )
			appendString( str, "frameFile = " + frameFile );

		if ( chapterFile != null )
			appendString( str, "chapterFile = " + chapterFile );

		if ( subTitleFile != null )
			appendString( str, "subTitleFile = " + subTitleFile );

		if ( seekTo != null )
			appendString( str, "seekTo = " + seekTo );

		return str.toString();
	}

	@Override
	public void print() {
		// Logs at debug level under the fully qualified class name.
		Log.d(SubVideoModel.class.getName(), toString());
	}
}
