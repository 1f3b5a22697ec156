/*
 * Plays a chaptered video and logs one analytics event as each of chapters 0 to 6 ends, recording
 * whether the viewer interacted during that chapter. A single boolean, tapped, links the handlers:
 * onResume and the start of each of chapters 1 to 6 clear it, notifyInteraction sets it, and each
 * chapter-ended handler reads it to pick the TAP or TIME_OUT action type, always with the label
 * tap_button. onCreated rebuilds the arguments as an ExtArgumentModel, and back presses navigate
 * backward to the model's back key.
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

public class SamsungHealthStudentFragment extends BaseVideoFragment {

    private static final String TAG = SamsungHealthStudentFragment.class.getSimpleName();

    /**
     * Interaction flag for the current chapter; false means no interaction has been reported since
     * the last reset.
     */
    private boolean tapped = false;

    @Override
    protected void onCreated(ArgumentModel argumentModel) {
        super.onCreated(argumentModel);

        // Builds the extended argument model from the incoming JSON path and transition direction
        // plus the demo, decision, legal and more-about values held by the fragment model.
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

        // Reset before playback starts so a stale interaction cannot turn chapter 0 into a tap.
        tapped = false;
        playVideo(mVideoView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Navigation happens only when the model names a back key; otherwise the press does
        // nothing here, since super.onBackPressed is not called.
        if (getFragmentModel() != null && getFragmentModel().getActionBackKey() != null) {
            changeFragment(getFragmentModel().getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.BACK_PRESSED);
        }
    }

    @Override
    public void notifyInteraction(Chapter chapter) {
        super.notifyInteraction(chapter);
        // Any interaction the base class reports marks the current chapter as tapped.
        tapped = true;
    }

    /**
     * No reset here: the flag was cleared in onResume, so chapter 0 counts interactions from
     * resume onward.
     */
    @OnChapter(chapterIndex = 0)
    public void onChaper_0(Chapter chapter) {
        // Chapter 0
    }

    @OnChapterEnded(chapterIndex = 0)
    public void onChaperEnded_0(Chapter chapter) {
        // Example: if the viewer interacted during chapter 0, the TAP action type is logged; if
        // the chapter ran out untouched, TIME_OUT is logged instead.
        if (tapped == true) {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TAP.getActionType(), "tap_button");
        } else {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TIME_OUT.getActionType(), "tap_button");
        }
    }

    /**
     * From chapter 1 on, each chapter clears the flag at its start so only its own interactions
     * decide its event.
     */
    @OnChapter(chapterIndex = 1)
    public void onChaper_1(Chapter chapter) {
        // Chapter 1
        tapped = false;
    }

    @OnChapterEnded(chapterIndex = 1)
    public void onChaperEnded_1(Chapter chapter) {
        // Same choice as for chapter 0, limited to interactions since chapter 1 began.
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
        // A tap in chapter 2 does not carry into chapter 3, because chapter 3 cleared the flag
        // when it started.
        if (tapped == true) {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TAP.getActionType(), "tap_button");
        } else {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TIME_OUT.getActionType(), "tap_button");
        }
    }

    @OnChapter(chapterIndex = 4)
    public void onChaper_4(Chapter chapter) {
        // Chapter 4
        tapped = false;
    }

    @OnChapterEnded(chapterIndex = 4)
    public void onChaperEnded_4(Chapter chapter) {
        if (tapped == true) {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TAP.getActionType(), "tap_button");
        } else {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TIME_OUT.getActionType(), "tap_button");
        }
    }

    @OnChapter(chapterIndex = 5)
    public void onChaper_5(Chapter chapter) {
        // Chapter 5
        tapped = false;
    }

    /**
     * Each chapter start and end pair behaves alike; only the chapter index differs.
     */
    @OnChapterEnded(chapterIndex = 5)
    public void onChaperEnded_5(Chapter chapter) {
        if (tapped == true) {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TAP.getActionType(), "tap_button");
        } else {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TIME_OUT.getActionType(), "tap_button");
        }
    }

    @OnChapter(chapterIndex = 6)
    public void onChaper_6(Chapter chapter) {
        // Chapter 6
        tapped = false;
    }

    /**
     * Chapter 6 is the last chapter with handlers, so any later chapter logs nothing.
     */
    @OnChapterEnded(chapterIndex = 6)
    public void onChaperEnded_6(Chapter chapter) {
        if (tapped == true) {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TAP.getActionType(), "tap_button");
        } else {
            AnalyticsEvent.getInstance().userEvent(getActivity(),
                    FragmentActionType.TIME_OUT.getActionType(), "tap_button");
        }
    }
}
