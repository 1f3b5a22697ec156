/*
 * Plays a chaptered video and logs one analytics event as each of chapters 0 to 3 ends, recording
 * whether the viewer interacted during that chapter. The boolean tapped is the only state:
 * onResume and the starts of chapters 1 to 3 clear it, notifyInteraction sets it, and each
 * chapter-ended handler reads it to choose a TAP or TIME_OUT action type, both labelled
 * tap_button.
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

public class SamsungHealthFamilyFragment extends BaseVideoFragment {

    private static final String TAG = SamsungHealthFamilyFragment.class.getSimpleName();

    /**
     * True once notifyInteraction has run since the last reset; read by every chapter-ended
     * handler.
     */
    private boolean tapped = false;

    @Override
    protected void onCreated(ArgumentModel argumentModel) {
        super.onCreated(argumentModel);

        // Carries the JSON path and transition direction over from the incoming arguments and
        // takes the demo, decision, legal and more-about values from the fragment model.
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
        super.onCreatedView(convertView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before playback so an interaction from an earlier visit is not counted toward
        // chapter 0.
        tapped = false;
        playVideo(mVideoView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With no model or no back key this method does nothing, because it never calls
        // super.onBackPressed.
        if (getFragmentModel() != null && getFragmentModel().getActionBackKey() != null) {
            changeFragment(getFragmentModel().getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.BACK_PRESSED);
        }
    }

    @Override
    public void notifyInteraction(Chapter chapter) {
        super.notifyInteraction(chapter);
        // Set after the base class has handled the interaction, so the next chapter end logs a
        // tap.
        tapped = true;
    }

    /**
     * Chapter 0 keeps the flag as onResume left it, so interactions from resume onward count
     * toward chapter 0.
     */
    @OnChapter(chapterIndex = 0)
    public void onChaper_0(Chapter chapter) {
        // Chapter 0
    }

    @OnChapterEnded(chapterIndex = 0)
    public void onChaperEnded_0(Chapter chapter) {
        // Example: one interaction during chapter 0 logs the TAP action type here, while no
        // interaction logs TIME_OUT.
        if (tapped == true) {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TAP.getActionType(), "tap_button");
        } else {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TIME_OUT.getActionType(), "tap_button");
        }
    }

    /**
     * Each later chapter resets the flag at its start, so only interactions inside that chapter
     * decide its event.
     */
    @OnChapter(chapterIndex = 1)
    public void onChaper_1(Chapter chapter) {
        // Chapter 1
        tapped = false;
    }

    @OnChapterEnded(chapterIndex = 1)
    public void onChaperEnded_1(Chapter chapter) {
        // The same tap-or-time-out choice, scoped to chapter 1.
        if (tapped == true) {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TAP.getActionType(), "tap_button");
        } else {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TIME_OUT.getActionType(), "tap_button");
        }
    }

    @OnChapter(chapterIndex = 2)
    public void onChaper_2(Chapter chapter) {
        // Chapter 2
        tapped = false;
    }

    @OnChapterEnded(chapterIndex = 2)
    public void onChaperEnded_2(Chapter chapter) {
        if (tapped == true) {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TAP.getActionType(), "tap_button");
        } else {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TIME_OUT.getActionType(), "tap_button");
        }
    }

    @OnChapter(chapterIndex = 3)
    public void onChaper_3(Chapter chapter) {
        // Chapter 3
        tapped = false;
    }

    @OnChapterEnded(chapterIndex = 3)
    public void onChaperEnded_3(Chapter chapter) {
        // The last chapter handled; chapters past 3 log nothing.
        if (tapped == true) {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TAP.getActionType(), "tap_button");
        } else {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TIME_OUT.getActionType(), "tap_button");
        }
    }
}
