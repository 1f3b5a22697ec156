/*
 * Plays a video with two interactive chapters and, when each chapter ends, reports whether the
 * user tapped during it or let it time out. notifyInteraction sets hasTapped, and each resume and
 * the start of chapter 1 clear it. Each chapter-end handler reads the flag and logs either a TAP
 * or a TIME_OUT event, both labelled "tap_button".
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.view.View;

import com.samsung.retailexperience.services.gson.model.ExtArgumentModel;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.ui.fragment.BaseVideoFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.analytics.AnalyticsEvent;
import com.alvoro.retail.util.analytics.FragmentActionType;
import com.alvoro.retail.util.analytics.FragmentChangeType;
import com.alvoro.retail.video.annotation.OnChapter;
import com.alvoro.retail.video.annotation.OnChapterEnded;
import com.alvoro.retail.video.gson.model.Chapter;

public class BixbyReminderStudentFragment extends BaseVideoFragment {
    private static final String TAG = BixbyReminderStudentFragment.class.getSimpleName();

    /**
     * Set by any interaction and cleared on resume and at chapter 1's start; chapter 0 relies on
     * the resume reset, so a tap after resuming but before chapter 0 begins still counts for
     * chapter 0.
     */
    private boolean hasTapped = false;

    @Override
    protected void onCreated(ArgumentModel argumengModel){
        super.onCreated(argumengModel);
        // Rebuilds the argument as an ExtArgumentModel: JSON and transition direction come from
        // the incoming argument, the demo, decision, legal and more-about fields from the fragment
        // model, read after super.onCreated has run.
        ExtArgumentModel extArgumentModel = new ExtArgumentModel.Builder()
            .fragmentJson(argumengModel.fragmentJson)
            .transitionDir(argumengModel.transitionDir)
            .demoAction(getFragmentModel().getDemoAction())
            .decisionTitle(getFragmentModel().getDecisionTitle())
            .decisionAction(getFragmentModel().getDecisionAction())
            .legalTitle(getFragmentModel().getLegalTitle())
            .legalSubTitle(getFragmentModel().getLegalSubTitle())
            .moreAbout(getFragmentModel().getMoreAbout())
            .build();

        setArgumentModel(extArgumentModel);
    }

    @Override
    protected void onCreatedView(View view) {
        super.onCreatedView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before playback restarts so taps from before a pause are not counted.
        hasTapped = false;
        playVideo(mVideoView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentModel() != null && getFragmentModel().getActionBackKey() != null) {
            changeFragment(getFragmentModel().getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.BACK_PRESSED);
        }
    }

    @Override
    public void notifyInteraction(Chapter chapter) {
        super.notifyInteraction(chapter);
        // Set after the base handling, for every interaction regardless of which chapter is
        // playing.
        hasTapped = true;
    }

    @OnChapter(chapterIndex = 0)
    public void onChaper_0(Chapter chapter) {
    }

    @OnChapterEnded(chapterIndex = 0)
    public void onChaperEnded_0(Chapter chapter) {
        // TAP if any interaction happened since the last reset, otherwise TIME_OUT; the label is
        // the same either way.
        if (hasTapped) {
            AnalyticsEvent.getInstance().userEvent(
                getActivity(),
                FragmentActionType.TAP.getActionType(),
                "tap_button");
        } else {
            AnalyticsEvent.getInstance().userEvent(
                getActivity(),
                FragmentActionType.TIME_OUT.getActionType(),
                "tap_button");
        }
    }

    @OnChapter(chapterIndex = 1)
    public void onChaper_1(Chapter chapter) {
        // Starts chapter 1 with a clear flag so a tap during chapter 0 is not counted again.
        hasTapped = false;
    }

    @OnChapterEnded(chapterIndex = 1)
    public void onChaperEnded_1(Chapter chapter) {
        if (hasTapped) {
            AnalyticsEvent.getInstance().userEvent(
                getActivity(),
                FragmentActionType.TAP.getActionType(),
                "tap_button");
        } else {
            AnalyticsEvent.getInstance().userEvent(
                getActivity(),
                FragmentActionType.TIME_OUT.getActionType(),
                "tap_button");
        }
    }
}
