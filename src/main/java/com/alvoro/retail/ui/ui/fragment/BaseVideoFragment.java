package com.alvoro.retail.ui.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvoro.retail.ui.R;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.gson.model.FragmentModel;
import com.alvoro.retail.ui.gson.model.SubVideoModel;
import com.alvoro.retail.ui.gson.model.VideoModel;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.ui.view.CoreSuperTextView;
import com.alvoro.retail.ui.view.SuperTextView;
import com.alvoro.retail.util.ContentUtil;
import com.alvoro.retail.util.JsonUtil;
import com.alvoro.retail.util.SoundUtil;
import com.alvoro.retail.util.analytics.AnalyticsEvent;
import com.alvoro.retail.util.analytics.FragmentActionType;
import com.alvoro.retail.util.analytics.FragmentChangeType;
import com.alvoro.retail.util.config.EnvironmentManager;
import com.alvoro.retail.util.config.Environments;
import com.alvoro.retail.util.exception.MissingContentException;
import com.alvoro.retail.video.annotation.OnChapter;
import com.alvoro.retail.video.annotation.OnChapterEnded;
import com.alvoro.retail.video.gson.model.Chapter;
import com.alvoro.retail.video.view.ChapterView;
import com.alvoro.retail.video.view.VideoTextureView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses choose the layout and files through the JSON model and may add chapter handlers;
 * because only getClass().getDeclaredMethods() is scanned, annotated handlers count only when
 * declared in the concrete runtime class itself, not in an intermediate superclass.
 */
public abstract class BaseVideoFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnTimedTextListener, VideoTextureView.VideoChapterListener, VideoTextureView.VideoTextureViewListener {

    private static final String TAG = BaseVideoFragment.class.getSimpleName();

    // Chapter Interaction
    public enum  ChapterInteractionStatus {
        READY, // The chapter is just started
        NOTIFIED // Notified to Analytics
    }
    /**
     * These two flags are the values passed as the isTimeOut argument of notifyChapterInteraction:
     * TIME_OUT is true and INTERACTION is its negation, false. INTERACTION is computed once at
     * class initialisation, so it does not follow later assignments to TIME_OUT.
     */
    public static boolean TIME_OUT = true;
    public static boolean INTERACTION = !TIME_OUT;

    /**
     * Indexed by chapter index, one entry per chapter; it stays null until onChaptersLoaded builds
     * it, and notifyChapterInteraction skips any index it does not cover.
     */
    private List<ChapterInteractionStatus> chapterInteractionStatuses;

    /**
     * Set in onCreate only when arguments are present; onCreateView and onResume read it without a
     * null check.
     */
    protected FragmentModel<VideoModel> mFragmentModel = null;
    protected VideoTextureView mVideoView = null;
    /**
     * Created in onCreateView only when the model names an audio file; released in release() and
     * loaded again by resetView.
     */
    protected SoundUtil.VoiceOver mMainVoiceOver = null;

    // chapter
    private SparseArray<Method> onChapterMethods = null;
    /**
     * Both maps go from the chapterIndex value of an annotation to the handler method, and are
     * filled by cacheChapterMethods before any chapter can start.
     */
    private SparseArray<Method> onChapterEndedMethods = null;

    /**
     * Overlay views shown for chapters, keyed by chapter index so that endChapterAction and
     * resetView can find and remove them.
     */
    private HashMap<Integer, ChapterView> chapterViews = new HashMap<>();

    /**
     * Per-chapter voice-overs, keyed by chapter index; an entry exists only after its audio loaded
     * and started playing.
     */
    private HashMap<Integer, SoundUtil.VoiceOver> chapterVoiceOvers = new HashMap<>();

    //Gesture Tap functions
    private GestureDetector gestureDetector;

    // Subtitle
    protected SuperTextView mSuperTV = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the arguments are read, so both handler maps exist even when no arguments
        // were given.
        cacheChapterMethods();

        if (getArguments() != null) {
            ArgumentModel argumentModel = (ArgumentModel) getArguments().getSerializable(RetailUIConst.ARGUMENTS_MODEL);
            // The serialized ArgumentModel carries the fragment JSON and the transition direction;
            // the JSON is parsed into the generic model through a TypeToken so the VideoModel type
            // parameter survives.
            mFragmentModel = JsonUtil.getInstance().loadJsonModel(getActivity().getApplicationContext(), argumentModel.getFragmentJson(), new TypeToken<FragmentModel<VideoModel>>(){}.getType());
            // set the transition directio
            setTransactionDir(RetailUIConst.TransactionDir.valueOf(argumentModel.getTransitionDir()));

            // Call sub-classes' onCreated(argumentModel) function
            this.onCreated(argumentModel);
        }
    }

    /**
     * Builds the view in a fixed order: layout, background and pivot, main voice-over, then the
     * video view with its files and listeners, then the optional overlays, and finally the
     * subclass hook.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create new view at here and set it to the Fragment for future reference
        Log.d(TAG, "@@@@@ onCreateView)+ ");
        // The root view is stored through setView so that getView() returns it from here on;
        // everything below depends on that.
        setView(inflater.inflate(mFragmentModel.getLayoutResId(), container, false));

        // Set the pivot point for scaling??
        if (getFragmentModel().getBackgroundResId() > 0) {
            // A resource id of zero or less means no background is configured.
            getView().setBackgroundResource(getFragmentModel().getBackgroundResId());
        }

        if (getFragmentModel().getPivotXValue() != 0) {
            // The model holds the id of an integer resource, not a pixel value; the integer is
            // resolved here and used as the pivot. Zero means the pivot is left as it is.
            getView().setPivotX(getResources().getInteger(getFragmentModel().getPivotXValue()));
        }

        if (getFragmentModel().getPivotYValue() != 0) {
            getView().setPivotY(getResources().getInteger(getFragmentModel().getPivotYValue()));
        }

        // On a successful load the main audio plays and jumps to the video's current position so
        // that both start in step; onSeekComplete keeps them aligned after later seeks.
        if (getFragmentModel().getFragment().getAudioFile() != null) {
            mMainVoiceOver = new SoundUtil.VoiceOver(getActivity(), getFragmentModel().getFragment().getAudioFile());
            mMainVoiceOver.setOnAudioLoadListener(new SoundUtil.VoiceOver.OnAudioLoadListener() {
                @Override
                public void loadSucceeded() {
                    // mVideoView is assigned further down, after load() is called, so the audio
                    // plays here only if the video view is already set when the load result
                    // arrives.
                    if (mVideoView != null) {
                        mMainVoiceOver.play();
                        mMainVoiceOver.seek(mVideoView.getCurrentPosition());
                    }
                }

                @Override
                public void loadFailed(String message) {
                    // A failed load sends the user to the missing-content screen instead of
                    // playing silent video.
                    showMissingContentActivity(message);
                }
            });

            mMainVoiceOver.load();
        }

        // Layouts without a view with this id skip all video setup below, and only the subclass
        // hook runs.
        mVideoView = (VideoTextureView)getView().findViewById(R.id.video_view);
        if (mVideoView != null) {

            mVideoView.setLooped(mFragmentModel.getFragment().getLooped());
            mVideoView.setAutoPlay(mFragmentModel.getFragment().getAutoPlay());

            // File existence is checked before the paths are handed to the view, so a missing file
            // leads to the missing-content screen.
            hasContentFiles(mFragmentModel.getFragment().getVideoFile(),
                    mFragmentModel.getFragment().getFrameFile(),
                    mFragmentModel.getFragment().getChapterFile(),
                    mFragmentModel.getFragment().getSubTitleFile());

            // Each file is optional; a null path leaves that feature of the video view unset.
            if (mFragmentModel.getFragment().getVideoFile() != null) {
                mVideoView.setVideoFile(mFragmentModel.getFragment().getVideoFile());
            }

            if (mFragmentModel.getFragment().getFrameFile() != null) {
                mVideoView.setVideoFrameFile(mFragmentModel.getFragment().getFrameFile());
            }

            if (mFragmentModel.getFragment().getChapterFile() != null) {
                mVideoView.setChapterFile(mFragmentModel.getFragment().getChapterFile());
            }

            if (mFragmentModel.getFragment().getSubTitleFile() != null) {
                mVideoView.setSubTitleFile(mFragmentModel.getFragment().getSubTitleFile());
            }

            // The fragment listens for preparation and chapter events; the MediaPlayer listeners
            // are attached later in onVideoPrepared.
            mVideoView.setVideoTextureViewListener(this);
            mVideoView.setVideoChapterListener(this);

            ViewGroup in = (ViewGroup) getView().findViewById(R.id.video_container);

            // Subtitles are drawn on the video only when this environment flag is set; otherwise
            // mSuperTV stays null and onTimedText does nothing.
            boolean showSubTitleOnVideo = EnvironmentManager.getInstance().getBooleanValue(getAppContext(), Environments.ENABLE_VIDEO_TITLE, false);
            if (showSubTitleOnVideo) {
                mSuperTV = new CoreSuperTextView(getActivity());
                if (mSuperTV != null) {
                    // The subtitle view is added to the video container at full width and content
                    // height.
                    in.addView(mSuperTV, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            // A configured click action turns a single tap anywhere on the root view into a move
            // to that target; the detector is created before the touch listener that forwards to
            // it is installed.
            if (mFragmentModel.getFragment().getActionClick() != null) {
                gestureDetector = new GestureDetector(getAppContext(), new TapGestureDetector());
                getView().setClickable(true);
                enableVideoContainerTouchListener(true);
            }

            // A debug flag that shows the content file names, a title and a skip button over the
            // video.
            boolean showVideoInfo = EnvironmentManager.getInstance().getBooleanValue(getAppContext(), Environments.SHOW_VIDEO_PAGE_INFO, false);
            if (showVideoInfo) {
                showTestContentInfo();
            }

            // A debug flag that adds the play/pause and next-chapter controls.
            boolean showVideoControlButts = EnvironmentManager.getInstance().getBooleanValue(getAppContext(), Environments.SHOW_PLAY_PAUSE_SEEK_BUTTON, false);
            if (showVideoControlButts) {
                showTestControlButtons();
            }
        }

        // Subclasses finish their own setup here, after the video view, listeners and overlays
        // exist.
        this.onCreatedView(getView());
        Log.d(TAG, "@@@@@ onCreateView)- ");
        return getView();
    }

    /**
     * touchListener forwards every event to gestureDetector, so it should only be enabled after
     * gestureDetector has been created.
     */
    protected void enableVideoContainerTouchListener(boolean enable) {
        if (enable) {
            // Set the container layer to the touch listener
            getView().setOnTouchListener(touchListener);
        } else {
            getView().setOnTouchListener(null);
        }
    }

    /**
     * Builds a fresh status list sized to the chapter count with every entry READY; it is called
     * each time a chapter file loads, so earlier statuses are discarded.
     */
    private void applyBrightness() {

        if (mVideoView != null) {

            // Mark every chapter as ready for interaction tracking
            final int totalChapters = mVideoView.getChapterSize();
            chapterInteractionStatuses = new ArrayList<>();
            for (int i = 0; i < totalChapters; i++) {
                chapterInteractionStatuses.add(ChapterInteractionStatus.READY);
            }
        }
    }

    // Checks all content files exist
    protected void hasContentFiles(String videoFile, String frameFile, String chapterFile, String subTitleFile){
        // The checks run in order and the first missing file throws, so the remaining files are
        // not checked and only one message is shown.
        try {
            if (videoFile != null) {
                ContentUtil.getInstance().isContentExist(getAppContext(), videoFile);
            }

            if (frameFile != null) {
                ContentUtil.getInstance().isContentExist(getAppContext(), frameFile);
            }

            if (chapterFile != null) {
                ContentUtil.getInstance().isContentExist(getAppContext(), chapterFile);
            }

            if (subTitleFile != null) {
                ContentUtil.getInstance().isContentExist(getAppContext(), subTitleFile);
            }

        } catch (MissingContentException e) {
            // Whichever file was missing, the user is sent to the missing-content screen with the
            // exception's message.
            showMissingContentActivity(e.getMessage());
        }
    }

    /**
     * Runs the same check over every sub-video in the model; a null or empty list checks nothing.
     */
    protected void hasSubVideoListContentFiles() {
        List<SubVideoModel> subVideoModels = getFragmentModel().getFragment().getSubVideos();
        if (subVideoModels != null && subVideoModels.isEmpty() == false) {
            for (SubVideoModel svm : subVideoModels) {
                hasContentFiles(svm.getVideoFile(), svm.getFrameFile(), svm.getChapterFile(), svm.getSubTitleFile());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any overlays still attached; chapter voice-overs were already stopped in
        // onPause.
        removeAllChapterViews();
    }

    /**
     * Each resume repeats the file checks, since content may have changed while paused, and then
     * restores the starting state of the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "@@@@@ onResume)+ ");
        hasContentFiles(getFragmentModel().getFragment().getVideoFile(),
                getFragmentModel().getFragment().getFrameFile(),
                getFragmentModel().getFragment().getChapterFile(),
                getFragmentModel().getFragment().getSubTitleFile());

        // check sub videos
        hasSubVideoListContentFiles();

        // Volume is raised to its maximum on every resume.
        setMaxVolume();

        if (mSuperTV != null) {
            // The subtitle view was set to GONE by release() in onPause; INVISIBLE keeps its
            // layout space until onTimedText shows text again.
            mSuperTV.setVisibility(View.INVISIBLE);
        }

        // Clears overlays, rewinds the chapter state and reloads the main voice-over that onPause
        // released.
        resetView();

        Log.d(TAG, "@@@@@ onResume)- ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "@@@@@ onPause)+ ");
        // The video and main voice-over are released before the chapter voice-overs are stopped.
        release();
        stopAllChapterVoiceOvers();
        Log.d(TAG, "@@@@@ onPause)- ");
    }

    /**
     * Releases the main video view, the main voice over and hides the subtitle view
     */
    protected void release() {
        // Each part is released only if it exists, since the layout may have no video view and the
        // model may have no audio file.
        if (mVideoView != null) {
            mVideoView.release();
        }

        if (mMainVoiceOver != null) {
            mMainVoiceOver.release();
        }

        if (mSuperTV != null) {
            // GONE here, while onResume sets INVISIBLE.
            mSuperTV.setVisibility(View.GONE);
        }
    }

    protected FragmentModel<VideoModel> getFragmentModel() {
        return mFragmentModel;
    }

    /**
     * Subclasses can override this to do something other than move on when the video ends.
     */
    protected void onVideoCompleted() {
        moveToEndPage();
    }

    protected void moveToEndPage() {
        // Nothing happens when the model has no action; otherwise the next fragment is added going
        // forward, and the change is tagged as caused by video completion.
        if (getFragmentModel() != null && mFragmentModel.getFragment().getAction() != null) {
            changeFragment(mFragmentModel.getFragment().getAction(), RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD_ADD, FragmentChangeType.VIDEO_COMPLETED);
        }
    }

    /**
     * Plays the system click sound first, then moves to the click target going forward, with the
     * change tagged as a tap.
     */
    protected void onTappedVideoView() {
        Log.d(TAG, "Tapped the action click view in video demo");

        SoundUtil.getInstance().playAndroidDefaultClickSound(getAppContext());
        changeFragment(mFragmentModel.getFragment().getActionClick(), RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD, FragmentChangeType.TAP);
    }

    // Chapter Handling
    /**
     * Put all the chapter method to the SparseArray storage
     */
    private void cacheChapterMethods() {
        // New maps are made on each call; if two methods carry the same chapter index, the one
        // visited later replaces the earlier, and the visiting order follows getDeclaredMethods.
        onChapterMethods = new SparseArray<Method>();
        onChapterEndedMethods = new SparseArray<Method>();

        // The else-if means a method carrying both annotations is stored only as an OnChapter
        // handler.
        for (Method m : getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(OnChapter.class)) {
                final OnChapter annotation = m.getAnnotation(OnChapter.class);
                final int index = annotation.chapterIndex();
                onChapterMethods.put(index, m);
            } else if (m.isAnnotationPresent(OnChapterEnded.class)) {
                final OnChapterEnded annotation = m.getAnnotation(OnChapterEnded.class);
                final int index = annotation.chapterIndex();
                // The handlers are later invoked with one Chapter argument, so annotated methods
                // must accept exactly that.
                onChapterEndedMethods.put(index, m);
            }
        }
    }

    /**
     * Completion, timed-text and seek listeners are attached only once the player is prepared.
     */
    @Override
    public void onVideoPrepared(VideoTextureView video, int videoWidth, int videoHeight) {
        if (video != null) {
            video.setOnCompletionListener(this);
            video.setOnTimedTextListener(this);
            video.setOnSeekCompleteListener(this);
        }
    }

    @Override
    public void onChaptersLoaded(List<Chapter> chapters) {
        Log.d(TAG,"Loaded a chapter file");
        // Building the interaction status list here ties its size to the chapters that were
        // actually loaded.
        applyBrightness();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(TAG, "Video Completion");
        // A looped video never ends the page; otherwise completion calls onVideoCompleted, which
        // moves to the end page by default.
        if (mFragmentModel.getFragment().getLooped() == false) {
            onVideoCompleted();
        }
    }

    @Override
    public void onChapterStarted(VideoTextureView video, final int chapterIndex, final Chapter chapter) {

        // Chapter work adds and removes views, so it is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The overlay or voice-over is started before the subclass handler runs, so
                    // the handler can rely on it; if the start throws, the handler is skipped.
                    startChapterAction(chapter, chapterIndex);
                    // Video chapter method
                    final Method m = onChapterMethods.get(chapterIndex);
                    if (m != null) {
                        m.invoke(BaseVideoFragment.this, chapter);
                    } else {
                        Log.w(TAG, "received next chapter " + chapterIndex + " but no method was defined to handle it");
                    }
                } catch (Exception e) {
                    // Exceptions from the reflective call, including those thrown inside the
                    // handler, are logged so that one bad handler does not stop playback.
                    Log.e(TAG, e + "problem invoking OnChapter method");
                }
            }
        });
    }

    @Override
    public void onChapterEnded(VideoTextureView video, final int lastChapterIndex, final Chapter lastChapter) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Called first, with TIME_OUT: if the user already tapped or swiped this
                    // chapter its status is NOTIFIED and nothing is sent; if not, the ending is
                    // reported as a time-out.
                    notifyChapterInteraction(lastChapterIndex, TIME_OUT);

                    // The overlay or voice-over is removed before the subclass's ended-handler
                    // runs.
                    endChapterAction(lastChapter, lastChapterIndex);
                    final Method m = onChapterEndedMethods.get(lastChapterIndex);
                    if (m != null) {
                        m.invoke(BaseVideoFragment.this, lastChapter);
                    } else {
                        Log.w(TAG, "received chapterEndedIndex " + lastChapterIndex + " but no method was defined to handle it");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e + "problem invoking OnChapterEnded method");
                }
            }
        });
    }

    // Subtitle
    @Override
    public void onTimedText(MediaPlayer mediaPlayer, TimedText timedText) {

        // Without an on-video subtitle view all timed text is ignored.
        if (mSuperTV != null) {
            String text = null;
            if (timedText != null) {
                text = timedText.getText();
            }
            if (text == null) {
                Log.d(TAG, "clearing super");
                mSuperTV.setVisibility(View.INVISIBLE);
            } else {
                Log.d(TAG, "super: " + text);
                mSuperTV.setVisibility(View.VISIBLE);
            }
            // A null text still reaches setSuperText, which follows the view being hidden for the
            // empty cue.
            mSuperTV.setSuperText(text);
        }
    }

    /**
     * Seeks only when the view has chapters and the index is below its total; for example with 4
     * chapters, index 4 is ignored.
     */
    protected void setForcedSeekToChapter(int chapterIdx) {
        Log.d(TAG, "setForcedSeekToChapter chapter is " + chapterIdx);
        if (mVideoView != null) {
            if (mVideoView.hasChapters() && (chapterIdx < mVideoView.getTotalChapters())) {
                mVideoView.seekToChapter(chapterIdx);
            }
        } else {
            Log.w(TAG, "VideoView is null");
        }
    }

    /**
     * Same guard as setForcedSeekToChapter, but seeks to the end of the chapter instead of its
     * start.
     */
    protected void setForcedSeekToChapterEnd(int chapterIdx) {
        Log.d(TAG, "setForcedSeekToChapterEnd chapter is " + chapterIdx);
        if (mVideoView != null) {
            if (mVideoView.hasChapters() && (chapterIdx < mVideoView.getTotalChapters())) {
                mVideoView.seekToChapterEnd(chapterIdx);
            }
        } else {
            Log.w(TAG, "VideoView is null");
        }
    }

    // Video
    protected void playVideo(VideoTextureView video) {
        // Makes the view visible before starting it; an exception from play() is logged and the
        // view stays visible.
        Log.d(TAG, "##### playVideo)+ ");
        if (video != null) {
            video.setVisibility(View.VISIBLE);
            if (video != null) {
                try {
                    Log.d(TAG, "##### playVideo : video.play() ");
                    video.play();
                } catch (Exception e) {
                    Log.e(TAG, e + " : problem starting video!");
                }
            }
        }
        Log.d(TAG, "##### playVideo)- ");
    }

    /**
     * Does nothing for a null view.
     */
    protected void pauseVideo(VideoTextureView video) {
        if (video != null) {
            video.pause();
        }
    }

    /**
     * Does nothing for a null view.
     */
    protected void stopVideo(VideoTextureView video) {
        if (video != null) {
            video.stop();
        }
    }

    // Analytics
    private FragmentActionType toAnalyticsActionType(Chapter.ChapterAction chapterAction) {
        // Tap becomes TAP and each of the six swipe directions becomes SWIPE; any other action
        // gives null, which sendAnalyticsEvent logs and drops.
        FragmentActionType actionType;

        switch (chapterAction) {
            case Tap:
                actionType = FragmentActionType.TAP;
                break;
            case Swipe_Left:
                actionType = FragmentActionType.SWIPE; break;
            case Swipe_Up:
                actionType = FragmentActionType.SWIPE; break;
            case Swipe_Right:
                actionType = FragmentActionType.SWIPE; break;
            case Swipe_Down:
                actionType = FragmentActionType.SWIPE; break;
            case Swipe_Left_Right:
                actionType = FragmentActionType.SWIPE; break;
            case Swipe_Up_Down:
                actionType = FragmentActionType.SWIPE; break;
            default:
                Log.i(TAG, "Not supported Analytics Action: " + chapterAction);
                actionType = null;
                break;
        }
        return actionType;
    }

    /**
     * A null action type means the chapter's action has no analytics mapping, so the event is only
     * logged.
     */
    private void sendAnalyticsEvent(FragmentActionType actionType, String msg) {
        if (actionType == null) {
            Log.i(TAG, "AnalyticsInteractionActionType is not available");
        } else {
            AnalyticsEvent.getInstance().userEvent(getActivity(), actionType.getActionType(), msg);
        }
    }

    /* Any actions that a user do à chapter, this function will be called */
    public void notifyInteraction(Chapter chapter) {
        // Reports the chapter's own action type with its action message; a null chapter only logs
        // an error.
        if (chapter == null) {
            Log.e(TAG, "Chapter is not available");
        } else {
            FragmentActionType actionType = toAnalyticsActionType(chapter.getAction());
            String msg = chapter.getActionMessage();
            sendAnalyticsEvent(actionType, msg);
        }
    }

    /**
     * Time-out à does count as a user interaction
     */
    public void notifyInteractionTimeOut(Chapter chapter) {
        // Always reports TIME_OUT, whatever the chapter's action, with the chapter's action
        // message.
        if (chapter == null) {
            Log.e(TAG, "Chapter is not available");
        } else {
            FragmentActionType actionType = FragmentActionType.TIME_OUT;
            String msg = chapter.getActionMessage();
            sendAnalyticsEvent(actionType, msg);
        }
    }

    /**
     * Sends at most one event per chapter until resetView or a new chapter load: for example a Tap
     * chapter at index 2 that the user taps is reported as TAP and marked NOTIFIED, so the
     * TIME_OUT call when it ends sends nothing; without a tap, that ending sends TIME_OUT instead.
     */
    protected void notifyChapterInteraction(int chapterIndex, boolean isTimeOut) {
        Log.d(TAG, "notifyChapterInteraction chapterIndex: " + chapterIndex + ", isTimeOut: " + isTimeOut);
        if (mVideoView != null) {
            // Indexes outside the video's chapter count, including negative ones, are ignored.
            if (chapterIndex >= 0 && chapterIndex < mVideoView.getChapterSize()) {
                // The status list may be null before chapters load, or shorter than the chapter
                // count, and both cases are skipped.
                if (chapterInteractionStatuses != null && chapterIndex < chapterInteractionStatuses.size()) {
                    final ChapterInteractionStatus status = chapterInteractionStatuses.get(chapterIndex);
                    if (status != null && status == ChapterInteractionStatus.READY) {
                        final Chapter chapter = mVideoView.getChapter(chapterIndex);
                        boolean needAnalytics = false;
                        // Only tap and swipe chapters expect the user to act, so only they produce
                        // analytics; Disclaimer, Super, Unknown and Custom chapters stay READY.
                        switch (chapter.getAction()) {
                            case Disclaimer:
                            case Super:
                            case Unknown:
                            case Custom:
                                needAnalytics = false;
                                break;
                            case Tap:
                            case Swipe_Left:
                            case Swipe_Up:
                            case Swipe_Right:
                            case Swipe_Down:
                            case Swipe_Left_Right:
                            case Swipe_Up_Down:
                                needAnalytics = true;
                                break;
                            default:
                                needAnalytics = false;
                        }
                        if (needAnalytics) {
                            if (isTimeOut) {
                                // TimeOut
                                notifyInteractionTimeOut(chapter);
                            } else {
                                // User Interaction
                                notifyInteraction(chapter);
                            }
                            // Marking NOTIFIED after the report is what keeps the later call for
                            // the same chapter from sending a second event.
                            chapterInteractionStatuses.set(chapterIndex, ChapterInteractionStatus.NOTIFIED);
                        }
                    }
                }
            }
        }
    }

    // Chapter Action Starting

    private void startChapterAction(Chapter chapter, int chapterIndex) {
        // A null chapter does nothing.
        if (chapter != null) {
            final Chapter.ChapterAction action = chapter.getAction();
            // Custom and Unknown chapters get no built-in action, so only a subclass handler can
            // act on them.
            switch (action) {
                case Custom:
                case Unknown:
                    // Do nothing
                    break;
                case Voice_Over:
                    playChapterVoiceOver(chapter, chapterIndex);
                    break;
                // Every other action, including Tap, swipes, Disclaimer and Super, is shown as a
                // ChapterView overlay.
                default:
                    showChapterView(chapter, chapterIndex);
            }
        }
    }

    /**
     * Mirrors startChapterAction case for case, so whatever a chapter started is undone when it
     * ends.
     */
    private void endChapterAction(Chapter chapter, int chapterIndex) {
        if (chapter != null) {
            final Chapter.ChapterAction action = chapter.getAction();
            switch (action) {
                case Custom:
                case Unknown:
                    // Do nothing
                    break;
                case Voice_Over:
                    stopChapterVoiceOver(chapterIndex);
                    break;
                default:
                    removeChapterView(chapterIndex);
            }
        }
    }

    /**
     * The click sound plays only for a tap on the overlay image, not on the tap indicator; both
     * report the interaction and then jump to the end of the chapter.
     */
    private void handleChapterTap(boolean isVideoDobuleTapHandler, int chapterIndex) {
        if (isVideoDobuleTapHandler) {
            SoundUtil.getInstance().playAndroidDefaultClickSound(getAppContext());
        }

        notifyChapterInteraction(chapterIndex, INTERACTION);

        if (mVideoView != null) {
            // Jumping to the end of the chapter is expected to end it, so onChapterEnded will
            // remove the overlay; its TIME_OUT report is then skipped because the chapter is
            // already NOTIFIED.
            mVideoView.moveToEndOfChapter(chapterIndex);
        }
    }

    // Others
    public void resetView() {
        // Returns the page to its starting state; onResume calls it after the content checks.
        Log.d(TAG, "@@@@@ resetView)+ ");
         // reset screen
        removeAllChapterViews();

        // reset chapter index
        if (mVideoView != null) {
            // Clears the view's chapter progress so the chapter events fire again from the first
            // chapter.
            mVideoView.resetChapters(); // Reset the chapter information
        }

        //Load the audio file again
        if (mMainVoiceOver != null) {
            // The main voice-over is loaded again because onPause released it; its load listener
            // plays it and seeks to the video position.
            mMainVoiceOver.load();
        }

        if (chapterInteractionStatuses != null) {
            // Keeps the list's size and sets each chapter back to READY, so interactions can be
            // reported again.
            for (int i = chapterInteractionStatuses.size() - 1; i >= 0; i--) {
                chapterInteractionStatuses.set(i, ChapterInteractionStatus.READY);
            }
        }

        Log.d(TAG, "@@@@@ resetView)- ");
    }

    // Chapter View Implementation

    private void showChapterView(Chapter chapter, int chapterIndex) {
        // The overlay is added to the fragment's root view, which must therefore be a ViewGroup.
        final ChapterView chapterView = new ChapterView(this.getActivity());
        ((ViewGroup) getView()).addView(chapterView);
        // The fragment's chapterListener receives the overlay's taps and swipes together with this
        // chapter index.
        chapterView.show(chapter, this.chapterListener, chapterIndex);
        ((ViewGroup) getView()).bringChildToFront(chapterView);
        // Keyed by chapter index so removeChapterView can find the overlay when the chapter ends.
        chapterViews.put(chapterIndex, chapterView);
    }

    /**
     * An index without an overlay is ignored, so ending a chapter twice is harmless.
     */
    private void removeChapterView(int chapterIndex) {
        if (chapterViews.containsKey(chapterIndex)) {
            final ChapterView chapterView = chapterViews.get(chapterIndex);
            // The overlay is hidden, detached from the root view and dropped from the map, in that
            // order.
            chapterView.hide();
            ((ViewGroup) getView()).removeView(chapterView);
            chapterViews.remove(chapterIndex);
        }
    }

    private void removeAllChapterViews() {
        // The keys are copied first because removeChapterView removes entries from the map during
        // the loop.
        List<Integer> keySet = new ArrayList<>(chapterViews.keySet());
        for (int key : keySet) {
            removeChapterView(key);
        }
    }

    // Peripheral Implementation
    private void showTestContentInfo() {
        // Debug display: a toast of the four content paths, the flavor name and page title in the
        // centre, and a skip button at the bottom.
        if (getView() != null) {
            FrameLayout container = (FrameLayout) getView().findViewById(R.id.video_container);

            // show the video file name
            String infoMsg = mFragmentModel.getFragment().getVideoFile() +
                    "\n" + mFragmentModel.getFragment().getFrameFile() +
                    "\n" + mFragmentModel.getFragment().getChapterFile() +
                    "\n" + mFragmentModel.getFragment().getSubTitleFile();
                // A path the model leaves null appears in the toast as the text "null".
                Toast.makeText(getAppContext(), infoMsg, Toast.LENGTH_LONG).show();

            // Defaults to "RetailMode" when no flavor is configured; it is upper-cased above the
            // title.
            String flavorName = EnvironmentManager.getInstance().getStringValue(getAppContext(), Environments.FLAVOR, "RetailMode");

            // show the video title
            TextView tv = new TextView(this.getAppContext());
            // With no title the text view is still added, but empty.
            if (mFragmentModel.getFragment().getTitle(getAppContext()) != null) {
                tv.setText(flavorName.toUpperCase() + "\n" + mFragmentModel.getFragment().getTitle(getAppContext()));
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            // Red text at 30sp so the debug title stands out over the video.
            tv.setTextColor(Color.parseColor("#FFFF0000"));
            container.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // A full-width button anchored to the bottom of the video container.
            Button butt = new Button(this.getAppContext());
            if (butt != null) {
                butt.setText("SKIP VIDEO");
                butt.setGravity(Gravity.CENTER);
                container.addView(butt, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                butt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getFragmentModel() != null && mFragmentModel.getFragment().getAction() == null) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Debug controls inflated from a separate layout, added over the whole video container.
     */
    private void showTestControlButtons() {
        if (getView() != null) {
            FrameLayout container = (FrameLayout) getView().findViewById(R.id.video_container);

            // show the custom view
            View vg = getActivity().getLayoutInflater().inflate(R.layout.video_dev_tool, null);
            ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(vg, vp);

            // Both buttons must exist in that layout; they are used without null checks.
            ImageView chapSeekButt = (ImageView) vg.findViewById(R.id.chapterSeekButt);
            ImageView playPauseButt = (ImageView) vg.findViewById(R.id.playPauseButt);

            // Advances to the next chapter: the current index plus one, so -1 gives 0 and 2 gives
            // 3; setForcedSeekToChapter ignores an index past the last chapter.
            chapSeekButt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mVideoView != null) {
                        if (mVideoView.hasChapters()) {
                            final Integer idx = mVideoView.getCurrentChapterIndex();
                            // Indexes below -1 and a null index are not acted on.
                            if ((idx != null) && (idx >= -1)) {
                                int newIdx = idx;
                                newIdx++;
                                setForcedSeekToChapter(newIdx);
                            }
                        }
                    } else {
                        Log.w(TAG, "Video View is null");
                    }
                }
            });

            // Toggles playback and swaps the icon to show the next action: pause shows the play
            // icon and play shows the pause icon.
            playPauseButt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mVideoView != null) {
                        if (mVideoView.isPlaying()) { // playing, press will pause
                            mVideoView.pause();
                            ((ImageView) view).setImageResource(R.drawable.play_button);
                        } else {
                            try {
                                // The icon changes to pause even when play() throws, since the
                                // exception is only logged.
                                mVideoView.play();
                            } catch (Exception e) {
                                Log.e(TAG, e + "problem playing video player");
                            }
                            ((ImageView) view).setImageResource(R.drawable.pause_button);
                        }
                    } else {
                        Log.w(TAG, "Video View is null");
                    }
                }
            });
        }
    }

    /**
     * A null view is ignored.
     */
    protected void showSuper(View supertext) {
        if (supertext != null) {
            supertext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null view is ignored; GONE frees the view's layout space.
     */
    protected void hideSuper(View supertext) {
        if (supertext != null) {
            supertext.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the main voice-over to the player's new position after every seek, so audio and video
     * stay aligned after chapter jumps.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mMainVoiceOver != null) {
            mMainVoiceOver.seek(mp.getCurrentPosition());
        }
    }

    private void playChapterVoiceOver(Chapter chapter, final int chapterIndex) {
        // A chapter voice-over is stored once its load succeeds, which load() reports before it
        // returns. One still playing for a chapter that starts again is stopped and released.
        stopChapterVoiceOver(chapterIndex);
        // The audio path comes from the chapter's view model.
        final SoundUtil.VoiceOver voiceOver = new SoundUtil.VoiceOver(getActivity(), chapter.getChapterViewModel().getAudio());
        voiceOver.setOnAudioLoadListener(new SoundUtil.VoiceOver.OnAudioLoadListener() {
            @Override
            public void loadSucceeded() {
                voiceOver.play();
                // The voice-over is added to the map only after it starts, so a failed load leaves
                // no entry to stop later.
                chapterVoiceOvers.put(chapterIndex, voiceOver);
            }

            @Override
            public void loadFailed(String message) {
                showMissingContentActivity(message);
            }
        });
        voiceOver.load();
    }

    /**
     * Stops, releases and forgets the chapter's voice-over; an index with no entry does nothing.
     */
    private void stopChapterVoiceOver(int chapterIndex) {
        final SoundUtil.VoiceOver voiceOver = chapterVoiceOvers.get(chapterIndex);
        if (voiceOver != null) {
            voiceOver.stop();
            voiceOver.release();
            chapterVoiceOvers.remove(chapterIndex);
        }
    }

    private void stopAllChapterVoiceOvers() {
        // The keys are copied first because stopChapterVoiceOver removes entries during the loop.
        List<Integer> keySet = new ArrayList<>(chapterVoiceOvers.keySet());
        for (int key : keySet) {
            stopChapterVoiceOver(key);
        }
    }

    /**
     * Re-checks the click action on each tap, since the detector is installed only when one exists
     * but the model could be read again.
     */
    class TapGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (getFragmentModel() != null && mFragmentModel.getFragment().getActionClick() != null) {
                onTappedVideoView();
            }
            // Returns false so the tap is not reported as consumed by this listener.
            return false;
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The touch is handled only if the gesture detector consumes it.
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Routes overlay events back to this fragment; the chapter position is not used, only the
     * chapter index.
     */
    private ChapterView.Listener chapterListener = new ChapterView.Listener() {
        @Override
        public void onImageClicked(int chapterPosition, int chapterIndex) {
            // A tap on the overlay image also plays the click sound.
            handleChapterTap(true, chapterIndex);
        }

        @Override
        public void onTapIndicatorClicked(int chapterPosition, int chapterIndex) {
            // A tap on the indicator skips the click sound.
            handleChapterTap(false, chapterIndex);
        }

        @Override
        public void onSwiped(int chapterPosition, int chapterIndex) {
            // A swipe is handled like a tap without the sound: report the interaction, then jump
            // to the chapter's end.
            notifyChapterInteraction(chapterIndex, INTERACTION);

            if (mVideoView != null) {
                mVideoView.moveToEndOfChapter(chapterIndex);
            }
        }
    };

}
