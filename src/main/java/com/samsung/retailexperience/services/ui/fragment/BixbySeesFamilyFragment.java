/*
 * Plays a video with three interactive chapters and, when each one ends, logs whether the user
 * tapped during it or let it time out. Interactions set hasTapped through notifyInteraction. The
 * flag is cleared on resume and when chapters 1 and 2 start. Each chapter-end handler reads it and
 * sends TAP or TIME_OUT with the label "tap_button", so the analytics distinguish chapters only by
 * event order.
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

public class BixbySeesFamilyFragment extends BaseVideoFragment {

    private static final String TAG = BixbySeesFamilyFragment.class.getSimpleName();

    /**
     * Only notifyInteraction sets it; chapter 0 has no reset of its own and relies on the one in
     * onResume, so a tap between resuming and chapter 0's start is counted as a chapter 0 tap.
     */
    private boolean hasTapped = false;

    @Override
    protected void onCreated(ArgumentModel argumengModel){
        super.onCreated(argumengModel);
        // Replaces the argument with an ExtArgumentModel that keeps the incoming JSON and
        // transition direction and adds the demo, decision, legal and more-about values from the
        // fragment model.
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
        // Reset before replaying so an interaction before a pause does not carry into the replayed
        // chapters.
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
        // Base handling runs first; the flag is then set whichever chapter is playing.
        hasTapped = true;
    }

    @OnChapter(chapterIndex = 0)
    public void onChaper_0(Chapter chapter) {
    }

    @OnChapterEnded(chapterIndex = 0)
    public void onChaperEnded_0(Chapter chapter) {
        // A tap at any point since the last reset yields TAP; no tap yields TIME_OUT.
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
        // Clearing here stops a tap from chapter 0 from also being reported at the end of chapter
        // 1.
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

    @OnChapter(chapterIndex = 2)
    public void onChaper_2(Chapter chapter) {
        // Same reset for chapter 2, so each of the three chapter-end events reflects only taps
        // made during its own chapter (apart from chapter 0, as noted on the field).
        hasTapped = false;
    }

    @OnChapterEnded(chapterIndex = 2)
    public void onChaperEnded_2(Chapter chapter) {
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
