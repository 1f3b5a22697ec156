/*
 * Drives a video demo with an overlaid card carousel: expanding the bottom sheet forces chapter 0
 * to end, chapter 1 shows the cards, and tapping the active card forces chapter 1 to end, which
 * switches to a per-card transaction video picked from the sub-video list. onCreate parses a typed
 * PayModel from the argument JSON and checks that each card's content exists, then onCreatedView
 * binds the views, registers for EventBus events and initialises the card view. The cardsActive
 * flag limits card taps to the time after chapter 1 starts, and onResume puts the carousel,
 * overlays and videos back into their starting state.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.gson.model.ExtArgumentModel;
import com.samsung.retailexperience.services.gson.model.PayModel;
import com.samsung.retailexperience.services.ui.view.samsungpay.PayOnBottomSheetExpanded;
import com.samsung.retailexperience.services.ui.view.samsungpay.PayOnCardClicked;
import com.samsung.retailexperience.services.ui.view.samsungpay.PayOnSwipeLeftRight;
import com.samsung.retailexperience.services.ui.view.samsungpay.SamsungPayView;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.gson.model.FragmentModel;
import com.alvoro.retail.ui.gson.model.SubVideoModel;
import com.alvoro.retail.ui.ui.fragment.BaseVideoFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.ContentUtil;
import com.alvoro.retail.util.JsonUtil;
import com.alvoro.retail.util.analytics.AnalyticsEvent;
import com.alvoro.retail.util.analytics.FragmentActionType;
import com.alvoro.retail.util.analytics.FragmentChangeType;
import com.alvoro.retail.util.exception.MissingContentException;
import com.alvoro.retail.video.annotation.OnChapter;
import com.alvoro.retail.video.annotation.OnChapterEnded;
import com.alvoro.retail.video.gson.model.Chapter;
import com.alvoro.retail.video.view.VideoTextureView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SamsungPayFamilyFragment extends BaseVideoFragment {

    private static final String TAG = SamsungPayFamilyFragment.class.getSimpleName();
    private Unbinder unbinder;
    /**
     * A typed reading of the fragment JSON, parsed in onCreate; it supplies the card list checked
     * there and the data passed to mPayView.init.
     */
    private FragmentModel<PayModel> payFragmentModel = null;
    /**
     * False from onResume until chapter 1 starts; while it is false, card-click events log nothing
     * and do not advance the video.
     */
    private boolean cardsActive;
    /**
     * Indexed by the carousel's active position when chapter 1 ends, so it needs an entry for
     * every card position.
     */
    private List<SubVideoModel> subVideos;

    @BindView(R.id.samsung_pay_view)
    SamsungPayView mPayView;

    @BindView(R.id.pay_swipe_left_right_background)
    ImageView mOverlayBackground;

    @BindView(R.id.pay_swipe_left_right_overlay)
    ImageView mOverlay;

    @BindView(R.id.card_transaction_video_view)
    VideoTextureView mCardTransactionVideoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ArgumentModel arguments = (ArgumentModel) getArguments().getSerializable(RetailUIConst.ARGUMENTS_MODEL);
            // Reads the same fragment JSON again through a generic TypeToken so the PayModel
            // fields are typed; the cast is unchecked.
            payFragmentModel = (FragmentModel<PayModel>) JsonUtil.getInstance().loadJsonModel(getActivity().getApplicationContext(),
                    arguments.getFragmentJson(), new TypeToken<FragmentModel<PayModel>>() {
                    }.getType());

            // Enum valueOf throws IllegalArgumentException if the stored string does not name a
            // TransactionDir constant.
            setTransactionDir(RetailUIConst.TransactionDir.valueOf(arguments.getTransitionDir()));

            onCreated(arguments);

            verifyCardContent(payFragmentModel.getFragment().getCards());
        }
    }

    private void verifyCardContent(List<String> cards) {
        // A null card list skips the check; since the loop sits inside the try, the first missing
        // card ends it and only that card's message is shown.
        if (cards != null) {
            try {
                for (String cardName : cards) {
                    ContentUtil.getInstance().isContentExist(getAppContext(), cardName);
                }
            } catch (MissingContentException e) {
                showMissingContentActivity(e.getMessage());
            }
        }
    }

    @Override
    protected void onCreated(ArgumentModel argumentModel) {
        super.onCreated(argumentModel);

        setArgumentModel(new ExtArgumentModel.Builder()
                .fragmentJson(argumentModel.fragmentJson)
                .transitionDir(argumentModel.transitionDir)
                .demoAction(getFragmentModel().getDemoAction())
                .decisionTitle(getFragmentModel().getDecisionTitle())
                .decisionAction(getFragmentModel().getDecisionAction())
                .legalTitle(getFragmentModel().getLegalTitle())
                .legalSubTitle(getFragmentModel().getLegalSubTitle())
                .moreAbout(getFragmentModel().getMoreAbout())
                .build());
    }

    @Override
    protected void onCreatedView(View convertView) {
        unbinder = ButterKnife.bind(this, convertView);

        // Pairs with the unregister in onDestroyView; the @Subscribe handlers receive events only
        // between the two.
        EventBus.getDefault().register(this);

        mPayView.init(payFragmentModel.getFragment());

        // The first touch on the swipe hint hides it; returning false leaves the touch unconsumed
        // so the view's normal handling continues.
        mOverlayBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mOverlayBackground.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Assumes the fragment model holds a VideoModel; any other type throws here.
        subVideos = getFragmentModel().getFragment().getSubVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        playVideo(mVideoView);

        if (mPayView != null) {
            // Re-expands the sheet if it is collapsed, dragging or hidden, then locks it and the
            // pager, makes position 2 the active card and hides the carousel and overlays, so each
            // visit starts the same way.
            if (mPayView.getBottomSheetState() == BottomSheetBehavior.STATE_COLLAPSED
                    || mPayView.getBottomSheetState() == BottomSheetBehavior.STATE_DRAGGING
                    || mPayView.getBottomSheetState() == BottomSheetBehavior.STATE_HIDDEN) {
                mPayView.expandBottomSheets();
            }
            mPayView.setActiveCard(2);
            mPayView.setBottomSheetDisabled(true);
            mPayView.setViewPagerEnabled(false);
            mPayView.showPageIndicator();
            mOverlayBackground.setVisibility(View.GONE);
            mOverlay.setVisibility(View.GONE);
            mPayView.setVisibility(View.GONE);
        }
        // Taps during chapter 0 are ignored until chapter 1 sets this again.
        cardsActive = false;

        if (mVideoView != null) {
            mVideoView.setVisibility(View.VISIBLE);
        }

        // Hidden so that the main video is what shows after returning.
        if(mCardTransactionVideoView != null) {
            mCardTransactionVideoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Frees the transaction video's player when the screen is left.
        if(mCardTransactionVideoView != null) {
            mCardTransactionVideoView.release();
            super.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind keeps event handlers from running after the bound view
        // fields have been set to null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentModel() != null && getFragmentModel().getActionBackKey() != null) {
            changeFragment(getFragmentModel().getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.BACK_PRESSED);
        }
    }

    private void playCardVideo(String videoFileName, String videoFrameFileName) {
        // Does nothing unless the view is bound and both the video and frame file names are
        // non-empty.
        if (mCardTransactionVideoView != null &&
                videoFileName != null && !videoFileName.isEmpty() &&
                videoFrameFileName != null && !videoFrameFileName.isEmpty()) {

            hasContentFiles(videoFileName, videoFrameFileName, null, null);

            mCardTransactionVideoView.setVideoFile(videoFileName);
            mCardTransactionVideoView.setVideoFrameFile(videoFrameFileName);
            // A failure to start playback is printed and not rethrown, and the view is still made
            // visible.
            try {
                mCardTransactionVideoView.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCardTransactionVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onCardClicked(PayOnCardClicked payOnCardClicked) {
        // Only a tap on the card that is currently active counts, and only after chapter 1 has
        // started; it forces chapter 1 to its end, and the switch then logs a card-specific label
        // for positions 0 to 4, logging nothing for any other position.
        if (cardsActive && payOnCardClicked.getPosition() == mPayView.getActivePosition()) {
            setForcedSeekToChapterEnd(1);
            switch (payOnCardClicked.getPosition()) {
                case 0: {
                    AnalyticsEvent.getInstance().userEvent(getActivity(),
                            FragmentActionType.TAP.getActionType(), "american_express_card_tap");
                    break;
                }
                case 1: {
                    AnalyticsEvent.getInstance().userEvent(getActivity(),
                            FragmentActionType.TAP.getActionType(), "sapphire_card_tap");
                    break;
                }
                case 2: {
                    AnalyticsEvent.getInstance().userEvent(getActivity(),
                            FragmentActionType.TAP.getActionType(), "chase_freedom_card_tap");
                    break;
                }
                case 3: {
                    AnalyticsEvent.getInstance().userEvent(getActivity(),
                            FragmentActionType.TAP.getActionType(), "chase_freedom_unlimited_card_tap");
                    break;
                }
                case 4: {
                    AnalyticsEvent.getInstance().userEvent(getActivity(),
                            FragmentActionType.TAP.getActionType(), "citi_card_tap");
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onBottomSheetsExpanded(PayOnBottomSheetExpanded payOnBottomSheetExpanded) {
        // Expanding the sheet locks it and forces chapter 0 to its end, which moves playback on to
        // the card stage.
        if (mPayView != null) {
            mPayView.setBottomSheetDisabled(true);
            setForcedSeekToChapterEnd(0);
        }
    }

    @Subscribe
    public void onSwipeLeftRight(PayOnSwipeLeftRight payOnSwipeLeftRight) {
        // Any swipe hides the hint and logs a swipe event; the null check skips both once the
        // views are unbound.
        if (mOverlayBackground != null) {
            mOverlayBackground.setVisibility(View.GONE);

            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.SWIPE.getActionType(), "card_list_swipe_left_right");
        }
    }

    @OnChapter(chapterIndex = 0)
    public void onChapter_0(Chapter chapter) {
        // Chapter 0
        Log.i(TAG, "Chapter 0");
    }

    @OnChapterEnded(chapterIndex = 0)
    public void onChaperEnded_0(Chapter chapter) {
        // Chapter Ended 0
        Log.i(TAG, "Chapter Ended 0");
    }

    @OnChapter(chapterIndex = 1)
    public void onChapter_1(Chapter chapter) {
        Log.i(TAG, "Chapter 1+");
        if (mPayView != null && mOverlayBackground != null) {

            // Opens the card stage: taps now count, and the carousel, hint and overlay are shown
            // with swiping enabled.
            cardsActive = true;
            mOverlayBackground.setVisibility(View.VISIBLE);
            mOverlay.setVisibility(View.VISIBLE);
            mPayView.setVisibility(View.VISIBLE);
            mPayView.setViewPagerEnabled(true);
            Log.i(TAG, "Chapter 1");

        }
    }

    @OnChapterEnded(chapterIndex = 1)
    public void onChapterEnded_1(Chapter chapter) {

        // Chapter Ended 1
        Log.i(TAG, "Chapter Ended 1");

        if(mVideoView != null) {
            // The main video is muted and hidden rather than stopped, so its chapter timing keeps
            // running while the transaction video plays.
            mVideoView.setVolume(0.0F, 0.0F);
            mVideoView.setVisibility(View.GONE);

            // The active position selects the sub-video; for example, with the carousel on
            // position 3, subVideos.get(3) supplies the video and frame files, and a shorter list
            // throws IndexOutOfBoundsException.
            SubVideoModel model = subVideos.get(mPayView.getActivePosition());
            playCardVideo(model.getVideoFile(), model.getFrameFile());

            if (mPayView != null && mOverlayBackground != null) {

                mOverlayBackground.setVisibility(View.GONE);
                mOverlay.setVisibility(View.GONE);
                mPayView.setViewPagerEnabled(false);
                mPayView.setVisibility(View.GONE);

            }
        }
    }

    @OnChapter(chapterIndex = 2)
    public void onChapter_2(Chapter chapter) {
        Log.d(TAG, "start chapter 2 : " + chapter.getStart());
    }

    @OnChapterEnded(chapterIndex = 2)
    public void onChapterEnded_2(Chapter chapter) {
        Log.d(TAG, "end chapter 2 : " + chapter.getEnd());

        // The transaction video started when chapter 1 ended, so it is seeked to chapter 2's end
        // minus chapter 1's end to match the main timeline; for example, ends at 20000 ms and
        // 26000 ms give a seek to 6000 ms.
        mCardTransactionVideoView.seekToMS(mVideoView.getChapter(2).getEnd() - mVideoView.getChapter(1).getEnd());
    }
}
