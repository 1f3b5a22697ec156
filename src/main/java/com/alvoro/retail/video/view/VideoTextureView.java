/*
 * Plays one video file through a MediaPlayer into a TextureView, with an optional still frame
 * image drawn over it, an optional timer overlay, and chapter start and end callbacks. init reads
 * the XML attributes, builds the child views, starts the chapter parse and sets up the subtitle
 * source. Once the surface appears, onSurfaceTextureAvailable calls preparePlayer, which sizes the
 * texture and calls prepareAsync. onPrepared then starts playback if play() was requested earlier
 * or autoPlay is set. During playback one Handler runs two runnables: one fires at the next
 * chapter's start time and one at the earliest pending chapter end. Both runnables use nextChapter
 * and the per-chapter started and ended flags.
 */
package com.alvoro.retail.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvoro.retail.res.Res;
import com.alvoro.retail.util.FileUtil;
import com.alvoro.retail.util.config.EnvironmentManager;
import com.alvoro.retail.util.config.Environments;
import com.alvoro.retail.video.R;
import com.alvoro.retail.video.gson.model.Chapter;
import com.alvoro.retail.video.util.ChapterParseTask;
import com.alvoro.retail.video.util.ChapterParseUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Creates a MediaPlayer attached to a SurfaceTexture that can read Chapter data and publish its status to a VideoTextureViewListener
 * *
 * <br> *
 * 	Current Capabilities include:
 * 	 <br> * - Video Source 
 *   <br> * - Loop/Autoplay mode
 *   <br> * - Chapter loading, playing & seeking
 *
 * @see {@link MediaPlayer}, {@link SurfaceTexture}
 */
public class VideoTextureView extends FrameLayout
							  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
										 TextureView.SurfaceTextureListener, ChapterParseTask.ChapterParseListener {
	/**
	 * When true, onCompletion builds a new player for the same file and sets shouldPlay, so
	 * playback restarts from the beginning.
	 */
	private boolean looped;
	private boolean autoPlay;
	/**
	 * True only between onPrepared and the next preparePlayer or release; play, pause, resume and
	 * seekToMS check it before touching the player.
	 */
	private boolean prepared;
	/**
	 * Records a play request made before the player is prepared; onPrepared reads it together with
	 * autoPlay to decide whether to start.
	 */
	private boolean shouldPlay;
	
	/**
	 * These four names are resolved with FileUtil.getFileFullPath, and hasVideoResourceFile checks
	 * them before use.
	 */
	private String videoFile;
	private String videoFrameFile;
	private String chapterFile;
	private String subtitleFile;
	
	/**
	 * Playlist entries from a string-array resource; trackId indexes it from 1, so track 1 is
	 * tracks[0].
	 */
	private String[] tracks;
	private int trackId;
	/**
	 * preparePlayer adds the timed-text source only when both the URI and the mime type are
	 * non-null.
	 */
	private Uri subtitleUri;
	private String subtitleMimeType;
	
	private Context context;

    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    /**
     * Created in init only when the SHOW_VIDEO_TIMER environment flag is on, so every use checks
     * it for null.
     */
    private VideoTimerView timerView;
    /**
     * Non-null only between the available and destroyed surface callbacks; preparePlayer returns
     * at once while it is null.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * When true, the texture fills the whole view (MATCH_PARENT) instead of being fitted to the
     * video's aspect ratio.
     */
    private boolean scaleToVideoSize;
    /**
     * frameImage is created in init only if this is true at that time; the setter later changes
     * only whether updateVideoFrame runs.
     */
    private boolean frameEnabled;
    private boolean released;
    private boolean surfaceReady;
    
	private ImageView frameImage;
	private VideoChapterListener chapterListener;
	private VideoTextureViewListener viewListener;   
	private ChapterParseTask chapterParseTask;
	private MediaPlayer.OnCompletionListener completionListener;
	/**
	 * Both chapter runnables are posted to this one handler, so removeCallbacks with the same
	 * runnable instances cancels them.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * The start runnable and getCurrentChapterIndex walk this list in index order and compare each
	 * start with the next one.
	 */
	private List<Chapter> chapters;
	private boolean hasChapterResource;
	
	/**
	 * Last-modified time of the frame file that was last decoded; updateVideoFrame decodes again
	 * only when the file's time differs. release sets it to the current time so the next frame
	 * update loads the file again.
	 */
	private Date frameDate = new Date( System.currentTimeMillis() );	
	/**
	 * Index of the first chapter whose start callback has not fired yet; preparePlayer and
	 * setChapterFile set it back to 0.
	 */
	private int nextChapter = 0;

	private Runnable chapterRunnable;
	private Runnable chapterEndRunnable;

	/**
	 * Used only when scaleToVideoSize is false. For example, 1.5 applied to a fitted size of
	 * 800x450 makes the frame image 1200x675.
	 */
	private float sizeMultiplier = 1f;
	/**
	 * Set by computeVideoSize to either fitted pixel sizes or MATCH_PARENT; applyTextureLayout and
	 * applyFrameScale read them.
	 */
	private int scaledWidth = 0;
	private int scaledHeight = 0;

	private boolean manualRotation = false;
	/**
	 * Written by OnChangeOrientation and overwritten by computeVideoSize from the resources
	 * configuration.
	 */
	private int orientation = Configuration.ORIENTATION_UNDEFINED;

	
    /**
     * All three constructors pass to init, which does nothing in the layout editor's edit mode.
     */
    public VideoTextureView (Context context) {
        super(context);
        init(context, null);
    }

    public VideoTextureView (Context context, AttributeSet attrs) { 
    	super(context, attrs); 
    	init(context, attrs);
    }
    
    public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    /**
     * loadChapters calls this before each parse, so every parse runs on a newly built task instead
     * of the previous one.
     */
    private void initChapterParser() {
    	this.chapterParseTask = new ChapterParseTask(this.context, new ChapterParseUtil());
    }
    
	/**
	 * If IsManualRotation is set to 'True' or called with manual set, enables the manual rotation function.
	 * @param bOnOff
	 */
	public void enableRotateFunction(boolean bOnOff) {
		this.manualRotation = bOnOff;
	}

	/**
	 * Manual rotation
	 * @param configuation
	 */
	@Override
	public void onConfigurationChanged(Configuration configuation) {
		// The casts of context to Activity here and in computeVideoSize require the view to be
		// created with an Activity context.
		super.onConfigurationChanged(configuation);
		
		if (this.manualRotation) {
			// An undefined orientation gives no direction to size for, so the layout is left as it
			// is.
			if (configuation.orientation == Configuration.ORIENTATION_UNDEFINED) {
				return;
			}

			int activityOrientation = ((Activity) context).getRequestedOrientation();
			Log.d("VideoTextureView", "@#@# Activity Orientation : " + activityOrientation + ", " + configuation.orientation);
			// Only fixed portrait or landscape requests are handled; a sensor-driven or
			// unspecified request leaves the layout alone.
			if (activityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
					|| activityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					|| activityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					|| activityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				this.OnChangeOrientation(configuation.orientation);
			}
		}
	}

	/**
	 * Manual rotation
	 * @param orientation
	 */
	public void OnChangeOrientation(int orientation) {
		// The size is computed first because the texture layout and the frame scale both read
		// scaledWidth and scaledHeight.
		this.orientation = orientation;
		this.computeVideoSize();
		this.applyTextureLayout();
		this.applyFrameScale();
	}

    /**
     * Initialize the video player
     * @param context
     * @param attrs
     */
    protected void init(Context context, AttributeSet attrs) {
    	
        // In the layout editor none of the fields below are set, so the view shows nothing and has
        // no player.
        if ( !this.isInEditMode() ) {
        	this.context = context;
        	
        	this.initChapterParser();

        	// The one-argument constructor passes null attrs, and then every attribute read below
        	// returns its default.
        	TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.VideoTextureView);
        	
        	this.videoFile = typedArray.getString(R.styleable.VideoTextureView_videoFile);
        	this.videoFrameFile = typedArray.getString(R.styleable.VideoTextureView_videoFrameFile);
        	this.chapterFile = typedArray.getString(R.styleable.VideoTextureView_chapterFile);
        	this.subtitleFile = typedArray.getString(R.styleable.VideoTextureView_subtitleFile);
        	
        	// A value of -1 means the playlist attribute is absent.
        	int playlistID = typedArray.getResourceId(R.styleable.VideoTextureView_playlistResource, -1);
        	
        	this.sizeMultiplier = typedArray.getFloat(R.styleable.VideoTextureView_sizeMultiplier, 1f);
            this.autoPlay = typedArray.getBoolean(R.styleable.VideoTextureView_autoPlay, false);
            this.looped = typedArray.getBoolean(R.styleable.VideoTextureView_looped, false);
            this.scaleToVideoSize = typedArray.getBoolean(R.styleable.VideoTextureView_scaleToVideoSize, false);
            this.frameEnabled = typedArray.getBoolean(R.styleable.VideoTextureView_isShowVideoFrame, false);

			this.manualRotation = typedArray.getBoolean(R.styleable.VideoTextureView_IsManualRotation, false);

			// The array is recycled only after its last read, because it cannot be read after
			// recycling.
			typedArray.recycle();
            
        	// A playlist overrides the videoFile attribute with its first entry and makes it track
        	// 1.
        	if (playlistID != -1) {
				trackId = 1;
				tracks = getResources().getStringArray(playlistID);
				Log.i("VideoTextureView", tracks[trackId - 1]);
				videoFile = tracks[trackId - 1];
			}

            // The texture starts full size and centred; computeVideoSize later changes its width
            // and height, and the centre gravity keeps it letter-boxed in the middle.
            textureView = new TextureView(this.context);
            FrameLayout.LayoutParams textureParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
            );
            textureView.setLayoutParams(textureParams);
            textureView.setSurfaceTextureListener(this);
            addView(textureView);

			// Added after the texture so it draws on top of the video until it is hidden.
			if (frameEnabled) {
				frameImage = new ImageView(this.context);
				this.addView(frameImage);
			}

            // Added last so it draws above the video and frame image, 120 px below the top edge.
            if ( EnvironmentManager.getInstance().getBooleanValue( this.context, Environments.SHOW_VIDEO_TIMER, false ) ) {
                this.timerView = new VideoTimerView(this.context);
                FrameLayout.LayoutParams timerViewLayoutParams = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                timerViewLayoutParams.setMargins(0, 120, 0, 0);
                timerView.setLayoutParams(timerViewLayoutParams);
                addView(timerView);
            }

            // Posted for the start time of chapters[nextChapter]. It notifies the listener for
            // that chapter and for each following one whose start is not later, then schedules the
            // next. Example: with starts 0, 0 and 5000 it fires for chapters 0 and 1, sets
            // nextChapter to 2 and posts itself again for 5000 ms.
            this.chapterRunnable = new Runnable() {
            	
            	public void run() {
            		Log.d("VideoTextureView", "init mVideoChapterListener mNextChapter " + nextChapter + ", " + chapterListener);
            		
            		int i = nextChapter;
            		
        			if( chapterListener != null ){
        				// Each chapter passed here is marked started, which makes it a candidate
        				// for checkChapterEnd.
        				for( ; i < chapters.size(); ++i ){
        					Chapter chapter = chapters.get( i );
        					chapterListener.onChapterStarted(VideoTextureView.this, i, chapter);
							if(chapter == null)
								break;
							chapter.startedChapter();
        					if(chapters.size() <= i+1 || 
        							chapters.get( i + 1 ).getStart() > chapter.getStart()) {
        						break;
        					}
        				}
        			}
        			
        			// Chapters that have just started now have ends to track, so the end callback
        			// is scheduled again.
        			updateChapterEnd();
        			
        			// i is the last chapter handled. Without a listener the loop is skipped, so
        			// nextChapter still moves on by one.
        			nextChapter = i + 1;
        			
        			if( chapters.size() > nextChapter ) {
        				setChapterListener(nextChapter);
        			}
            	}
            	
            };
            
            // Posted for the earliest pending chapter end; checkChapterEnd fires the ended
            // chapters and posts it again for the next end.
            this.chapterEndRunnable = new Runnable() {
            	
            	public void run() {
            		checkChapterEnd();
            	}
            	
            };
            
            // The subtitle URI must be set before preparePlayer runs, because the timed-text
            // source is added there.
            loadChapters();
            loadSubtitle();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface appears asynchronously after the view is attached, and this is where the
        // first player is built. A failure to prepare is logged, not thrown.
        this.surfaceTexture = surface;

        Log.i("VideoTextureView", "Surface Available, " + this.getContext());

        this.surfaceReady = true;

        try {
            preparePlayer();
        } catch (Exception e) {
            Log.e("VideoTextureView", "problem preparing video player", e);
        }
    }

    /**
     * The layout is set by computeVideoSize, not by the surface size, so size changes are ignored.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.i("VideoTextureView", "onSurfaceTextureDestroyed");
        // The player is torn down along with the surface it renders into. Returning true tells the
        // TextureView that nothing will render into this texture after this call.
        this.surfaceTexture.release();
        this.surfaceTexture = null;
        this.surfaceReady = false;
        this.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	Log.d("VideoTextureView", "onDetachedFromWindow");
    }

	public void setLooped( boolean looped ){
		this.looped = looped;
	}
	
	public boolean isLooped(){
		return this.looped;
	}
	
	public void setAutoPlay( boolean autoPlay ){
		this.autoPlay = autoPlay;
	}
	
	public boolean isAutoPlay(){
		return this.autoPlay;
	}	
	
	/**
	 * Takes effect the next time computeVideoSize runs, in preparePlayer or on an orientation
	 * change.
	 */
	public void setScaleToVideoSize( boolean scaleToVideoSize ){
		this.scaleToVideoSize = scaleToVideoSize;
	}
	
	public void setShowVideoFrame( boolean enabled ){
		this.frameEnabled = enabled;
	}

	/**
	 * Does nothing without a player, and the volume is not kept for a player built later.
	 */
	public void setVolume( float leftVolume, float rightVolume ){
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(leftVolume, rightVolume);
		}
	}
	
	/**
	 * Returns null, and logs an error, until preparePlayer has built a player and after release.
	 */
	public MediaPlayer getPlayer(){
		if ( this.mediaPlayer != null ) {
			return this.mediaPlayer;
		} else {
			Log.e( "VideoTextureView", "Player is null" );
		}
		return null;
	}
	
	/**
	 * Read only by preparePlayer and computeVideoSize, so a player that is already running keeps
	 * its current file.
	 */
	public void setVideoFile( String resource ){
		this.videoFile = resource;
	}

	public String getVideoFile(){
		return this.videoFile;
	}

	public void setVideoFrameFile( String resource ){
		this.videoFrameFile = resource;
	}

	/**
	 * Does nothing when the frame image was not created in init.
	 */
	public void showVideoFrame(){
		if( this.frameImage != null )
			this.frameImage.setVisibility(View.VISIBLE);
	}
	
	public void hideVideoFrame(){
		if( this.frameImage != null )
			this.frameImage.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Starts a parse of the new file, cancels both chapter callbacks and empties the list;
	 * onChaptersParsed later assigns the parsed list.
	 */
	public void setChapterFile( String resource ){
		this.chapterFile = resource;

		this.loadChapters();
		
		this.handler.removeCallbacks(this.chapterRunnable);
		this.handler.removeCallbacks(this.chapterEndRunnable);
		this.chapters = new ArrayList<Chapter>();
		this.nextChapter = 0;
	}

	/**
	 * Changes only the URI used by the next preparePlayer. When the file is missing, the previous
	 * URI stays.
	 */
	public void setSubTitleFile( String resource ){
		this.subtitleFile = resource;

		this.loadSubtitle();
	}

	public int getNextChapter() {
		return nextChapter;
	}

	/**
	 * Like the subtitle file, this is applied only when preparePlayer builds the next player.
	 */
	public void setTimedTextSource(Uri uri, String mimeType) {
		this.subtitleUri = uri;
		this.subtitleMimeType = mimeType;
	}

	public void setVideoTextureViewListener( VideoTextureViewListener oListener ){
		this.viewListener = oListener;
	}
	
	/**
	 * Called from onCompletion before any loop restart.
	 */
	public void setOnCompletionListener( MediaPlayer.OnCompletionListener onCompletionListener ){
		completionListener = onCompletionListener;
	}
	
	/**
	 * Set only on the current player; a player built later by preparePlayer does not get it.
	 */
	public void setOnTimedTextListener(MediaPlayer.OnTimedTextListener listener) {
		if (mediaPlayer != null) {
			mediaPlayer.setOnTimedTextListener(listener);
		}
	}
	
	public void setVideoChapterListener( VideoChapterListener oListener ){
		chapterListener = oListener;
	}

	/**
	 * If the player is prepared, this starts it. If there is no player but the surface exists, it
	 * builds one, and onPrepared then starts it because shouldPlay is set. If a player is still
	 * preparing, only the flag is set.
	 */
	public void play() throws IOException {
		this.shouldPlay = true;
		if( this.prepared && !this.released){
			if (frameEnabled) {
				if (frameImage != null) {
					// After a 100 ms delay this checks once per animation frame and hides the
					// still image only after the position passes 200 ms. This keeps the image
					// covering the video until real frames are showing.
					this.frameImage.postOnAnimationDelayed(new Runnable() {

						@Override
						public void run() {
							if (!prepared || released || mediaPlayer == null)
								return;

							// Hide the frame image once playback has visibly started
							if (mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() > 200) {
								frameImage.setVisibility(View.INVISIBLE);
							} else {
								frameImage.postOnAnimation(this);
							}

						}
					}, 100);
				}
				
			}
			if (mediaPlayer != null) {
				this.mediaPlayer.start();
			}
			if (timerView != null) {
				this.timerView.start();
			}
			Log.i( "VideoTextureView", "Playing Player" );
			// Chapter scheduling resumes from nextChapter, the first chapter not yet started, and
			// the end callback that pause() removed is scheduled again.
			this.setChapterListener(this.nextChapter);
			this.checkChapterEnd();
		} else if (mediaPlayer == null && surfaceTexture != null) {
			preparePlayer();
			Log.i( "VideoTextureView", "Preparing player" );
		}
	}

	/**
	 * Acts only while the player is playing: it pauses and rewinds to 0. A paused player is left
	 * as it is.
	 */
	public void stop() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
			if (timerView != null) {
				timerView.stop();
			}
		}
	}
	
	/**
	 * Chapter callbacks are removed so none fire while paused; play schedules them again from
	 * nextChapter. If the player is still preparing, this cancels the pending start, but autoPlay
	 * still starts it.
	 */
	public void pause(){
		if( this.mediaPlayer != null ){
			if( this.prepared ){
				this.mediaPlayer.pause();
				if( this.timerView != null ){
					this.timerView.pause();
				}
				this.removeChapterCallback();
				this.removeEndCallback();
			} else {
				this.shouldPlay = false;
			}
		}
	}	

	public int getTrackID(){
		return trackId;
	}
	
	/**
	 * Requires a playlist; tracks is null when no playlist resource was given.
	 */
	public int getTrackSize(){
		return tracks.length;
	}
	
	/**
	 * Changes the track id based on the resource file provided
	 * @param trackNumber
	 * @param visible - true shows the frame image, false hides it
	 */
	public void setTrack(int trackNumber, boolean visible) {
		if (this.tracks != null && this.tracks[trackNumber - 1] != null) {
			trackId = trackNumber;
			videoFile = this.tracks[trackId - 1];
			Log.v("VideoTextureView", "Track is : " + this.videoFile);
			if (frameEnabled) {
				updateVideoFrame(visible);
			}
		}
	}

    /**
     * Manually shows or hides the frame image
     * @param isVisible
    */
    public void setVisibleVideoThumbnail(boolean isVisible) {
        if (frameEnabled) {
            updateVideoFrame(isVisible);
		}
    }

	/**
	 * The steps run in a set order: check the surface, drop the old player, size the texture, show
	 * the still frame, reset chapters, build and configure the new player, then prepare it. If the
	 * video file is missing, the old player is still released and no new one is built.
	 */
	public void preparePlayer() throws IOException{
		if ( this.surfaceTexture == null ) {
			Log.e( "VideoTextureView", "Surface is null" );
			return;
		}

		if( mediaPlayer != null ){
			// release also clears shouldPlay and prepared, which is why onCompletion sets
			// shouldPlay again after this call.
			release();
		}
		
		if ( hasVideoResourceFile( this.videoFile ) ) {
			this.computeVideoSize();
			this.applyTextureLayout();
			if (frameEnabled) {
				updateVideoFrame(true);
			}
			this.nextChapter = 0;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener( this );
			mediaPlayer.setDataSource(FileUtil.getFileFullPath(context, videoFile));
			Log.i( "VideoTextureView", "Loading video, filename is: " + videoFile );
			
			// The timed-text source is added before preparing; its track is selected in
			// onPrepared(), since track info is only known once the player is prepared.
			if (subtitleUri != null && subtitleMimeType != null) {
				Log.i("VideoTextureView", "preparePlayer - add subtitle file");
				mediaPlayer.addTimedTextSource(context, subtitleUri, subtitleMimeType);
			}
			
			// The surface must be set before prepareAsync(), since the player renders into the
			// TextureView's SurfaceTexture. The player keeps its own reference, so this one is
			// released at once.
			Surface surface = new Surface( surfaceTexture );
			mediaPlayer.setSurface( surface );
			surface.release();
			mediaPlayer.setOnPreparedListener( this );
			mediaPlayer.prepareAsync();
			// The new player counts as unprepared until its onPrepared callback arrives.
			prepared = false;
		}
		
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		Log.i("VideoTextureView", "onPrepared()");
		prepared = true;
		if (timerView != null) {
			timerView.setRegisterMediaPlayer(mediaPlayer);
		}
		// Only the first timed-text track found is selected, and a missing one is skipped.
		if (subtitleUri != null && subtitleMimeType != null) {
			int textTrackIndex = findTrackIndex(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, mediaPlayer.getTrackInfo());
			if (textTrackIndex >= 0) {
				mediaPlayer.selectTrack(textTrackIndex);
			}
		}
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();

		if (this.viewListener != null) {
			this.viewListener.onVideoPrepared(this, videoWidth, videoHeight);
		}

		// prepared is now true, so play() starts the player and schedules the chapter callbacks.
		if (shouldPlay || autoPlay) {
			try {
				play();
			} catch (Exception e) {
				Log.e("VideoTextureView", e + "problem playing video");
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (timerView != null) {
			this.timerView.stop();
			this.timerView.makeFinalTime();
		}
		if (completionListener != null) {
			completionListener.onCompletion(mediaPlayer);
		}
		// Looping builds a fresh player through preparePlayer(), which resets nextChapter to 0.
		// shouldPlay is set after it, since its release() clears the flag, so that onPrepared()
		// starts the new player.
		if (looped && prepared && !this.released) {
			try {
				preparePlayer();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.shouldPlay = true;
		}
	}

	/**
	 * Unlike play(), this does nothing when no player exists and never builds one.
	 */
	public void resume() throws IOException {
		if( this.mediaPlayer != null ){
			if( this.prepared ){
				play();
			} else {
				this.shouldPlay = true;
			}
		}
	}

	/**
	 * Frees the player and cancels everything tied to it: timer, chapter callbacks, the prepared
	 * and play-request flags, and the cached frame bitmap.
	 */
	public void release(){
		if( this.mediaPlayer != null ){
			mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			if( this.timerView != null ){
				this.timerView.stop();
			}
			this.removeChapterCallback();
			this.removeEndCallback();
			this.prepared = false;
			this.shouldPlay = false;
			// Setting the cached time to now makes the next updateVideoFrame decode the frame file
			// again.
			this.frameDate = new Date( System.currentTimeMillis() );
			// The bitmap is recycled only if it exists and is not already recycled, then detached
			// so the ImageView does not draw a recycled bitmap.
			if( frameImage != null && frameImage.getDrawable() instanceof BitmapDrawable && (((BitmapDrawable)frameImage.getDrawable()).getBitmap() != null && !((BitmapDrawable)frameImage.getDrawable()).getBitmap().isRecycled()) ){
				((BitmapDrawable)frameImage.getDrawable()).getBitmap().recycle();
				frameImage.setImageBitmap(null);
			}
		}
	}

	public boolean isSurfaceReady(){
		return this.surfaceReady;
	}
	
	public boolean isPrepared(){
		return this.prepared;
	}

	public boolean getShouldPlay(){
		return this.shouldPlay;
	}
	
	/**
	 * setChapterListener and checkChapterEnd schedule nothing unless this returns true.
	 */
	public boolean isPlaying(){
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

    /**
     * Fits the video's aspect ratio inside the view. Example: a 1920x1080 video (ratio about 1.78)
     * in a 1080x1920 view gives 1080x607; in a 1920x800 view (ratio 2.4) it gives 1422x800. Before
     * layout, width and height are 0, so 0/0 is NaN, the comparison is false and both sizes become
     * 0. When the file is missing, the previous sizes stay.
     */
    private void computeVideoSize() {
        if ( this.videoFile != null ) {
            if ( this.scaleToVideoSize ){
                this.scaledWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                this.scaledHeight = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            else if (!Res.isMissingContentFile(this.context, this.videoFile))
            {
                String METADATA_KEY_VIDEO_HEIGHT = "19";
                String METADATA_KEY_VIDEO_WIDTH = "18";

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(FileUtil.getFileFullPath(this.context, this.videoFile));
                // extractMetadata returns a String, which is parsed to float; the keys are written
                // as strings and parsed to int before the call.
                float videoWidth = Float.parseFloat(retriever.extractMetadata(Integer.parseInt(METADATA_KEY_VIDEO_WIDTH)));
                float videoHeight = Float.parseFloat(retriever.extractMetadata(Integer.parseInt(METADATA_KEY_VIDEO_HEIGHT)));
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                float videoAspectRatio = videoWidth / videoHeight;

				int width = getWidth();
				int height = getHeight();

				// With manual rotation, swap the view dimensions to match the current orientation
				int activityOrientation = ((Activity) context).getRequestedOrientation();
				if (manualRotation) {
					if (activityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
							|| activityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
							|| activityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
							|| activityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						// This overwrites any orientation passed to OnChangeOrientation with the
						// current resources configuration.
						this.orientation = this.context.getResources().getConfiguration().orientation;
						Log.d("VideoTextureView", "@#@# Orientation : " + orientation );
						// Example: in landscape while the view still measures 1080x1920, the
						// dimensions are treated as 1920x1080.
						if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							if (width < height) {
								width = this.getHeight();
								height = this.getWidth();
							}
						} else {
							if (width > height) {
								width = this.getHeight();
								height = this.getWidth();
							}
						}
					}
				}

                if ( videoAspectRatio > (float) width / height) {
                    this.scaledWidth = width;
                    this.scaledHeight = (int) (width / videoAspectRatio);
                }
                else {
                    this.scaledWidth = (int) (height * videoAspectRatio);
                    this.scaledHeight = height;
                }
            }
        }
    }
    
	private void applyTextureLayout() {
        if (textureView != null) {
            // The existing params are changed in place and set again so the texture is laid out
            // with the new size.
            ViewGroup.LayoutParams textureLayoutParams = textureView.getLayoutParams();
            textureLayoutParams.width = this.scaledWidth;
            textureLayoutParams.height = this.scaledHeight;
            textureView.setLayoutParams(textureLayoutParams);
        }
	}

	/**
	 * Sets the scale of the frame image on the screen
	 * */
    private void applyFrameScale() {
        int scaledWidth;
        int scaledHeight;
        ImageView.ScaleType scale;
        
        if (this.scaleToVideoSize) {
            scaledWidth = this.scaledWidth;
            scaledHeight = this.scaledHeight;
            scale = ImageView.ScaleType.FIT_XY;
        } else {
            scaledWidth = (int) (this.scaledWidth * this.sizeMultiplier);
            scaledHeight = (int) (this.scaledHeight * this.sizeMultiplier);
            scale = ImageView.ScaleType.FIT_CENTER;
        }
        
        if ( frameImage != null ) {
            frameImage.setScaleType(scale);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                    scaledWidth,
                    scaledHeight,
                    Gravity.CENTER);
            frameImage.setLayoutParams(imageParams);
        }
    }
	
	/**
	 * Hiding needs no decode. Showing decodes the file only when its modification time differs
	 * from frameDate. If decoding runs out of memory, the previous bitmap stays, and the image is
	 * made visible either way.
	 */
	private void updateVideoFrame(boolean isVisible) {
		if ( hasVideoResourceFile( this.videoFrameFile ) && frameImage != null ) {
			if(!isVisible) {
				this.frameImage.setVisibility(View.INVISIBLE);
			} else {
				File f = new File( FileUtil.getFileFullPath(this.context,  this.videoFrameFile ) );
				Date frameDate = new Date( f.lastModified() );
				if(!this.frameDate.equals( frameDate )){
					this.frameDate = frameDate;
					applyFrameScale();
					try {
						frameImage.setImageBitmap( BitmapFactory.decodeFile( FileUtil.getFileFullPath(this.context, this.videoFrameFile ) ) );
					} catch( OutOfMemoryError ome ){
						Log.e( "VideoTextureView", "loadBackgroundImage : " + ome.getStackTrace().toString() );
					}
				}
				frameImage.setVisibility(View.VISIBLE);
			}
		}
	}

	private void removeChapterCallback() {
		Log.i( "none", "Callback Removed" );
		this.handler.removeCallbacks(this.chapterRunnable);
	}

	private void removeEndCallback() {
		this.handler.removeCallbacks(this.chapterEndRunnable);
	}

	/**
	 * Returns the index of the first track of the given type, or -1 when there is none.
	 */
	private int findTrackIndex(int mediaTrackType, MediaPlayer.TrackInfo[] trackInfo) {
		int index;
		for (index = 0; index < trackInfo.length; index++) {
			if (trackInfo[index].getTrackType() == mediaTrackType) {
				return index;
			}
		}
		
		return -1;
	}

	/**
	 * Gets chapter at index
	 * @param index
	 * @return
	 */
	public Chapter getChapter( int index ){
		return chapters.get( index );
	}

	/**
	 * Gets current chapter
	 * @return
	 */
    public Chapter getCurrentChapter(){
    	Integer chapterIndex = getCurrentChapterIndex();
    	return (chapterIndex != null && chapterIndex >= 0) ? chapters.get(chapterIndex) : null;
    }

	/**
	 * gets the current chapter index
	 * @return
	 */
    public Integer getCurrentChapterIndex() {
    	if(mediaPlayer == null || chapters == null) {
    		return null;
    	}
    	
    	int currentPosition = mediaPlayer.getCurrentPosition();
    	Integer result = null;
    	
    	for(int i = 0;i < chapters.size();i++) {
    		if(chapters.get(i).getStart() == currentPosition) {
    			result = i;
    			break;
    		} else {
    			if(chapters.get(i).getStart() >= currentPosition) {
        			result = i - 1;
        			break;
        		}
    			
    			if(i + 1 >= chapters.size()) {
    				result = i;
    				break;
    			}
    		}
    	}
    	
    	return result;
    }

	/**
	 * gets the start time of the chapter
	 * @param i
	 * @return
	 */
	public int getChapterStart( int i ){
		return this.chapters.get( i ).getStart();
	}

	/**
	 * Seeks to time in the chapter
	 * @param i
	 */
	public void seekToChapter( int i ){
		seekToChapter( this.chapters.get( i ) );
	}

	/**
	 * Seeks to the end of a chapter
	 * @param i
	 */
    public void seekToChapterEnd( int i ) {

    	seekToChapterEnd(this.chapters.get( i ));
    }

	/**
	 * Sets the playback position of the chapter to the provided chapter start value
	 * @param chapter
	 */
	public void seekToChapter( Chapter chapter ){
        if( this.mediaPlayer != null ){
    		Log.d( "VideoTextureView", "seekToChapter " + chapter.getStart() );
        	this.mediaPlayer.seekTo( chapter.getStart() );
        	this.handler.removeCallbacks(this.chapterRunnable);
        	
        	int i = 0;
        	
        	for( ; i < chapters.size(); ++i ){
        		if( chapters.get( i ) == chapter ){
        			break;
        		}
        	}
        	
    		Log.d( "VideoTextureView", "seekToChapter " + i );

			this.nextChapter = i;
        	
        	this.setChapterListener( this.nextChapter );
        	
        	this.checkChapterEnd();
        }
	}

	/**
	 * Sets the playback position of the chapter to the provided chapter end value
	 * @param chapter
	 */
	public void seekToChapterEnd( Chapter chapter ){
        if( this.mediaPlayer != null ){
    		Log.d( "VideoTextureView", "seekToChapterEnd " + chapter.getEnd() );
        	this.mediaPlayer.seekTo( chapter.getEnd() );
        	this.handler.removeCallbacks(this.chapterRunnable);
        	
        	int i = 0;
        	int size = chapters.size();
        	
        	for( ; i < size; ++i ){
        		if( chapters.get( i ) == chapter ){
        			break;
        		}
        	}
        	
        	for( ; i < size; ++i ){
        		if( !chapters.get( i ).isStarted() ){
        			break;
        		}
        	}

        	if( i < size ){
        		Log.d( "VideoTextureView", "seekToChapterEnd i: " + i );
    			
    			this.nextChapter = i;
    			
    			this.setChapterListener( this.nextChapter );
        	}
        	
        	this.checkChapterEnd();
        }
	}
	
	/**
	 * Unlike seekToMS, this does not check prepared. Neither method changes the chapter callbacks.
	 */
	public void seekTo( int msec ){
		if( this.mediaPlayer != null ){
			this.mediaPlayer.seekTo( msec );
		}
	}

	public void seekToMS( int msec ){
		if( this.mediaPlayer != null && this.prepared ){
			this.mediaPlayer.seekTo( msec );
		}
	}

	/**
	 * Returns 0 when there is no player.
	 */
	public int getCurrentPosition(){
		return this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0;
	}
	
	public int getDuration(){
		return this.mediaPlayer != null ? this.mediaPlayer.getDuration() : 0;
	}

	@Override
	public void onChaptersParsed(List<Chapter> chapters) {
		Log.d("VideoTextureView", "Parsed chapters: " + chapters);
		this.chapters = chapters;
		if (viewListener != null) {
			viewListener.onChaptersLoaded(this.chapters);
		}
		setChapterListener(nextChapter);
	}

	/**
	 * Schedules the start callback for chapter i
	 * @param i
	 */
	public void setChapterListener( int i ){
		if(this.isPlaying() && this.chapters != null && !this.chapters.isEmpty() && this.chapters.size() > i ){
			this.handler.removeCallbacks(this.chapterRunnable);
			int currentTime = this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0;
			int delay = this.chapters.get( i ).getStart() - currentTime;
			Log.i( "VideoTextureView", "Delay is " + delay + ", chapterIndex: " + i);
			this.handler.postDelayed(this.chapterRunnable, delay);
		}
	}
	
	/**
	 * For each chapter that has started but not ended, an end already reached is reported now and
	 * marked ended; the nearest future end is scheduled. Example: with ends 4000 and 7000 at
	 * position 5000, the first is reported and the runnable is posted for 2000 ms. A chapter is
	 * marked ended only when a listener is set.
	 */
	private void checkChapterEnd(){
		if( this.isPlaying() && this.chapters != null && !this.chapters.isEmpty() ){
			this.handler.removeCallbacks(this.chapterEndRunnable);
			
			int currentTime = this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0;
	    	int minDelay = Integer.MAX_VALUE;
			Chapter chapter;
	
			for(int i=0, size = this.chapters.size(); i<size; i++){
				chapter = this.chapters.get( i );
				if( chapter != null && chapter.isStarted() && !chapter.isEnded() ){
					int delay = chapter.getEnd() -  currentTime;
					
					if( delay <= 0 ){
		    			if( this.chapterListener != null ){
		    				this.chapterListener.onChapterEnded(VideoTextureView.this, i, chapter);
			        		chapter.setIsEnded( true );
		    			}
					} else if( minDelay > delay ){
						minDelay = delay;
					}
				}
			}
			
			if( minDelay != Integer.MAX_VALUE ){
				Log.i( "VideoTextureView", "Delay is " + minDelay );
				this.handler.postDelayed(this.chapterEndRunnable, minDelay);
			}
		}
	}	
	
	private void updateChapterEnd(){
		this.checkChapterEnd();
	}	
	
	/**
	 * Throws if the chapter list is null.
	 */
	public int getTotalChapters(){
		return this.chapters.size();
	}
	
	/**
	 * True whenever a chapter file exists, even before its parse finishes or if it yields no
	 * chapters.
	 */
	public boolean hasChapters(){
		return this.hasChapterResource;
	}	

	/**
	 * When the chapter file is missing, an existing list is kept and a null one becomes empty, so
	 * the list is non-null after init.
	 */
	private void loadChapters(){
		if( hasVideoResourceFile( this.chapterFile ) ){
			if (this.chapterParseTask != null) {
				this.chapterParseTask = null;
				this.initChapterParser();
			}
			this.chapterParseTask.setListener(this)
								 .execute(this.chapterFile);
			this.hasChapterResource = true;
		} else {
			if( chapters == null ){
				this.chapters = new ArrayList<Chapter>();
			}
			this.hasChapterResource = false;
		}
	}

	/**
	 * Only SubRip subtitles are set up this way; other formats go through setTimedTextSource.
	 */
	private void loadSubtitle() {
		if (hasVideoResourceFile(subtitleFile)) {
			this.subtitleMimeType = "application/x-subrip";
			this.subtitleUri = Uri.parse(FileUtil.getFileFullPath(this.context, this.subtitleFile));
		}
	}
	
	/**
	 * A null name counts as missing; otherwise Res.isMissingContentFile decides.
	 */
	public boolean hasVideoResourceFile( String resourceFile ) {
		return resourceFile != null && !Res.isMissingContentFile( this.context, resourceFile );
	}	
	
	/**
	 * Out-of-range positions and views without a chapter file are ignored rather than thrown.
	 */
	public void moveToEndOfChapter( int chapterPosition ){
		if( this.hasChapters() && chapterPosition >= 0 && chapterPosition < this.getTotalChapters()){
			this.seekToChapterEnd( chapterPosition );
		}
	}
	
	public int getChapterSize(){
		return this.chapters != null ? this.chapters.size() : 0;
	}

	/**
	 * Clears per-chapter state by calling reset on each non-null chapter. preparePlayer resets
	 * nextChapter but leaves these chapter flags as they are.
	 */
	public void resetChapters(){
        if(this.chapters != null){
    		for(Chapter chapter : this.chapters){
    			if( chapter != null ){
    				chapter.reset();
    			}
    		}
		}
	}
	
	/**
	 * Used to take a screenshot of the video
	 * @return TextureView Bitmap
	 */
	public Bitmap ScreenShot(){
		
		if(textureView == null) {
			return null;
		}
		
		return textureView.getBitmap();
	}
	
	/////////////////////////////////////// LISTENERS /////////////////////////////////////////////

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener)
    {
		if (mediaPlayer != null) {
			mediaPlayer.setOnSeekCompleteListener(listener);
		}
    }
	
	/**
	 * Executes actions upon chapter start or ending
	 */
	public interface VideoChapterListener{
		void onChapterStarted( VideoTextureView videoTextureView, int chapterIndex, Chapter chapter );
		void onChapterEnded( VideoTextureView videoTextureView, int chapterIndex, Chapter chapter );
	}	

	/**
	 * Handles the loading and preparation of the current Video
	 */
	public interface VideoTextureViewListener {
		void onVideoPrepared(VideoTextureView videoTextureView, int videoWidth, int videoHeight);
		void onChaptersLoaded( List<Chapter> chapters );
	}
}
