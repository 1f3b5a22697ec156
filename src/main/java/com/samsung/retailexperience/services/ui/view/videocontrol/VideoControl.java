/*
 * A video controller overlay that drives a VideoTextureView. It inflates a layout with rewind,
 * play/pause and forward buttons and a seek bar, maps seek bar progress (0 to MAX_SEEK) to player
 * milliseconds, and fades the buttons and slides the seek bar in and out. A private Handler runs
 * two messages: SHOW_PROGRESS repeats while the controls are visible and the player plays, and
 * HIDE_TIMEOUT hides the controls once autoHideTimeout passes during playback. Taps, double taps,
 * button clicks and seek bar drags from GestureView and the widgets are reported to an optional
 * VideoControlListener and to AnalyticsEvent. The flags controlsVisible, playing and dragging are
 * shared by all these paths, and setMediaPlayer must be called before most of them do anything.
 */
package com.samsung.retailexperience.services.ui.view.videocontrol;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.view.gestureview.GestureView;
import com.alvoro.retail.ui.view.CustomFontTextView;
import com.alvoro.retail.util.TimerHandler;
import com.alvoro.retail.util.analytics.AnalyticsEvent;
import com.alvoro.retail.util.analytics.FragmentActionType;
import com.alvoro.retail.util.gesture.GestureDetectorListener;
import com.alvoro.retail.video.view.VideoTextureView;

import java.util.Formatter;
import java.util.Locale;

/**
 *
 * Custom View for Video Control
 *
 * Must control Rewind, Play/Pause, Fast Forward and Seek using VideoTextureView.
 * Must hide the controller automatically after 5 seconds by default.
 *
 */

public class VideoControl extends FrameLayout implements GestureDetectorListener.OnCustomGestureListener {
    private final static String TAG = VideoControl.class.getSimpleName();
    private Context context = null;

    /**
     * Receives this view as its gesture listener in onFinishInflate, which feeds onTap,
     * onDoubleTap, the scroll callbacks and the swipe callbacks.
     */
    private GestureView gestureView;

    private View buttonContainer;
    private View backwardButton;
    private ImageView playPauseButton;
    private View forwardButton;

    private View seekBarContainer;
    private CustomFontTextView currentTimeView;
    private CustomFontTextView endTimeView;
    private SeekBar seekBar;
    /**
     * Shared buffer that formatter writes into; formatTime empties it before each use so results
     * do not pile up.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;

    /**
     * Null until setMediaPlayer gets a VideoTextureView; seeking, progress updates and play/pause
     * all skip or log while it is null.
     */
    private VideoTextureView mediaPlayer;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, updateProgress returns
     * 0 without touching the views and the button seeks are refused.
     */
    private boolean dragging;
    /**
     * Last position in ms passed to seekTo by a button or a seek bar drag; onProgressChanged
     * measures progressSeekInterval from it.
     */
    private long lastSeekPosition = 0L;
    /**
     * Starts true so that the first hideVideoControl, called from the global layout listener,
     * actually runs the hide animations.
     */
    private boolean controlsVisible = true;
    /**
     * Delay in ms before HIDE_TIMEOUT fires; 0 makes setHideControlMessage send nothing.
     */
    private int autoHideTimeout = 5000;
    private int backAndForwardSeekInterval = 3000;
    private int progressSeekInterval = 0;
    /**
     * Play state as this control sees it, set by initPlayPauseButton and updatePlayPause. Most
     * inputs call onUserInteraction only while it is false, and onStopTrackingTouch resumes the
     * player only while it is true.
     */
    private boolean playing;

    /**
     * Used only to hide the controls shortly after an orientation change; its timeout listener is
     * attached in onFinishInflate.
     */
    private TimerHandler timerHandler = new TimerHandler();

    private VideoControlListener listener;
    public void setVideoControlListener(VideoControlListener listener) {
        this.listener = listener;
    }

    /**
     * onChangeProgress gets true when a seek bar drag starts and false when it ends;
     * onClickPlayPause gets the new play state after a successful toggle.
     */
    public interface VideoControlListener {
        public void onChangeProgress(boolean start);
        public void onClickPlayPause(boolean playing);
        public void onClickBackward();
        public void onClickForward();
        public void onUserInteraction();
    }

    public VideoControl(Context context) {
        super(context);
        // A null AttributeSet makes obtainStyledAttributes return the defaults given in initView.
        initView(context, null);
    }

    public VideoControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public VideoControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * With a null context it logs and returns, so the layout is not inflated and the fields keep
     * their initial values.
     */
    private void initView(Context context, AttributeSet attrs) {
        if(context == null) {
            Log.e(TAG, "Context is null");
            return;
        }
        this.context = context;

        // Attributes are read by index 0, 1 and 2 of the VideoControl styleable, and each default
        // matches the field's initial value.
        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.VideoControl);
        autoHideTimeout = a.getInteger(0, 5000);//default is 5sec
        backAndForwardSeekInterval = a.getInteger(1, 3000);
        progressSeekInterval = a.getInteger(2, 0);//0 means continuously update seek position
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        if(inflater != null) {
            // Children are attached straight to this FrameLayout; they are looked up in
            // onFinishInflate, which runs once this view has been inflated from XML.
            inflater.inflate(R.layout.video_control, this, true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //gesture
        gestureView = (GestureView)this.findViewById(R.id.video_control_gestureview);
        if(gestureView != null) {
            gestureView.setGestureViewEventListener(this);
        }

        //buttons
        buttonContainer = this.findViewById(R.id.video_control_button_container);
        backwardButton = this.findViewById(R.id.video_control_backward);
        if(backwardButton != null && clickListener != null) {
            backwardButton.setOnClickListener(clickListener);
        }
        playPauseButton = (ImageView)this.findViewById(R.id.video_control_play_pause);
        if(playPauseButton != null && clickListener != null) {
            playPauseButton.setOnClickListener(clickListener);
        }
        forwardButton = this.findViewById(R.id.video_control_forward);
        if(forwardButton != null && clickListener != null) {
            forwardButton.setOnClickListener(clickListener);
        }

        seekBarContainer = this.findViewById(R.id.video_control_seek_bar_container);
        if(seekBarContainer != null) {
            // animateSeekBar needs the real heights of this view and the container, so the first
            // hide waits for a layout in which the container height is above 0. The listener then
            // removes itself so this happens only once, and the controls start out hidden.
            seekBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //
                    // Hide the controls once the seek bar layout's height is more than 0.
                    //
                    if(seekBarContainer != null && seekBarContainer.getHeight() > 0) {
                        ViewTreeObserver obs = seekBarContainer.getViewTreeObserver();
                        obs.removeOnGlobalLayoutListener(this);
                        Log.d(TAG, "@#@# Global Layout : call hideVideoControl");
                        hideVideoControl();
                    }
                }
            });
            // A touch on the seek bar area restarts the auto-hide countdown; returning false
            // leaves the event unconsumed.
            seekBarContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    /*
                     * The touch event on seek bar layout !
                     * If user touches this layout, the auto-hide timer is restarted.
                     */
                    setHideControlMessage(true);

                    if(listener != null && !playing) {
                        listener.onUserInteraction();
                    }

                    return false;
                }
            });
        }

        currentTimeView = (CustomFontTextView)findViewById(R.id.video_control_current_time);
        endTimeView = (CustomFontTextView)findViewById(R.id.video_control_end_time);
        seekBar = (SeekBar)findViewById(R.id.video_control_seek_bar);
        if(seekBar != null) {
            // Progress runs from 0 to 1000, a per-mille of the duration: progress 250 on a 120000
            // ms video means 30000 ms.
            seekBar.setMax((int) MAX_SEEK);
            if(seekBarListener != null) {
                seekBar.setOnSeekBarChangeListener(seekBarListener);
            }
        }

        formatBuilder = new StringBuilder();
        if(formatBuilder != null) {
            formatter = new Formatter(formatBuilder, Locale.getDefault());
        }

        if(timerHandler != null) {
            timerHandler.setOnTimeoutListener(timeoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Log.d(TAG, "@#@# The VideoControl view Detached from window");

        cancelMessages();
    }

    private void cancelMessages() {
        if (handler != null) {
            handler.removeMessages(SHOW_PROGRESS);
            handler.removeMessages(HIDE_TIMEOUT);
        }
    }

    /**
     * Negative values are ignored; 0 turns auto-hide off for later restarts of the countdown.
     */
    public void setAutoHideTimeout(int timeout) {
        if(timeout >= 0) {
            autoHideTimeout = timeout;
        }
    }

    /**
     * Negative values are ignored; 0 makes the backward and forward buttons seek to the position
     * the seek bar already shows.
     */
    public void setBackAndForwardSeekInterval(int seekInterval) {
        if(seekInterval >= 0) {
            backAndForwardSeekInterval = seekInterval;
        }
    }

    /**
     * Negative values are ignored; 0 makes every user drag step seek.
     */
    public void setProgressSeekInterval(int seekInterval) {
        if(seekInterval >= 0) {
            progressSeekInterval = seekInterval;
        }
    }

    /**
     * A null player, or an object that is not a VideoTextureView, is ignored and the previous
     * player stays.
     */
    public void setMediaPlayer(Object player) {
        if (player != null && player instanceof VideoTextureView) {
            mediaPlayer = (VideoTextureView) player;
        }
    }

    /**
     * The progress refresh and the show animations run only on a change from hidden to shown. The
     * progress loop and the hide countdown are restarted on every call, so calling it while
     * visible just resets the timer.
     */
    public void showVideoControl() {
        if(controlsVisible == false) {
            controlsVisible = true;

            updateProgress();

            animateButtons(true);
            animateSeekBar(true);
        }

        if(handler != null) {
            handler.sendEmptyMessage(SHOW_PROGRESS);

            setHideControlMessage(true);
        }
    }

    /**
     * Does nothing if already hidden. Removing both messages stops the progress loop and any
     * pending hide, and IllegalArgumentException from this block is only logged.
     */
    public void hideVideoControl() {
        if(controlsVisible) {
            controlsVisible = false;

            Log.d(TAG, "@#@# Hide control");

            try {
                if(handler != null) {
                    handler.removeMessages(SHOW_PROGRESS);
                    handler.removeMessages(HIDE_TIMEOUT);
                }
                animateButtons(false);
                animateSeekBar(false);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "@#@# already removed");
            }
        }
    }

    /**
     * true restarts the HIDE_TIMEOUT countdown at autoHideTimeout ms. With a timeout of 0 nothing
     * is sent and an earlier pending message is left alone. false cancels any pending hide.
     */
    private void setHideControlMessage(boolean isSetMessage) {
        if(handler != null) {
            if (isSetMessage) {
                Message msg = handler.obtainMessage(HIDE_TIMEOUT);
                if (autoHideTimeout != 0) {
                    handler.removeMessages(HIDE_TIMEOUT);
                    handler.sendMessageDelayed(msg, autoHideTimeout);
                }
            } else {
                handler.removeMessages(HIDE_TIMEOUT);
            }
        }
    }

    /**
     * Sets the icon and the playing flag to a state known from outside, without calling the player
     * or the listener. Playing restarts the hide countdown and, if visible, the progress loop;
     * paused cancels both, so the controls stay up. If the layout has no play/pause button, even
     * the flag is not updated.
     */
    public void initPlayPauseButton(boolean isPlaying) {
        if(playPauseButton != null) {
            playing = isPlaying;

            if(isPlaying) { //pause
                setHideControlMessage(true);

                playPauseButton.setImageResource(R.drawable.video_pause);

                if(controlsVisible) {
                    updateProgress();
                    if (handler != null) {
                        handler.sendEmptyMessage(SHOW_PROGRESS);
                    }
                }
            } else { //play
                setHideControlMessage(false);

                playPauseButton.setImageResource(R.drawable.video_play);

                if(handler != null) {
                    handler.removeMessages(SHOW_PROGRESS);
                }
            }
        }
    }

    /**
     * Toggles based on the player's own isPlaying, not on the playing flag. Pausing cancels the
     * hide countdown and the progress loop before pause(). doubleTap only chooses the analytics
     * action type in reportPlayPause.
     */
    public void updatePlayPause(boolean doubleTap) {
        if(playPauseButton != null && mediaPlayer != null) {
            if(mediaPlayer.isPlaying()) {
                playing = false;

                setHideControlMessage(false);

                playPauseButton.setImageResource(R.drawable.video_play);

                if(handler != null) {
                    handler.removeMessages(SHOW_PROGRESS);
                }

                mediaPlayer.pause();
            } else {
                playing = true;

                setHideControlMessage(true);

                playPauseButton.setImageResource(R.drawable.video_pause);

                // The icon and the playing flag are already switched to playing before play() is
                // called. If play() throws, they are switched back and nothing is reported.
                try {
                    mediaPlayer.play();

                    if (controlsVisible) {
                        updateProgress();
                        if (handler != null) {
                            handler.sendEmptyMessage(SHOW_PROGRESS);
                        }
                    }
                } catch(Exception ex) {
                    Log.e(TAG, ex + " : video player");
                    playing = false;
                    playPauseButton.setImageResource(R.drawable.video_play);
                    return;
                }
            }

            // Reached after a pause, or after a play that did not throw.
            reportPlayPause(playing, doubleTap);
        }
    }

    /**
     * Both the listener call and the analytics event happen only when a listener is set; the label
     * follows the new state and the action type is DOUBLE_TAP or TAP.
     */
    private void reportPlayPause(boolean playing, boolean doubleTap) {
        if(listener != null) {
            listener.onClickPlayPause(playing);

            if(doubleTap) {
                String label = playing ? "Video_Play" : "Video_Pause";
                AnalyticsEvent.getInstance().userEvent(getContext(), FragmentActionType.DOUBLE_TAP.getActionType(), label);
            } else {
                String label = playing ? "Video_Play" : "Video_Pause";
                AnalyticsEvent.getInstance().userEvent(getContext(), FragmentActionType.TAP.getActionType(), label);
            }
        }
    }

    /**
     * The start point comes from the seek bar progress, not from the player, so it has a
     * resolution of duration/1000. With a duration of 60000 ms and progress 500 it starts at 30000
     * and seeks to 27000; from 2000 it is clamped to 0.
     */
    private void seekBackward() {
        if(mediaPlayer != null && seekBar != null && dragging == false) {
            final int duration = mediaPlayer.getDuration();
            // The long cast keeps duration * progress from overflowing int: 3000000 ms times 1000
            // is larger than Integer.MAX_VALUE.
            long position = ((long) duration * seekBar.getProgress()) / MAX_SEEK;
            if(duration > 0 && position >= 0) {
                if(position < backAndForwardSeekInterval) {
                    position = 0L;
                } else {
                    position -= backAndForwardSeekInterval;
                }
                lastSeekPosition = position;
                mediaPlayer.seekTo((int) position);

                updateProgress();
            }
        } else {
            Log.w(TAG, "@#@# Clicked the backward button : but a play and seek bar is null or dragging seek bar by user");
        }
    }

    /**
     * With a duration of 60000 ms and a 3000 ms step, progress 980 gives 58800, which is past
     * 57000, so the seek is clamped to 60000; progress 500 seeks to 33000.
     */
    private void seekForward() {
        if(mediaPlayer != null && seekBar != null && dragging == false) {
            final int duration = mediaPlayer.getDuration();
            long position = ((long) duration * seekBar.getProgress()) / MAX_SEEK;
            if(duration > 0 && position <= duration) {
                if(position > duration - backAndForwardSeekInterval) {
                    position = duration;
                } else {
                    position += backAndForwardSeekInterval;
                }
                lastSeekPosition = position;
                mediaPlayer.seekTo((int)position);

                updateProgress();
            }
        } else {
            Log.w(TAG, "@#@# Clicked the forward button : but a play and seek bar is null or dragging seek bar by user");
        }
    }

    /**
     * The listener part runs only when a listener is set, but the analytics event is always sent.
     * Its label carries the player's current position in ms, or 0 with no player. It is called
     * before the player is paused at drag start.
     */
    private void notifySeekState(boolean start) {
        if(listener != null) {
            listener.onChangeProgress(start);

            if(!playing) {
                listener.onUserInteraction();
            }
        }

        int progress = 0;
        if(mediaPlayer != null) {
            progress = mediaPlayer.getCurrentPosition();
        }
        if(start) {
            String label = "Video_Seek_Start_" + progress;
            Log.d(TAG, "@#@# Video Seek - Start  : " + progress);
            AnalyticsEvent.getInstance().userEvent(getContext(), FragmentActionType.TAP.getActionType(), label);
        } else {
            String label = "Video_Seek_End_" + progress;
            Log.d(TAG, "@#@# Video Seek - End  : " + progress);
            AnalyticsEvent.getInstance().userEvent(getContext(), FragmentActionType.TAP.getActionType(), label);
        }
    }

    private final static int SHOW_PROGRESS = 2;
    private final static int HIDE_TIMEOUT = 1;
    /**
     * long, so the products with duration and position in the seek math are computed in long.
     */
    private final static long MAX_SEEK = 1000L;
    /**
     * A no-arg Handler binds to the looper of the thread that constructs this view, so every
     * message below runs on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case SHOW_PROGRESS:
                    pos = updateProgress();
                    if (controlsVisible && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aims the next refresh at the next whole second of playback: at pos 12350
                        // the delay is 1000 - 350 = 650 ms. The loop stops once the controls are
                        // hidden, the player is null or playback is paused.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case HIDE_TIMEOUT:
                        Log.d(TAG, "@#@# Hide Timeout : calling to hide video control");
                        // If playback is paused when the countdown ends, the controls stay up and
                        // no new countdown is scheduled.
                        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                            hideVideoControl();
                        }
                    break;
            }
        }
    };

    /*
     * button click listener
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The backward and forward branches restart the hide countdown, seek, and then notify
            // the listener. The analytics event is sent only inside the listener check, so no
            // event is sent without a listener.
            if (id == R.id.video_control_backward) {
                setHideControlMessage(true);

                seekBackward();

                if(listener != null) {
                    listener.onClickBackward();
                    if(!playing) {
                        listener.onUserInteraction();
                    }
                    AnalyticsEvent.getInstance().userEvent(getContext(), FragmentActionType.TAP.getActionType(), "Video_Backward");
                }
            } else if (id == R.id.video_control_forward) {
                setHideControlMessage(true);

                seekForward();

                if(listener != null) {
                    listener.onClickForward();
                    if(!playing) {
                        listener.onUserInteraction();
                    }
                    AnalyticsEvent.getInstance().userEvent(getContext(), FragmentActionType.TAP.getActionType(), "Video_Forward");
                }
            } else if (id == R.id.video_control_play_pause) {
                // updatePlayPause does its own listener and analytics reporting.
                updatePlayPause(false);
            }
        }
    };


    /**
     * Fades the button container over 80 ms. Cancelling first makes the old listener's cancel
     * callback apply its end state before the new listener is set, and the new start values then
     * take over. The end and cancel callbacks force the final alpha and visibility, so a hide
     * always ends GONE and a show always ends fully visible.
     */
    private void animateButtons(final boolean shown) {
        if (buttonContainer == null) {
            return;
        }

        buttonContainer.animate().cancel();

        if (shown) {
            // Starts from alpha 0 so the fade-in runs in full even if a hide was only partly done.
            buttonContainer.setAlpha(0);
            buttonContainer.setVisibility(View.VISIBLE);
            buttonContainer.animate().alpha(1.0f).setDuration(80).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(buttonContainer != null) {
                        buttonContainer.setAlpha(1.0f);
                        buttonContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if(buttonContainer != null) {
                        buttonContainer.setAlpha(1.0f);
                        buttonContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            buttonContainer.animate().alpha(0.0f).setDuration(80).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(buttonContainer != null) {
                        buttonContainer.setAlpha(0.0f);
                        buttonContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if(buttonContainer != null) {
                        buttonContainer.setAlpha(0.0f);
                        buttonContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Slides the seek bar container by setting its Y against this view's height; it is never made
     * GONE, only moved below the bottom edge. With a view height of 1080 and a container height of
     * 120, show moves Y from 1080 to 960 and hide moves it from 960 to 1080. Only the cancel
     * callbacks snap to endY.
     */
    private void animateSeekBar(final boolean shown) {
        if (seekBarContainer == null) {
            return;
        }

        seekBarContainer.animate().cancel();

        if (shown) {
            final float endY;

            final float startY = getHeight();
            endY = startY - seekBarContainer.getHeight();
            seekBarContainer.setY(startY);
            seekBarContainer.animate()
                    .y(endY)
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(80).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (seekBarContainer != null) {
                        seekBarContainer.setY(endY);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            final float startY = getHeight() - seekBarContainer.getHeight();
            final float endY = getHeight();
            seekBarContainer.setY(startY);
            seekBarContainer.animate()
                    .y(endY)
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(80).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (seekBarContainer != null) {
                        seekBarContainer.setY(endY);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /*
     * seek bar progress change event listener
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Also called for programmatic setProgress from updateProgress, so onUserInteraction fires
        // on each refresh while paused; only changes from the user seek.
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if(listener != null && !playing) {
                listener.onUserInteraction();
            }

            if (fromuser) {
                if(mediaPlayer == null) {
                    Log.w(TAG, "@#@# changed seek bar : player is null");
                } else {
                    long duration =  mediaPlayer.getDuration();
                    // With progressSeekInterval 2000 and a last seek at 10000 ms, a drag to 11500
                    // (a change of 1500) seeks back to 10000 and shows 10000, while a drag to
                    // 12100 seeks to 12100 and records it.
                    long newPosition = (duration * progress) / MAX_SEEK;

                    /*
                     * Seek to the new position only when it moved by at least progressSeekInterval;
                     * otherwise stay at the last seek position. 0 (default) seeks continuously.
                     */
                    if (Math.abs(newPosition - lastSeekPosition) >= progressSeekInterval) {
                        lastSeekPosition = newPosition;
                        mediaPlayer.seekTo((int) lastSeekPosition);
                        if (currentTimeView != null) {
                            currentTimeView.setText(formatTime((int) newPosition));
                        }
                    } else {
                        mediaPlayer.seekTo((int) lastSeekPosition);
                        if (currentTimeView != null) {
                            currentTimeView.setText(formatTime((int) lastSeekPosition));
                        }
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Pauses the player but leaves the playing flag as it is, so onStopTrackingTouch can
            // tell whether to resume. Removing both messages keeps the controls from hiding and
            // the bar from being moved during the drag.
            dragging = true;

            notifySeekState(true);

            if(mediaPlayer != null) {
                mediaPlayer.pause();
            }

            if(handler != null) {
                handler.removeMessages(SHOW_PROGRESS);
                handler.removeMessages(HIDE_TIMEOUT);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // dragging is cleared before updateProgress so that the refresh is not skipped.
            // showVideoControl then restarts the progress loop and the hide countdown. A play()
            // that throws is only logged, and the playing flag stays true.
            dragging = false;

            notifySeekState(false);

            updateProgress();
            showVideoControl();

            if(mediaPlayer != null && playing && !mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.play();
                } catch(Exception ex) {
                    Log.e(TAG, ex + " : video player");
                }
            }
        }
    };


    /*
     * update current play position, total play time and seek bar
     */
    private int updateProgress() {
        if (mediaPlayer == null || dragging) {
            Log.w(TAG, "@#@# setProgress : Player is null or Dragging");
            return 0;
        }

        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if(seekBar != null) {
            if(duration > 0) {
                long pos = MAX_SEEK * position / duration;
                seekBar.setProgress((int) pos);
            }
        }
        if(endTimeView != null) {
	        endTimeView.setText(formatTime(duration));
        }
        if(currentTimeView != null) {
	        currentTimeView.setText(formatTime(position));
        }

        return position;
    }

    /**
     * Formats ms as HH:MM:SS, and hours do not wrap: 3725000 ms is 3725 s, which gives 01:02:05.
     * It returns null if the formatter or builder is missing. setLength(0) is needed because the
     * Formatter appends to the shared builder.
     */
    private String formatTime(int timeMs) {
        String timeString = null;

        if(formatter != null && formatBuilder != null) {
            int totalSeconds =  timeMs / 1000;

            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours   = totalSeconds / 3600;

            formatBuilder.setLength(0);

            timeString =  formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        }

        return timeString;
    }



    @Override
    public void onTap() {
        if(controlsVisible) {
            hideVideoControl();
        } else {
            showVideoControl();
        }

        if(listener != null && !playing) {
            listener.onUserInteraction();
        }
    }

    @Override
    public void onDoubleTap() {
        Log.d(TAG, "@#@# Double tap");

        updatePlayPause(true);

        if(controlsVisible) {
            hideVideoControl();
        } else {
            showVideoControl();
        }

        if(listener != null && !playing) {
            listener.onUserInteraction();
        }
    }

    @Override
    public void onHorizontalScroll(MotionEvent event, float delta) {
        if(listener != null && !playing) {
            listener.onUserInteraction();
        }
    }

    @Override
    public void onVerticalScroll(MotionEvent event, float delta) {
        if(listener != null && !playing) {
            listener.onUserInteraction();
        }
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeDown() {
    }

    @Override
    public void onSwipeUp() {
    }

    /**
     * Last portrait or landscape value seen, starting at portrait, so the first switch to
     * landscape counts as a change.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                || configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (configuration.orientation != orientation) {
                orientation = configuration.orientation;

                if(timerHandler != null && controlsVisible) {
                    /*
                     * Hide the video control after a short delay.
                     */
                    timerHandler.start(100);
                }
            }
        }
    }

    /**
     * Attached to timerHandler in onFinishInflate; it hides the controls with the usual
     * animations.
     */
    private TimerHandler.OnTimeoutListener timeoutListener = new TimerHandler.OnTimeoutListener() {
        @Override
        public void onTimeout() {
            Log.d(TAG, "@#@# changed orientation : hiding the video control");
            hideVideoControl();
        }
    };
}
